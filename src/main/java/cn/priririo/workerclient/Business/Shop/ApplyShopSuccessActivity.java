/*
 * Confirmation screen after a shop application, showing a service phone number passed in through
 * the launch bundle. initParms stores the number and initView builds the contact text from it. The
 * two actions either open MyShopActivity or restart the task with ShopActivity as its only
 * activity. Socket messages go to the base class's notice popup.
 */
package cn.priririo.workerclient.Business.Shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ApplyShopSuccessActivity extends BaseActivity {
    TextView tv_back,tv_phone,tv_shop;
    /**
     * Defaults to an empty string, so the contact line still renders, with no number, when the
     * bundle is empty.
     */
    String servicePhone="";
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg mes) {
        PopupNoticeWindowMana(mes, tv_back);
    }
    @Override
    public void initParms(Bundle parms) {
        if (EmptyUtils.isNotEmpty(parms)) {
            servicePhone=parms.getString("servicePhone");
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.d_ui_applyshopsuccess;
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
        tv_back=(TextView) $(R.id.tv_back);
        tv_shop=(TextView) $(R.id.tv_shop);
        tv_phone=(TextView) $(R.id.tv_phone);
        // Reads servicePhone, so it depends on initParms having stored it beforehand. The prefix
        // asks the user to call that number with any questions.
        tv_phone.setText("如有任何问题，请致电"+servicePhone);
    }

    @Override
    public void setListener() {
        tv_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MyShopActivity.class);
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ApplyShopSuccessActivity.this, ShopActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every activity in the current task, so
                // ShopActivity becomes the new root and back does not return into this flow;
                // finish then ends this screen as well.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    @Override
    public void doBusiness(Context mContext) {

    }
}
