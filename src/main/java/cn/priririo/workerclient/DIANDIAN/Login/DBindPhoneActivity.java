/*
 * Links a phone number to the logged-in account and then sends the user on to the next login step.
 * The SMS button checks for an 11-character number, requests a code through receiveNCT and starts
 * a 60-second countdown. The countdown shares the fields time and isSend with msgHandler and
 * msgAction. Confirm sends the captcha and phone number to bindMobile and saves the returned user
 * data and token. It then opens DBindInvitedActivity if the protocol has not been agreed, or
 * otherwise calls workerDetail and opens DStartWorkActivity in a fresh task. tv_confirm is
 * disabled while a request is in flight and is enabled again on the response paths.
 */
package cn.priririo.workerclient.DIANDIAN.Login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.DIANDIAN.Order.DStartWorkActivity;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;

import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

public class DBindPhoneActivity extends BaseActivity {

    ImageView iv_back;
    TextView tv_confirm;
    TextView tv_yzm;
    EditText et_mobile;
    EditText et_yzm;
    /**
     * True while a countdown is running. It stops the SMS button from sending another request
     * until the countdown ends.
     */
    boolean isSend = false;

    @Override
    public void initView() {
        iv_back = (ImageView) $(R.id.iv_back);
        et_mobile = (EditText) $(R.id.et_mobile);
        et_yzm = (EditText) $(R.id.et_yzm);
        tv_yzm = (TextView) $(R.id.tv_yzm);
        tv_confirm = (TextView) $(R.id.tv_confirm);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // msgAction keeps rescheduling itself every second, so it must be removed here. Otherwise
        // it would keep updating tv_yzm after the screen is gone.
        msgHandler.removeCallbacks(msgAction);
    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Backing out of this step logs the user out as well as closing the screen.
                ExitLogin();
                hideSoftInput(iv_back);
                finish();
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked, so any 11 characters pass, digits or not.
                if(!EmptyUtils.isNotEmpty(et_mobile.getText().toString())||et_mobile.getText().toString().length()!=11){
                    showToast("请输入正确的手机号");
                }else if(!EmptyUtils.isNotEmpty(et_yzm.getText().toString())){
                    showToast("请输入验证码");
                }else {
                    // Disabling confirm blocks a second submission while bindMobile or the later
                    // workerDetail call is pending.
                    tv_confirm.setEnabled(false);
                    BindPhone();
                }
            }
        });

        tv_yzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with an invalid number, or during a countdown, is ignored without any
                // message.
                if(EmptyUtils.isNotEmpty(et_mobile.getText().toString())&&et_mobile.getText().toString().length()==11&&!isSend) {
                    tv_yzm.setEnabled(false);
                    sendMsg();
                }
            }
        });
    }

    public void sendMsg(){
        showProgressDialog();
        // Of the three fields in the body, only n carries data: the phone number.
        AppApi.getInstance().receiveNCT("{\"c\": \"" + "" + "\",\"n\": \"" + et_mobile.getText().toString() + "\",\"t\": \"" + "" + "\"}", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code=GsonUtil.getFieldValue(s,"code");
                if(code.equals("0")){
                    // Any countdown still queued is removed before time is reset to 60. This keeps
                    // two self-rescheduling runnables from ticking at once.
                    msgHandler.removeCallbacks(msgAction);
                    // isSend was false to get here, so the toggle sets it to true.
                    isSend = !isSend;
                    time = 60;
                    msgHandler.post(msgAction);
                }else if(code.equals(AppApi.tokenDespire)){
                    ExitLogin();
                }else {
                    if(EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s,"msg"))) {
                        tv_yzm.setEnabled(true);
                        showToast(GsonUtil.getFieldValue(s,"msg"));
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

    public void BindPhone(){
        showProgressDialog();
        AppApi.getInstance().bindMobile("{\"captcha\": \"" + et_yzm.getText().toString() + "\",\"phoneNumber\": \"" + et_mobile.getText().toString() + "\"}", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code=GsonUtil.getFieldValue(s,"code");
                if(code.equals("0")){
                    String data=GsonUtil.getFieldValue(s,"data");
                    // The user JSON and its token are saved before getUser_2 is read in the
                    // protocol check below.
                    putSharedPreferences("User",data);
                    putSharedPreferences("token", GsonUtil.getFieldValue(data, "token"));
                    // The protocol flag is compared as the string "false", not as a boolean.
                    if (getUser_2().getIfAgreeProtocol().equals("false")) {
                        tv_confirm.setEnabled(true);
                        startActivity(DBindInvitedActivity.class);
                        finish();
                    } else {
                        // If the protocol is already agreed, confirm stays disabled until
                        // getData's response enables it again.
                        getData();
                    }
                }else if(code.equals(AppApi.tokenDespire)){
                    ExitLogin();
                }else {
                    if(EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s,"msg"))) {
                        showToast(GsonUtil.getFieldValue(s,"msg"));
                        tv_confirm.setEnabled(true);
                    }
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                tv_confirm.setEnabled(true);
                dismissProgressDialog();
                showToast(KeyParams.NotWork);
            }
        });
    }

    public void getData() {
        AppApi.getInstance().workerDetail(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String d = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(d)) {
                        // Both sides of the realnameAuth check run the same steps. In each,
                        // setCanlogin, the push setup and the IM login with the user's
                        // messageAccount all happen before DStartWorkActivity is launched.
                        if (!GsonUtil.getFieldValue(d, "realnameAuth").equals("1")) {
                            setCanlogin();
                            addPush();
                            AppApi.imLogin(getUser_2().getMessageAccount());
                            Intent intent = new Intent(DBindPhoneActivity.this, DStartWorkActivity.class);
                            // NEW_TASK with CLEAR_TASK clears the task's existing activities, so
                            // pressing back from DStartWorkActivity does not return to the login
                            // screens.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } else {
                            setCanlogin();
                            addPush();
                            AppApi.imLogin(getUser_2().getMessageAccount());
                            Intent intent = new Intent(DBindPhoneActivity.this, DStartWorkActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    }
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
                // Confirm is enabled again on every response here, including success.
                tv_confirm.setEnabled(true);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                tv_confirm.setEnabled(true);
                showToast(KeyParams.NotWork);
            }
        });
    }

    /**
     * Seconds left in the countdown. sendMsg sets it to 60, and each tick takes one off before
     * showing it, so the label reads 59s first.
     */
    int time=60;
    private Handler msgHandler = new Handler() {
        // Each tick shows the remaining seconds in grey. When time drops below 1 (after 60 ticks),
        // the button is enabled again, the label turns blue and isSend is cleared.
        public void handleMessage(Message msg) {
            time--;
            tv_yzm.setText("重新发送("+time+"s)");
            tv_yzm.setTextColor(Color.parseColor("#CCCCCC"));
            if(time < 1) {
                tv_yzm.setEnabled(true);
                tv_yzm.setText("重新发送");
                tv_yzm.setTextColor(Color.parseColor("#57A8FF"));
                isSend=false;
                return;
            }
        }
    };

    private Runnable msgAction = new Runnable() {
        public void run() {
            // Sends a tick at once, then schedules itself again one second later. This repeats
            // until removeCallbacks is called in sendMsg or onDestroy.
            msgHandler.sendEmptyMessage(0);
            msgHandler.postDelayed(msgAction, 1000);
        }
    };

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle bundle) {
        // Every launch from this screen, including startActivity calls, passes through
        // CheckDoubleUtil. An intent it rejects is never started.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)){
            super.startActivityForResult(intent, requestCode, bundle);
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.d_ui_bindphone;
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
}
