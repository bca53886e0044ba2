/*
 * Collects an ID card number and a name, posts them as a JSON body to the real-name check request,
 * and opens VerificationPhone_Activity when the reply reports a match. A progress dialog and a
 * disabled next button span each request, and both callbacks restore them. A "Finish_Activity"
 * string posted on the event bus closes this screen, and socket messages go to the base class
 * popup anchored on the next button. Every activity start from here passes through a repeat-launch
 * check.
 */
package cn.priririo.workerclient.DIANDIAN.Setting.Payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;

import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 实名验证第一页面
 */

public class Verification_Status_Activity extends BaseActivity {

    private Button btn_verification_next;
    private ImageView img_title_return;
    private TextView tv_title_name;
    private EditText edt_status_card;
    private EditText edt_status_name;

    @Override
    public int bindLayout() {
        return R.layout.verification_status_activity;
    }

    @Override
    public View bindView() {
        return null;
    }


    /**
     * SocketMsg events are delivered on the main thread and handed to the base class popup, which
     * uses the next button as its anchor view.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg) {
        super.PopupNoticeWindowMana(msg, btn_verification_next);
    }

    /**
     * Any screen can post the string "Finish_Activity" to close this one, and all other strings
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String msg) {
        if (msg.equals("Finish_Activity")) {
            finish();
        }
    }


    @Override
    public void initView() {
        btn_verification_next = (Button) $(R.id.btn_verification_next);
        img_title_return = (ImageView) $(R.id.img_title_return);
        tv_title_name = (TextView) $(R.id.tv_title_name);
        tv_title_name.setVisibility(View.GONE);
        edt_status_card = (EditText) $(R.id.edt_status_card);
        edt_status_name = (EditText) $(R.id.edt_status_name);
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void setListener() {
        img_title_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(img_title_return);
                finish();
            }
        });

        btn_verification_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button before the request stops a second tap from sending a second
                // check, and both callbacks below enable it again.
                btn_verification_next.setEnabled(false);
                getData();
            }
        });
    }

    private void getData() {
        showProgressDialog();
        // Both field values go into the body exactly as typed, with no trimming.
        String json = "{\"idCard\": \"" + edt_status_card.getText().toString() + "\",\"name\": \"" + edt_status_name.getText().toString() + "\"}";
        AppApi.getInstance().checkRealname(json, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Only code "0" leads to reading data.result. For example, a data object of
                // {"result":"true"} opens the phone verification page.
                String verPinCode = GsonUtil.getFieldValue(s, "code");
                if (verPinCode.equals("0")) {
                    String str = GsonUtil.getFieldValue(s, "data");
                    // When data is empty, no message is shown, but the dialog is still dismissed
                    // and the button enabled below.
                    if (EmptyUtils.isNotEmpty(str)) {
                        String result = GsonUtil.getFieldValue(str, "result");
                        // The test uses contains, so any result text that includes "true" counts
                        // as a match.
                        if (EmptyUtils.isNotEmpty(result) && result.contains("true")) {
                            startActivity(VerificationPhone_Activity.class);
                        } else {
                            showToast("身份证信息不匹配");
                        }

                    }
                } else if (GsonUtil.getFieldValue(s, "code").equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
                // Every branch of the reply reaches these two lines, so the dialog and the button
                // never stay stuck after a response.
                dismissProgressDialog();
                btn_verification_next.setEnabled(true);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showToast(KeyParams.NotWork);
                dismissProgressDialog();
                btn_verification_next.setEnabled(true);
            }
        });
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // CheckDoubleUtil decides from the intent whether to launch, so rapid repeated starts of
        // the same screen can be dropped here.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    @Override
    public void initParms(Bundle parms) {

    }
}
