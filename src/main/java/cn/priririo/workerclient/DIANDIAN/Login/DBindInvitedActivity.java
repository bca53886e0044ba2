/*
 * Shows a screen where the user types an invitation code, sends it to the server and then moves on
 * to DProtocolActivity. Pressing next checks that the trimmed text is not blank, then getData
 * posts it through AppApi.bindInvitedCode. A response code of "0" opens the protocol screen, a
 * token-expiry code logs the user out, and any other code shows the server's message. The skip
 * button and the title back arrow both close this screen and open DProtocolActivity without
 * sending anything.
 */
package cn.priririo.workerclient.DIANDIAN.Login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;

import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

public class DBindInvitedActivity extends BaseActivity {
  private ImageView img_title_return;
  private EditText edt_bangding_number;
  private Button btn_bangding_next;
  private Button btn_bangding_jupe;
  private TextView tv_title_name;

  @Override
  public int bindLayout() {
    return R.layout.bangding_activity;
  }

  @Override
  public View bindView() {
    return null;
  }

  @Override
  public void widgetClick(View v) {

  }

  @Override
  public void initParms(Bundle parms) {

  }

  @Override
  public void doBusiness(Context mContext) {

  }

  @Override
  public void initView() {
    img_title_return = (ImageView) $(R.id.img_title_return);
    tv_title_name = (TextView) $(R.id.tv_title_name);
    // The title text is hidden on this screen but stays in the layout, so it keeps its space.
    tv_title_name.setVisibility(View.INVISIBLE);
    edt_bangding_number = (EditText) $(R.id.edt_bangding_number);
    // The input is focused when the screen builds, so the user can type the code at once.
    edt_bangding_number.requestFocus();
    edt_bangding_number.setFocusable(true);
    edt_bangding_number.setFocusableInTouchMode(true);
    btn_bangding_next = (Button) $(R.id.btn_bangding_next);
    btn_bangding_jupe = (Button) $(R.id.btn_bangding_jupe);
  }

  @Override
  public void setListener() {
    // Skipping closes this screen and opens the protocol step, just as a successful bind does.
    btn_bangding_jupe.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
        startActivity(DProtocolActivity.class);
      }
    });
    btn_bangding_next.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Only the emptiness check trims the text. getData gets the raw text, so any spaces the
        // user typed go to the server.
        if (edt_bangding_number.getText().toString().trim().equals("")) {
          showToast("请填写邀请码");
        } else {
          getData(edt_bangding_number.getText().toString());
        }
      }
    });
    img_title_return.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
        startActivity(DProtocolActivity.class);
        hideSoftInput(img_title_return);
      }
    });
  }

  private void getData(String code) {

    // The request body is built by joining strings, so the code is placed between the quotes
    // exactly as typed.
    AppApi.getInstance().bindInvitedCode("{\"invitedCode\": \"" + code + "\"}", new StringCallback() {
      @Override
      public void onSuccess(String s, Call call, Response response) {
        // "0" means success, AppApi.tokenDespire means the session has expired, and every other
        // code counts as a failure with an optional msg.
        if (GsonUtil.getFieldValue(s, "code").equals("0")) {
          hideSoftInput(btn_bangding_next);
          showToast(GsonUtil.getFieldValue(s, "msg"));
          startActivity(DProtocolActivity.class);
        } else if (GsonUtil.getFieldValue(s, "code").equals(AppApi.tokenDespire)) {
          ExitLogin();
        } else {
          if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
            showToast(GsonUtil.getFieldValue(s, "msg"));
          }
        }
        dismissProgressDialog();
      }

      @Override
      public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        showToast(KeyParams.NotWork);
        dismissProgressDialog();
      }
    });
  }

  @Override
  public void startActivityForResult(Intent intent, int requestCode, Bundle bundle) {
    // Android sends startActivity calls through this method, so every launch from this screen
    // passes the CheckDoubleUtil check first. An intent it rejects is not started.
    if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
      super.startActivityForResult(intent, requestCode, bundle);
    }
  }
}
