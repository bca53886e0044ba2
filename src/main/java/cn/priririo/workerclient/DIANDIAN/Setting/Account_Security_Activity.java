/*
 * Account and security menu: each row opens a settings page, and the bound phone number is
 * reloaded from the worker detail on every onResume. The cash-password row is the only one that
 * asks the server first. Its click disables the row and calls getData(true), whose reply chooses
 * between the verify-old-password page and the set-new-password page, then re-enables the row. All
 * page launches pass through the startActivityForResult override, which drops a launch when
 * CheckDoubleUtil rejects the intent.
 */
package cn.priririo.workerclient.DIANDIAN.Setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.DIANDIAN.Setting.Destory.Destory_Number_Activity;
import cn.priririo.workerclient.DIANDIAN.Setting.Payment.NewPayment_Activity;
import cn.priririo.workerclient.DIANDIAN.Setting.Payment.OldPayment_Activity;
import cn.priririo.workerclient.DIANDIAN.Setting.Setting_PassWord.Setting_PassWord_Activity;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;

import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账户与安全：更换手机号、登录密码、提现密码、第三方账号绑定、注销账号
 */
public class Account_Security_Activity extends BaseActivity {
    private ImageView img_title_return;
    private TextView tv_title_name;
    private TextView tv_account_phone;
    /**
     * Of these rows, only rl_cash_password is disabled and re-enabled by code.
     */
    private RelativeLayout rl_change_phone, rl_login_password, rl_cash_password, rl_three_binding, rl_destory_account;

    @Override
    public int bindLayout() {
        return R.layout.account_security_activity;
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
        img_title_return = (ImageView) $(R.id.img_title_return);
        tv_title_name = (TextView) $(R.id.tv_title_name);
        tv_title_name.setText("账户与安全");
        tv_account_phone = (TextView) $(R.id.tv_account_phone);
        rl_change_phone = (RelativeLayout) $(R.id.rl_change_phone);
        rl_login_password = (RelativeLayout) $(R.id.rl_login_password);
        rl_cash_password = (RelativeLayout) $(R.id.rl_cash_password);
        rl_three_binding = (RelativeLayout) $(R.id.rl_three_binding);
        rl_destory_account = (RelativeLayout) $(R.id.rl_destory_account);
    }

    @Override
    public void setListener() {
        img_title_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //更换手机号
        rl_change_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(Change_Phone_Activity.class);
            }
        });
        //登录密码
        rl_login_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(Setting_PassWord_Activity.class);
            }
        });
        //提现密码：已设置过的先验证原密码，没有的直接设置
        rl_cash_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until getData answers, so repeated taps cannot queue several detail
                // requests and open the password page more than once.
                rl_cash_password.setEnabled(false);
                getData(true);
            }
        });
        //第三方账号绑定
        rl_three_binding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ThreeBingding_Activity.class);
            }
        });
        //注销账号
        rl_destory_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(Destory_Number_Activity.class);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called with false, so a resume only refreshes the phone number and never opens a
        // password page.
        getData(false);
    }

    /**
     * 获取师傅信息：显示绑定的手机号；openCashPassword 为 true 时按是否设置过提现密码打开对应页面
     */
    private void getData(final boolean openCashPassword) {
        // Shared by resume and the cash-password click; openCashPassword decides whether a
        // successful reply also opens a page.
        AppApi.getInstance().workerDetail(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        // The phone number is set on both resume and click calls, so a click also
                        // refreshes it.
                        tv_account_phone.setText(GsonUtil.getFieldValue(data, "phoneNumber"));
                        if (openCashPassword) {
                            // Only the exact text "true" counts as already set; any other text
                            // opens the new-password page.
                            if (GsonUtil.getFieldValue(data, "hasCashPassword").equals("true")) {
                                startActivity(OldPayment_Activity.class);
                            } else {
                                startActivity(NewPayment_Activity.class);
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
                // Re-enabled on every success branch, including empty data and an error code, and
                // again in onError, so the row is unlocked whatever the reply.
                rl_cash_password.setEnabled(true);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                rl_cash_password.setEnabled(true);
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

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg) {
        // Socket notice popups anchor on the title view.
        PopupNoticeWindowMana(msg, tv_title_name);
    }

    //防止快速点击
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Activity.startActivity routes through this method, so every launch from this screen,
        // including the row clicks, is checked here. A rejected intent is quietly not started.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
