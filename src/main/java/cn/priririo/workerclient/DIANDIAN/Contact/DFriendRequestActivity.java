/*
 * Shows one friend request and lets the worker accept it. The request arrives as JSON in the
 * "resultStr" extra and is parsed into a FriendRequest. That object fills the name, the message,
 * the avatar when there is one, and the status area. Accepting sends the request id with status 1
 * to saveInviteStatus. On code "0" the screen switches to the non-pending view and posts
 * "RefreshFriendList" on EventBus for other screens.
 */
package cn.priririo.workerclient.DIANDIAN.Contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.FriendRequest;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;

import com.bumptech.glide.Glide;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 好友申请详情：同意后刷新好友列表
 */
public class DFriendRequestActivity extends BaseActivity {
    ImageView iv_back, profile_image;
    TextView contact_name, tv_msg, tv_agree, tv_statu;
    FriendRequest request;

    @Override
    public int bindLayout() {
        return R.layout.d_ui_friendrequest;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {
        // initView reads request directly, so this parse must yield an object before initView
        // runs.
        request = GsonUtil.parseJsonToBean(parms.getString("resultStr"), FriendRequest.class);
    }

    @Override
    public void initView() {
        iv_back = (ImageView) $(R.id.iv_back);
        profile_image = (ImageView) $(R.id.profile_image);
        contact_name = (TextView) $(R.id.contact_name);
        tv_msg = (TextView) $(R.id.tv_msg);
        tv_agree = (TextView) $(R.id.tv_agree);
        tv_statu = (TextView) $(R.id.tv_statu);
        contact_name.setText(request.getUserName());
        tv_msg.setText(request.getMessage());
        if (EmptyUtils.isNotEmpty(request.getAvatarId())) {
            // The avatar is fetched from the server's getImage endpoint using the avatar id.
            // Without an id, the image view keeps whatever the layout gives it.
            Glide.with(this).load(AppApi.url + "/common/getImage?fileId=" + request.getAvatarId()).into(profile_image);
        }
        showStatus(request.getStatus());
    }

    private void showStatus(String status) {
        // Only status "0" shows the accept button. Any other value, including null, hides the
        // button and shows the status label instead.
        tv_agree.setVisibility("0".equals(status) ? View.VISIBLE : View.GONE);
        tv_statu.setVisibility("0".equals(status) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // agree() runs only when isClickFast() returns true.
                if (isClickFast()) {
                    agree();
                }
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    public void agree() {
        showProgressDialog();
        // Disabling the button for the length of the request, on top of the throttle, stops a
        // second tap from sending a duplicate. Both callbacks enable it again.
        tv_agree.setEnabled(false);
        AppApi.getInstance().saveInviteStatus("{\"id\": \"" + request.getId() + "\",\"status\": 1}", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    // Passing "1" switches the view locally without refetching. The parsed request
                    // object itself still holds its old status.
                    showStatus("1");
                    EventBus.getDefault().post("RefreshFriendList");
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                    showToast(GsonUtil.getFieldValue(s, "msg"));
                }
                // The button is enabled again even on success, when showStatus has already hidden
                // it.
                tv_agree.setEnabled(true);
                dismissProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                tv_agree.setEnabled(true);
                dismissProgressDialog();
                // A transport failure leaves the accept button visible so the user can retry.
                showToast(KeyParams.NotWork);
            }
        });
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg socketMsg) {
        PopupNoticeWindowMana(socketMsg, iv_back);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
