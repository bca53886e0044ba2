/*
 * Shows the profile of a user found by QR scan or phone search: the name, the avatar and a label
 * saying how the user was found. From here the user moves on to the friend-request screen. The
 * caller supplies phoneNumber, userName, avatarId and from as extras; phoneNumber and from are
 * passed unchanged to DAddFriendRequestActivity. The screen closes itself when that request screen
 * posts the AddFriendSuccess event.
 */
package cn.priririo.workerclient.DIANDIAN.Contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DAddFriendInfoActivity extends BaseActivity {
    TextView tv_add, contact_name, tv_rsource;
    ImageView profile_image;

    ImageView iv_back;
    /**
     * Copied from the launch extras in initParms; from is a source code in which "2" means QR
     * scan.
     */
    String phoneNumber, userName, avatarId, from;

    @Override
    public int bindLayout() {
        return R.layout.d_ui_addfriendinfo;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {
        phoneNumber = parms.getString("phoneNumber");
        userName = parms.getString("userName");
        avatarId = parms.getString("avatarId");
        from = parms.getString("from");
    }

    @Override
    public void initView() {
        iv_back = (ImageView) $(R.id.iv_back);
        profile_image = (ImageView) $(R.id.profile_image);
        contact_name = (TextView) $(R.id.contact_name);
        tv_add = (TextView) $(R.id.tv_add);
        tv_rsource = (TextView) $(R.id.tv_rsource);

        contact_name.setText(userName);
        // The avatar is loaded by file id from the image endpoint only when an id was given;
        // otherwise the view is left as inflated.
        if (EmptyUtils.isNotEmpty(avatarId)) {
            Glide.with(this).load(AppApi.url + "/common/getImage?fileId=" + avatarId)
                    .into(profile_image);
        }
    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_add.setEnabled(false);
                // phoneNumber and from are forwarded so the request screen can put them in the
                // request body.
                Intent intent = new Intent(getApplicationContext(), DAddFriendRequestActivity.class);
                intent.putExtra("phoneNumber", phoneNumber);
                intent.putExtra("from", from);
                startActivity(intent);

                tv_add.setEnabled(true);
            }
        });
        // from must be present in the extras, because equals is called on it. "2" labels the user
        // as found by QR scan (来自二维码扫描), and any other value as found by phone search (来自手机号搜索).
        if (from.equals("2")) {
            tv_rsource.setText("来自二维码扫描");
        } else {
            tv_rsource.setText("来自手机号搜索");
        }
    }

    @Override
    public void doBusiness(Context mContex) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String msg) {
        // DAddFriendRequestActivity posts this string after a successful request; finishing here
        // returns the user to the screen before this profile instead of back to it.
        if (msg.equals("AddFriendSuccess")) {
            finish();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg socketMsg) {
        PopupNoticeWindowMana(socketMsg, iv_back);
    }

    @Override
    public void widgetClick(View v) {

    }

    /**
     * Launches, including the request screen, pass through here and go ahead only when
     * CheckDoubleUtil.checkDoubleClick returns true for the intent.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
