/*
 * Runs a first-launch guide that shows four full-screen images in a ViewPager, with a row of page
 * dots, a skip link and a start button that both open DSpalashActivity. The images list is filled
 * in initParms and is the data for both GuideAdapter and the dot adapter built in doBusiness. Each
 * page change stores its index in bannerIndex and redraws the dots. On the last page, the skip
 * link and dots give way to the start button. The stored "guide" flag, written once "AgreeYinSi"
 * arrives, sends later launches straight to DSpalashActivity.
 */
package cn.priririo.workerclient.DIANDIAN.Login;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.EmptyUtils;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.permissions.RxPermissions;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description: 引导页面
 */
public class DGuideActivity extends BaseActivity {

    /**
     * Receives string events on the main thread. "DisAgreeYinSi" ends the whole process.
     * "AgreeYinSi" writes both flags, so doBusiness no longer queues the privacy popup and
     * initParms skips the guide on the next launch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String s) {
        if (s.equals("DisAgreeYinSi")) {
            System.exit(0);
        }
        if (s.equals("AgreeYinSi")) {
            putSharedPreferences("AgreeYinsi", "true");
            putSharedPreferences("guide", "true");
        }
    }

    ViewPager viewpager;
    GuideAdapter adapter;

    @Override
    public void initParms(Bundle parms) {
        // Once "guide" is "true", the app goes straight to DSpalashActivity. finish() does not
        // return from this method, so the images below are still added.
        if (getSharedPreferences("guide").equals("true")) {
            startActivity(DSpalashActivity.class);
            finish();
        }
        // The order of these entries is the page order. Four entries give pages 0 to 3, which is
        // why onPageSelected treats 3 as the last page.
        images.add(R.mipmap.d_icon_guide1);
        images.add(R.mipmap.d_icon_guide2);
        images.add(R.mipmap.d_icon_guide3);
        images.add(R.mipmap.d_icon_guide4);

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.d_ui_guide;
    }

    TextView tv_skip;
    TextView tv_start;
    RecyclerView rv_point;

    @Override
    public void initView() {
        viewpager = (ViewPager) $(R.id.viewpager);
        tv_skip = (TextView) $(R.id.tv_skip);
        tv_start = (TextView) $(R.id.tv_start);
        rv_point = (RecyclerView) $(R.id.rv_point);
    }

    @Override
    public void setListener() {
        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip only navigates when isClickFast() returns true, while the start button has
                // no such check.
                if (isClickFast()) {
                    startActivity(DSpalashActivity.class);
                }
            }
        });

        tv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(DSpalashActivity.class);
            }
        });
    }

    /**
     * Drawable resource ids that serve as the data of both GuideAdapter and pointAdapter.
     */
    private List<Integer> images = new ArrayList<>();
    CommonAdapter<Integer> pointAdapter;
    /**
     * Index of the selected page. convert compares each dot position to it, and starting at 0
     * draws the first dot as checked before any swipe.
     */
    int bannerIndex = 0;

    @Override
    public void doBusiness(Context mContext) {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(aBoolean -> {
            if (aBoolean) {
                //申请的权限全部允许
            } else {
                //只要有一个权限被拒绝，就会执行
            }
        });
        adapter = new GuideAdapter();
        viewpager.setAdapter(adapter);

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Example: with four images, swiping to index 3 hides the skip link and dots and
                // shows start. Going back to index 2 restores them.
                if (i == 3) {
                    tv_skip.setVisibility(View.GONE);
                    tv_start.setVisibility(View.VISIBLE);
                    rv_point.setVisibility(View.GONE);
                } else {
                    rv_point.setVisibility(View.VISIBLE);
                    tv_skip.setVisibility(View.VISIBLE);
                    tv_start.setVisibility(View.GONE);
                }
                bannerIndex = i;
                // Redrawing all dots runs convert again with the new bannerIndex, so only the dot
                // at position i shows the checked icon.
                pointAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


        //布局管理
        rv_point.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        pointAdapter = new CommonAdapter<Integer>(this, R.layout.d_ui_point_listitem, images) {
            @Override
            protected void convert(ViewHolder holder, Integer item, int position) {
                if (bannerIndex == position) {
                    holder.setImageResource(R.id.iv_point, R.mipmap.dicon_order_checked);
                } else {
                    holder.setImageResource(R.id.iv_point, R.mipmap.dicon_order_check);
                }
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                // Each inflated dot item is scaled through AutoUtils before the base adapter
                // handles it.
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }
        };
        rv_point.setAdapter(pointAdapter);

        // The privacy popup is only queued while "AgreeYinsi" has no stored value.
        if (EmptyUtils.isEmpty(getSharedPreferences("AgreeYinsi"))) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The post runs one second later, and by then the activity may have been
                    // destroyed. In that case the popup is not shown.
                    if (isDestroyed()) {
                        return;
                    }
                    new PopYinSi(DGuideActivity.this).show(rv_point);
                }
            }, 1000);
        }
    }


    /**
     * 检测权限
     */
    public void requestPermission() {
        //检查是否已经给了权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //申请权限；第二个参数是需要申请的权限；第三个参数是请求码
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1002);
        }
    }

    @Override
    public void widgetClick(View v) {

    }

    /**
     * 授权操作返回的方法
     *
     * @param requestCode  请求码
     * @param permissions  权限名称
     * @param grantResults 结果，-1（拒绝），0（允许）
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 1002 is the request code passed in requestPermission.
            case 1002:
                if (grantResults.length == 0) {
                    return;
                }
                // Any denied entry returns at once, so only an all-granted result reaches break.
                for (int i : grantResults) {
                    if (i == PackageManager.PERMISSION_DENIED) {
                        //如果有一个授权返回-1则返回
                        return;
                    }
                }
                break;
        }
    }


    /**
     * Pages are keyed by their own inflated view. instantiateItem returns the view,
     * isViewFromObject compares by identity, and destroyItem removes that same view from the
     * container.
     */
    public class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup parent, int i) {
            View view = LayoutInflater.from(DGuideActivity.this).inflate(R.layout.d_ui_guide_listitem, parent, false);
            ImageView iv_cover = view.findViewById(R.id.iv_guide);
            // Glide loads the resource id into the page image when EmptyUtils reports the entry as
            // not empty. Otherwise the image is left unset.
            if (EmptyUtils.isNotEmpty(images.get(i))) {
                Glide.with(DGuideActivity.this).load(images.get(i)).into(iv_cover);
            }
            // PagerAdapter leaves attaching to instantiateItem, so the page is added to the
            // container here before it is returned as its key.
            parent.addView(view, 0);
            return view;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }


    }

}
