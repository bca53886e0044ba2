/*
 * Lets the user set a new password for the phone number passed in as the "mobile" extra. The
 * confirm button checks both entries for length, emptiness, equality and for characters kept by
 * FilterUtil.stringFilter, then confirm() posts the new password with that number. The button
 * stays disabled while the request is in flight, and either callback re-enables it. Launches from
 * this screen pass through the double-click gate in startActivityForResult.
 */
package cn.priririo.workerclient.DIANDIAN.Login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.FilterUtil;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;

import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

/**设置新密码
 */
public class DSetPwdActivity extends BaseActivity {
    ImageView iv_back;
    EditText et_pwd, et_npwd;
    TextView tv_confirm;
    String mobile;

    @Override
    public int bindLayout() {
        return R.layout.d_ui_setpwd;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle params) {
        // Read once at setup; confirm() sends it unchanged as phoneNumber.
        mobile = params.getString("mobile");
    }

    @Override
    public void initView() {
        iv_back = (ImageView) $(R.id.iv_back);
        et_pwd = (EditText) $(R.id.et_pwd);
        et_npwd = (EditText) $(R.id.et_npwd);
        tv_confirm = (TextView) $(R.id.tv_confirm);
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

        /** 密码验证
         * 1、6-16位
         * 2、两次是否一致
         */
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The length message shows only when both trimmed entries are shorter than 6 (or,
                // below, both longer than 16); other cases fall through to the emptiness, equality
                // and filter checks.
                if (et_pwd.getText().toString().trim().length() < 6 && et_npwd.getText().toString().trim().length() < 6) {
                    showToast("密码必须为6-16位数字或字母组成");
                } else if (et_pwd.getText().toString().trim().length() > 16 && et_npwd.getText().toString().trim().length() > 16) {
                    showToast("密码必须为6-16位数字或字母组成");
                } else {
                    if (EmptyUtils.isNotEmpty(et_pwd.getText().toString())) {
                        if (EmptyUtils.isNotEmpty(et_npwd.getText().toString())) {
                            String pwd1 = et_pwd.getText().toString().trim();
                            String pwd2 = et_npwd.getText().toString().trim();
                            String pwd3 = FilterUtil.stringFilter(pwd1);
                            String pwd4 = FilterUtil.stringFilter(pwd2);
                            // Equality is checked on the raw text, while the filter check below
                            // uses the trimmed copies.
                            if (et_npwd.getText().toString().equals(et_pwd.getText().toString())) {
                                // Disabled before submitting so a second tap cannot send a
                                // duplicate request; on a mismatch the button was never disabled,
                                // so nothing has to re-enable it.
                                tv_confirm.setEnabled(false);

                                // Accepted only if stringFilter returns each trimmed password
                                // unchanged, meaning it removed no characters.
                                if (pwd3.equals(pwd1) && pwd4.equals(pwd2)) {
                                    confirm();
                                } else {
                                    showToast("密码必须为6-16位数字或字母组成");
                                    tv_confirm.setEnabled(true);
                                }

                            } else {
                                showToast("两次密码输入不一致");
                            }
                        } else {
                            showToast("请再次输入新密码");
                        }

                    } else {
                        showToast("请输入新密码");
                    }
                }
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {

    }

    //重置
    public void confirm() {
        showProgressDialog();
        // The JSON body is built by concatenation from the untrimmed second entry and the stored
        // mobile.
        AppApi.getInstance().savePassword("{" +
                "\"password\": " + "\"" + et_npwd.getText().toString() + "\"," +
                "\"phoneNumber\": " + "\"" + mobile + "\"" +
                "}", new StringCallback() {
            @Override
            public void onSuccess(String str, Call call, Response response) {
                String code = GsonUtil.getFieldValue(str, "code");
                // A code of "0" means success and closes the screen; the token-expiry code logs
                // out; any other code clears the confirmation field and shows the server msg only
                // when it is non-empty.
                if (code.equals("0")) {
                    showToast("密码重置成功");
                    finish();
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(str, "msg"))) {
                        et_npwd.setText("");
                        showToast(GsonUtil.getFieldValue(str, "msg"));
                    }
                }
                // Runs for every server response, so the dialog closes and the button becomes
                // usable again even after a rejected reset.
                dismissProgressDialog();
                tv_confirm.setEnabled(true);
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
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Activity.startActivity also routes through this method, so every launch from here starts
        // only when checkDoubleClick accepts the intent.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
