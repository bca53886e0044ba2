/*
 * Shows a confirmation screen for one order, then hands off to ShopOrderDetailActivity. initParms
 * reads orderId from the launch bundle, and doBusiness starts a one-shot timer. Either that timer
 * or a tap on the back icon runs the same steps: post the string event "canfuseSuccess" on the
 * default EventBus, open the detail screen for the same orderId with clear-top flags, and finish.
 * onDestroy cancels the timer. Incoming SocketMsg events are shown as a popup anchored on the back
 * icon.
 */
package cn.priririo.workerclient.Business.Shop.ShopOrder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JiaoyanSuccessActivity extends BaseActivity {
    ImageView iv_back;
    /**
     * Stays "" only when no bundle arrives; a bundle without the "orderId" key sets it to null.
     */
    String orderId="";
    Timer timer;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a task that is still pending from opening the detail screen after this
        // activity is gone.
        if (EmptyUtils.isNotEmpty(timer)){
            timer.cancel();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg socketMsg) {
        PopupNoticeWindowMana(socketMsg, iv_back);
    }
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Launches that pass through this override go ahead only when CheckDoubleUtil accepts the
        // intent, which filters repeated launches.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
    @Override
    public void initParms(Bundle bundle) {
        if (EmptyUtils.isNotEmpty(bundle)){
            orderId=bundle.getString("orderId");
        }
    }


    @Override
    public int bindLayout() {
        return R.layout.ui_jiaoyan_succ;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initView() {
        iv_back=(ImageView) $(R.id.iv_back);
    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post("canfuseSuccess");
                Intent intent = new Intent(JiaoyanSuccessActivity.this, ShopOrderDetailActivity.class);
                // CLEAR_TOP returns to an existing detail screen by popping activities above it,
                // rather than stacking another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        timer=new Timer();
        // Single run, 3000 ms after doBusiness; no repeat period is given.
        timer.schedule(task,3000);

    }

    /**
     * Runs on the Timer's own thread, not the main thread, and repeats the back-icon steps with
     * the same event and orderId.
     */
    TimerTask task=new TimerTask() {
        @Override
        public void run() {
            EventBus.getDefault().post("canfuseSuccess");
            Intent intent = new Intent(JiaoyanSuccessActivity.this, ShopOrderDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("orderId", orderId);
            startActivity(intent);
            finish();
        }
    };

    @Override
    public void widgetClick(View v) {

    }
}
