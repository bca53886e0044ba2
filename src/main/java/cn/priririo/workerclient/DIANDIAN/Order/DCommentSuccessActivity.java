/*
 * Confirmation screen shown after a comment is submitted, with three ways to leave it. The back
 * arrow just closes it, and the home button opens DStartWorkActivity and then closes. The
 * order-detail button posts a SocketMsg on the default EventBus for other screens to handle, then
 * closes. The help icon opens DHelpActivity.
 */
package cn.priririo.workerclient.DIANDIAN.Order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.DIANDIAN.User.DHelpActivity;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.CheckDoubleUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DCommentSuccessActivity extends BaseActivity {

    ImageView iv_back;
    TextView tv_backtohome;
    TextView tv_orderdetail;

    private ImageView iv_help;

    @Override
    public void initParms(Bundle savedInstanceState) {

    }

    @Override
    public int bindLayout() {
        return R.layout.d_ui_comment_success;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg socketMsg) {
        PopupNoticeWindowMana(socketMsg, iv_back);
    }


    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) this.$(R.id.iv_back);
        tv_backtohome = (TextView) this.$(R.id.tv_backtohome);
        tv_orderdetail = (TextView)this.$(R.id.tv_orderdetail);
        iv_help = (ImageView)this.$(R.id.iv_help);
    }

    @Override
    public void setListener() {
        iv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(DHelpActivity.class);
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_backtohome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start screen is opened first, and then this one is closed so it does not
                // stay in the back stack.
                startActivity(DStartWorkActivity.class);
                finish();
            }
        });
        tv_orderdetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No screen is opened here; a SocketMsg with code "99999" goes to every registered
                // SocketMsg subscriber, which reacts to that code, and then this screen closes.
                SocketMsg socketMsg = new SocketMsg();
                socketMsg.setCode("99999");
                EventBus.getDefault().post(socketMsg);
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

    /**
     * As on the comment screen, each launch, including startActivity calls, only goes ahead when
     * CheckDoubleUtil accepts the intent.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
