/*
 * Shows one logo-type change request from the "ApplyData" extra. It shows the requested image, the
 * previous image (or a placeholder text when there is none), the submit time, the audit status, an
 * optional audit time and the rejection remark. doBusiness stores the request in applyPage,
 * relabels the screen by edit type, and loads both images through the server's getImage URL with
 * rounded corners. Tapping either image opens ShowSingeImageViewActivity with the raw file id
 * under "LogoUrl", so those listeners need doBusiness to have set applyPage first. Every activity
 * launch passes a repeat-click check before reaching the framework.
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
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.RoundImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShowShopLoGoActivity extends BaseActivity {


    private TextView tv_title_name;
    private ImageView img_title_return;
    private RoundImageView rim_shop_logo;
    private RoundImageView rim_shop_logo_old;
    private TextView tv_shop_logo_sunmit_time;
    private TextView tv_shop_logo_statu;
    private RelativeLayout rl_show_logo_shenhe_time;
    private TextView tv_shop_logo_shenhe_time;
    private TextView tv_show_logo;
    private TextView tv_old_logo;
    private TextView tv_old_logo2;
    private RelativeLayout rl_logo_bohui;
    private TextView tv_shop_logo_info;
    /**
     * Set in doBusiness and read again by the image click listeners at tap time.
     */
    private EditApplyPage applyPage;

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.show_shop_logo_aty;
    }

    @Override
    public void initView() {
        tv_title_name = (TextView) $(R.id.tv_title_name);
        tv_title_name.setText("修改店铺logo");
        img_title_return = (ImageView) $(R.id.img_title_return);
        rim_shop_logo = (RoundImageView) $(R.id.rim_shop_logo);
        rim_shop_logo_old = (RoundImageView) $(R.id.rim_shop_logo_old);
        tv_shop_logo_sunmit_time = (TextView) $(R.id.tv_shop_logo_sunmit_time);
        tv_shop_logo_statu = (TextView) $(R.id.tv_shop_logo_statu);
        tv_shop_logo_shenhe_time = (TextView) $(R.id.tv_shop_logo_shenhe_time);
        rl_show_logo_shenhe_time = (RelativeLayout) $(R.id.rl_show_logo_shenhe_time);
        tv_show_logo = (TextView) $(R.id.tv_show_logo);
        tv_old_logo = (TextView) $(R.id.tv_old_logo);
        tv_old_logo2 = (TextView) $(R.id.tv_old_logo2);
        rl_logo_bohui = (RelativeLayout) $(R.id.rl_logo_bohui);
        tv_shop_logo_info = (TextView) $(R.id.tv_shop_logo_info);
    }

    /**
     * EventBus delivers SocketMsg events on the main thread. They are handed to the base class's
     * PopupNoticeWindowMana with the title text view as its view argument.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg event) {
        PopupNoticeWindowMana(event, tv_title_name);
    }

    @Override
    public void setListener() {
        rim_shop_logo_old.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ShowShopLoGoActivity.this, ShowSingeImageViewActivity.class);
                // Only the file id is sent, not a URL; the viewer adds the getImage address
                // itself.
                intent.putExtra("LogoUrl", applyPage.getEditContentOld());
                startActivity(intent);

            }
        });
        rim_shop_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ShowShopLoGoActivity.this, ShowSingeImageViewActivity.class);
                intent.putExtra("LogoUrl", applyPage.getEditContent());
                startActivity(intent);

            }
        });

        img_title_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        applyPage = (EditApplyPage) getIntent().getSerializableExtra("ApplyData");
        // Edit types "6" and "2" both build the captions and title from EditName; for example,
        // EditName "X" gives "修改X" and "原X". Any other type keeps the title set in initView and
        // the layout's captions.
        if (applyPage.getEditType().equals("6")) {
            tv_show_logo.setText("修改" + applyPage.getEditName());
            tv_old_logo.setText("原" + applyPage.getEditName());
            tv_title_name.setText("修改" + applyPage.getEditName());
        }else if (applyPage.getEditType().equals("2")){
            tv_show_logo.setText("修改" + applyPage.getEditName());
            tv_old_logo.setText("原" + applyPage.getEditName());
            tv_title_name.setText("修改" + applyPage.getEditName());
        }
        // One RequestOptions with 12-pixel rounded corners serves both images. Each request adds
        // width=340 after the file id, for example fileId=a1&width=340.
        RequestOptions mRequestOptions2 = new RequestOptions()
                .transform(new RoundedCorners(12));
        Glide.with(this).load(AppApi.url + "/common/getImage?fileId=" + applyPage.getEditContent() + "&width=340").apply(mRequestOptions2).into(rim_shop_logo);
        // With no previous logo, the placeholder text takes the old image's place. The old image
        // view is hidden, so its tap listener cannot fire.
        if (EmptyUtils.isNotEmpty(applyPage.getEditContentOld())) {
            Glide.with(this).load(AppApi.url + "/common/getImage?fileId=" + applyPage.getEditContentOld() + "&width=340").apply(mRequestOptions2).into(rim_shop_logo_old);
            tv_old_logo2.setVisibility(View.GONE);
            rim_shop_logo_old.setVisibility(View.VISIBLE);
        } else {
            tv_old_logo2.setVisibility(View.VISIBLE);
            rim_shop_logo_old.setVisibility(View.GONE);
        }
        tv_shop_logo_sunmit_time.setText(applyPage.getApplyTime());
        // Only "2" shows the rejection panel with RejectRemark. "0" and "1" hide it, and unknown
        // codes leave the layout's defaults.
        if (applyPage.getAuditStatus().equals("0")) {
            tv_shop_logo_statu.setText("待审核");
            rl_logo_bohui.setVisibility(View.GONE);
        } else if (applyPage.getAuditStatus().equals("2")) {
            tv_shop_logo_statu.setText("已驳回");
            rl_logo_bohui.setVisibility(View.VISIBLE);
            tv_shop_logo_info.setText(applyPage.getRejectRemark());
        } else if (applyPage.getAuditStatus().equals("1")) {
            tv_shop_logo_statu.setText("审核通过");
            rl_logo_bohui.setVisibility(View.GONE);
        }
        // The audit-time row is shown only when an audit time exists.
        if (EmptyUtils.isNotEmpty(applyPage.getAuditTime())) {
            rl_show_logo_shenhe_time.setVisibility(View.VISIBLE);
            tv_shop_logo_shenhe_time.setText(applyPage.getAuditTime());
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
        // checkDoubleClick decides per intent whether to launch. When it returns false, the launch
        // is dropped with no result or error. Activity.startActivity routes through this method
        // with request code -1, so the image taps above are filtered too.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    @Override
    public void widgetClick(View v) {

    }
}
