/*
 * Logs a user in with an SMS verification code sent to the "mobile" extra. Entering the screen
 * sends a code at once and starts a 60-step countdown on tv_yzm, driven by msgHandler and the
 * self-reposting msgAction; isSend blocks resending until the countdown runs out. Confirming posts
 * the code and number, and on success saves the returned user data and token. The user is then
 * sent to bind a phone, to accept the invitation protocol, or through getData into
 * ChooiseTypeActivity in a fresh task. The islogin flag stops further login attempts once that
 * last step is reached.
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
import cn.priririo.workerclient.Business.Shop.ZCB.ChooiseTypeActivity;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;

import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

/**验证码登录界面
 */
public class DYzmLoginActivity extends BaseActivity {
    ImageView iv_back;
    EditText et_yzm;
    TextView tv_yzm, tv_confirm, tv_phone;
    String mobile;
    /**
     * Set to true only after getData has launched ChooiseTypeActivity; the confirm click does
     * nothing while it is true.
     */
    boolean islogin = false;
    /**
     * True while a code has been sent and the countdown is running; msgHandler clears it when time
     * drops below 1.
     */
    boolean isSend = false;


    @Override
    public int bindLayout() {
        return R.layout.d_ui_yzmlogin;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle params) {
        // Guarded, so a launch without extras leaves mobile null.
        if (EmptyUtils.isNotEmpty(params)) {
            mobile = params.getString("mobile");
        }
    }

