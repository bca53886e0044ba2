/*
 * Entry screen for logging in with a phone number. The next button checks the trimmed number with
 * AccountValidatorUtil.isMobile and, only if it passes, opens DYzmLoginActivity with the number
 * under "mobile". The password-login link opens DPwdLoginActivity with whatever was typed,
 * unchecked and possibly empty, under "phone". Both launches pass through the duplicate-launch
 * gate in startActivityForResult.
 */
package cn.priririo.workerclient.DIANDIAN.Login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AccountValidatorUtil;
import cn.priririo.workerclient.Util.CheckDoubleUtil;

/**
 * description: 登录入口（输入手机号，验证码登录或密码登录）
 */
public class DLoginActivity extends BaseActivity {

    EditText et_mobile;
    TextView tv_next, tv_pwdlogin;

    @Override
    public int bindLayout() {
        return R.layout.d_ui_login;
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
        et_mobile = (EditText) $(R.id.et_mobile);
        tv_next = (TextView) $(R.id.tv_next);
        tv_pwdlogin = (TextView) $(R.id.tv_pwdlogin);
    }

    @Override
    public void setListener() {
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobile = et_mobile.getText().toString().trim();
                // An invalid number stops here with a toast, and no screen is opened.
                if (!AccountValidatorUtil.isMobile(mobile)) {
                    showToast("请输入正确的手机号");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("mobile", mobile);
                startActivity(DYzmLoginActivity.class, bundle);
            }
        });
        tv_pwdlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // This uses the key "phone", not "mobile", so the password screen must read
                // "phone".
                bundle.putString("phone", et_mobile.getText().toString().trim());
                startActivity(DPwdLoginActivity.class, bundle);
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
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Rapid repeat taps on either button are dropped here when CheckDoubleUtil reports the
        // same intent again.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
