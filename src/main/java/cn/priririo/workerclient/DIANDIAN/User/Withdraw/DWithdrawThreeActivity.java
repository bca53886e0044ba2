/*
 * Withdrawal-channel screen: every resume asks the server for the withdrawable and premium
 * balances plus the Alipay and WeChat minimum thresholds, and treats a present threshold as that
 * channel being bound. Tapping a bound channel opens DWithdrawMoneyActivity with type "1" for
 * Alipay or "2" for WeChat, while tapping an unbound one offers to bind it. Alipay binding fetches
 * auth info from the server, runs the Alipay SDK authorization on a worker thread, then posts the
 * returned auth_code through aliBind. WeChat binding sends a native SendAuth request and finishes
 * when a SocketMsg event hands the code to bindWechat, and both bind paths refresh state through
 * getUserInfo.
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
import cn.priririo.workerclient.DIANDIAN.pop.PopAliRealname;
import cn.priririo.workerclient.DIANDIAN.pop.PopNotice;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.IsInstallWeChatOrAliPay;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.ToastDialog;
import cn.priririo.workerclient.Util.ToastDialogAlone;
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

/**
 * Layout comes from bindLayout, so bindView returns null and initParms reads no extras.
 */
public class DWithdrawThreeActivity extends BaseActivity {

