/*
 * Checks the worker's phone number with an SMS code before opening Setting_AginPassWord_Activity
 * to set a login password. initView shows a progress dialog and calls getData, which fills
 * edt_setting_phone from workerDetail. Tapping tv_setting_yancheng_code calls sendMsg, and a
 * successful send starts a 60-second countdown, driven by msgAction posting to msgHandler, which
 * share the isSend and time fields. The next button sends the code and phone number to
 * checkCaptchaWithMobile. Any response whose code equals AppApi.tokenDespire calls ExitLogin.
 */
package cn.priririo.workerclient.DIANDIAN.Setting.Setting_PassWord;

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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 设置登录密码：先用短信验证码校验手机号
 */
public class Setting_PassWord_Activity extends BaseActivity {
  private TextView edt_setting_phone;
  /**
   * Set only by getData; sendMsg and CheckSms read the text of edt_setting_phone instead of this
   * field.
   */
  private String phoneNumber; //手机号
  private ImageView img_title_return;
  private TextView tv_title_name;
  private EditText edt_code;
  private Button btn_password_next;
  private TextView tv_setting_yancheng_code;

  @Override
  public int bindLayout() {
    return R.layout.setting_password_activity;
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
    edt_setting_phone = (TextView) $(R.id.edt_setting_phone);
    img_title_return = (ImageView) $(R.id.img_title_return);
    tv_title_name=(TextView) $(R.id.tv_title_name);
    tv_title_name.setText("设置登录密码");
    edt_code = (EditText) $(R.id.edt_code);
    btn_password_next = (Button) $(R.id.btn_password_next);
    tv_setting_yancheng_code = (TextView) $(R.id.tv_setting_yancheng_code);
    // getData dismisses this dialog in both its success and error callbacks.
    showProgressDialog();
    getData();
  }

  @Override
  public void widgetClick(View v) {

  }

