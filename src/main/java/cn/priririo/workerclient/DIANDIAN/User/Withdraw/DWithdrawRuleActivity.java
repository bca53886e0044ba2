/*
 * Shows a fixed withdrawal rules layout with a back button and loads no data. Like the money
 * screen, it passes socket messages to the shared notice popup anchored on iv_back and filters
 * launches through CheckDoubleUtil.
 */
package cn.priririo.workerclient.DIANDIAN.User.Withdraw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.CheckDoubleUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DWithdrawRuleActivity extends BaseActivity {
    ImageView iv_back;

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg) {
        // iv_back anchors the popup and is set only in initView.
        PopupNoticeWindowMana(msg, iv_back);
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.d_ui_withdraw_rule;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) $(R.id.iv_back);
    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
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
    public void doBusiness(Context mContext) {
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Every launch from this screen goes ahead only when checkDoubleClick returns true for its
        // intent.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)){
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
