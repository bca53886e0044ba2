/*
 * Full-screen image viewer. initParms copies the LocalMedia list from the
 * PictureConfig.EXTRA_PREVIEW_SELECT_LIST extra and reads a starting position. doBusiness installs
 * a PagerAdapter that builds one ImageView per page and loads each path with Glide; tapping any
 * image finishes the activity. The tv_index label follows the visible page through the page-change
 * listener, plus one explicit showIndex call after setup.
 */
package cn.priririo.workerclient.DIANDIAN.Order;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.EmptyUtils;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 大图预览，左右滑动切换，点图片关闭。
 * 参数 previewSelectList（List<LocalMedia>，path 为本地文件或网络地址）、position（从第几张开始）
 */
public class DPhotoDetailActivity extends BaseActivity {

    ViewPager vp_photo;
    TextView tv_index;
    List<LocalMedia> photos = new ArrayList<>();
    /**
     * This is the page to open first. It is only applied when it falls inside the list.
     */
    int position = 0;

    @Override
    public int bindLayout() {
        return R.layout.d_ui_photo_detail;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initParms(Bundle parms) {
        if (EmptyUtils.isNotEmpty(parms)) {
            Object list = parms.getSerializable(PictureConfig.EXTRA_PREVIEW_SELECT_LIST);
            // The instanceof check skips a missing or non-list extra and leaves photos empty. The
            // element type is not checked at this point.
            if (list instanceof List) {
                photos.addAll((List<LocalMedia>) list);
            }
            // When the extra is absent, the default is 0, which is the first photo.
            position = parms.getInt("position", 0);
        }
    }

    @Override
    public void initView() {
        vp_photo = (ViewPager) $(R.id.vp_photo);
        tv_index = (TextView) $(R.id.tv_index);
    }

    @Override
    public void setListener() {
        vp_photo.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                showIndex(index);
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        vp_photo.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is its own ImageView, because instantiateItem returns the
                // view itself.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int index) {
                ImageView imageView = new ImageView(DPhotoDetailActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(DPhotoDetailActivity.this).load(photos.get(index).getPath()).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // The view must be added to the container before it is returned. destroyItem
                // removes that same view when the page leaves the pager's range.
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int index, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Out-of-range positions are ignored and the pager stays on page 0. For example, 5 with
        // three photos, or -1, both leave it on page 0.
        if (position >= 0 && position < photos.size()) {
            vp_photo.setCurrentItem(position, false);
        }
        // This sets the label for the starting page, which covers opening on page 0. Position 2 of
        // 3 photos gives "3/3", and position 0 gives "1/3".
        showIndex(vp_photo.getCurrentItem());
    }

    private void showIndex(int index) {
        // Indexes are zero-based, so one is added for display. An empty list shows a blank label
        // instead of "1/0".
        tv_index.setText(photos.isEmpty() ? "" : (index + 1) + "/" + photos.size());
    }

    @Override
    public void widgetClick(View v) {

    }
}