    @Override
    public void initView() {
        iv_back = (ImageView) $(R.id.iv_back);
        et_yzm = (EditText) $(R.id.et_yzm);
        tv_yzm = (TextView) $(R.id.tv_yzm);
        tv_confirm = (TextView) $(R.id.tv_confirm);
        tv_phone = (TextView) $(R.id.tv_phone);
        tv_phone.setText("已发送6位数验证码至+86" + mobile);
    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(iv_back);
                finish();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code must be exactly six characters of untrimmed text; its content is not
                // checked here.
                if (EmptyUtils.isNotEmpty(et_yzm.getText().toString()) && et_yzm.getText().toString().length() == 6) {
                    if (!islogin) {
                        hideSoftInput(tv_confirm);
                        // Stays disabled until a callback in PhoneLogin or getData re-enables it,
                        // which prevents double submission.
                        tv_confirm.setEnabled(false);
                        PhoneLogin();
                    }
                } else {
                    showToast("请输入六位数验证码");
                }
            }
        });
        tv_yzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isSend) {
                    // Disabled so the tap cannot repeat; sendMsg's callbacks re-enable it on
                    // failure, and msgHandler re-enables it when the countdown ends.
                    tv_yzm.setEnabled(false);
                    sendMsg();
                }

            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        //默认进来之后就发一次
        sendMsg();
    }

    @Override
    public void widgetClick(View v) {

    }

    /**
     * 验证码登陆
     */
    public void PhoneLogin() {
        showProgressDialog();
        // The body carries the typed code as captcha and the stored mobile as phoneNumber.
        AppApi.getInstance().userLogin("{" +
                "\"captcha\": " + "\"" + et_yzm.getText().toString() + "\"," +
                "\"phoneNumber\": " + "\"" + mobile + "\"" +
                "}", new StringCallback() {
            @Override
            public void onSuccess(String str, Call call, Response response) {
                String code = GsonUtil.getFieldValue(str, "code");
                if (code.equals("0")) {
                    String s = GsonUtil.getFieldValue(str, "data");
                    // The whole data object is stored under "User" and its token under "token"
                    // before any routing decision is made.
                    putSharedPreferences("User", s);
                    String token2 = GsonUtil.getFieldValue(s, "token");
                    putSharedPreferences("token", token2);

                    //如果userinfo里没有手机号码，就需要跳转至绑定手机号
                    if (EmptyUtils.isEmpty(getUser_2().getPhoneNumber())) {
                        startActivity(DBindPhoneActivity.class);
                    } else {
                        // Compared as a string, so only the exact text "false" sends the user to
                        // DBindInvitedActivity; any other value goes on to getData.
                        if (getUser_2().getIfAgreeProtocol().equals("false")) {
                            startActivity(DBindInvitedActivity.class);
                        } else {
                            getData();
                        }
                    }
                    et_yzm.setText("");
                    // Re-enabled on every branch of a successful login, even while getData is
                    // still pending.
                    tv_confirm.setEnabled(true);
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    // For other codes, the field is cleared and the button re-enabled only when
                    // the server sent a non-empty msg.
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(str, "msg"))) {
                        et_yzm.setText("");
                        tv_confirm.setEnabled(true);
                        showToast(GsonUtil.getFieldValue(str, "msg"));
                    }
                }
                dismissProgressDialog();

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                tv_confirm.setEnabled(true);
                showToast(KeyParams.NotWork);
                dismissProgressDialog();
            }
        });

    }

    /**
     * 获取详情
     */
    public void getData() {
        // Fetches the worker detail after a successful code login and decides the final
        // destination from its phoneNumber.
        AppApi.getInstance().workerDetail(new StringCallback() {
            @Override
            public void onSuccess(String str, Call call, Response response) {
                String code = GsonUtil.getFieldValue(str, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(str, "data");

                    if (EmptyUtils.isNotEmpty(data)) {
                        String realnameAuth = GsonUtil.getFieldValue(data, "realnameAuth");
                       String phoneNumber=GsonUtil.getFieldValue(data, "phoneNumber");
                        // A detail without a phone number still routes to DBindPhoneActivity, as
                        // PhoneLogin does for the saved user.
                        if (EmptyUtils.isEmpty(phoneNumber)) {
                            startActivity(DBindPhoneActivity.class);
                        } else {
                            if (!realnameAuth.equals("1")) {
                                // Marks login, registers push, logs the message account into IM,
                                // then opens ChooiseTypeActivity with NEW_TASK|CLEAR_TASK so the
                                // login screens are dropped from the back stack.
                                setCanlogin();
                                addPush();
                                AppApi.imLogin(getUser_2().getMessageAccount());
                                Intent intent = new Intent(DYzmLoginActivity.this, ChooiseTypeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                islogin = true;
                            } else {
                                setCanlogin();
                                addPush();
                                AppApi.imLogin(getUser_2().getMessageAccount());
                                Intent intent = new Intent(DYzmLoginActivity.this, ChooiseTypeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                islogin = true;
                            }
                        }
                        // Closes this screen only when data was non-empty; otherwise the user
                        // stays here with the button re-enabled below.
                        finish();
                    }
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(str, "msg"))) {
                        showToast(GsonUtil.getFieldValue(str, "msg"));
                    }
                }
                tv_confirm.setEnabled(true);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending reposted msgAction so the countdown stops ticking once the screen is
        // destroyed.
        msgHandler.removeCallbacks(msgAction);
    }

    /**
     * 发送验证码，
     * 发送成功后就执行倒计时，在handler中，每秒减1，并将tv_yzm显示剩余时间
     * 当剩余时间小于1的时候，将isSend置为false
     */
    public void sendMsg() {
        showProgressDialog();
        // Sends the mobile under key n, with empty c and t values.
        AppApi.getInstance().receiveNCT("{" +
                "\"c\": " + "\"" + "" + "\"," +
                "\"n\": " + "\"" + mobile + "\"," +
                "\"t\": " + "\"" + "" + "\"" +
                "}", new StringCallback() {
            @Override
            public void onSuccess(String str, Call call, Response response) {
                String code = GsonUtil.getFieldValue(str, "code");
                if (code.equals("0")) {
                    // Removing first keeps a single countdown chain when a code is resent before
                    // the old countdown finished.
                    msgHandler.removeCallbacks(msgAction);
                    // Flips the flag; after a first send it goes from false to true, which blocks
                    // the resend click until msgHandler resets it.
                    isSend = !isSend;
                    // Reset to 60 and posted at once: the first message shows 59 s, and after 60
                    // ticks, about 59 seconds later, time reaches 0 and resending is allowed.
                    time = 60;
                    msgHandler.post(msgAction);
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    // On failure the resend view is re-enabled only if the server sent a message;
                    // isSend is left unchanged.
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(str, "msg"))) {
                        tv_yzm.setEnabled(true);
                        showToast(GsonUtil.getFieldValue(str, "msg"));
                    }
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissProgressDialog();
                tv_yzm.setEnabled(true);
                showToast(KeyParams.NotWork);
            }
        });
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    /**
     * Remaining countdown seconds, shared by sendMsg and msgHandler.
     */
    int time = 60;

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that builds
     * the activity and updates tv_yzm there.
     */
    private Handler msgHandler = new Handler() {// handle

        public void handleMessage(Message msg) {   // handle message
            time--;
            tv_yzm.setText("重新发送(" + time + "s)");
            tv_yzm.setTextColor(Color.parseColor("#CCCCCC"));
            // At 0 the view is re-enabled and reset; msgAction keeps posting, so later ticks
            // repeat this reset until the callbacks are removed.
            if (time < 1) {
                tv_yzm.setEnabled(true);
                tv_yzm.setText("重新发送");
                tv_yzm.setTextColor(Color.parseColor("#57A8FF"));
                isSend = false;
            }

        }
    };

    private Runnable msgAction = new Runnable() {
        public void run() {
            msgHandler.sendEmptyMessage(0);
            // Reschedules itself every 1000 ms; only removeCallbacks stops the chain.
            msgHandler.postDelayed(msgAction, 1000);
        }
    };


}
