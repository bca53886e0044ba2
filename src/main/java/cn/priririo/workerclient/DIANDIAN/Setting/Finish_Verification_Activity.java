/*
 * Runs the second step of changing the account phone number: the user enters a new number, asks
 * for a captcha, then submits both. sendMsg requests the captcha with receiveNCT and, on success,
 * starts a 60-second countdown driven by msgAction and msgHandler, with isSend blocking repeat
 * sends until it ends. getData calls changeMobile with the captcha, new number and current userId;
 * on code "0" it stores the returned token under "token", posts a "Destory_Verification" string
 * event and closes. Both requests show the progress dialog and re-enable their button on failure,
 * and onDestroy stops the countdown so it cannot update a destroyed screen.
 */
package cn.priririo.workerclient.DIANDIAN.Setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.ToastUtil;

import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class Finish_Verification_Activity extends BaseActivity {
    //返回
    private ImageView img_finish_return;
    //关闭
    private ImageView img_finish_close;
    private Button btn_finish_verification_text;
    //编辑新手机号码
    private EditText edt_new_phonenumber;
    //编辑验证码
    private EditText edt_yanzheng_code;
    //下一步
    private Button btn_finish_next;
    //发送验证码
    private TextView tv_yancheng_code;
    @Override
    public int bindLayout() {
        return R.layout.finish_activity;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initView() {
        img_finish_return=(ImageView) $(R.id.img_finish_return);
        img_finish_close=(ImageView) $(R.id.img_finish_colse);
        btn_finish_verification_text=(Button) $(R.id.btn_finish_verification_text);
        edt_new_phonenumber=(EditText) $(R.id.edt_new_phonenumber);
        edt_yanzheng_code=(EditText) $(R.id.edt_yanzheng_code);
        btn_finish_next=(Button) $(R.id.btn_finish_next);
        tv_yancheng_code=(TextView) $(R.id.tv_yancheng_code);
    }

    @Override
    public void setListener() {
        //发送验证码
        tv_yancheng_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty number is rejected before any other check, so no request is sent for
                // it.
                if (edt_new_phonenumber.getText().toString().equals("")){
                    showToast("请输入手机号");
                    return;
                }
                // While a countdown runs isSend is true, so taps are ignored until handleMessage
                // resets it.
                if (!isSend){
                    //发送验证码
                    tv_yancheng_code.setEnabled(false);
                    if (!edt_new_phonenumber.getText().toString().equals("")){
                        sendMsg(edt_new_phonenumber.getText().toString());
                    }
                }
            }
        });
        //下一步
        btn_finish_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edt_new_phonenumber.getText().toString().equals("")){
                    ToastUtil.showToastShort("请输入新手机号");
                    return;
                }
                if (edt_yanzheng_code.getText().toString().equals("")){
                    ToastUtil.showToastShort("请输入验证码");
                    return;
                }
                if (edt_yanzheng_code.getText().toString().equals("")) {
                    ToastUtil.showToastShort("请输入验证码");
                    return;
                }
                // Disabling the button prevents a second changeMobile request until the callback
                // re-enables it.
                btn_finish_next.setEnabled(false);
                // The user id comes from getUser_2, the stored logged-in user.
                getData(edt_yanzheng_code.getText().toString(),edt_new_phonenumber.getText().toString(),getUser_2().getUserId());
                hideSoftInput(btn_finish_next);
            }
        });
        //关闭
        img_finish_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button, unlike the return button, posts the "212121" string on
                // EventBus before finishing, so any subscribers to that string can react too.
                EventBus.getDefault().post("212121");
                hideSoftInput(img_finish_close);
                finish();
            }
        });
        //返回
        img_finish_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(img_finish_return);
                finish();
            }
        });
    }

    private void getData(String captcha, String phoneNumber, String userId) {
        showProgressDialog();
        // captcha and phoneNumber pass through JSONObject.quote, which adds the quotes and escapes
        // the text, while userId is placed between literal quotes as it is.
        AppApi.getInstance().changeMobile("{\n" +
                "\t\"captcha\": " + JSONObject.quote(captcha) + ",\n" +
                "\t\"phoneNumber\": " + JSONObject.quote(phoneNumber) + ",\n" +
                "\t\"userId\": \"" + userId + "\"\n" +
                "}", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (GsonUtil.getFieldValue(s,"code").equals("0")){
                    String data = GsonUtil.getFieldValue(s, "data");
                    ToastUtil.showToastShort("修改成功");
                    // The new token from data is saved to shared preferences under "token",
                    // replacing the one used before the number changed.
                    String token = GsonUtil.getFieldValue(data, "token");
                    putSharedPreferences("token",token);
                    // Subscribers of this string are told the change succeeded before this screen
                    // closes.
                    EventBus.getDefault().post("Destory_Verification");
                    finish();
                }else if (GsonUtil.getFieldValue(s,"code").equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else{
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s,"msg"))){
                        showToast(GsonUtil.getFieldValue(s,"msg"));
                    }
                }
                // Re-enabled after every answer, including the expired-token case.
                btn_finish_next.setEnabled(true);
                dismissProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showToast(KeyParams.NotWork);
                btn_finish_next.setEnabled(true);
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void initParms(Bundle parms) {
    }

    /**
     * Set true when a captcha send succeeds and back to false when the countdown reaches zero.
     */
    boolean isSend = false;
    /**
     * Each message is one tick: time drops by one and the label shows the seconds left.
     */
    private Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            time--;
            tv_yancheng_code.setText("重新发送(" + time + "s)");
            tv_yancheng_code.setTextColor(Color.parseColor("#CCCCCC"));
            // Starting at 60, the first tick shows 59, and the sixtieth tick, about a minute
            // later, brings time to 0 and restores the clickable "重新发送" label.
            if (time < 1) {
                tv_yancheng_code.setEnabled(true);
                tv_yancheng_code.setText("重新发送");
                tv_yancheng_code.setTextColor(Color.parseColor("#57A8FF"));
                isSend = false;
                // By the time this message is handled, run has already queued the next delayed
                // call, so removing it here is what stops the loop.
                msgHandler.removeCallbacks(msgAction);
            }
        }

    };
    /**
     * Seconds left in the countdown; sendMsg resets it to 60 before each start.
     */
    int time = 60;
    /**
     * Posts a tick right away and then schedules itself again after 1000 ms, giving one tick per
     * second until removed.
     */
    private Runnable msgAction = new Runnable() {
        @Override
        public void run() {
            msgHandler.sendEmptyMessage(0);
            msgHandler.postDelayed(msgAction, 1000);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending ticks are removed so the handler stops touching views after the activity is
        // destroyed.
        msgHandler.removeCallbacks(msgAction);
    }

    /**
     * Requests a captcha for the given number and starts the countdown when the server accepts.
     */
    public void sendMsg(String phone) {
        showProgressDialog();
        // Only the "n" field carries the quoted number; "c" and "t" are sent as empty strings.
        AppApi.getInstance().receiveNCT("{" +
                "\"c\": \"\"," +
                "\"n\": " + JSONObject.quote(phone) + "," +
                "\"t\": \"\"" +
                "}", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String tag = GsonUtil.getFieldValue(s, "code");
                if (tag.equals("0")) {
                    // Any earlier countdown is removed first, so two loops never tick at once.
                    msgHandler.removeCallbacks(msgAction);
                    // Since this path is only reached while isSend is false, the toggle sets it to
                    // true.
                    isSend = !isSend;
                    time = 60;
                    // The first tick runs right away, so the label switches to the countdown at
                    // once.
                    msgHandler.post(msgAction);
                } else if (tag.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        tv_yancheng_code.setEnabled(true);
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
                // The dialog is closed for every code returned by the server.
                dismissProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissProgressDialog();
                tv_yancheng_code.setEnabled(true);
                // A network failure re-enables the send button so the user can try again.
                showToast(KeyParams.NotWork);
            }
        });
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg) {
        PopupNoticeWindowMana(msg, img_finish_return);
    }

    //    防止重复点击
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Launches pass only when the double-click check allows them; otherwise the call is
        // dropped.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
