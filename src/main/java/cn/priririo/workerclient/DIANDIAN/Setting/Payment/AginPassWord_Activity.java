/*
 * Second step of setting a withdrawal password: the user re-enters six digits on an on-screen
 * keypad, and the entry is compared with the password handed over by the previous screen. The
 * expected value comes from the "password" intent extra, with the "password" shared preference as
 * a fallback. That preference is then overwritten with an empty string. When the verify-code view
 * reports a completed entry that matches, getData sends it to the server through
 * AppApi.saveCashPassword. On server code "0" the screen finishes and posts the strings
 * "Finish_Activity" and "newActivity" on EventBus, and a mismatch clears the entry for another
 * try.
 */
package cn.priririo.workerclient.DIANDIAN.Setting.Payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.ToastUtil;

import com.jc.verifycode.VerifyCodeEditText;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 确认支付密码
 *
 */

public class AginPassWord_Activity extends BaseActivity {
    /**
     * Digit display for the entry; it is made non-focusable in initView, so its text changes only
     * through the keypad click handlers set in setListener.
     */
    private VerifyCodeEditText verifyCode;
    private TextView topLeftbtn, topRightbtn, titeltext, tv_pass_update_info;
    private RelativeLayout img_payment_delete;
    private TextView tv_payment_1, tv_payment_2, tv_payment_3, tv_payment_4, tv_payment_5, tv_payment_6, tv_payment_7, tv_payment_8, tv_payment_9, tv_payment_0;
    /**
     * Expected password, filled once in initParms and compared with each completed entry in
     * onInputCompleted; while it is null or empty, a completed entry does nothing.
     */
    private String password;

    @Override
    public int bindLayout() {
        return R.layout.payment_activity;
    }

    @Override
    public View bindView() {
        return null;
    }


    @Override
    public void initParms(Bundle parms) {
        // The extra is set by NewPayment_Activity when it opens this screen; a missing intent or
        // extra leaves null here and falls through to the stored value.
        password = getIntent() != null ? getIntent().getStringExtra("password") : null;
        if (TextUtils.isEmpty(password)) {
            password = getSharedPreferences("password");
        }
        // The stored copy is blanked whichever source supplied the value, so from here on the
        // expected password lives only in the field.
        putSharedPreferences("password", "");
    }

    @Override
    public void initView() {
        verifyCode = (VerifyCodeEditText) $(R.id.verifyCode);
        // Without focus the view cannot be typed into directly, which keeps the keypad buttons as
        // the single way to edit the entry.
        verifyCode.setFocusable(false);
        verifyCode.setFocusableInTouchMode(false);
        topLeftbtn = (TextView) $(R.id.topLeftbtn);
        topRightbtn = (TextView) $(R.id.topRightbtn);
        topRightbtn.setVisibility(View.INVISIBLE);
        titeltext = (TextView) $(R.id.titeltext);
        titeltext.setText("确认新密码");
        tv_pass_update_info = (TextView) $(R.id.tv_pass_update_info);
        tv_pass_update_info.setText("请再次输入新密码以确认");
        //输入框
        img_payment_delete = (RelativeLayout) $(R.id.img_payment_delete);
        tv_payment_1 = (TextView) $(R.id.tv_payment_1);
        tv_payment_2 = (TextView) $(R.id.tv_payment_2);
        tv_payment_3 = (TextView) $(R.id.tv_payment_3);
        tv_payment_4 = (TextView) $(R.id.tv_payment_4);
        tv_payment_5 = (TextView) $(R.id.tv_payment_5);
        tv_payment_6 = (TextView) $(R.id.tv_payment_6);
        tv_payment_7 = (TextView) $(R.id.tv_payment_7);
        tv_payment_8 = (TextView) $(R.id.tv_payment_8);
        tv_payment_9 = (TextView) $(R.id.tv_payment_9);
        tv_payment_0 = (TextView) $(R.id.tv_payment_0);

    }

