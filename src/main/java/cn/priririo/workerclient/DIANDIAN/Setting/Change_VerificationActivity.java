/*
 * Makes the worker confirm, by SMS code, that they control the currently bound phone before the
 * flow moves on to Finish_Verification_Activity. initView binds the views and calls
 * getPhoneNumber, which stores the number from the worker details. Tapping tv_yzm asks the server
 * to send a code to that number. A successful send starts a 60-second countdown, in which
 * msgAction posts a message to msgHandler once a second. The next button checks that the entered
 * code has six characters, then sends the code and the number to the server, and opens the finish
 * screen unless the result is "false". The fields isSend, time, msgHandler and msgAction are
 * shared by the click handler, the send callback, the countdown and onDestroy.
 */
package cn.priririo.workerclient.DIANDIAN.Setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.DIANDIAN.Setting.Payment.ForgetPassWord_Activity;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.ToastUtil;

import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Change_VerificationActivity extends BaseActivity {
    private TextView tv_send_number;
    private TextView tv_verification;
    private EditText edt_verifcation_number;
    private ImageView img_changenumber_return;
    private ImageView img_changenumber_close;
    private TextView tv_yzm;
    private String code;

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.verification_activity;
    }

    //获取手机电话号码
    private String phoneNumber;
    @Override
    public void initView() {
        btn_next = (Button) $(R.id.btn_verification_phone_next);
        tv_send_number = (TextView) $(R.id.tv_send_number);
        tv_verification = (TextView) $(R.id.tv_verification);
        img_changenumber_return = (ImageView) $(R.id.img_changenumber_return);
        img_changenumber_close = (ImageView) $(R.id.img_changenumber_close);
        edt_verifcation_number = (EditText) $(R.id.edt_verifcation_number);
        tv_yzm = (TextView) $(R.id.tv_yzm);
        // The fetch starts only after tv_send_number is bound, because its callback writes the
        // prompt text into that view.
        getPhoneNumber();


    }

    @Override
    public void setListener() {
        
        tv_yzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送验证码
                tv_send_number.setText("已发送6位数验证码至+86" + phoneNumber);
                // isSend blocks a new request while a countdown runs. The link is disabled before
                // the request starts, so a fast second tap cannot start another send. sendMsg
                // enables the link again after a failure.
                if (!isSend) {
                    tv_yzm.setEnabled(false);
                    sendMsg(phoneNumber);
                }
            }
        });
        img_changenumber_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Change_Phone_Activity finishes when it receives "313131". This screen's own
                // string handler does not react to that value, so it calls finish directly below.
                EventBus.getDefault().post("313131");
                hideSoftInput(img_changenumber_close);
                finish();
            }
        });
        img_changenumber_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(tv_verification);
                finish();
            }
        });
        //点击忘记密码
        tv_verification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ForgetPassWord_Activity.class);
            }
        });
        //点击下一步
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any input that is not exactly six characters is rejected before a request is
                // made. For example, "12345" shows the toast and nothing is sent.
                if (edt_verifcation_number.getText().toString().length()!=6){
                    showToast("请输入正确验证码");
                    return;
                }
                if (edt_verifcation_number.getText().toString().equals("")) {
                    ToastUtil.showToastShort("请填写验证码");
                    return;
                }
                // The button stays disabled until the callback enables it again, so only one check
                // can be running at a time.
                btn_next.setEnabled(false);
                CheckSms(edt_verifcation_number.getText().toString(),phoneNumber);
            }
        });

    }


    private void CheckSms(String Sms,String phoneNumber) {
        showProgressDialog();
        // The JSON body is built by string concatenation. For code 123456 and number N, the body
        // is {"captcha": "123456","phoneNumber": "N"}.
        AppApi.getInstance().checkCaptchaWithMobile("{\"captcha\": \"" + Sms + "\",\"phoneNumber\": \"" + phoneNumber + "\"}", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String codes = GsonUtil.getFieldValue(s, "code");
                if (codes.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        String result = GsonUtil.getFieldValue(data, "result");
                        // Only the literal "false" counts as a wrong code, and that case clears
                        // the input so all six digits must be typed again. Any other result opens
                        // the finish screen and closes this one.
                        if (result.equals("false")) {
                            showToast("验证码错误");
                            edt_verifcation_number.setText("");
                        } else {
                            startActivity(Finish_Verification_Activity.class);
                            finish();
                        }

                    }
                } else if (GsonUtil.getFieldValue(s, "code").equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
                // This runs after every branch above, including ExitLogin and a missing data
                // object, so the button and the dialog are restored after any response that
                // parses.
                btn_next.setEnabled(true);
                dismissProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showToast(KeyParams.NotWork);
                btn_next.setEnabled(true);
                dismissProgressDialog();
            }
        });
    }

    //获取手机号码
    public void getPhoneNumber() {
        AppApi.getInstance().workerDetail(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                         phoneNumber = GsonUtil.getFieldValue(data, "phoneNumber");
                        // Before a send, the prompt says "tap to send the code to +86" plus the
                        // number. The tv_yzm click handler later changes it to the "sent" wording.
                        tv_send_number.setText("点击发送6位数验证码至+86" + phoneNumber);

                    }
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showToast(KeyParams.NotWork);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // msgAction posts itself again every second, so removing it here is what stops the
        // countdown loop once the screen is destroyed.
        msgHandler.removeCallbacks(msgAction);
    }

    /**
     * isSend becomes true after a successful send and goes back to false when the countdown
     * reaches zero. While it is true, taps on tv_yzm send nothing.
     */
    boolean isSend = false;

    /**
     * time counts the seconds left in the countdown. Every successful send sets it back to 60.
     */
    int time = 60;
    // 每秒更新一次重新发送的倒计时
    private Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            time--;
            tv_yzm.setText("重新发送(" + time + "s)");
            tv_yzm.setTextColor(Color.parseColor("#CCCCCC"));
            if (time < 1) {
                tv_yzm.setEnabled(true);
                tv_yzm.setText("重新发送");
                tv_yzm.setTextColor(Color.parseColor("#57A8FF"));
                isSend = false;
            }
        }
    };

    /**
     * Each run sends one tick now and schedules the next run 1000 ms later. This makes a loop that
     * only removeCallbacks ends.
     */
    private Runnable msgAction = new Runnable() {
        @Override
        public void run() {
            msgHandler.sendEmptyMessage(0);
            msgHandler.postDelayed(msgAction, 1000);
        }
    };
    // 发送验证码，成功后开始倒计时
    public void sendMsg(String phone) {
        showProgressDialog();
        // The request carries the phone number under key n, and c and t are sent as empty strings.
        AppApi.getInstance().receiveNCT("{\"c\": \"\",\"n\": \"" + phone + "\",\"t\": \"\"}", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    // Any loop already running is removed before a new one starts. This keeps two
                    // loops from both decrementing time.
                    msgHandler.removeCallbacks(msgAction);
                    // sendMsg is only called while isSend is false, so this flip sets it to true
                    // for the countdown.
                    isSend = !isSend;
                    time = 60;
                    msgHandler.post(msgAction);
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    // After a server error, the link is enabled again only when msg is non-empty.
                    // With an empty msg, tv_yzm stays disabled.
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        tv_yzm.setEnabled(true);
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                tv_yzm.setEnabled(true);
                dismissProgressDialog();
                showToast(KeyParams.NotWork);
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {
    }

    /**
     * 下一步
     */
    Button btn_next;

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg) {
        PopupNoticeWindowMana(msg, tv_send_number);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String msg){
        // Unlike the list in Change_Phone_Activity, this one does not include "313131", because
        // the close button already finishes this screen itself.
        if (msg.equals("Destory_Verification")||msg.equals("212121")||msg.equals("414141")||msg.equals("515151")){
            finish();
        }
    }
}
