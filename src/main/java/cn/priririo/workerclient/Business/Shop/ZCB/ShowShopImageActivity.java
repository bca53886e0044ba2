/*
 * Shows one shop-photo change request read from the "ApplyData" intent extra. It shows the submit
 * time, the audit status, an optional audit time and rejection remark, and two image grids: one
 * for the requested photos and one for the previous photos. doBusiness turns each comma-separated
 * file id into a LocalMedia whose path is the server's getImage URL and fills ListLocalShop and
 * ListLocalShopOld. It then binds one flow-layout RecyclerView adapter to each list. Each tile
 * loads a width-limited, rounded-corner thumbnail, and a tap passes the whole list and the tapped
 * index to externalPicturePreview, which opens DPhotoDetailActivity. doBusiness uses the views
 * found in initView, so initView must have run first.
 */
package cn.priririo.workerclient.Business.Shop.ZCB;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.EditApplyPage;
import cn.priririo.workerclient.DIANDIAN.Order.DPhotoDetailActivity;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.FlowLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.entity.LocalMedia;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShowShopImageActivity extends BaseActivity {


    private TextView tv_title_name;
    private ImageView img_title_return;
    private RecyclerView rv_shop_logo;
    private RecyclerView rv_shop_logo_old;
    private TextView tv_shop_img_sunmit_time;
    private TextView tv_shop_img_statu;
    private RelativeLayout rl_show_logo_shenhe_time;
    private TextView tv_shop_img_shenhe_time;
    private EditApplyPage applyPage;
    private RelativeLayout rl_img_bohui;
    private TextView tv_shop_img_info;
    /**
     * Adapters over ListLocalShop and ListLocalShopOld. Both inflate rv_merchan_item and differ
     * only in the list they show and hand to the preview.
     */
    private CommonAdapter<LocalMedia> mAdapter;
    private CommonAdapter<LocalMedia> mAdapterOld;

    @Override
    public void initParms(Bundle parms) {

    }
    /**
     * ListLocalShop holds the requested photos and ListLocalShopOld the previous ones. doBusiness
     * appends to them, and the adapters and the preview read these same list objects.
     */
    List<LocalMedia> ListLocalShopOld = new ArrayList<>();
    List<LocalMedia> ListLocalShop = new ArrayList<>();

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.shop_image_list_aty;
    }

    @Override
    public void initView() {
        tv_title_name = (TextView) $(R.id.tv_title_name);
        tv_title_name.setText("修改门店照片");
        img_title_return = (ImageView) $(R.id.img_title_return);
        rv_shop_logo = (RecyclerView) $(R.id.rv_shop_logo);
        rv_shop_logo.setNestedScrollingEnabled(false);

        rv_shop_logo_old = (RecyclerView) $(R.id.rv_shop_logo_old);
        rv_shop_logo_old.setNestedScrollingEnabled(false);

        tv_shop_img_sunmit_time = (TextView) $(R.id.tv_shop_img_sunmit_time);
        tv_shop_img_statu = (TextView) $(R.id.tv_shop_img_statu);
        tv_shop_img_shenhe_time = (TextView) $(R.id.tv_shop_img_shenhe_time);
        rl_show_logo_shenhe_time = (RelativeLayout) $(R.id.rl_show_logo_shenhe_time);
        rl_img_bohui = (RelativeLayout) $(R.id.rl_img_bohui);
        tv_shop_img_info = (TextView) $(R.id.tv_shop_img_info);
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

    @Override
    public void doBusiness(Context mContext) {
        // The whole screen is built from this Serializable EditApplyPage stored under "ApplyData";
        // every field below is read from it.
        applyPage = (EditApplyPage) getIntent().getSerializableExtra("ApplyData");
        tv_shop_img_sunmit_time.setText(applyPage.getApplyTime());
        // Status codes map to labels: "0" is pending review, "2" is rejected, and "1" is approved.
        // Only "2" shows the rejection panel with RejectRemark. Any other code leaves the status
        // text and panel as the layout set them.
        if (applyPage.getAuditStatus().equals("0")) {
            tv_shop_img_statu.setText("待审核");
            rl_img_bohui.setVisibility(View.GONE);
        } else if (applyPage.getAuditStatus().equals("2")) {
            tv_shop_img_statu.setText("已驳回");
            rl_img_bohui.setVisibility(View.VISIBLE);
            tv_shop_img_info.setText(applyPage.getRejectRemark());
        } else if (applyPage.getAuditStatus().equals("1")) {
            tv_shop_img_statu.setText("审核通过");
            rl_img_bohui.setVisibility(View.GONE);
        }
        // The audit-time row appears only when AuditTime is non-empty; a request without an audit
        // time hides it.
        if (EmptyUtils.isNotEmpty(applyPage.getAuditTime())) {
            rl_show_logo_shenhe_time.setVisibility(View.VISIBLE);
            tv_shop_img_shenhe_time.setText(applyPage.getAuditTime());
        } else {
            rl_show_logo_shenhe_time.setVisibility(View.GONE);
        }
        LocalMedia localMedia2 = null;
        String resultImgs = applyPage.getEditContent();
        // Each comma-separated id becomes one tile. For example, "a1,b2" gives two paths ending in
        // getImage?fileId=a1 and getImage?fileId=b2. String.split drops trailing empty pieces, so
        // "a1,b2," still yields two tiles.
        String[] split = resultImgs.split(",");
        for (String path : split) {
            String pathPicture = AppApi.url + "/common/getImage?fileId=" + path;
            localMedia2 = new LocalMedia();
            localMedia2.setPath(pathPicture);
            ListLocalShop.add(localMedia2);
        }
        LocalMedia localMedia = null;
        String resultImgsOld = applyPage.getEditContentOld();
        // Empty or null old content becomes an empty array, so the old grid gets no tiles.
        String[] splitOld = EmptyUtils.isNotEmpty(resultImgsOld) ? resultImgsOld.split(",") : new String[0];
        for (String path : splitOld) {
            String pathPicture = AppApi.url + "/common/getImage?fileId=" + path;
            localMedia = new LocalMedia();
            localMedia.setPath(pathPicture);
            ListLocalShopOld.add(localMedia);
        }

        FlowLayoutManager flowLayoutManager = new FlowLayoutManager(this, false);
        rv_shop_logo.setLayoutManager(flowLayoutManager);
        mAdapter = new CommonAdapter<LocalMedia>(this, R.layout.rv_merchan_item, ListLocalShop) {
            @Override
            protected void convert(ViewHolder holder, LocalMedia localMedia, final int position) {
                // The stored path carries no size. width=340 is appended only for the thumbnail
                // request, as a second query parameter after fileId (for example
                // fileId=a1&width=340), so the preview receives paths without it.
                RequestOptions mRequestOptions2 = new RequestOptions()
                        .transform(new RoundedCorners(12));
                Glide.with(ShowShopImageActivity.this).load(localMedia.getPath()+"&width=340").apply(mRequestOptions2).into((ImageView) holder.getView(R.id.img_merchan_item));
                holder.setOnClickListener(R.id.img_merchan_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the adapter index captured when this item was bound. The
                        // full list goes with it, so the preview gets every photo plus the index
                        // to show first.
                        externalPicturePreview(position,ListLocalShop);
                    }
                });
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                // Each new item view goes through AutoUtils.autoSize before the base adapter's own
                // handling of the created holder.
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }
        };
        rv_shop_logo.setAdapter(mAdapter);

        FlowLayoutManager flowLayoutManagerOld = new FlowLayoutManager(this, false);
        rv_shop_logo_old.setLayoutManager(flowLayoutManagerOld);
        // Same as the adapter above, except that it binds and previews ListLocalShopOld, so a tap
        // here previews the previous photos.
        mAdapterOld = new CommonAdapter<LocalMedia>(this, R.layout.rv_merchan_item, ListLocalShopOld) {
            @Override
            protected void convert(ViewHolder holder, LocalMedia localMedia, final int position) {
                RequestOptions mRequestOptions2 = new RequestOptions()
                        .transform(new RoundedCorners(12));
                Glide.with(ShowShopImageActivity.this).load(localMedia.getPath()+"&width=340").apply(mRequestOptions2).into((ImageView) holder.getView(R.id.img_merchan_item));
                holder.setOnClickListener(R.id.img_merchan_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        externalPicturePreview(position,ListLocalShopOld);
                    }
                });
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }
        };
        rv_shop_logo_old.setAdapter(mAdapterOld);
    }

    /**
     * 外部预览图片
     *
     * @param position
     * @param Listpic
     */
    private void externalPicturePreview(int position,List<LocalMedia> Listpic) {
        // Both callers pass an ArrayList, which is Serializable, so the cast for putExtra holds.
        // The keys "previewSelectList" and "position" must match what DPhotoDetailActivity reads.
        Intent intent = new Intent(this, DPhotoDetailActivity.class);
        // 预览图片
        intent.putExtra("previewSelectList", (Serializable) Listpic);
        //预览显示第几个图片
        intent.putExtra("position", position);
        startActivity(intent);


    }

    @Override
    public void widgetClick(View v) {

    }
}
