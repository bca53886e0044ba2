/*
 * Confirmation screen shown after a block request. Both the back icon and the back text simply
 * finish it, returning to whatever activity lies beneath. It also forwards socket messages on the
 * main thread to the base class's notice popup, using iv_back as the view argument. Launches are
 * gated through the double-click check.
 */
package cn.priririo.workerclient.Business.Shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.CheckDoubleUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ApplyBlockSuccessActivity extends BaseActivity {
    ImageView iv_back;
    TextView tv_back;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg mes) {
        PopupNoticeWindowMana(mes, iv_back);
    }
    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.d_ui_apply_block_success;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void initView() {
        iv_back=(ImageView) $(R.id.iv_back);
        tv_back=(TextView) $(R.id.tv_back);
    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Calls the framework launch only when checkDoubleClick accepts the intent; otherwise the
        // request is ignored without feedback.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    @Override
    public void doBusiness(Context mContext) {

    }
}
