/*
 * Shows the phone number currently bound to the worker account and leads into the verification
 * step that starts changing it. initView binds the views and then calls getData, which requests
 * the worker details and fills tv_phone_number from the phoneNumber field inside the response's
 * data object. The change button opens Change_VerificationActivity, and both the back arrow and
 * the title text close the screen. The screen also finishes itself when certain string events
 * arrive on EventBus, including the one the verification screen's close button posts, so that one
 * tap can dismiss both screens.
 */
package cn.priririo.workerclient.DIANDIAN.Setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Change_Phone_Activity extends BaseActivity {

    private ImageView img_title_return;
    private TextView tv_title_name,tv_phone_number;
    private Button btn_change_phone;

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.change_phone_activity;
    }

    @Override
    public void initView() {
        img_title_return = (ImageView) $(R.id.img_title_return);
        btn_change_phone = (Button) $(R.id.btn_change_phone);

        tv_title_name = (TextView) $(R.id.tv_title_name);
        tv_title_name.setText("更换手机号");
        tv_phone_number = (TextView) $(R.id.tv_phone_number);
        // getData has to run after tv_phone_number is bound on the line above, because its
        // callback writes into that field when the response arrives.
        getData();
    }

    @Override
    public void setListener() {
        // 返回键的监听
        img_title_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 更换手机号
        btn_change_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The verification screen opens only when isClickFast returns true. Any launch
                // that reaches startActivityForResult is also filtered by CheckDoubleUtil below.
                if (isClickFast()){
                    startActivity(Change_VerificationActivity.class);
                }
            }
        });
        // Tapping the title text closes the screen, just as the back arrow does.
        tv_title_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 获取师傅信息并显示当前绑定手机号
     */
    public void getData(){
        AppApi.getInstance().workerDetail( new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The response is sorted by its code string. "0" means success, a code equal to
                // AppApi.tokenDespire logs the user out, and any other code shows the server's msg
                // when that msg is non-empty.
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")){
                    String data = GsonUtil.getFieldValue(s, "data");
                    // If data is empty, nothing changes and the label keeps its layout text.
                    if (EmptyUtils.isNotEmpty(data)){
                        String phoneNumber = GsonUtil.getFieldValue(data, "phoneNumber");
                        if (EmptyUtils.isNotEmpty(phoneNumber)){
                            tv_phone_number.setText("当前绑定手机号："+phoneNumber);
                        }else {
                            // INVISIBLE hides the label but keeps its space, so the views around
                            // it stay in place.
                            tv_phone_number.setVisibility(View.INVISIBLE);
                        }

                    }
                }else if (code.equals(AppApi.tokenDespire)){
                    ExitLogin();
                } else{
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A network or HTTP failure shows the shared KeyParams.NotWork text and leaves the
                // label unchanged.
                showToast(KeyParams.NotWork);
            }
        });
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg) {
        PopupNoticeWindowMana(msg,tv_title_name);
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {
    }
    //禁止连续点击两次
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String msg){
        // "313131" is the value Change_VerificationActivity posts from its close button, so
        // closing that screen also finishes this one.
        if (msg.equals("Destory_Verification")||msg.equals("212121")||msg.equals("313131")||msg.equals("414141")||msg.equals("515151")){
            finish();
        }
    }
}
