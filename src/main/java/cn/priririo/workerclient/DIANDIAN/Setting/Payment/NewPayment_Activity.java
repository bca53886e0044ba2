/*
 * First step of choosing a new withdrawal password: six digits are entered on the same keypad
 * layout that the confirmation screen uses. An entry equal to old_password from the start bundle
 * is rejected. An accepted entry is passed as the "password" extra to AginPassWord_Activity, and
 * this screen then finishes. A "Finish_Activity" string on EventBus also closes it, which
 * AginPassWord_Activity posts after a successful save.
 */
package cn.priririo.workerclient.DIANDIAN.Setting.Payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;

import com.jc.verifycode.VerifyCodeEditText;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新支付密码
 *
 */

public class NewPayment_Activity extends BaseActivity {
    private VerifyCodeEditText verifyCode;
    private TextView topLeftbtn, topRightbtn, titeltext, tv_pass_update_info;
    private RelativeLayout img_payment_delete;
    private TextView tv_payment_1, tv_payment_2, tv_payment_3, tv_payment_4, tv_payment_5, tv_payment_6, tv_payment_7, tv_payment_8, tv_payment_9, tv_payment_0;
    /**
     * old_password is optional; password is declared but never assigned in this class, since the
     * new value travels to the next screen through the intent.
     */
    private String old_password, password;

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
        // A null or empty bundle leaves old_password null, which later disables the new-equals-old
        // check.
        if (EmptyUtils.isNotEmpty(parms)) {
            old_password = parms.getString("old_password");
        }
    }

    @Override
    public void initView() {
        verifyCode = (VerifyCodeEditText) $(R.id.verifyCode);
        // Turning off focus leaves the keypad handlers in setListener as the only way to change
        // the entry.
        verifyCode.setFocusable(false);
        verifyCode.setFocusableInTouchMode(false);
        topLeftbtn = (TextView) $(R.id.topLeftbtn);
        topRightbtn = (TextView) $(R.id.topRightbtn);
        topRightbtn.setVisibility(View.INVISIBLE);
        titeltext = (TextView) $(R.id.titeltext);
        titeltext.setText("设置新密码");
        tv_pass_update_info = (TextView) $(R.id.tv_pass_update_info);
        tv_pass_update_info.setText("请设置新的提现密码");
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
                // Delete drops the last character, e.g. "4821" becomes "482", and leaves an empty
                // entry empty rather than calling substring on it.
                verifyCode.setText(!TextUtils.isEmpty(verifyCode.getText().toString()) ? verifyCode.getText().toString().substring(0, verifyCode.getText().toString().length() - 1) : "");
            }
        });
        /**
         * 点击0
         */
        tv_payment_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every digit key appends its digit to the current text, e.g. "48" becomes "480";
                // the other nine keys below work the same way.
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
                // topRightbtn is set INVISIBLE in initView, so this start of
                // Verification_Status_Activity only runs if the button is shown again.
                startActivity(Verification_Status_Activity.class);
            }
        });
        //监听事件
        verifyCode.setOnVerifyCodeChangedListener(new VerifyCodeEditText.OnVerifyCodeChangedListener() {
            @Override
            public void onVerCodeChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onInputCompleted(CharSequence s) {
                // Entries of any length other than six are ignored here. With old_password
                // "111111", an entry of "111111" is rejected and cleared, while "222222" moves on
                // to the confirmation screen.
                if (s.toString().length() == 6) {
                    if (EmptyUtils.isNotEmpty(old_password) && old_password.equals(s.toString())) {
                        showToast("新旧密码不能一致");
                        verifyCode.setText("");
                    } else {
                        // The chosen password goes as the "password" extra, which
                        // AginPassWord_Activity reads in its initParms.
                        Intent intent = new Intent(NewPayment_Activity.this, AginPassWord_Activity.class);
                        intent.putExtra("password", s.toString());
                        startActivity(intent);
                        // Finishing right after the start means backing out of the confirmation
                        // screen skips this one instead of returning to it.
                        finish();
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

    @Override
    public void doBusiness(Context context) {
    }

    /**
     * Activity.startActivity routes through this method, so the start of AginPassWord_Activity is
     * also dropped when CheckDoubleUtil reports a repeated click.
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

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg) {//接收socket的消息
        // Runs on the main thread for each socket message and passes it to the base class's
        // PopupNoticeWindowMana together with topLeftbtn.
        PopupNoticeWindowMana(msg, topLeftbtn);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        // Only "Finish_Activity" is handled; any other string event is ignored by this screen.
        switch (event) {
            case "Finish_Activity":
                finish();
                break;
        }
    }
}
