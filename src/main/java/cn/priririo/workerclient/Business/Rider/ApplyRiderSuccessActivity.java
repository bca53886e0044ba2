/*
 * Confirmation screen shown after a rider application. Its back text posts the string event
 * "BackToRiderHomePage" on the default EventBus, then restarts RiderActivity as the only activity
 * of a fresh task and finishes itself. Activity launches pass through a CheckDoubleUtil
 * repeat-click gate.
 */
package cn.priririo.workerclient.Business.Rider;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.CheckDoubleUtil;

import org.greenrobot.eventbus.EventBus;

public class ApplyRiderSuccessActivity extends BaseActivity {
    TextView tv_back;

    @Override
    public int bindLayout() {
        return R.layout.d_ui_applyridersuccess;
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
        tv_back = (TextView) $(R.id.tv_back);
    }

    @Override
    public void setListener() {
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted before the task is replaced, so the event goes out ahead of the new
                // RiderActivity starting.
                EventBus.getDefault().post("BackToRiderHomePage");
                Intent intent = new Intent(ApplyRiderSuccessActivity.this, RiderActivity.class);
                // NEW_TASK combined with CLEAR_TASK removes every activity in the current task, so
                // RiderActivity becomes its root and Back from it does not return to the
                // application screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                ApplyRiderSuccessActivity.this.finish();
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void startActivityForResult(Intent intent, int code, Bundle options) {
        // Activity.startActivity delegates to startActivityForResult, so the startActivity call
        // above is gated here too; when checkDoubleClick returns false the launch is silently
        // dropped.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, code, options);
        }
    }
}
