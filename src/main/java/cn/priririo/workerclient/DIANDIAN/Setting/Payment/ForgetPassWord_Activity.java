/*
 * Identity check shown when the withdrawal password is forgotten: the user types an ID card number
 * and a name, and the next button sends them as JSON to AppApi.checkRealname. If the server code
 * is "0" and data.result contains "true", Finish_Verification_Activity is opened; otherwise a
 * mismatch toast or the server message is shown. The next button is disabled while the request
 * runs and re-enabled in both callbacks. The EventBus strings "212121", "515151" and
 * "Destory_Verification" close this screen, and the close icon posts "414141" before finishing.
 */
package cn.priririo.workerclient.DIANDIAN.Setting.Payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.DIANDIAN.Setting.Finish_Verification_Activity;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;

import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 忘记密码
 *
 */

public class ForgetPassWord_Activity extends BaseActivity {
    private Button btn_verification_next;
    private EditText edt_status_card;
    private EditText edt_status_name;
    private ImageView img_changenumber_return_groget, img_changenumber_close_forget;

    @Override
    public int bindLayout() {
        return R.layout.forget_password_activity;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {
    }

    @Override
    public void initView() {
        btn_verification_next = (Button) $(R.id.btn_verification_next_forget);
        edt_status_card = (EditText) $(R.id.edt_status_card_forget);
        edt_status_name = (EditText) $(R.id.edt_status_name_forget);
        img_changenumber_return_groget = (ImageView) $(R.id.img_changenumber_return_groget);
        img_changenumber_close_forget = (ImageView) $(R.id.img_changenumber_close_forget);
    }

    @Override
    public void setListener() {
        //关闭
        img_changenumber_close_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon posts "414141" so other subscribers can react, then hides the
                // keyboard and finishes; the return icon below only hides the keyboard and
                // finishes, with no event.
                EventBus.getDefault().post("414141");
                hideSoftInput(img_changenumber_close_forget);
                finish();
            }
        });
        img_changenumber_return_groget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftInput(img_changenumber_return_groget);
                finish();
            }
        });
        btn_verification_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //由于提交时间延迟 为了防连点
                btn_verification_next.setEnabled(false);
                // getData re-enables the button in both its success and error callbacks, so a
                // failed request does not leave it disabled.
                getData();
            }
        });

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        //如果没有快速点击
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        } else {
            //快速点击的情况下什么都不做
        }
    }

    //实名认证
    private void getData() {
        showProgressDialog();
        // JSONObject.quote wraps each field in quotes and escapes it, e.g. name a"b becomes
        // "a\"b"; empty fields are sent as "" with no local check.
        String json2 = "    {\"idCard\": " + JSONObject.quote(edt_status_card.getText().toString())
                + ",\"name\": " + JSONObject.quote(edt_status_name.getText().toString()) + "}";
        AppApi.getInstance().checkRealname(json2, new StringCallback() {
            @Override
            public void onSuccess(String o, Call call, Response response) {
                //解析code 1.成功 2.过期  3.失败
                String code = GsonUtil.getFieldValue(o, "code");

                // Only code "0" leads to parsing data, which is itself read as JSON to get its
                // result field.
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(o, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        //返回是否匹配 返回信息
                        String result = GsonUtil.getFieldValue(data, "result");
                        // An empty data or result produces no toast; the dialog is still dismissed
                        // and the button re-enabled below.
                        if (EmptyUtils.isNotEmpty(result)) {
                            // The match test is a substring check, so any result text containing
                            // "true" counts as a match.
                            if (result.contains("true")) {
                                // This screen is not finished here; it stays on the back stack and
                                // closes when one of the string events handled in onEvent arrives.
                                startActivity(Finish_Verification_Activity.class);
                            } else {
                                showToast("身份证信息不匹配");
                            }
                        }
                    }
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    String msg = GsonUtil.getFieldValue(o, "msg");
                    if (EmptyUtils.isNotEmpty(msg)) {
                        showToast(GsonUtil.getFieldValue(o, "msg"));
                    }
                }
                dismissProgressDialog();
                // Re-enabling here covers every code branch above, including logout and the
                // empty-data case.
                btn_verification_next.setEnabled(true);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showToast(KeyParams.NotWork);
                dismissProgressDialog();
                // On failure the typed card number and name stay in their fields for a retry.
                btn_verification_next.setEnabled(true);
            }
        });
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg) {//接收socket的消息
        //接收到消息
        PopupNoticeWindowMana(msg, btn_verification_next);
    }

    /**
     * "212121" and "515151" share a branch through fall-through, and "Destory_Verification" has
     * its own; all three only finish the screen, and other strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        switch (event) {
            case "212121":
            case "515151":
                finish();
                break;
            case "Destory_Verification":
                finish();
                break;
        }
    }
}
