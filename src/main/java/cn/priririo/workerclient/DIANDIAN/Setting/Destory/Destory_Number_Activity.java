/*
 * Runs the phone-verification step before account removal. On setup it fetches the worker's
 * details to learn the phone number. A tap on the code label requests an SMS code and starts a
 * resend countdown. The next button checks the typed six-digit code with the server before opening
 * Destory_Account_Activity. The countdown is state shared by msgAction, which posts a tick and
 * reschedules itself every second, and msgHandler, which decrements time and re-enables the label
 * once time drops below 1, while isSend blocks repeat requests in between.
 */
package cn.priririo.workerclient.DIANDIAN.Setting.Destory;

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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class Destory_Number_Activity extends BaseActivity {
    private EditText edt_destory_number;
    private Button btn_destory_number_next;
    private ImageView img_return_destory_number;
    private TextView tv_phone_number;
    private ImageView img_destory_number_return;
    private String phoneNumber;
    private TextView tv_destory_code;

    /**
     * True from a successful send until the countdown runs out; the code label only requests a new
     * code while this is false.
     */
    boolean isSend = false;
    /**
     * Seconds left on the resend countdown; sendMsg resets it to 60 before starting each
     * countdown.
     */
    int time = 60;
    /**
     * Each message is one tick. Time goes from 60 to 59 on the first tick, so the label reads 59s
     * at once and turns clickable again 59 ticks later, when time reaches 0.
     */
    private Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            time--;
            tv_destory_code.setText("重新发送(" + time + "s)");
            tv_destory_code.setTextColor(Color.parseColor("#CCCCCC"));
            if (time < 1) {
                tv_destory_code.setEnabled(true);
                tv_destory_code.setText("重新发送");
                tv_destory_code.setTextColor(Color.parseColor("#57A8FF"));

                isSend = false;
            }
        }
    };

    /**
     * Sends one tick right away and schedules itself again one second later, so ticks repeat each
     * second until its callbacks are removed.
     */
    private Runnable msgAction = new Runnable() {
        @Override
        public void run() {
            msgHandler.sendEmptyMessage(0);
            msgHandler.postDelayed(msgAction, 1000);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending self-rescheduling runnable so ticks stop reaching the handler and
        // its views once the activity is destroyed.
        msgHandler.removeCallbacks(msgAction);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        // Either of these two string events, posted on the bus by other code, closes this screen.
        if (event.equals("141414") || event.equals("151515")) {
            finish();
        }
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEvent(SocketMsg msg) {
        // Shows the incoming socket notice as a popup anchored on the next button.
        this.PopupNoticeWindowMana(msg, this.btn_destory_number_next);
    }

    public int bindLayout() {
        return R.layout.destory_number_activity;
    }

    public View bindView() {
        return null;
    }

    public void initParms(Bundle parms) {

    }

    public void initView() {
        this.edt_destory_number = (EditText) this.$(R.id.edt_destory_number);
        this.btn_destory_number_next = (Button) this.$(R.id.btn_destory_number_next);
        this.img_return_destory_number = (ImageView) this.$(R.id.img_return_destory_number);
        this.tv_phone_number = (TextView) this.$(R.id.tv_phone_number);
        img_destory_number_return = (ImageView) $(R.id.img_destory_number_return);
        tv_destory_code = (TextView) $(R.id.tv_destory_code);
        // Starts the lookup that fills phoneNumber; until it succeeds phoneNumber stays null and a
        // tap on the code label sends nothing.
        this.getPhoneNumber();
    }

    public void setListener() {
        tv_destory_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hint text is rewritten on every tap, even during a countdown or before the
                // number has loaded.
                tv_phone_number.setVisibility(View.VISIBLE);
                tv_phone_number.setText("已发送6位数验证码至+86" + phoneNumber);
                if (!isSend) {
                    // Disabled before the request so quick repeated taps cannot start a second
                    // send; sendMsg's failure paths or the end of the countdown enable it again.
                    tv_destory_code.setEnabled(false);
                    if (EmptyUtils.isNotEmpty(phoneNumber)) {
                        sendMsg(phoneNumber);
                    }
                }
            }
        });

        img_destory_number_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(img_destory_number_return);
                finish();
            }
        });
        this.btn_destory_number_next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only input of exactly six characters gets past this check.
                if(edt_destory_number.getText().toString().length()!=6){
                    showToast("请输入正确验证码");
                    return;
                }
                if(edt_destory_number.getText().toString().equals("")){
                    ToastUtil.showToastShort("请填写验证码");
                    return;
                }
                if(!edt_destory_number.getText().toString().equals("")){
                    // Stays disabled until one of CheckSms's callbacks enables it, so only one
                    // check is in flight.
                    btn_destory_number_next.setEnabled(false);
                    CheckSms(edt_destory_number.getText().toString(),phoneNumber);
                }
            }
        });
        this.img_return_destory_number.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Posts a string event on the bus before closing, so other subscribers can react
                // to leaving through this button.
                EventBus.getDefault().post("131313");
                hideSoftInput(img_return_destory_number);
                finish();
            }
        });

    }

    public void doBusiness(Context mContext) {
    }

    public void widgetClick(View v) {
    }

    public void getPhoneNumber() {
        // A response code of "0" carries a data object whose phoneNumber field is stored and
        // shown. The token-expired code logs the user out, and any other code shows the server's
        // msg when there is one.
        AppApi.getInstance().workerDetail(new StringCallback() {
            @Override
            public void onSuccess(String msg, Call call, Response response) {
                String code = GsonUtil.getFieldValue(msg, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(msg, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        phoneNumber = GsonUtil.getFieldValue(data, "phoneNumber");
                        tv_phone_number.setText("点击发送6位数验证码至+86" + phoneNumber);
                    }
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(msg, "msg"))) {
                        showToast(GsonUtil.getFieldValue(msg, "msg"));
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

    private void CheckSms(String captcha, String phone) {
        // The progress dialog stays up until either callback dismisses it; both callbacks also
        // re-enable the next button.
        showProgressDialog();
        // the typed captcha is quoted so that it cannot break out of its JSON string
        AppApi.getInstance().checkCaptchaWithMobile("{\"captcha\": " + JSONObject.quote(captcha) + ",\"phoneNumber\": \"" + phone + "\"}\n", new StringCallback() {
            @Override
            public void onSuccess(String msg, Call call, Response response) {
                String code = GsonUtil.getFieldValue(msg, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(msg, "data");
                    if (EmptyUtils.isNotEmpty(data)) {

                        String result = GsonUtil.getFieldValue(data, "result");
                        // A result of "false" means the code did not match, so the input is
                        // cleared for retyping; any other result opens the account-removal screen.
                        if (result.equals("false")) {
                            showToast("验证码错误");
                            edt_destory_number.setText("");
                        } else {
                            startActivity(Destory_Account_Activity.class);
                        }
                    }
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(msg, "msg"))) {
                        showToast(GsonUtil.getFieldValue(msg, "msg"));
                    }
                }
                btn_destory_number_next.setEnabled(true);
                dismissProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showToast(KeyParams.NotWork);
                btn_destory_number_next.setEnabled(true);

                dismissProgressDialog();
            }
        });
    }


    public void sendMsg(String phone) {
        showProgressDialog();
        // Sends the phone number in the n field of the body; the response code decides whether the
        // countdown starts.
        AppApi.getInstance().receiveNCT("{\"c\": \"\",\"n\": \"" + phone + "\",\"t\": \"\"}", new StringCallback() {
            @Override
            public void onSuccess(String msg, Call call, Response response) {
                String code = GsonUtil.getFieldValue(msg, "code");
                if (code.equals("0")) {
                    // Removes any pending tick first so that only one chain of ticks decrements
                    // time.
                    msgHandler.removeCallbacks(msgAction);
                    // Flips the flag; in the shown code sendMsg is only reached while isSend is
                    // false, so this sets it to true for the countdown.
                    isSend=!isSend;
                    time = 60;
                    msgHandler.post(msgAction);
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(msg, "msg"))) {
                        // When the server returns a message, the label is enabled again so the
                        // user can retry.
                        tv_destory_code.setEnabled(true);
                        showToast(GsonUtil.getFieldValue(msg, "msg"));
                    }
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                tv_destory_code.setEnabled(true);
                showToast(KeyParams.NotWork);
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Forwards the launch only when CheckDoubleUtil's checkDoubleClick returns true for the
        // intent; on Android, startActivity(Intent) calls also pass through this method.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
