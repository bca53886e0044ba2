/*
 * Shows a splash layout, then after a 2000 ms delay sends a logged-in user to ChooiseTypeActivity,
 * or anyone else to DLoginActivity, and closes itself. Before it opens ChooiseTypeActivity, it
 * registers push and sets the push alias to the user id.
 */
package cn.priririo.workerclient.DIANDIAN.Login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Business.Shop.ZCB.ChooiseTypeActivity;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.CheckDoubleUtil;

import java.util.Timer;
import java.util.TimerTask;

public class DSpalashActivity extends BaseActivity {
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // Runs on the Timer's background thread, not on the UI thread.
            if (isLogin()) {
                addPush();
                // The second argument is the alias request sequence number passed to JPush.
                JPushInterface.setAlias(DSpalashActivity.this, 0, getUser_2().getUserId());
                startActivity(ChooiseTypeActivity.class);
            } else {
                startActivity(DLoginActivity.class);
            }
            finish();
        }
    };

    @Override
    public int bindLayout() {
        return R.layout.d_ui_spalash;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle params) {

    }

    @Override
    public void initView() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void doBusiness(Context mContext) {
        Timer timer = new Timer();
        // One-shot schedule; the task fires a single time after 2000 ms.
        timer.schedule(task, 2000);
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Launches are filtered by the double-click check, since startActivity calls through here.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
