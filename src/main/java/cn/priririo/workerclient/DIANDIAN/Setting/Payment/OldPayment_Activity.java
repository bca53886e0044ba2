/*
 * Runs the first step of changing the payment password: the user enters the current password on an
 * on-screen digit keypad, and the server checks it. The keypad buttons edit the text of verifyCode
 * by appending or removing one character. When the widget reports the code complete, getData posts
 * it with type "2" to checkOriginalPassword. If the server accepts it, NewPayment_Activity opens
 * with the old password as an extra. A wrong password clears the input so the user can type it
 * again. A "Finish_Activity" string event closes this screen.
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

import com.jc.verifycode.VerifyCodeEditText;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OldPayment_Activity extends BaseActivity {

    private TextView topLeftbtn;
    private TextView topRightbtn;
    private TextView titeltext;



    private TextView tv_payment_1;
    private TextView tv_payment_2;
    private TextView tv_payment_3;
    private TextView tv_payment_4;
    private TextView tv_payment_5;
    private TextView tv_payment_6;
    private TextView tv_payment_7;
    private TextView tv_payment_8;
    private TextView tv_payment_9;
    private TextView tv_payment_0;
    /**
     * Backspace key; its listener removes the last entered character.
     */
    private RelativeLayout img_payment_delete;
    /**
     * Holds the digits entered so far. Focus is turned off in initView, so the keypad listeners
     * are the only way its text changes.
     */
    private VerifyCodeEditText verifyCode;


    /**
     * Passes every socket message, together with topLeftbtn, to the inherited
     * PopupNoticeWindowMana on the main thread.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg event){
        PopupNoticeWindowMana(event,topLeftbtn);
    }


    /**
     * Any string event other than exactly "Finish_Activity" is ignored, so other screens can post
     * that string to close this one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        if (event.equals("Finish_Activity")){
            finish();
        }
    }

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
    }

    @Override
    public void initView() {
        verifyCode = (VerifyCodeEditText) $(R.id.verifyCode);
        // 禁止编辑
        verifyCode.setFocusable(false);
        verifyCode.setFocusableInTouchMode(false);

        topLeftbtn = (TextView) $(R.id.topLeftbtn);
        topRightbtn = (TextView) $(R.id.topRightbtn);
        titeltext = (TextView) $(R.id.titeltext);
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

        // Removes one character from the end. The empty check matters because substring(0, -1) on
        // an empty string would throw. For example, "123" becomes "12", and "" stays "".
        img_payment_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCode.setText(!TextUtils.isEmpty(verifyCode.getText().toString())?verifyCode.getText().toString().substring(0,verifyCode.getText().toString().length() - 1):"");
            }
        });
        // Each digit key rebuilds the text as the old text plus one digit. For example, "12"
        // becomes "123" after tapping 3. Once the widget considers the code full, it calls
        // onInputCompleted.
        tv_payment_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCode.setText(verifyCode.getText().toString() + "0");
            }
        });
        tv_payment_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCode.setText(verifyCode.getText().toString() + "9");
            }
        });
        tv_payment_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCode.setText(verifyCode.getText().toString() + "8");
            }
        });
        tv_payment_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCode.setText(verifyCode.getText().toString() + "7");
            }
        });
        tv_payment_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCode.setText(verifyCode.getText().toString() + "6");
            }
        });
        tv_payment_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                verifyCode.setText(verifyCode.getText().toString() + "5");
            }
        });
        tv_payment_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCode.setText(verifyCode.getText().toString() + "4");
            }
        });
        tv_payment_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                verifyCode.setText(verifyCode.getText().toString() + "3");
            }
        });
        tv_payment_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                verifyCode.setText(verifyCode.getText().toString() + "2");
            }
        });
        tv_payment_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCode.setText(verifyCode.getText().toString() + "1");
            }
        });
        topRightbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(Verification_Status_Activity.class);
            }
        });
        verifyCode.setOnVerifyCodeChangedListener(new VerifyCodeEditText.OnVerifyCodeChangedListener(){

            @Override
            public void onVerCodeChanged(CharSequence s, int start, int before, int count) {

                Log.i("verifyCode", "start:" + start
                        + " before:" + before + " count:" + count);

            }

            @Override
            public void onInputCompleted(CharSequence s) {

                showProgressDialog();

                getData(s,"2");

            }
        });
        topLeftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
    /**
     * Sends the entered password to the server. Only onSuccess opens the next screen; the other
     * outcomes are a toast, cleared input or logout. The progress dialog is dismissed at the end
     * of both callbacks.
     */
    private void getData(CharSequence password,String type) {
        showProgressDialog();
        // The JSON body is built by string concatenation. The password is quoted, but type is
        // inserted bare, so it is sent as a number. For example, password 123456 with type "2"
        // gives {"password": "123456","type": 2}.
        AppApi.getInstance().checkOriginalPassword("{\"password\": \"" + password + "\",\"type\": " + type + "}",new StringCallback(){
            @Override
            public void onSuccess(String s, Call call, Response response) {
                //{"msg": "string","data": "string","code": 0}
                String code = GsonUtil.getFieldValue(s,"code");
                // Code "0" means the request was handled, and the verdict is in data.
                // AppApi.tokenDespire ends the session through ExitLogin. Any other code shows the
                // server's msg, but only if it is non-empty.
                if (code.equals("0")){
                    String data = GsonUtil.getFieldValue(s,"data");
                    // Boolean.parseBoolean is true only for "true", ignoring case. Any other data
                    // value, including null, is treated as a wrong password.
                    if (Boolean.parseBoolean(data)){
                        if (EmptyUtils.isNotEmpty(password)){
                            Intent intent = new Intent(OldPayment_Activity.this, NewPayment_Activity.class);
                            // The old password travels to NewPayment_Activity as a String extra
                            // under the key "old_password".
                            intent.putExtra("old_password",""+password);
                            startActivity(intent);
                        }
                    }else {
                        if (GsonUtil.getFieldValue(s,"code").equals(AppApi.tokenDespire)) {
                            ExitLogin();
                        }else {
                            showToast("密码错误");
                            // Clearing the text lets the user type all digits again from an empty
                            // field.
                            verifyCode.setText("");
                        }
                    }
                }else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                }else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s,"msg"))){
                        showToast(GsonUtil.getFieldValue(s,"msg"));
                    }
                }
                // Runs after every success branch, including after startActivity, so the dialog
                // never stays open once a response arrives.
                dismissProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // On network or HTTP failure, shows the KeyParams.NotWork message and keeps the
                // entered digits.
                showToast(KeyParams.NotWork);
                dismissProgressDialog();
            }
        });
    }


    /**
     * Activity.startActivity routes through this method. Any intent launch from this screen is
     * therefore dropped unless CheckDoubleUtil.checkDoubleClick returns true for that intent.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)){
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {
    }
}