    @Override
    public void setListener() {
        /**
         * 点击删除
         */
        img_payment_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete drops the last character, e.g. "123" becomes "12"; an empty entry stays
                // empty instead of calling substring on a zero-length string.
                verifyCode.setText(!TextUtils.isEmpty(verifyCode.getText().toString()) ? verifyCode.getText().toString().substring(0, verifyCode.getText().toString().length() - 1) : "");
            }
        });
        /**
         * 点击0
         */
        tv_payment_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every digit key rebuilds the text as the current text plus its digit, e.g. "12"
                // becomes "120"; the other nine keys below follow the same pattern.
                verifyCode.setText(verifyCode.getText().toString() + "0");
            }
        });
        /**
         * 点击9
         */
        tv_payment_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCode.setText(verifyCode.getText().toString() + "9");
            }
        });
        /**
         * 点击8
         */
        tv_payment_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCode.setText(verifyCode.getText().toString() + "8");
            }
        });
        /**
         * 点击7
         */
        tv_payment_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCode.setText(verifyCode.getText().toString() + "7");
            }
        });
        /**
         * 点击6
         */
        tv_payment_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCode.setText(verifyCode.getText().toString() + "6");
            }
        });
        /**
         * 点击5
         */
        tv_payment_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCode.setText(verifyCode.getText().toString() + "5");
            }
        });
        /**
         * 点击4
         */
        tv_payment_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCode.setText(verifyCode.getText().toString() + "4");
            }
        });
        /**
         * 点击3
         */
        tv_payment_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCode.setText(verifyCode.getText().toString() + "3");
            }
        });
        /**
         * 点击2
         */
        tv_payment_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCode.setText(verifyCode.getText().toString() + "2");
            }
        });
        /**
         * 点击1
         */
        tv_payment_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCode.setText(verifyCode.getText().toString() + "1");
            }
        });
        topRightbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(Verification_Status_Activity.class);
            }
        });
        //监听事件
        verifyCode.setOnVerifyCodeChangedListener(new VerifyCodeEditText.OnVerifyCodeChangedListener() {
            @Override
            public void onVerCodeChanged(CharSequence s, int start, int before, int count) {
                Log.i("verifyCode", "start:" + start + " before:" + before + " count:" + count);
            }

            @Override
            public void onInputCompleted(CharSequence s) {
                // Called by the verify-code view when it reports the entry as complete; s holds
                // the full entered text.
                Log.i("verifyCode", "length:" + s.length());
                //先取内存的密码
                if (EmptyUtils.isNotEmpty(password)) {
                    if (!password.equals("")) {
                        // Success needs exactly six characters equal to the expected password,
                        // e.g. expected "123456" and entry "123456" goes on to the request, while
                        // "123455" shows the mismatch toast and empties the view so the user
                        // starts over.
                        if (s.length() == 6 && !s.toString().equals("") && s.toString().equals(password)) {
                            showProgressDialog();
                            getData(s);
                        } else {
                            showToast("密码不一致");
                            verifyCode.setText("");
                        }
                    }
                }
            }
        });
        //关闭界面
        topLeftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void widgetClick(View v) {

    }


    /**
     * Sends the confirmed password and reacts to the server's code field; the progress dialog is
     * dismissed in both callbacks.
     */
    private void getData(CharSequence s) {
        showProgressDialog();
        // The body carries the entered digits as the cashPassword field, e.g. entry 123456 gives
        // {"cashPassword": "123456"}.
        String json = "{\n" +
                "\t\"cashPassword\": \"" + s + "\"\n" +
                "}";
        AppApi.getInstance().saveCashPassword(json, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");

                // Code "0" means saved: the server's msg is toasted, this screen finishes, and the
                // two EventBus strings are posted so subscribers can close too;
                // NewPayment_Activity finishes on "Finish_Activity".
                if (code.equals("0")) {
                    ToastUtil.showToastShort(GsonUtil.getFieldValue(s, "msg"));
                    finish();
                    EventBus.getDefault().post("Finish_Activity");
                    EventBus.getDefault().post("newActivity");
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    // Any other code shows the server's msg, and only when it is non-empty, so a
                    // code without a message just dismisses the dialog.
                    String msg = GsonUtil.getFieldValue(s, "msg");
                    if (EmptyUtils.isNotEmpty(msg)) {
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
                dismissProgressDialog();
            }


            @Override
            public void onError(Call call, Response response, Exception e) {
                // Network or HTTP failure shows the shared not-working text; the entry is kept as
                // it is.
                super.onError(call, response, e);
                showToast(KeyParams.NotWork);
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void doBusiness(Context context) {
    }

    /**
     * Activity.startActivity routes through this method, so every start from this screen passes
     * CheckDoubleUtil first, and a start it rejects as a repeat is dropped silently.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        //如果没有快速点击
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        } else {
            //快速点击的情况下什么都不做
        }
    }

    /**
     * Runs on the main thread for each socket message and passes it to the base class's
     * PopupNoticeWindowMana together with topLeftbtn.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg) {//接收socket的消息
        PopupNoticeWindowMana(msg, topLeftbtn);
    }
}
