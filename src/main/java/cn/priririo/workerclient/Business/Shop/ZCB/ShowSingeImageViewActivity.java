/*
 * Full-screen viewer for one server image. initParms reads a file id under "LogoUrl", and
 * doBusiness loads getImage for that id as an ARGB_8888 bitmap into the photo_view image. The back
 * button finishes the activity.
 */
package cn.priririo.workerclient.Business.Shop.ZCB;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.EmptyUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShowSingeImageViewActivity extends BaseActivity {


    private ImageView img_title_return;
    private ImageView img_singe_show;
    private String LogoUrl;

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg event) {
        // Socket notices are shown through PopupNoticeWindowMana, with the image view as the view
        // argument.
        PopupNoticeWindowMana(event, img_singe_show);
    }

    @Override
    public void initParms(Bundle parms) {
        // With an empty bundle, LogoUrl stays null, and the string concatenation below then
        // requests fileId=null.
        if (EmptyUtils.isNotEmpty(parms)) {
            LogoUrl = parms.getString("LogoUrl");
        }
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.show_singe_img_aty;
    }

    @Override
    public void initView() {
        img_singe_show = (ImageView) $(R.id.photo_view);
        img_title_return = (ImageView) $(R.id.img_title_return);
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
        // override takes the image view's width and height as they are at this call. Unlike the
        // thumbnail requests, the URL carries no width parameter.
        Glide
                .with(ShowSingeImageViewActivity.this)
                .asBitmap()
                //option指定解码格式
                .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888).override(img_singe_show.getWidth(), img_singe_show.getHeight()))//override-指定图片加载到imageView的尺寸
                .load(AppApi.url + "/common/getImage?fileId=" + LogoUrl)
                .into(img_singe_show);
    }


    @Override
    public void widgetClick(View v) {

    }
}
