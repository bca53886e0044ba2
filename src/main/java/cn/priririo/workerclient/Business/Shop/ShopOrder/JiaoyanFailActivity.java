/*
 * Screen for an order that offers either to close or to start a new scan. initParms keeps the
 * order id from the launching bundle. The retry button asks for camera permission and, once it is
 * granted, opens DScanActivity with that id and closes this screen. Cancel and back only finish,
 * and socket notices pop up anchored to the back button.
 */
package cn.priririo.workerclient.Business.Shop.ShopOrder;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.DIANDIAN.Contact.DScanActivity;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;

import com.luck.picture.lib.permissions.RxPermissions;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JiaoyanFailActivity extends BaseActivity {

    ImageView iv_back;
    TextView tv_cancle, tv_again;

    /**
     * Empty unless the bundle supplies it; it is passed unchanged to the scan screen.
     */
    String orderId = "";

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg socketMsg) {
        PopupNoticeWindowMana(socketMsg, iv_back);
    }

    @Override
    public void initParms(Bundle parms) {
        if (EmptyUtils.isNotEmpty(parms)) {
            orderId = parms.getString("orderId");
        }
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.ui_jiaoyan_fail;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) $(R.id.iv_back);
        tv_cancle = (TextView) $(R.id.tv_cancle);
        tv_again = (TextView) $(R.id.tv_again);
    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fast-tap guard comes first, then a runtime camera permission request. The
                // scanner opens only when permission is granted; a denial leaves this screen open
                // with no message.
                if (isClickFast()) {
                    new RxPermissions(JiaoyanFailActivity.this)
                            .request(Manifest.permission.CAMERA)
                            .subscribe(granted -> {
                                if (granted) {
                                    Intent intent = new Intent(JiaoyanFailActivity.this, DScanActivity.class);
                                    intent.putExtra("orderId",orderId);
                                    startActivity(intent);
                                    // Finishing here means leaving the scanner does not land back
                                    // on this screen.
                                    finish();
                                }
                            });

                }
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
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // startActivity also reaches this method, so the scanner launch passes the same
        // double-click check.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
