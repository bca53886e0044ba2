/*
 * Shows whether Alipay and WeChat withdrawal accounts are bound, and starts binding or opens
 * account management for each. On start, doBusiness calls getUserInfo, which fetches the binding
 * state, fills the ifBindAli/ifBindWechat flags and sets the row labels. Tapping a bound row opens
 * DWithdrawManaActivity with type "1" (Alipay) or "2" (WeChat). Tapping an unbound Alipay row goes
 * getAliLogin → authRunnable on a worker thread → aliBind. Tapping an unbound WeChat row sends a
 * SendAuth request, and the code later arrives as a SocketMsg that bindWechat posts. Each
 * successful bind, and an "UnbindSuccess" event, calls getUserInfo again to refresh the screen.
 */
package cn.priririo.workerclient.DIANDIAN.User.Withdraw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Base.BaseApplication;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.DIANDIAN.pop.PopNotice;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.IsInstallWeChatOrAliPay;
import cn.priririo.workerclient.Util.KeyParams;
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

public class DWithdrawSettingActivity extends BaseActivity {

    ImageView iv_back;
    RelativeLayout rl_ali, rl_wechat;
    TextView tv_ali, tv_action_ali, tv_wechat, tv_action_wechat;
    /**
     * Written by getAliLogin just before it starts the worker thread, and read by authRunnable on
     * that thread.
     */
    private String authInfo = "";
    /**
     * Holds the text "true" or "false" as set by getUserInfo; it stays null until the first
     * successful response, so taps before then take the unbound branch.
     */
    String ifBindAli;
    String ifBindWechat;
    /**
     * Set only after a successful Alipay bind, so that the following getUserInfo can show the
     * real-name notice; getUserInfo clears it again on a code "0" response.
     */
    boolean isAuth = false;

    /**
     * Runs authV2 off the main thread. Looper.prepare gives this worker thread a message queue so
     * that Handler-based UI calls made here can work, and Looper.loop then keeps the thread
     * serving that queue.
     */
    Runnable authRunnable = new Runnable() {
        @Override
        public void run() {
            Looper.prepare();
            AuthTask authTask = new AuthTask(DWithdrawSettingActivity.this);
            Map<String, String> result = authTask.authV2(authInfo, true);
            Map<String, String> map = new HashMap<>(16);
            // The "result" value is read as '&'-separated key=value pairs, and splitting with
            // limit 2 keeps any '=' inside a value. For example, "a=1&auth_code=xy=z" gives
            // {a:"1", auth_code:"xy=z"} and then aliBind("xy=z"). A result with no '&' is treated
            // as a failed authorization.
            String[] split = result.get("result").split("&");
            if (split.length > 1) {
                for (String s : split) {
                    String[] split1 = s.split("=", 2);
                    map.put(split1[0], split1[1]);
                }
                // Concatenating with "" passes the text "null" when auth_code is absent from the
                // map.
                aliBind("" + map.get("auth_code"));
            } else {
                showToast("授权失败");
            }
            Looper.loop();
        }
    };

