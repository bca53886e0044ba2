/*
 * Shows one text-field change request from the "ApplyData" extra, such as a shop name or contact
 * detail. It shows the new and old values, the submit time, the audit status, an optional audit
 * time and the rejection remark. doBusiness picks the captions and title from the edit type,
 * overriding the default title from initView. It fills each text view only when its value is
 * non-empty, so empty fields keep the layout's text. Every activity launch passes the same
 * repeat-click check used by the logo screen.
 */
package cn.priririo.workerclient.Business.Shop.ZCB;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.EditApplyPage;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShowShopNameActivity extends BaseActivity {


    private ImageView img_title_return;
    private TextView tv_show_shop_name;
    private TextView tv_shop_name;
    private TextView tv_shop_submit_time;
    private TextView tv_shop_statu;
    private TextView tv_shop_name_old;
    private TextView tv_title_name;
    private TextView tv_show_shop_name_old;
    private TextView tv_shop_info;
    private RelativeLayout rl_bohui;
    private TextView tv_shop_name_shenhe_time;
    private RelativeLayout rl_show_logo_shenhe_time;

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.show_shop_name_aty;
    }

    @Override
    public void initView() {
        img_title_return = (ImageView) $(R.id.img_title_return);
        tv_title_name = (TextView) $(R.id.tv_title_name);
        tv_title_name.setText("修改店铺名称");
        tv_shop_name = (TextView) $(R.id.tv_shop_name);
        tv_shop_submit_time = (TextView) $(R.id.tv_shop_submit_time);
        tv_shop_statu = (TextView) $(R.id.tv_shop_statu);
        tv_shop_name_old = (TextView) $(R.id.tv_shop_name_old);
        tv_show_shop_name = (TextView) $(R.id.tv_show_shop_name);
        tv_show_shop_name_old = (TextView) $(R.id.tv_show_shop_name_old);
        tv_shop_info = (TextView) $(R.id.tv_shop_info);
        rl_bohui = (RelativeLayout) $(R.id.rl_bohui);
        tv_shop_name_shenhe_time = (TextView) $(R.id.tv_shop_name_shenhe_time);
        rl_show_logo_shenhe_time = (RelativeLayout) $(R.id.rl_show_logo_shenhe_time);
    }

    @Override
    public void setListener() {
        img_title_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Incoming SocketMsg events arrive on the main thread and go to PopupNoticeWindowMana with the
     * title text view as the view argument.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg event) {
        PopupNoticeWindowMana(event, tv_title_name);
    }

    @Override
    public void doBusiness(Context mContext) {
        // Kept local because nothing reads the request after doBusiness returns.
        EditApplyPage applyPage = (EditApplyPage) getIntent().getSerializableExtra("ApplyData");
        // Type "4" labels the pair as contact details and "1" as the shop name. Type "7" builds
        // the labels from EditName; for example, EditName "X" gives "修改X" and "原X". Other types
        // keep the default title from initView.
        if (applyPage.getEditType().equals("4")) {
            tv_show_shop_name.setText("修改联系方式");
            tv_show_shop_name_old.setText("原联系方式");
            tv_title_name.setText("修改联系方式");
        } else if (applyPage.getEditType().equals("1")) {
            tv_show_shop_name.setText("修改店铺名称");
            tv_show_shop_name_old.setText("原店铺名称");
            tv_title_name.setText("修改店铺名称");
        } else if (applyPage.getEditType().equals("7")) {
            tv_show_shop_name.setText("修改" + applyPage.getEditName());
            tv_show_shop_name_old.setText("原" + applyPage.getEditName());
            tv_title_name.setText("修改" + applyPage.getEditName());
        }
        // Each value is copied only when non-empty, so a null or blank value leaves whatever the
        // layout shows instead of clearing it.
        if (EmptyUtils.isNotEmpty(applyPage.getEditContentOld())) {
            tv_shop_name_old.setText(applyPage.getEditContentOld());
        }
        if (EmptyUtils.isNotEmpty(applyPage.getEditContent())) {
            tv_shop_name.setText(applyPage.getEditContent());
        }
        if (EmptyUtils.isNotEmpty(applyPage.getApplyTime())) {
            tv_shop_submit_time.setText(applyPage.getApplyTime());
        }
        // Only "2" reveals the rejection panel with RejectRemark. Other known codes hide it, and
        // unknown codes leave the status and panel unchanged.
        if (applyPage.getAuditStatus().equals("0")) {
            tv_shop_statu.setText("待审核");
            rl_bohui.setVisibility(View.GONE);
        } else if (applyPage.getAuditStatus().equals("2")) {
            tv_shop_statu.setText("已驳回");
            rl_bohui.setVisibility(View.VISIBLE);
            tv_shop_info.setText(applyPage.getRejectRemark());
        } else if (applyPage.getAuditStatus().equals("1")) {
            tv_shop_statu.setText("审核通过");
            rl_bohui.setVisibility(View.GONE);
        }
        // The audit-time row is visible only when AuditTime is present.
        if (EmptyUtils.isNotEmpty(applyPage.getAuditTime())) {
            rl_show_logo_shenhe_time.setVisibility(View.VISIBLE);
            tv_shop_name_shenhe_time.setText(applyPage.getAuditTime());
        } else {
            rl_show_logo_shenhe_time.setVisibility(View.GONE);
        }
    }

    /**
     * 防止重复点击重复打开页面
     *
     * @param intent
     * @param requestCode
     * @param options
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // A launch goes ahead only when checkDoubleClick accepts the intent; otherwise it is
        // silently skipped.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    @Override
    public void widgetClick(View v) {

    }
}
