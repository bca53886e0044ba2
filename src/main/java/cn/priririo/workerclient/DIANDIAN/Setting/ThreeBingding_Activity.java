/*
 * Lets the user bind or unbind third-party accounts against the worker's server profile. getData
 * fetches the profile and sets the bindWe and bindAli flags and the button styles. Each row's
 * click handler uses its flag to choose between an unbind confirmation and a bind flow. An Alipay
 * bind fetches an auth string from the server, then runs the SDK's blocking authV2 on a separate
 * thread and sends the returned auth_code to aliBind. A WeChat bind sends a SendAuth request; the
 * server-side binding happens in bindWechat when onEvent receives a message with the matching
 * code. Every network callback parses code in the same way, re-enables the rows it disabled, and
 * calls getData again after success.
 */
package cn.priririo.workerclient.DIANDIAN.Setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Base.BaseApplication;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.IsInstallWeChatOrAliPay;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.ToastDialogNoInfo;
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

public class ThreeBingding_Activity extends BaseActivity {
    private ImageView img_title_return;
    private TextView tv_title_name;
    private RelativeLayout rl_wechat;
    private RelativeLayout rl_alipy;
    private TextView tv_title_right;
    private TextView tv_wechat;
    private TextView tv_ali;
    /**
     * Written by getAliLogin's success callback just before authRunnable starts, and read by that
     * runnable on its own thread.
     */
    private String authInfo="";
    private String realnameAuth ="";

    /**
     * These flags mirror ifBindWechat and ifBindAli from the last successful getData. Both start
     * false, so a tap before the first response takes the bind path.
     */
    boolean bindWe = false;
    boolean bindAli = false;

    /**
     * @return 当前页面的布局文件id
     */
    @Override
    public int bindLayout() {
        return R.layout.three_binding_activity;
    }

    /**
     * @return 绑定的子控件
     */
    @Override
    public View bindView() {
        return null;
    }

    /**
     * 初始化参数
     *
     * @param bundle
     */
    @Override
    public void initParms(Bundle bundle) {

    }

    /**
     * 初始化控件
     */
    @Override
    public void initView() {

        img_title_return = (ImageView) $(R.id.img_title_return);
        tv_title_name = (TextView) $(R.id.tv_title_name);
        tv_title_name.setText("第三方账号绑定");
        rl_wechat = (RelativeLayout) $(R.id.rl_wechat);
        rl_alipy = (RelativeLayout) $(R.id.rl_alipy);

        tv_title_right = (TextView) $(R.id.tv_title_right);

        tv_wechat = (TextView) $(R.id.tv_wechat);
        tv_ali = (TextView) $(R.id.tv_ali);

    }

    /**
     * @param v 控件点击事件
     */
    @Override
    public void widgetClick(View v) {

    }