    @Override
    public int bindLayout() {
        return R.layout.d_withdraw_setting;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) $(R.id.iv_back);
        tv_ali = (TextView) $(R.id.tv_ali);
        tv_action_ali = (TextView) $(R.id.tv_action_ali);
        tv_wechat = (TextView) $(R.id.tv_wechat);
        tv_action_wechat = (TextView) $(R.id.tv_action_wechat);
        rl_ali = (RelativeLayout) $(R.id.rl_ali);
        rl_wechat = (RelativeLayout) $(R.id.rl_wechat);
    }

    @Override
    public void setListener() {
        // The Alipay listener is attached only if the row view was found in the layout.
        if (EmptyUtils.isNotEmpty(rl_ali)) {
            rl_ali.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isClickFast()) {
                        if ("true".equals(ifBindAli)) {
                            Intent intent = new Intent(DWithdrawSettingActivity.this, DWithdrawManaActivity.class);
                            intent.putExtra("type", "1");
                            startActivity(intent);
                        } else {
                            // Disables the row so that repeated taps cannot start parallel
                            // requests; every callback in getAliLogin turns it back on.
                            rl_ali.setEnabled(false);
                            getAliLogin();
                        }
                    }
                }
            });
        }
        rl_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickFast()) {
                    if ("true".equals(ifBindWechat)) {
                        Intent intent = new Intent(DWithdrawSettingActivity.this, DWithdrawManaActivity.class);
                        intent.putExtra("type", "2");
                        startActivity(intent);
                    } else {
                        // Uses ShareSDK's client check; when WeChat is not installed, the dialog's
                        // OK handler does nothing and no request is sent.
                        if (!ShareSDK.getPlatform(Wechat.NAME).isClientValid()) {
                            new ToastDialogNoTitle(DWithdrawSettingActivity.this, "检测到您未安装“微信”", "知道了", new ToastDialogNoTitle.OkListener() {
                                @Override
                                public void onClick2(View view) {

                                }
                            }).show();
                        } else {
                            // The auth result does not come back through this call; this screen
                            // binds only when onEvent receives a SocketMsg with code "55555".
                            SendAuth.Req req = new SendAuth.Req();
                            req.scope = "snsapi_userinfo";
                            req.state = "wechat_sdk_demo_test";
                            BaseApplication.api.sendReq(req);
                        }
                    }
                }
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        getUserInfo();
    }

    /**
     * These string events are delivered on the main thread. "UnbindSuccess" refreshes the binding
     * state, and "ReBindAliPay" restarts the Alipay authorization flow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String type) {
        if (type.equals("UnbindSuccess")) {
            getUserInfo();
        }

        if (type.equals("ReBindAliPay")) {
            getAliLogin();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(SocketMsg msg) {
        // Every socket message is first passed to the notice popup, anchored at the back button,
        // before its code is checked.
        PopupNoticeWindowMana(msg, iv_back);
        if (msg.getCode().equals("55555")) {
            bindWechat(msg.getData());
        }
    }

    /**
     * 获取支付宝登录信息
     */
    public void getAliLogin() {
        // The response code decides the path: "0" continues, AppApi.tokenDespire logs out, and any
        // other code shows the server's msg if there is one.
        AppApi.getInstance().alipayAuthInfo(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    // The worker thread starts only if Alipay is installed and the response
                    // carries a non-empty data field; otherwise nothing further happens apart from
                    // the dialog.
                    if (IsInstallWeChatOrAliPay.checkAliPayInstalled(DWithdrawSettingActivity.this)) {
                        String data = GsonUtil.getFieldValue(s, "data");
                        if (EmptyUtils.isNotEmpty(data)) {
                            authInfo = GsonUtil.getFieldValue(data, "authInfo");
                            Thread authThread = new Thread(authRunnable);
                            authThread.start();
                        }
                    } else {
                        new ToastDialogNoTitle(DWithdrawSettingActivity.this, "检测到您未安装“支付宝”", "知道了", new ToastDialogNoTitle.OkListener() {
                            @Override
                            public void onClick2(View view) {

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
                // The row is re-enabled here even while the auth thread may still be running;
                // aliBind disables it again once a code is obtained.
                rl_ali.setEnabled(true);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                rl_ali.setEnabled(true);
                showToast(KeyParams.NotWork);
            }
        });
    }

    /**
     * 支付宝绑定
     */
    public void aliBind(String code) {
        // aliBind is called from the auth worker thread, so the view change is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rl_ali.setEnabled(false);
            }
        });
        // The authorization code is placed into the JSON text as is.
        String body = "{\"authCode\": \"" + code + "\"}";
        AppApi.getInstance().bindAli(body, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    showToast("支付宝绑定成功");
                    // Set before getUserInfo so that the refresh it starts can check whether the
                    // new account has passed real-name verification.
                    isAuth = true;
                    getUserInfo();
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                    showToast(GsonUtil.getFieldValue(s, "msg"));
                }
                rl_ali.setEnabled(true);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                rl_ali.setEnabled(true);
                showToast(KeyParams.NotWork);
            }
        });
    }

    /**
     * 微信绑定
     */
    public void bindWechat(String data) {
        // Called from onEvent on the main thread, so the view can be changed directly; both
        // callbacks re-enable the row.
        rl_wechat.setEnabled(false);
        String body = "{\"code\": \"" + data + "\"}";
        AppApi.getInstance().bindWechat(body, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    showToast("微信绑定成功");
                    getUserInfo();
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                    showToast(GsonUtil.getFieldValue(s, "msg"));
                }
                rl_wechat.setEnabled(true);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                rl_wechat.setEnabled(true);
                showToast(KeyParams.NotWork);
            }
        });
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Activity.startActivity routes through this method, so every launch from this screen
        // passes through CheckDoubleUtil's duplicate check and is dropped when that check fails.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    @Override
    public void initParms(Bundle parms) {

    }

    /**
     * 获取提现账号绑定信息
     */
    public void getUserInfo() {
        // The progress dialog is dismissed in both the success and the error callback.
        showProgressDialog();
        AppApi.getInstance().selectWithdraw(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    String aliName = GsonUtil.getFieldValue(data, "aliPayCashAccount");
                    String wechatName = GsonUtil.getFieldValue(data, "weixinCashAccount");
                    String aliPayMinNorm = GsonUtil.getFieldValue(data, "aliPayMinNorm");
                    String weixinMinNorm = GsonUtil.getFieldValue(data, "weixinMinNorm");
                    // Bound state is derived from whether the min-norm field is present, not from
                    // the account name. For example, a non-empty aliPayMinNorm with an empty
                    // aliPayCashAccount shows the manage action next to the plain label.
                    if (EmptyUtils.isNotEmpty(aliPayMinNorm)) {
                        ifBindAli = "true";
                    } else {
                        ifBindAli = "false";
                    }
                    if (EmptyUtils.isNotEmpty(weixinMinNorm)) {
                        ifBindWechat = "true";
                    } else {
                        ifBindWechat = "false";
                    }
                    if (ifBindAli.equals("true")) {
                        tv_action_ali.setText("去管理");
                    } else {
                        tv_action_ali.setText("去绑定");
                    }

                    if (ifBindWechat.equals("true")) {
                        tv_action_wechat.setText("去管理");
                    } else {
                        tv_action_wechat.setText("去绑定");
                    }

                    String isAliPayCashAccountCertified = GsonUtil.getFieldValue(data, "isAliPayCashAccountCertified");
                    //当未实名且更新支付宝账号进来，提示
                    if (isAliPayCashAccountCertified.equals("F") && isAuth) {
                        new PopNotice(DWithdrawSettingActivity.this, "由于支付宝限制，仅支持提现到已实名支付宝账号，当前账号未实名无法提现，请更换支付宝账号或实名后提现。").show(rl_ali);
                    }

                    if (EmptyUtils.isNotEmpty(aliName)) {
                        tv_ali.setText("支付宝账号" + "(" + aliName + ")");
                    } else {
                        tv_ali.setText("支付宝账号");
                    }
                    if (EmptyUtils.isNotEmpty(wechatName)) {
                        tv_wechat.setText("微信账号" + "(" + wechatName + ")");
                    } else {
                        tv_wechat.setText("微信账号");
                    }
                    // Cleared only on the code "0" path, so the notice is tied to the first
                    // successful refresh after a bind.
                    isAuth = false;
                } else if (code.equals(AppApi.tokenDespire)) {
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
                // On a network failure the flags and labels keep their previous values.
                showToast(KeyParams.NotWork);
                dismissProgressDialog();
            }
        });
    }
}
