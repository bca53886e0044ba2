/*
 * Verifies the worker's phone by SMS before the payment password is set. On start, getPhoneNumber
 * loads the phone number from workerDetail. Tapping the code label sends an SMS through receiveNCT
 * and starts a 60-second countdown on that label. The Next button sends the typed six-digit code
 * with the phone number to checkCaptchaWithMobile. If the code is accepted, NewPayment_Activity
 * opens and this screen finishes. The countdown uses shared state (isSend, time, msgHandler and
 * msgAction), which is reset on each successful send and stopped in onDestroy.
 */
package cn.priririo.workerclient.DIANDIAN.Setting.Payment;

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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VerificationPhone_Activity extends BaseActivity {

    private TextView tv_verification_phone_number;
    private EditText edt_verifcationphone_number;
    private TextView tv_verification_code;
    private Button btn_verification_next;
    private TextView tv_title_name;
    private ImageView img_title_return;
    /**
     * True while a countdown is running. It blocks further send requests from the label's click
     * listener.
     */
    boolean isSend = false;
    /**
     * Filled asynchronously by getPhoneNumber. It stays null until the workerDetail response
     * arrives, so taps made before then use null in the text and in requests.
     */
    private String phoneNumber;

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg event){
        PopupNoticeWindowMana(event,tv_verification_phone_number);
    }

    @Override
    public int bindLayout() {
        return R.layout.verificationphone_activity;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    // 倒计时：每秒更新一次重新发送按钮
    private Handler msgHandler = new Handler() {
        // Called once per second by msgAction. Starting from time 60, the first tick shows
        // "重新发送(59s)" in grey. The tick that brings time to 0 re-enables the label, restores the
        // blue colour and clears isSend.
        @Override
        public void handleMessage(Message msg) {
            time--;
            tv_verification_code.setText("重新发送("+time+"s)");
            tv_verification_code.setTextColor(Color.parseColor("#CCCCCC"));
            if (time < 1) {
                tv_verification_code.setEnabled(true);
                tv_verification_code.setText("重新发送");
                tv_verification_code.setTextColor(Color.parseColor("#57A8FF"));
                isSend = false;
            }
        };
    };

    /**
     * Seconds left in the countdown. sendMsg resets it to 60 before each new countdown.
     */
    int time = 60;
    /**
     * Sends one tick to msgHandler and reschedules itself 1000 ms later. It keeps repeating until
     * removeCallbacks is called in sendMsg or onDestroy.
     */
    private Runnable msgAction = new Runnable() {
        @Override
        public void run() {
            msgHandler.sendEmptyMessage(0);
            msgHandler.postDelayed(msgAction, 1000);
        }
    };

    @Override
    public void initView() {
        tv_verification_phone_number = (TextView) $(R.id.tv_verification_phone_number);
        edt_verifcationphone_number = (EditText) $(R.id.edt_verifcationphone_number);
        tv_verification_code = (TextView) $(R.id.tv_verification_code);
        btn_verification_next = (Button) $(R.id.btn_verification_next);
        tv_title_name = (TextView) $(R.id.tv_title_name);
        // The title text is hidden; the screen shows only the return arrow.
        tv_title_name.setVisibility(View.INVISIBLE);
        img_title_return = (ImageView) $(R.id.img_title_return);
        // Starts the phone number request. The result is shown in tv_verification_phone_number
        // when the callback runs.
        getPhoneNumber();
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
                // The code must be exactly six characters long. For example, "12345" is rejected
                // with the "请输入正确验证码" toast.
                if (!(edt_verifcationphone_number.getText().toString().length() == 6)) {
                    showToast("请输入正确验证码");
                    return;
                }
                if (edt_verifcationphone_number.getText().toString().equals("")){
                    ToastUtil.showToastShort("请填写验证码");
                    return;
                }
                // Disabling the button prevents duplicate submissions. Both CheckSms callbacks
                // enable it again.
                btn_verification_next.setEnabled(false);
                CheckSms(edt_verifcationphone_number.getText().toString(),phoneNumber);
            }
        });
        tv_verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "sent" text appears on every tap, even while a countdown is running and no
                // new SMS goes out.
                tv_verification_phone_number.setVisibility(View.VISIBLE);
                tv_verification_phone_number.setText("已发送6位数验证码至+86"+phoneNumber);
                if (!isSend){
                    // Disabled until the send request answers. sendMsg's error paths enable it
                    // again, and on success the countdown enables it when time reaches 0.
                    tv_verification_code.setEnabled(false);
                    sendMsg(phoneNumber);
                }
            }
        });
    }

    /**
     * Checks the SMS code against the phone number. Only a response with code "0" and a non-empty
     * data object reaches the result check.
     */
    private void CheckSms(String captcha, String phone) {
        showProgressDialog();
        // For example, captcha "123456" and phone 13800000000 give {"captcha":
        // "123456","phoneNumber": "13800000000"}.
        AppApi.getInstance().checkCaptchaWithMobile("{\"captcha\": \"" + captcha + "\",\"phoneNumber\": \"" + phone + "\"}",new StringCallback(){
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s,"code");
                if (code.equals("0")){
                    String data = GsonUtil.getFieldValue(s,"data");
                    if (EmptyUtils.isNotEmpty(data)){
                        // Only a result of "false" counts as a wrong code and clears the input.
                        // Any other result value moves on to NewPayment_Activity and closes this
                        // screen.
                        if (GsonUtil.getFieldValue(data,"result").equals("false")){
                            showToast("验证码错误");
                            edt_verifcationphone_number.setText("");
                        }else {
                            startActivity(NewPayment_Activity.class);
                            finish();
                        }
                    }
                }else if (code.equals(AppApi.tokenDespire)){
                    ExitLogin();
                } else{
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s,"msg"))){
                        showToast(GsonUtil.getFieldValue(s,"msg"));
                    }
                }
                // Runs on every success path, even after finish(), so the button is usable again
                // whenever the screen stays open.
                btn_verification_next.setEnabled(true);
                dismissProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showToast(KeyParams.NotWork);
                btn_verification_next.setEnabled(true);
                dismissProgressDialog();
            }
        });
    }

    // 获取基本信息
    public void getPhoneNumber() {
        // Requests the worker's details. Only data.phoneNumber is used, to fill phoneNumber and
        // the prompt text. This callback shows no progress dialog.
        AppApi.getInstance().workerDetail(new StringCallback(){
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)){
                        phoneNumber = GsonUtil.getFieldValue(data,"phoneNumber");
                        tv_verification_phone_number.setText("点击发送6位数验证码至+86"+phoneNumber);
                    }
                }else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                }else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s,"msg"))){
                        showToast(GsonUtil.getFieldValue(s,"msg"));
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
        // Removing msgAction stops the self-repeating tick, so the countdown no longer updates
        // views of a destroyed activity.
        msgHandler.removeCallbacks(msgAction);
    }
    /**
     * Requests an SMS code for the given phone. On success it restarts the countdown from 60.
     */
    public void sendMsg(String phone) {
        showProgressDialog();
        // The c and t fields are sent as empty strings, and only n carries the phone, for example
        // {"c": "","n": "13800000000","t": ""}.
        AppApi.getInstance().receiveNCT("{\"c\": \"\",\"n\": \"" + phone + "\",\"t\": \"\"}",new StringCallback(){
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    // Removing any pending tick first ensures only one countdown chain runs after
                    // a resend.
                    msgHandler.removeCallbacks(msgAction);
                    // The click listener calls this only when isSend is false, so this toggle sets
                    // it to true.
                    isSend = !isSend;
                    time = 60;
                    // post runs msgAction right away, so the label shows 59 seconds at once, and
                    // it then ticks every second.
                    msgHandler.post(msgAction);
                }else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                    } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        // The label is enabled again only when the server supplies a non-empty
                        // msg. In that case a toast shows it.
                        tv_verification_code.setEnabled(true);
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                        }
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                tv_verification_code.setEnabled(true);
                showToast(KeyParams.NotWork);
                dismissProgressDialog();
            }
        });
    }

    /**
     * Activity.startActivity routes through this method. Launches from this screen, including the
     * move to NewPayment_Activity, go ahead only when CheckDoubleUtil.checkDoubleClick returns
     * true.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)){
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {
    }
}
