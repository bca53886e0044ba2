/*
 * Drives the phone-and-password login screen and its two third-party routes, Alipay and WeChat.
 * Password login validates the inputs on the UI, posts them, stores the returned user JSON and
 * token in shared preferences, registers push, logs into IM and opens ChooiseTypeActivity as a
 * fresh task. Alipay first fetches an authInfo string from the server, runs the blocking SDK
 * authorization on a worker thread, parses the auth_code and posts it to aliLogin. WeChat sends an
 * SDK auth request, and the resulting code comes back through an EventBus SocketMsg into
 * wechatLogin(String). Both third-party logins then route to phone binding, invitation binding or
 * getData.
 */
package cn.priririo.workerclient.DIANDIAN.Login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Base.BaseApplication;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.Business.Shop.ZCB.ChooiseTypeActivity;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AccountValidatorUtil;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.IsInstallWeChatOrAliPay;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.SoftKeyBoardListener;
import cn.priririo.workerclient.Util.ToastDialogNoTitle;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alipay.sdk.app.AuthTask;
import com.lzy.okgo.callback.StringCallback;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class DPwdLoginActivity extends BaseActivity {

    TextView tv_login, tv_forgetpwd, tv_changeyzm;
    private ImageView img_title_return;
    EditText et_mobile, et_pwd;
    RelativeLayout rl_three;
    private ImageView iv_clear;
    ImageView iv_wechat;
    ImageView iv_ali;
    /**
     * Filled by getData from the worker-detail response; empty until that call succeeds.
     */
    String realnameAuth = "";

    /**
     * Set to true only after a successful password login, and from then on further taps on the
     * login button do nothing.
     */
    boolean islogin = false;

    /**
     * Pre-fill for the mobile field, taken from the launching bundle; stays empty when no bundle
     * is passed.
     */
    private String phone = "";

    /**
     * 初始化参数
     *
     * @param bundle
     */
    @Override
    public void initParms(Bundle bundle) {
        if (EmptyUtils.isNotEmpty(bundle))
            phone = bundle.getString("phone");
    }

    /**
     * 初始化View
     */
    @Override
    public void initView() {
        et_mobile = (EditText) $(R.id.et_mobile);
        et_mobile.setText(phone);
        // Puts the cursor after the pre-filled number, so typing continues at its end.
        et_mobile.setSelection(phone.length());
        iv_ali = (ImageView) $(R.id.iv_ali);
        iv_wechat = (ImageView) $(R.id.iv_wechat);
        tv_login = (TextView) $(R.id.tv_login);
        tv_forgetpwd = (TextView) $(R.id.tv_forgetpwd);
        tv_changeyzm = (TextView) $(R.id.tv_changeyzm);
        et_pwd = (EditText) $(R.id.et_pwd);
        rl_three = (RelativeLayout) $(R.id.rl_three);

        img_title_return = (ImageView) $(R.id.img_title_return);
        iv_clear = (ImageView) $(R.id.iv_clear);

    }

    /**
     * 初始化监听
     */
    @Override
    public void setListener() {


        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_mobile.setText("");
            }
        });

        et_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The text is trimmed before the check, so a field holding only spaces still hides
                // the clear icon.
                if (EmptyUtils.isNotEmpty(et_mobile.getText().toString().trim())) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.GONE);
                }
            }
        });

        img_title_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        iv_ali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClickFast()) {
                    // The icon stays disabled through the auth-info request; both onSuccess and
                    // onError in getAliLogin turn it back on.
                    iv_ali.setEnabled(false);
                    getAliLogin();
                }
            }
        });
        iv_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClickFast()) {
                    // wechatLogin() turns the icon back on once it has sent the SDK request or
                    // shown the not-installed dialog.
                    iv_wechat.setEnabled(false);
                    wechatLogin();
                }
            }
        });
        tv_changeyzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled around the launch so a second tap during the same click handling cannot
                // start another screen.
                tv_changeyzm.setEnabled(false);
                startActivity(DLoginActivity.class);
                hideSoftInput(tv_login);
                tv_changeyzm.setEnabled(true);
            }
        });

        tv_forgetpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_forgetpwd.setEnabled(false);
                startActivity(DForgetPwdActivity.class);
                hideSoftInput(tv_login);
                tv_forgetpwd.setEnabled(true);
            }
        });

        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order: empty phone, empty password, then phone format, and
                // the first failing check picks the toast. For example, phone "138" with password
                // "abc" passes both empty checks and fails isMobile, so "请输入正确的手机号" is shown.
                if (EmptyUtils.isNotEmpty(et_mobile.getText().toString())) {
                    if (EmptyUtils.isNotEmpty(et_pwd.getText().toString())) {
                        if (AccountValidatorUtil.isMobile(et_mobile.getText().toString())) {
                            if (!islogin) {
                                hideSoftInput(tv_login);
                                // Stays disabled until PwdLogin's callback turns it back on, which
                                // blocks a second request while the first is in flight.
                                tv_login.setEnabled(false);
                                PwdLogin();
                            }
                        } else {
                            showToast("请输入正确的手机号");
                        }
                    } else {
                        showToast("请输入密码");
                    }
                } else {
                    showToast("用户不存在/密码错误");
                }
            }
        });

        // Hides the third-party login row while the soft keyboard is open and shows it again when
        // the keyboard closes.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                rl_three.setVisibility(View.GONE);
            }

            @Override
            public void keyBoardHide(int height) {
                rl_three.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * 核心业务逻辑
     *
     * @param mContext
     */
    @Override
    public void doBusiness(Context mContext) {
        // Pan mode shifts the window up over the keyboard instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);


    }

    @Override
    public int bindLayout() {
        return R.layout.d_ui_pwdlogin;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void widgetClick(View v) {


    }


    /**
     * Written in getAliLogin's success callback before authRunnable's thread starts, then read by
     * that thread as the authV2 argument.
     */
    String authInfo;

    public void getAliLogin() {
        AppApi.getInstance().alipayAuthInfo(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Server replies carry a "code" field: "0" means success, AppApi.tokenDespire
                // triggers ExitLogin, and any other code shows the "msg" text if there is one.
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    // The Alipay app check runs only after the server returns code "0"; if the app
                    // is missing, a dialog is shown and no authorization starts.
                    if (IsInstallWeChatOrAliPay.checkAliPayInstalled(DPwdLoginActivity.this)) {
                        String data = GsonUtil.getFieldValue(s, "data");
                        if (EmptyUtils.isNotEmpty(data)) {
                            authInfo = GsonUtil.getFieldValue(data, "authInfo");
                            // authV2 blocks until the user finishes in Alipay, so it runs on its
                            // own thread rather than on the UI thread.
                            Thread authThread = new Thread(authRunnable);
                            authThread.start();
                        }
                    } else {
                        new ToastDialogNoTitle(DPwdLoginActivity.this, "检测到您未安装“支付宝”", "知道了", new ToastDialogNoTitle.OkListener() {
                            @Override
                            public void onClick2(View v) {

                            }
                        }).show();
                    }

                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
                // Reached after every onSuccess branch, so the Alipay icon is usable again
                // whatever code came back.
                iv_ali.setEnabled(true);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                iv_ali.setEnabled(true);
                showToast(KeyParams.NotWork);
            }
        });
    }

    Runnable authRunnable = new Runnable() {

        @Override
        public void run() {
            // Gives this worker thread a message queue; the Looper.loop() call at the end keeps
            // the thread processing messages once the result has been handled.
            Looper.prepare();
            // 构造AuthTask 对象
            AuthTask authTask = new AuthTask(DPwdLoginActivity.this);
            // 调用授权接口，获取授权结果
            Map<String, String> result = authTask.authV2(authInfo, true);
            Map<String, Object> map = new HashMap<String, Object>(16);
            // The result string is split on '&' into key=value pairs, and split("=", 2) keeps any
            // '=' inside a value. For example, "success=true&auth_code=ab=c" maps auth_code to
            // "ab=c", and aliLogin("ab=c") is called. A result with no '&' is treated as a failed
            // authorization.
            String[] resultValue = result.get("result").split("&");
            if (resultValue.length > 1) {
                for (String value : resultValue) {
                    String[] kv = value.split("=", 2);
                    map.put(kv[0], kv[1]);
                }
                // String concatenation turns a missing auth_code entry into the text "null"
                // instead of a null argument.
                aliLogin("" + map.get("auth_code"));
            } else {
                // Toasts touch views, so the failure message is posted to the UI thread from this
                // worker thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("授权失败");
                    }
                });
            }
            Looper.loop();

        }
    };

    /**
     * Receives the WeChat authorization code delivered through onEvent and exchanges it with the
     * server for a user session.
     */
    public void wechatLogin(String code) {
        iv_wechat.setEnabled(false);
        showProgressDialog();
        AppApi.getInstance().wechatLogin("{\"code\": \"" + code + "\"}", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    // After the user and token are stored, the user is checked: no phone number
                    // opens DBindPhoneActivity, ifAgreeProtocol "false" opens
                    // DBindInvitedActivity, and otherwise getData finishes the login.
                    putSharedPreferences("User", data);
                    putSharedPreferences("token", GsonUtil.getFieldValue(data, "token"));
                    if (EmptyUtils.isEmpty(getUser_2().getPhoneNumber())) {
                        startActivity(DBindPhoneActivity.class);
                    } else if (getUser_2().getIfAgreeProtocol().equals("false")) {
                        startActivity(DBindInvitedActivity.class);
                    } else {
                        getData();
                    }
                    iv_wechat.setEnabled(true);
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                        dismissProgressDialog();
                    }
                }
                iv_wechat.setEnabled(true);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                iv_wechat.setEnabled(true);
                showToast(KeyParams.NotWork);
                dismissProgressDialog();
            }
        });
    }

    /**
     * Runs on authRunnable's worker thread, so the icon change is posted to the UI thread before
     * the network request starts.
     */
    public void aliLogin(String authCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iv_ali.setEnabled(false);
            }
        });

        // The same store-then-route sequence as the WeChat exchange follows, keyed on the Alipay
        // auth code.
        AppApi.getInstance().aliLogin("{\"authCode\": \"" + authCode + "\"}", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    putSharedPreferences("User", data);
                    putSharedPreferences("token", GsonUtil.getFieldValue(data, "token"));
                    if (EmptyUtils.isEmpty(getUser_2().getPhoneNumber())) {
                        startActivity(DBindPhoneActivity.class);
                    } else if (getUser_2().getIfAgreeProtocol().equals("false")) {
                        startActivity(DBindInvitedActivity.class);
                    } else {
                        getData();
                    }
                    iv_ali.setEnabled(true);
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
                iv_ali.setEnabled(true);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                iv_ali.setEnabled(true);
                showToast(KeyParams.NotWork);
            }
        });
    }

    public void wechatLogin() {
        // If the WeChat client is missing, a dialog is shown; otherwise the auth request goes to
        // WeChat, and its code comes back later through onEvent.
        if (!ShareSDK.getPlatform(Wechat.NAME).isClientValid()) {
            new ToastDialogNoTitle(this, "检测到您未安装“微信”", "知道了", new ToastDialogNoTitle.OkListener() {
                @Override
                public void onClick2(View v) {

                }
            }).show();
        } else {
            SendAuth.Req req = new SendAuth.Req();
            // "snsapi_userinfo" asks WeChat for user-info scope; state is a fixed string sent with
            // the request.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            BaseApplication.api.sendReq(req);
        }
        // The reply arrives asynchronously via onEvent, so the icon is turned back on right away
        // instead of waiting for it.
        iv_wechat.setEnabled(true);
    }

    /**
     * Final step of a third-party login: loads the worker detail, sends users without a phone
     * number to binding, and otherwise completes the login. Both realnameAuth branches do the same
     * work: mark login allowed, register push, log into IM and open ChooiseTypeActivity.
     */
    public void getData() {
        AppApi.getInstance().workerDetail(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        realnameAuth = GsonUtil.getFieldValue(data, "realnameAuth");
                        if (EmptyUtils.isEmpty(GsonUtil.getFieldValue(data, "phoneNumber"))) {
                            startActivity(DBindPhoneActivity.class);
                        } else {
                            if (!realnameAuth.equals("1")) {
                                setCanlogin();
                                addPush();
                                AppApi.imLogin(getUser_2().getMessageAccount());
                                Intent i = new Intent(DPwdLoginActivity.this, ChooiseTypeActivity.class);
                                // NEW_TASK together with CLEAR_TASK empties the back stack, so
                                // pressing back from the next screen does not return to the login
                                // screens.
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                            } else {
                                setCanlogin();
                                addPush();
                                AppApi.imLogin(getUser_2().getMessageAccount());
                                Intent i = new Intent(DPwdLoginActivity.this, ChooiseTypeActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                            }
                        }
                    }
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
                // Runs after every onSuccess branch, turning both third-party icons back on and
                // closing the progress dialog shown by wechatLogin(String).
                iv_ali.setEnabled(true);
                iv_wechat.setEnabled(true);
                dismissProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                iv_ali.setEnabled(true);
                iv_wechat.setEnabled(true);
                showToast(KeyParams.NotWork);
                dismissProgressDialog();
            }
        });
    }

    /**
     * 手机号密码登录
     */
    public void PwdLogin() {
        showProgressDialog();
        // The password is escaped with JSONObject.quote, so quotes or backslashes in it keep the
        // body valid JSON (ab"c becomes "ab\"c"); the phone has already passed the isMobile check.
        AppApi.getInstance().passwordLogin("{\"password\": " + JSONObject.quote(et_pwd.getText().toString()) + ",\"phoneNumber\": \"" + et_mobile.getText().toString() + "\"}", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    putSharedPreferences("User", data);
                    putSharedPreferences("token", GsonUtil.getFieldValue(data, "token"));
                    setCanlogin();
                    addPush();
                    hideSoftInput(tv_login);
                    AppApi.imLogin(getUser_2().getMessageAccount());
                    Intent i = new Intent(DPwdLoginActivity.this, ChooiseTypeActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);// 别忘了加flag
                    startActivity(i);
                    // Marks the screen as logged in so the click handler ignores later taps even
                    // after tv_login is turned back on below.
                    islogin = true;
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        // The password field is cleared only when the server sends a message to
                        // show.
                        et_pwd.setText("");
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
                tv_login.setEnabled(true);
                dismissProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                tv_login.setEnabled(true);
                dismissProgressDialog();
                showToast(KeyParams.NotWork);
            }
        });
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg) {
        // SocketMsg events with code "55555" carry the WeChat authorization code in their data;
        // all other codes are ignored here.
        if (msg.getCode().equals("55555")) {
            wechatLogin(msg.getData());
        }
    }

    @Override
    public void startActivityForResult(final Intent intent, final int requestCode, Bundle options) {
        // Every intent launch from this screen passes through here, since the framework's
        // startActivity also calls startActivityForResult. The launch goes ahead only when
        // CheckDoubleUtil.checkDoubleClick(intent) returns true; otherwise the request is silently
        // dropped.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }



}
