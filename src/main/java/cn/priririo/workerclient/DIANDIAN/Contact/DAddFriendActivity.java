/*
 * Offers three ways to find a new friend: scanning a code, searching app users, or picking from
 * phone contacts, and each opens its own screen. Scanning first asks for the camera permission
 * through RxPermissions and opens DScanActivity only once the permission is granted. The other two
 * open their screens directly.
 */
package cn.priririo.workerclient.DIANDIAN.Contact;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.CheckDoubleUtil;

import com.luck.picture.lib.permissions.RxPermissions;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DAddFriendActivity extends BaseActivity {
    ImageView iv_back;
    RelativeLayout rl_scan, rl_search, rl_mobile;

    @Override
    public int bindLayout() {
        return R.layout.d_ui_addfriend;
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

        iv_back = (ImageView) $(R.id.iv_back);
        rl_search = (RelativeLayout) $(R.id.rl_search);
        rl_scan = (RelativeLayout) $(R.id.rl_scan);
        rl_mobile = (RelativeLayout) $(R.id.rl_mobile);
    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is disabled while the tap is handled, but it is enabled again as soon as
                // the permission request is issued, not when the result arrives.
                rl_scan.setEnabled(false);

                RxPermissions request = new RxPermissions(DAddFriendActivity.this);
                request.request(Manifest.permission.CAMERA)
                        .subscribe(aBoolean -> {
                            // A denied permission leaves the user on this screen with no message.
                            if (aBoolean) {
                                startActivity(DScanActivity.class);
                            }
                        });
                rl_scan.setEnabled(true);
            }
        });
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_search.setEnabled(false);
                // Opens the app-user search screen; the row is disabled only while this call runs.
                startActivity(DSearchAppUserActivity.class);
                rl_search.setEnabled(true);
            }
        });
        rl_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_search.setEnabled(false);
                startActivity(DMobileContactActivity.class);
                rl_search.setEnabled(true);
            }
        });
    }

    @Override
    public void doBusiness(Context mContex) {

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg socketMsg) {
        // Incoming socket messages appear as a popup anchored on the back button.
        PopupNoticeWindowMana(socketMsg, iv_back);
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Launches that reach startActivityForResult, as Activity.startActivity does, go ahead
        // only when CheckDoubleUtil.checkDoubleClick returns true for the intent.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

}
