/*
 * Shows the raw text of a scanned code that DScanActivity did not recognise, taken from the
 * "result" extra, with a back button that closes the screen.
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
import cn.priririo.workerclient.Util.CheckDoubleUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DScanResultActivity extends BaseActivity {
    ImageView iv_back;
    TextView tv_result;
    /**
     * Starts as "" and is replaced in initParms.
     */
    String result = "";

    @Override
    public int bindLayout() {
        return R.layout.d_ui_scanresult;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {
        // Reads the text DScanActivity put under "result". tv_result shows it in initView, so
        // initParms must run before initView for the text to appear.
        result = parms.getString("result");
    }

    @Override
    public void initView() {
        iv_back = (ImageView) $(R.id.iv_back);
        tv_result = (TextView) $(R.id.tv_result);

        tv_result.setText(result);
    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(SocketMsg socketMsg) {
        // Socket messages from EventBus are handed to the inherited popup handler along with the
        // back button view.
        PopupNoticeWindowMana(socketMsg, iv_back);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Launches from this screen are dropped whenever checkDoubleClick returns false.
        if(CheckDoubleUtil.getInstance().checkDoubleClick(intent)){
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