    /**事件总线
     *
     * @param msg
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg) {

        //绑定微信
        if (msg.getCode().equals("55555")) {
            // The event's data is forwarded unchanged as the code for the server's WeChat bind
            // call.
            bindWechat( msg.getData());
        }

        // Every message reaches the popup handler, including the one handled above.
        PopupNoticeWindowMana(msg, tv_title_name);
    }

    /**
     * 各控件点击事件
     */
    @Override
    public void setListener() {

        rl_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A true bindWe means the server last reported WeChat as bound, so the tap offers
                // unbinding instead of binding.
                if (bindWe) {
                    new ToastDialogNoInfo(ThreeBingding_Activity.this, "解绑后将无法使用此微信账号登录当前账户，确定要解绑吗？", "取消", "确认解绑", new ToastDialogNoInfo.LeftListener() {
                        @Override
                        public void onClick1(View view) {

                        }
                    }, new ToastDialogNoInfo.RightListener() {
                        @Override
                        public void onClick2(View view) {
                            unbindWechat();
                        }
                    }).show();
                } else {
                    // ShareSDK's isClientValid check stops the request from being sent when no
                    // WeChat client is available, and shows a notice instead.
                    if (!ShareSDK.getPlatform(Wechat.NAME).isClientValid()) {
                        new ToastDialogNoTitle(ThreeBingding_Activity.this, "检测到您未安装“微信”", "知道了", new ToastDialogNoTitle.OkListener() {
                            @Override
                            public void onClick2(View view) {

                            }
                        }).show();
                    } else {
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_sdk_demo_test";
                        // sendReq only dispatches the request and does not wait for an answer.
                        // Binding in this class happens only in bindWechat, which is called from
                        // onEvent.
                        BaseApplication.api.sendReq(req);
                    }
                }
            }
        });
        //绑定支付宝
        rl_alipy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (bindAli) {
                    new ToastDialogNoInfo(ThreeBingding_Activity.this, "解绑后将无法使用此支付宝账号登录当前账户，确定要解绑吗？", "取消", "确认解绑", new ToastDialogNoInfo.LeftListener() {
                        @Override
                        public void onClick1(View view) {

                        }
                    }, new ToastDialogNoInfo.RightListener() {
                        @Override
                        public void onClick2(View view) {
                            unbindAli();
                        }
                    }).show();
                } else {

                // The row is disabled before the request so that repeated taps cannot start
                // parallel logins. getAliLogin's callbacks enable it again.
                rl_alipy.setEnabled(false);
                getAliLogin();
                }
            }
        });

        //点击return
        img_title_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }

    //防止快速点击
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Launches are forwarded only when checkDoubleClick accepts the intent; otherwise they are
        // dropped without notice.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    /**
     * 执行任务
     *
     * @param mContext
     */
    @Override
    public void doBusiness(Context mContext) {

        // Loads the binding status when the screen starts, which sets the flags that the click
        // handlers depend on.
        getData();
    }

    public void getAliLogin() {
        // The flow has three steps: ask the server for an auth string, check that Alipay is
        // installed, and then run the authorization off the main thread.
        AppApi.getInstance().alipayAuthInfo(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {

                String code = GsonUtil.getFieldValue(s, "code");
                // A response code of "0" means success. AppApi.tokenDespire leads to logout. Any
                // other code shows the server's msg, but only if it is non-empty.
                if (code.equals("0")) {

                    if (IsInstallWeChatOrAliPay.checkAliPayInstalled(ThreeBingding_Activity.this)) {
                        String data = GsonUtil.getFieldValue(s, "data");

                        // An empty data field ends the flow silently; the row is still re-enabled
                        // below.
                        if (EmptyUtils.isNotEmpty(data)) {
                            authInfo = GsonUtil.getFieldValue(data, "authInfo");
                            // authV2 blocks until the user finishes in Alipay, so it runs on a new
                            // thread rather than inside this UI callback.
                            Thread authThread = new Thread(authRunnable);
                            authThread.start();

                        }
                    } else {
                        new ToastDialogNoTitle(ThreeBingding_Activity.this, "检测到您未安装“支付宝”", "知道了", new ToastDialogNoTitle.OkListener() {
                            @Override
                            public void onClick2(View view) {

                            }
                        }).show();
                    }

                } else if(code.equals(AppApi.tokenDespire)){
                    ExitLogin();
                }else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg")))
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                }

                // On success this enables the row while the auth thread may still be running.
                // aliBind disables it again once an auth_code arrives.
                rl_alipy.setEnabled(true);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                rl_alipy.setEnabled(true);
                showToast(KeyParams.NotWork);
            }
        });
    }

    /**
     * Runs the Alipay authorization on a worker thread, parses the result string, and either
     * starts aliBind or shows a failure toast.
     */
    Runnable authRunnable = new Runnable() {
        @Override
        public void run() {
            // This gives the worker thread a Looper, so code that needs one, such as creating a
            // Handler or a Toast, can run here. Looper.loop below then processes that thread's
            // message queue.
            Looper.prepare();
            //构造AuthTask 对象
            AuthTask authTask = new AuthTask(ThreeBingding_Activity.this);
            //调用授权接口，获取授权结果
            Map<String, String> authResult = authTask.authV2(authInfo, true);
            Map<String, String> returnMap = new HashMap<>(16);

            // The result is an &-separated list of key=value pairs. For example, a=1&auth_code=X
            // splits into two parts, and returnMap becomes {a=1, auth_code=X}. A result with only
            // one part is treated as a failure.
            String[] result = authResult.get("result").split("&");
            if (result.length > 1) {
                for (String rs : result) {
                    // A limit of 2 splits at the first '=' only, so a value that itself contains
                    // '=' is kept whole.
                    String[] temp = rs.split("=", 2);
                    returnMap.put(temp[0], temp[1]);
                }

                // Concatenating with "" turns a missing auth_code into the text null, not a null
                // reference.
                aliBind(returnMap.get("auth_code")+"");
            } else {
                showToast("授权失败");
            }
            Looper.loop();

        }
    };

    //微信绑定
    public void bindWechat(String code) {
        // The row stays disabled until one of the callbacks below runs.
        rl_wechat.setEnabled(false);
        // The JSON body is built by string concatenation. A code of abc produces {"code": "abc"}.
        AppApi.getInstance().bindWechat("{\"code\": \""+code+"\"}", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {

                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {

                    showToast("微信绑定成功");
                    // Fetches the profile again so that the flags and button styles match the
                    // server. getData disables both rows again until its own response arrives.
                    getData();
                } else if(code.equals(AppApi.tokenDespire)){
                    ExitLogin();
                }else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg")))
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

    /**
     * Removes the WeChat binding on the server after the user confirms, then refreshes the status
     * through getData.
     */
    public void unbindWechat() {
        rl_wechat.setEnabled(false);
        AppApi.getInstance().unbindWechat(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {

                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {

                    showToast("微信解绑成功");
                    getData();
                } else if(code.equals(AppApi.tokenDespire)){
                    ExitLogin();
                }else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg")))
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

    /**
     * Removes the Alipay binding on the server after the user confirms, then refreshes the status
     * through getData.
     */
    public void unbindAli() {
        rl_alipy.setEnabled(false);
        AppApi.getInstance().unbindAli(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {

                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {

                    showToast("支付宝解绑成功");
                    getData();
                } else if(code.equals(AppApi.tokenDespire)){
                    ExitLogin();
                }else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg")))
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                }

                rl_alipy.setEnabled(true);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                rl_alipy.setEnabled(true);
                showToast(KeyParams.NotWork);
            }
        });
    }

    /**
     * Called from authRunnable's worker thread with the parsed auth_code, which is wrapped into a
     * JSON body the same way as in bindWechat.
     */
    public void aliBind(String authCode) {
        rl_alipy.setEnabled(false);
        AppApi.getInstance().bindAli("{\"authCode\": \"" + authCode + "\"}", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {


                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    showToast("支付宝绑定成功");
                    getData();
                } else if(code.equals(AppApi.tokenDespire)){
                    ExitLogin();
                }else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg")))
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                }

                rl_alipy.setEnabled(true);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                rl_alipy.setEnabled(true);
                showToast(KeyParams.NotWork);
            }
        });
    }

    /**
     * Both rows are disabled for the whole request, so neither bind flag can be acted on while it
     * may be out of date.
     */
    public void getData() {
        rl_alipy.setEnabled(false);
        rl_wechat.setEnabled(false);
        AppApi.getInstance().workerDetail(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {


                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {

                    String data = GsonUtil.getFieldValue(s, "data");

                    if (EmptyUtils.isNotEmpty(data)) {

                        String ifBindAli = GsonUtil.getFieldValue(data, "ifBindAli");
                        String ifBindWechat = GsonUtil.getFieldValue(data, "ifBindWechat");


                        // Only the exact string "true" counts as bound. Any other value, including
                        // an empty string, sets the flag to false and shows the bind style.
                        if (ifBindAli.equals("true")) {
                            tv_ali.setText("解绑");
                            tv_ali.setTextColor(Color.parseColor("#999999"));
                            tv_ali.setBackgroundDrawable(getResources().getDrawable(R.drawable.dbg_huise_6));
                            bindAli = true;
                        } else {
                            bindAli = false;
                            tv_ali.setText("去绑定");
                            tv_ali.setTextColor(Color.parseColor("#FFFFFF"));
                            tv_ali.setBackgroundDrawable(getResources().getDrawable(R.drawable.dbg_blue_6));
                        }

                        if (ifBindWechat.equals("true")) {
                            bindWe = true;
                            tv_wechat.setText("解绑");
                            tv_wechat.setTextColor(Color.parseColor("#999999"));
                            tv_wechat.setBackgroundColor(Color.parseColor("#EEEEEE"));
                            tv_wechat.setBackgroundDrawable(getResources().getDrawable(R.drawable.dbg_huise_6));
                        } else {
                            bindWe = false;
                            tv_wechat.setText("去绑定");
                            tv_wechat.setTextColor(Color.parseColor("#FFFFFF"));
                            tv_wechat.setBackgroundDrawable(getResources().getDrawable(R.drawable.dbg_blue_6));
                        }
                    }

                } else if(code.equals(AppApi.tokenDespire)){
                    ExitLogin();
                }else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg")))
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                }

                // Both rows are re-enabled on every success branch, including error codes and
                // empty data, so the screen cannot stay locked.
                rl_alipy.setEnabled(true);
                rl_wechat.setEnabled(true);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                rl_alipy.setEnabled(true);
                rl_wechat.setEnabled(true);
                showToast(KeyParams.NotWork);
            }
        });
    }

}