  @Override
  public void setListener() {
    tv_setting_yancheng_code.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // isSend is true while a countdown runs, so taps during the countdown do nothing; the view
        // is disabled before the phone check.
        if (!isSend){
          tv_setting_yancheng_code.setEnabled(false);
          if (!edt_setting_phone.getText().toString().equals("")){
            sendMsg(edt_setting_phone.getText().toString());
          }
        }
      }
    });
    img_title_return.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        hideSoftInput(img_title_return);
        finish();
      }
    });
    btn_password_next.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Only a code of exactly six characters gets past this check; for example, "12345" shows
        // the toast and sends nothing.
        if (edt_code.getText().toString().length()!=6){
          ToastUtil.showToastShort("请输入正确验证码");
        }else {
          if (edt_code.getText().toString().equals("")){
            ToastUtil.showToastShort("请输入验证码");
          }else if (edt_setting_phone.getText().toString().equals("")){
            ToastUtil.showToastShort("请输入手机号");
          }else {
            // Stays disabled until a CheckSms callback re-enables it, so repeated taps cannot send
            // duplicate checks.
            btn_password_next.setEnabled(false);
            CheckSms(edt_code.getText().toString(),edt_setting_phone.getText().toString());
          }
        }
      }
    });
  }

  //校验验证码
  private void CheckSms(String sms,String number){
    showProgressDialog();
    // JSONObject.quote escapes and wraps each value in double quotes, so the input 123456 becomes
    // "captcha": "123456" in the hand-built body.
    AppApi.getInstance().checkCaptchaWithMobile("{\"captcha\": " + JSONObject.quote(sms)
        + ",\"phoneNumber\": " + JSONObject.quote(number) + "}\n", new StringCallback() {
      @Override
      public void onSuccess(String s, Call call, Response response) {
        //校验
        String code=GsonUtil.getFieldValue(s,"code");
        // A code of "0" means the server answered; the nested data object's result field decides
        // the outcome.
        if (code.equals("0")){
          String mes=GsonUtil.getFieldValue(s,"data");
          if (EmptyUtils.isNotEmpty(mes)){
            // Only the literal string "false" counts as a wrong code; any other result opens the
            // next screen and closes this one.
            if (GsonUtil.getFieldValue(mes,"result").equals("false")){
              showToast("验证码错误");
              edt_code.setText("");
            }else {
              startActivity(Setting_AginPassWord_Activity.class);
              finish();
            }
          }
        }else if (GsonUtil.getFieldValue(s,"code").equals(AppApi.tokenDespire)) {
          ExitLogin();
        }else {
          if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s,"msg"))){
            showToast(GsonUtil.getFieldValue(s,"msg"));
          }
        }
        // Runs on every success path, even after finish, so the button and dialog never stay
        // locked.
        btn_password_next.setEnabled(true);
        dismissProgressDialog();
      }
      @Override
      public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        showToast(KeyParams.NotWork);
        btn_password_next.setEnabled(true);
        dismissProgressDialog();
      }
    });
  }

  boolean isSend = false;
  int time = 60;
  /**
   * Each message lowers time by one and updates the label; after 60 ticks time drops below 1,
   * which re-enables the view and clears isSend.
   */
  private Handler msgHandler = new Handler() {
    @Override
    public void handleMessage(android.os.Message msg) {
      time--;
      tv_setting_yancheng_code.setText("重新发送(" + time + "s)");
      tv_setting_yancheng_code.setTextColor(Color.parseColor("#CCCCCC"));
      if (time < 1) {
        tv_setting_yancheng_code.setEnabled(true);
        tv_setting_yancheng_code.setText("重新发送");
        tv_setting_yancheng_code.setTextColor(Color.parseColor("#57A8FF"));
        isSend = false;
      }

    }
  };

  //每秒触发一次倒计时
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
    // Removes the pending runnable so the one-second loop stops touching this activity's views
    // after it is destroyed.
    msgHandler.removeCallbacks(msgAction);
  }

  public void sendMsg(String phoneNumber) {
    showProgressDialog();
    // Request body with c and t as empty strings and n as the quoted phone number.
    AppApi.getInstance().receiveNCT("{\"c\": \"\",\"n\": " + JSONObject.quote(phoneNumber)
        + ",\"t\": \"\"}", new StringCallback() {
      @Override
      public void onSuccess(String s, Call call, Response response) {
        String msg =GsonUtil.getFieldValue(s,"code");
        if (msg.equals("0")){
          // Removes any earlier loop before restarting, so two runnables never both decrement
          // time.
          msgHandler.removeCallbacks(msgAction);
          // The click guard only allows a send while isSend is false, so this toggle sets it to
          // true.
          isSend=!isSend;
          time=60;
          // post runs the first tick right away, so the label shows 59s at once and counts down
          // each second.
          msgHandler.post(msgAction);
        }else if (msg.equals(AppApi.tokenDespire)) {
          ExitLogin();
        }else {
          if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s,"msg"))){
            // The view is re-enabled only when the error carries a msg; otherwise it stays
            // disabled.
            tv_setting_yancheng_code.setEnabled(true);
            showToast(GsonUtil.getFieldValue(s,"msg"));
          }
        }
        dismissProgressDialog();
      }

      @Override
      public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        dismissProgressDialog();
        tv_setting_yancheng_code.setEnabled(true);
        showToast(KeyParams.NotWork);
      }
    });
  }

  private void getData(){
    AppApi.getInstance().workerDetail(new StringCallback() {
      @Override
      public void onSuccess(String s, Call call, Response response) {
        String code = GsonUtil.getFieldValue(s, "code");
        if (code.equals("0")){
          String data = GsonUtil.getFieldValue(s, "data");
          if (EmptyUtils.isNotEmpty(data)){
            // Fills the read-only phone field that both the send and the check requests read.
            phoneNumber=GsonUtil.getFieldValue(data, "phoneNumber");
            edt_setting_phone.setText(phoneNumber);
          }
        }else if (code.equals(AppApi.tokenDespire)){
          ExitLogin();
        }else {
          if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s,"msg"))){
            showToast(GsonUtil.getFieldValue(s,"msg"));
          }
        }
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

  /**
   * EventBus delivers each SocketMsg on the main thread, and it is passed along with
   * tv_setting_yancheng_code to PopupNoticeWindowMana.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  @Override
  public void onEvent(SocketMsg msg) {
    PopupNoticeWindowMana(msg,tv_setting_yancheng_code);
  }

  @Override
  public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
    // Platform startActivity overloads end up here; the launch goes ahead only when
    // checkDoubleClick returns true for this intent.
    if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
      super.startActivityForResult(intent, requestCode, options);
    }
  }


  @Override
  public void doBusiness(Context mContext) {

  }
}
