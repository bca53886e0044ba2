/*
 * Lets the user set a new login password by typing it twice, then saves it with the account's
 * phone number. Opening the screen shows a progress dialog and requests worker details, which fill
 * phoneNumber. Tapping next checks the two entries for emptiness, length, equality and characters
 * the filter would remove, then posts password and phoneNumber together. A successful save shows
 * the server message and closes the screen. The save request relies on phoneNumber having been set
 * by the earlier detail response.
 */
package cn.priririo.workerclient.DIANDIAN.Setting.Setting_PassWord;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import cn.priririo.workerclient.Util.FilterUtil;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.ToastUtil;

import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 密码与权限--再次输入登录密码
 */
public class Setting_AginPassWord_Activity extends BaseActivity {

    private ImageView img_title_return;
    private TextView tv_title_name;
    private EditText edt_setting_login_pw, edt_setting_login_pw_agin;

    private Button btn_password_next;
    /**
     * This value is set only when the worker detail reply has code "0" and a non-empty data
     * object, and it is sent along with the new password.
     */
    private String phoneNumber;

    @Override
    public int bindLayout() {
        return R.layout.setting_loginpass_activity;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {

    }


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg) {
        super.PopupNoticeWindowMana(msg, btn_password_next);
    }

    @Override
    public void initView() {
        btn_password_next = (Button) $(R.id.btn_agin_password_next);
        edt_setting_login_pw_agin = (EditText) $(R.id.edt_setting_login_pw_agin);
        edt_setting_login_pw = (EditText) $(R.id.edt_setting_login_pw);
        img_title_return = (ImageView) $(R.id.img_title_return);
        tv_title_name = (TextView) $(R.id.tv_title_name);
        tv_title_name.setText("设置登录密码");
        // The dialog opened here is closed by either getNumber callback, so it covers the detail
        // request.
        showProgressDialog();
        getNumber();
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void setListener() {
        //下一步
        btn_password_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first one that fails: empty first entry,
                // empty second entry, length, and then equality.
                if (edt_setting_login_pw.getText().toString().trim().equals("")) {
                    ToastUtil.showToastShort("请输入新密码");
                    return;
                } else if (edt_setting_login_pw_agin.getText().toString().trim().equals("")) {
                    ToastUtil.showToastShort("请再次输入新密码");
                    return;
                } else if (edt_setting_login_pw.getText().toString().trim().length() < 6 && edt_setting_login_pw_agin.getText().toString().trim().length() < 6) {
                    showToast("密码必须为6-16位数字或字母组成");
                    return;
                } else if (edt_setting_login_pw.getText().toString().trim().length() > 16 && edt_setting_login_pw_agin.getText().toString().trim().length() > 16) {
                    showToast("密码必须为6-16位数字或字母组成");
                    return;
                }

                // Both entries are compared after trimming, so leading and trailing spaces do not
                // count as a difference.
                if (!edt_setting_login_pw_agin.getText().toString().trim().equals(edt_setting_login_pw.getText().toString().trim())) {
                    ToastUtil.showToastShort("两次密码不一致");
                    return;
                }
                String orinalString = edt_setting_login_pw.getText().toString().trim();
                String orinalString2 = edt_setting_login_pw_agin.getText().toString().trim();
                // An entry is accepted only if FilterUtil.stringFilter returns it unchanged. If
                // the filter changes either string, the user gets the format toast instead.
                String finalString = FilterUtil.stringFilter(orinalString);
                String finalString2 = FilterUtil.stringFilter(orinalString2);
                if (finalString.equals(orinalString) && finalString2.equals(orinalString2)) {

                    // When isClickFast returns false, the tap is dropped without any message. Only
                    // a true result disables the button and submits.
                    if (!isClickFast()) {
                        return;
                    } else {
                        btn_password_next.setEnabled(false);
                        // The second entry is sent because at this point it equals the first.
                        getData(phoneNumber, edt_setting_login_pw_agin.getText().toString().trim());
                    }
                } else {
                    showToast("密码必须为6-16位数字或字母组成~");
                }
            }
        });


        //关闭页面
        img_title_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftInput(img_title_return);
                finish();
            }
        });
    }

    //获取登录手机号
    private void getNumber() {
        AppApi.getInstance().workerDetail(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Code "0" takes phoneNumber from data, the tokenDespire code logs the user out,
                // and any other code shows the server msg if one is present.
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        phoneNumber = GsonUtil.getFieldValue(data, "phoneNumber");
                    }
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                    showToast(GsonUtil.getFieldValue(s, "msg"));
                }
                // The dialog is dismissed on every reply branch and in onError, so the one opened
                // in initView always closes.
                dismissProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showToast(KeyParams.NotWork);
                dismissProgressDialog();
            }
        });
    }

    //提交修改后的密码
    private void getData(String phonenumber, String newpw) {
        showProgressDialog();
        // The JSON is built by hand with tab and newline formatting, and both values are inserted
        // as given.
        String json = "{\n" +
                "\t\"password\": \"" + newpw + "\",\n" +
                "\t\"phoneNumber\": \"" + phonenumber + "\"\n" +
                "}";
        AppApi.getInstance().savePassword(json, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // On code "0", the screen shows the server msg, hides the keyboard from the second
                // field, and closes.
                if (GsonUtil.getFieldValue(s, "code").equals("0")) {
                    ToastUtil.showToastShort(GsonUtil.getFieldValue(s, "msg"));
                    hideSoftInput(edt_setting_login_pw_agin);
                    finish();
                } else if (GsonUtil.getFieldValue(s, "code").equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
                // The button is enabled again after every reply, so a failed save can be retried.
                btn_password_next.setEnabled(true);
                dismissProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // On a network failure, the screen shows the KeyParams.NotWork text and restores
                // the button and the dialog just as a reply does.
                super.onError(call, response, e);
                showToast(KeyParams.NotWork);
                btn_password_next.setEnabled(true);
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Launches are filtered by CheckDoubleUtil in the same way as on the verification screen,
        // so quick repeats of an intent may be ignored.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

}