    @Override
    public int bindLayout() {
        return R.layout.d_ui_withdrawthree;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    ImageView iv_comment, iv_back;
    TextView tv_topup, tv_balance;
    RelativeLayout rl_zhibao, rl_ali, rl_wechat;
    /**
     * Flags hold "true" or "false" and are set only by a successful getUserInfo response; until
     * then they are null, so a tap takes the unbound branch and offers binding.
     */
    String ifBindAli, ifBindWechat;
    /**
     * Copied from the server on every successful getUserInfo; the value "F" sends Alipay taps to
     * the real-name popup instead of the amount screen.
     */
    String isAliPayCashAccountCertified = "";

    /**
     * Set only after aliBind succeeds, so the very next getUserInfo can show the real-name notice;
     * getUserInfo clears it on any successful response, so plain onResume refreshes never show it.
     */
    boolean isShowPop = false;

    @Override
    public void initView() {
        iv_comment = (ImageView) $(R.id.iv_comment);
        iv_back = (ImageView) $(R.id.iv_back);
        tv_topup = (TextView) $(R.id.tv_topup);
        tv_balance = (TextView) $(R.id.tv_balance);
        rl_zhibao = (RelativeLayout) $(R.id.rl_zhibao);
        rl_ali = (RelativeLayout) $(R.id.rl_ali);
        rl_wechat = (RelativeLayout) $(R.id.rl_wechat);
    }

    @Override
    public void setListener() {
        if (EmptyUtils.isNotEmpty(rl_ali)) {
            rl_ali.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With Alipay bound, "F" opens the real-name popup anchored to the row and any
                    // other value opens the amount screen; with Alipay unbound, a confirm dialog
                    // appears whose right button starts binding.
                    if ("true".equals(ifBindAli)) {
                        if (isAliPayCashAccountCertified.equals("F")) {
                            PopAliRealname popAliRealname = new PopAliRealname(DWithdrawThreeActivity.this);
                            popAliRealname.show(rl_ali);
                        } else {
                            Intent intent = new Intent(DWithdrawThreeActivity.this, DWithdrawMoneyActivity.class);
                            intent.putExtra("type", "1");
                            startActivity(intent);
                        }
                    } else {
                        new ToastDialog(DWithdrawThreeActivity.this,
                                "绑定支付宝提示", "您还没有绑定支付宝账号，请前往支付宝绑定后提现。",
                                "取消", "去绑定",
                                new ToastDialog.LeftListener() {
                                    @Override
                                    public void onClick1(View v) {

                                    }
                                },
                                new ToastDialog.RightListener() {
                                    @Override
                                    public void onClick2(View v) {
                                        // The row is disabled before the auth-info request so
                                        // further taps are ignored while it is pending;
                                        // getAliLogin's callbacks enable it again.
                                        rl_ali.setEnabled(false);
                                        getAliLogin();
                                    }
                                }).show();
                    }
                }
            });
        }
        rl_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WeChat has no certification check; bound goes straight to the amount screen with
                // type "2".
                if ("true".equals(ifBindWechat)) {
                    Intent intent = new Intent(DWithdrawThreeActivity.this, DWithdrawMoneyActivity.class);
                    intent.putExtra("type", "2");
                    startActivity(intent);
                } else {
                    new ToastDialog(DWithdrawThreeActivity.this,
                            "绑定微信账号提示", "您还没有绑定微信账号，请前往微信绑定后提现。",
                            "取消", "去绑定",
                            new ToastDialog.LeftListener() {
                                @Override
                                public void onClick1(View v) {

                                }
                            },
                            new ToastDialog.RightListener() {
                                @Override
                                public void onClick2(View v) {
                                    // ShareSDK's WeChat platform reports whether the client is
                                    // installed; if it is not, only a notice is shown and no
                                    // request is sent.
                                    if (!ShareSDK.getPlatform(Wechat.NAME).isClientValid()) {
                                        new ToastDialogNoTitle(DWithdrawThreeActivity.this, "检测到您未安装“微信”", "知道了", new ToastDialogNoTitle.OkListener() {
                                            @Override
                                            public void onClick2(View v) {

                                            }
                                        }).show();
                                    } else {
                                        //利用微信原生登录获取微信信息
                                        final SendAuth.Req req = new SendAuth.Req();
                                        req.scope = "snsapi_userinfo";
                                        req.state = "wechat_sdk_demo_test";
                                        // The reply is not handled here; binding continues only
                                        // when onEvent(SocketMsg) receives code "55555" and passes
                                        // its data to bindWechat.
                                        BaseApplication.api.sendReq(req);
                                    }

                                }
                            }).show();
                }
            }
        });
        rl_zhibao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Information-only dialog saying an order's amount cannot be withdrawn during the
                // 7-day warranty period after completion; its OK handler does nothing.
                new ToastDialogAlone(DWithdrawThreeActivity.this, "质保期金额说明",
                        "为保证用户和师傅的利益，我公司设立质保期。订单完成后，在质保期内发生质量问题的，师傅应当履行保修义务，并对造成的损失承担赔偿责任。师傅在订单完成后，7天内为质保期，质保期内该笔订单金额无法提现。",
                        "知道了", new ToastDialogAlone.OkListener() {
                    @Override
                    public void onClick2(View v) {

                    }
                }, false).show();
            }
        });
        iv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon in the header opens the withdrawal rules screen.
                startActivity(DWithdrawRuleActivity.class);
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /*
    获取支付宝登录
     */
    public void getAliLogin() {
        // On code "0" with Alipay installed, authInfo is stored and authRunnable starts on a new
        // thread because authV2 blocks; the token-expired code logs out, and other codes toast the
        // server msg when it has one.
        AppApi.getInstance().alipayAuthInfo(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    if (IsInstallWeChatOrAliPay.checkAliPayInstalled(DWithdrawThreeActivity.this)) {
                        String data = GsonUtil.getFieldValue(s, "data");
                        if (EmptyUtils.isNotEmpty(data)) {
                            // authInfo is a field read by authRunnable, so it has to be assigned
                            // before the thread starts.
                            authInfo = GsonUtil.getFieldValue(data, "authInfo");

                            Thread authThread = new Thread(authRunnable);
                            authThread.start();
                        }

                    } else {
                        new ToastDialogNoTitle(DWithdrawThreeActivity.this, "检测到您未安装“支付宝”", "知道了", new ToastDialogNoTitle.OkListener() {
                            @Override
                            public void onClick2(View v) {

                            }
                        }).show();
                    }
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg")))
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                }
                // Every success branch falls through to here, so the row is enabled again whatever
                // the code was.
                rl_ali.setEnabled(true);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                rl_ali.setEnabled(true);
                // A network failure also enables the row again before the generic no-network
                // toast.
                showToast(KeyParams.NotWork);
            }
        });
    }

    private String authInfo = "";
    Runnable authRunnable = new Runnable() {

        @Override
        public void run() {
            // Prepares a looper for this worker thread, as Android requires before a Toast or
            // Handler is created off the main thread; Looper.loop at the end then keeps the thread
            // processing messages.
            Looper.prepare();
            AuthTask authTask = new AuthTask(DWithdrawThreeActivity.this);
            Map<String, String> result = authTask.authV2(authInfo, true);
            Map<String, String> resultMap = new HashMap<>(16);
            // The SDK's result text is '&'-joined key=value pairs, each split at its first '='
            // only; for example "a=1&auth_code=xy=" gives auth_code "xy=", while a result with no
            // '&' counts as failure.
            String[] strings = result.get("result").split("&");

            if (strings.length > 1) {
                for (String s : strings) {
                    String[] xx = s.split("=", 2);
                    resultMap.put(xx[0], xx[1]);
                }
                // Concatenating with "" turns a missing auth_code into the text "null" rather than
                // a null reference.
                aliBind("" + resultMap.get("auth_code"));
            } else {
                showToast("授权失败");
            }
            Looper.loop();
        }
    };

    /**
     * Called from the auth worker thread, so the row is disabled through runOnUiThread rather than
     * directly.
     */
    public void aliBind(String authCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rl_ali.setEnabled(false);
            }
        });
        // The JSON body is built by concatenation, giving {"authCode": "<code>"}.
        String LnpostInfo = "{\"authCode\": \"" + authCode + "\"}";
        AppApi.getInstance().bindAli(LnpostInfo, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    showToast("支付宝绑定成功");
                    // Arms the real-name notice for the refresh that follows, which shows it if
                    // the newly bound account comes back as "F".
                    isShowPop = true;
                    getUserInfo();
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg")))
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

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume re-reads balances and bind state after returning from the
        // amount screen or from the Alipay or WeChat apps.
        getUserInfo();
    }

    /*
 获取个人信息接口
  */
    public void getUserInfo() {
        AppApi.getInstance().selectWithdraw(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    String aliPay = GsonUtil.getFieldValue(data, "aliPayMinNorm");
                    String weixinPay = GsonUtil.getFieldValue(data, "weixinMinNorm");
                    // The withdrawable amount and the premium amount are shown exactly as the
                    // server sends them, with no formatting.
                    tv_topup.setText(GsonUtil.getFieldValue(data, "allowCashMoney"));
                    tv_balance.setText(GsonUtil.getFieldValue(data, "premiumMoney"));

                    // A non-empty threshold is the only sign that a channel is bound; for example,
                    // aliPayMinNorm "10" sets ifBindAli to "true", and an empty value sets it to
                    // "false".
                    if (EmptyUtils.isNotEmpty(aliPay)) {
                        ifBindAli = "true";
                    } else {
                        ifBindAli = "false";
                    }

                    if (EmptyUtils.isNotEmpty(weixinPay)) {
                        ifBindWechat = "true";
                    } else {
                        ifBindWechat = "false";
                    }

                    isAliPayCashAccountCertified = GsonUtil.getFieldValue(data, "isAliPayCashAccountCertified");

                    if (isAliPayCashAccountCertified.equals("F")) {
                        if (isShowPop) {
                            PopNotice pop = new PopNotice(DWithdrawThreeActivity.this, "由于支付宝限制，仅支持提现到已实名支付宝账号，当前账号未实名无法提现，请更换支付宝账号或实名后提现。");
                            pop.show(rl_ali);
                        }
                    }
                    // Cleared after every successful response, shown or not, so the notice appears
                    // at most once per successful bind.
                    isShowPop = false;
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg")))
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showToast(KeyParams.NotWork);
            }
        });
    }

    /*
   重新绑定支付宝
   */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String s) {
        // Another component can restart the Alipay auth flow by posting the string "ReBindAliPay"
        // on the main thread.
        if (s.equals("ReBindAliPay")) {
            getAliLogin();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg eventMessage) {
        // Every socket message first goes to the base-class notice handler, anchored to iv_back,
        // before the WeChat check.
        PopupNoticeWindowMana(eventMessage, iv_back);

        // Only code "55555" is treated as a WeChat authorization result, and its data is sent as
        // the bind code.
        if (eventMessage.getCode().equals("55555")) {
            bindWechat(eventMessage.getData());
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // startActivity also routes through this method, so CheckDoubleUtil filters every launch
        // from this screen, and a launch it rejects is dropped silently.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    /**
     * Runs on the main thread, as the socket subscriber is MAIN-mode, so the row is disabled
     * directly before the request.
     */
    public void bindWechat(String data) {
        rl_wechat.setEnabled(false);
        // The JSON body is built by concatenation, giving {"code": "<data>"}.
        String LnpostInfo = "{\"code\": \"" + data + "\"}";
        AppApi.getInstance().bindWechat(LnpostInfo, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    showToast("微信绑定成功");
                    // A successful bind is confirmed by re-reading the thresholds, which flips
                    // ifBindWechat to "true" once the server reports one.
                    getUserInfo();
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg")))
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                }
                // Every success branch enables the row again, just as onError does below.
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

    /**
     * Clicks are wired individually in setListener, so this base hook is left empty.
     */
    @Override
    public void widgetClick(View v) {

    }

    /**
     * No startup loading happens here; data is fetched in onResume instead.
     */
    @Override
    public void doBusiness(Context mContext) {

    }
}
