/*
 * Lets the user write and send a friend request to the user identified by the phoneNumber extra.
 * On start it fetches the account details with workerDetail and fills in the message with a
 * greeting that includes the returned userName. Tapping send hides the keyboard, shows a progress
 * dialog and posts a hand-built JSON body through addWorkerFriend. On success it posts the
 * AddFriendSuccess event so DAddFriendInfoActivity closes too, and this screen finishes after any
 * server reply.
 */
package cn.priririo.workerclient.DIANDIAN.Contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

//申请加好友
public class DAddFriendRequestActivity extends BaseActivity {
    ImageView iv_back;

    /**
     * Both come from the launch extras; from goes into the JSON body without quotes, so it has to
     * be a numeric literal such as "2".
     */
    String phoneNumber, from = "";

    EditText et_request;

    TextView tv_send;

    @Override
    public int bindLayout() {
        return R.layout.d_ui_addfriendrequest;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {
        phoneNumber = parms.getString("phoneNumber");
        from = parms.getString("from");
    }

    @Override
    public void initView() {
        iv_back = (ImageView) $(R.id.iv_back);
        tv_send = (TextView) $(R.id.tv_send);
        et_request = (EditText) $(R.id.et_request);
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
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled until a reply or an error re-enables it; send runs
                // only when isClickFast() returns true.
                tv_send.setEnabled(false);
                hideSoftInput(tv_send);
                if (isClickFast()) {
                    send();
                }
            }
        });
    }

    @Override
    public void doBusiness(Context mContex) {
        getData();
    }


    public void getData() {
        AppApi.getInstance().workerDetail(new StringCallback() {
            @Override
            public void onSuccess(String jsonString, Call call, Response response) {
                String code = GsonUtil.getFieldValue(jsonString, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(jsonString, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        et_request.setText("你好,我是" + GsonUtil.getFieldValue(data, "userName"));
                    }

                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showToast(KeyParams.NotWork);
            }
        });
    }

    public void send() {
        // Example body for from "2", the message He said "hi" and phone number P:
        // {"from":2,"message":"He said \"hi\"","phoneNumber": "P"}; phoneNumber is put inside
        // quotes without escaping.
        showProgressDialog();

        // the message is quoted and escaped so that typed quotes keep the JSON valid
        AppApi.getInstance().addWorkerFriend("{\"from\":" + from + ",\"message\":" + JSONObject.quote(et_request.getText().toString()) + ",\"phoneNumber\": \"" + phoneNumber + "\"}", new StringCallback() {
            @Override
            public void onSuccess(String jsonString, Call call, Response response) {
                String code = GsonUtil.getFieldValue(jsonString, "code");
                // Success shows the toast "好友申请发送成功" (friend request sent) and posts
                // AddFriendSuccess on EventBus; DAddFriendInfoActivity listens for it and finishes
                // itself.
                if (code.equals("0")) {
                    showToast("好友申请发送成功");
                    EventBus.getDefault().post("AddFriendSuccess");
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(jsonString, "msg"))) {
                        showToast(GsonUtil.getFieldValue(jsonString, "msg"));
                    }
                }
                // These run for every reply code, so the screen closes even when the server
                // rejected the request, after its msg has been shown.
                dismissProgressDialog();
                finish();
                tv_send.setEnabled(true);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // On a network error the screen stays open with the button enabled again, so the
                // message can be sent again.
                tv_send.setEnabled(true);
                dismissProgressDialog();
                showToast(KeyParams.NotWork);
            }
        });
    }


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg socketMsg) {
        // Socket messages appear as a popup anchored on the back button.
        PopupNoticeWindowMana(socketMsg, iv_back);
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Launches reach startActivityForResult through Activity.startActivity and go ahead only
        // when CheckDoubleUtil.checkDoubleClick returns true for the intent.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

}
