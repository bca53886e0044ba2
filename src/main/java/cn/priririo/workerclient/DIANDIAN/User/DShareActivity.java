/*
 * Hosts the recommendation web page in a WebView and appends the session token and platform type
 * to its URL. Links with the same scheme, host and port as AppApi.url stay in the WebView; any
 * other link is handed to the system through ACTION_VIEW. Page script reaches the app through the
 * object registered as "android", whose shareRecommend sends a web-page share through ShareSdkUtil
 * and reports the outcome as a toast.
 */
package cn.priririo.workerclient.DIANDIAN.User;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.ShareSdkUtil;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:推荐分享界面
 */
public class DShareActivity extends BaseActivity {
    ImageView iv_back;
    WebView webview;

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(SocketMsg msg) {
        PopupNoticeWindowMana(msg, iv_back);
    }

    @Override
    public int bindLayout() {
        return R.layout.d_ui_share;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initView() {
        iv_back = (ImageView) $(R.id.iv_back);
        webview = (WebView) $(R.id.webview);
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 如果页面中链接，如果希望点击链接继续在当前browser中响应，
                // 而不是新开Android的系统browser中响应该链接，必须覆盖webview的WebViewClient对象
                // 仅本站页面在当前browser中打开，其他链接交给系统处理
                if (isAppPage(url)) {
                    view.loadUrl(url);
                    return super.shouldOverrideUrlLoading(view, url);
                }
                // Other links go to whatever app handles ACTION_VIEW for them. If no app can, the
                // exception is swallowed and tapping the link does nothing.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // 没有可处理该链接的应用
                }
                // Returning true tells the WebView not to load the link itself, because it has
                // been handed to the system or dropped.
                return true;
            }
        });
        // The token travels in the query string, so the page receives it each time this URL loads.
        webview.loadUrl(AppApi.url + "/h5/recommend_award.html?token=" + AppApi.token + "&type=android");// 加载需要显示的网页
        // Page script calls window.android.shareRecommend(url); only methods marked
        // @JavascriptInterface can be reached from JavaScript.
        webview.addJavascriptInterface(new JSAndroidInterface(), "android");// 设置与Js交互的权限
        webview.getSettings().setJavaScriptEnabled(true);// 启用JavaScript
    }

    @Override
    public void doBusiness(Context mContext) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the WebView releases its resources once the activity has gone.
        webview.destroy();
    }

    private static boolean isAppPage(String url) {
        if (url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(AppApi.url + "/");
        return target.getScheme() != null && target.getScheme().equalsIgnoreCase(base.getScheme())
                && target.getHost() != null && target.getHost().equalsIgnoreCase(base.getHost())
                && target.getPort() == base.getPort();
    }

    class JSAndroidInterface {
        /**
         * 分享的js调用java代码
         *
         * @param url 分享链接
         */
        @JavascriptInterface
        public void shareRecommend(String url) {
            // The link from the page is used both as the title link and as the shared URL; the
            // title and text are fixed strings.
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(4);// 网页分享
            sp.setTitleUrl(url);
            sp.setTitle("钉零一下，师傅来啦");
            sp.setText("移动互联网智能生活服务平台");
            sp.setUrl(url);
            ShareSdkUtil.WechatShare(sp, new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    showToast("分享成功");
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    showToast("分享失败");
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    showToast("分享取消");
                }
            });
        }

    }

    /**
     * Applies the same CheckDoubleUtil gate as the label screen, and it also covers the
     * ACTION_VIEW launches for external links.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
