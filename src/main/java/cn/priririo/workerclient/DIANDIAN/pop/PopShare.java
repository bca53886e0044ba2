/*
 * Builds a bottom popup with two share icons and sends a web-page link to WeChat, either to a
 * single chat or to the timeline. The constructor creates and registers an IWXAPI handle, then
 * initPop inflates the layout and wires the icons. Each icon click loads the thumbnail bitmap,
 * calls the static shareWeb and dismisses the popup. shareWeb stands alone: it makes its own API
 * handle, checks that WeChat is installed, and builds the request from the given URL, title,
 * description and bitmap. Call show after construction to display the window; dissMiss closes it.
 */
package cn.priririo.workerclient.DIANDIAN.pop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseApplication;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.ToastDialogNoTitle;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.autolayout.utils.AutoUtils;

public class PopShare {
    Context mContext;
    PopupWindow mPopupWindow;
    View view;
    ImageView img_weixin;
    ImageView img_pyq;
    RelativeLayout ll_bg;
    TextView tv_confirm;
    TextView tv_cancle;

    public PopShare(Context mContext) {
        this.mContext = mContext;
        // The handle is created with signature checking on and registered under the app id from
        // BaseApplication before initPop runs.
        api = WXAPIFactory.createWXAPI(mContext, BaseApplication.WXAPPID, true);
        api.registerApp(BaseApplication.WXAPPID);
        initPop();
    }

    private IWXAPI api;


    public void initPop() {
        view = LayoutInflater.from(mContext).inflate(R.layout.pop_share, null);
        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(view);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that outside touches can dismiss the window; its paint
        // is transparent, so nothing visible is drawn behind the content.
        mPopupWindow.setBackgroundDrawable(getDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.BottomDialogAnimation);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        // AutoUtils rescales the inflated view's sizes for the screen before the child views are
        // looked up.
        AutoUtils.auto(view);
        ll_bg = view.findViewById(R.id.ll_bg);
        img_weixin = (ImageView) view.findViewById(R.id.img_weixin);
        img_pyq = (ImageView) view.findViewById(R.id.img_pyq);

        img_pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon_share resource is read as a BitmapDrawable so that its bitmap can serve
                // as the link thumbnail.
                Bitmap thumb = ((BitmapDrawable) mContext.getResources().getDrawable(R.mipmap.icon_share)).getBitmap();
                // The type string "friends_circle" selects the timeline scene in shareWeb.
                PopShare.shareWeb(mContext, BaseApplication.WXAPPID, "https://www.vendor.example/app-download-master-worker.html", "钉零服务端", "互联网智能生活服务平台，找人干活用钉零，手机逛街用钉零", thumb, "friends_circle");
                dissMiss();
            }
        });

        img_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap thumb = ((BitmapDrawable) mContext.getResources().getDrawable(R.mipmap.icon_share)).getBitmap();
                // The type string "friends" selects the one-to-one chat scene in shareWeb.
                PopShare.shareWeb(mContext, BaseApplication.WXAPPID, "https://www.vendor.example/app-download-master-worker.html", "钉零服务端", "互联网智能生活服务平台，找人干活用钉零，手机逛街用钉零", thumb, "friends");
                dissMiss();
            }
        });

        // Tapping ll_bg closes the popup without sending anything.
        ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMiss();
            }
        });

    }

    /**
     * Returns an oval ShapeDrawable painted in the system transparent colour; it is used only as
     * the popup background in initPop.
     */
    private Drawable getDrawable() {
        ShapeDrawable bgdrawable = new ShapeDrawable(new OvalShape());
        bgdrawable.getPaint().setColor(mContext.getResources().getColor(android.R.color.transparent));
        return bgdrawable;
    }


    /**
     * Sends url as a WeChat web-page message. When WeChat is not installed, it shows a one-button
     * dialog instead and returns without sending.
     */
    public static void shareWeb(Context con, String appid, String url, String title, String description, Bitmap bt, String type) {//微信分享
        IWXAPI mWeiXinApi = WXAPIFactory.createWXAPI(con, appid);
        if (!mWeiXinApi.isWXAppInstalled()) {
            ToastDialogNoTitle toastDialog = new ToastDialogNoTitle(con, "检测到您未安装“微信”", "知道了", new ToastDialogNoTitle.OkListener() {
                @Override
                public void onClick2(View v) {
                }
            });
            toastDialog.show();
            return;
        }
        // The page object carries only the URL; title, description and thumbnail go on the
        // wrapping WXMediaMessage.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        msg.setThumbImage(bt);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        // Only "friends" and "friends_circle" set a scene. A null, empty or other type leaves
        // req.scene at the SDK request's default.
        if (EmptyUtils.isNotEmpty(type))
            if (type.equals("friends"))
                req.scene = SendMessageToWX.Req.WXSceneSession;
            else if (type.equals("friends_circle"))
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
        mWeiXinApi.sendReq(req);
    }

    public void dissMiss() {
        mPopupWindow.dismiss();
    }

    public void show(View v) {
        // The null and isShowing checks skip showAtLocation while the window is already visible,
        // so repeated taps on the anchor do nothing.
        if (mPopupWindow != null && !mPopupWindow.isShowing())
            mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }
}
