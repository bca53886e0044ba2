// 替身：ShareSDK 的 Platform（cn.sharesdk.framework，分享云服务，这里拿不到）。
// isClientValid 向包管理器查客户端是否装了；分享本身是服务：直接向监听者报告完成。
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import cn.priririo.workerclient.Base.BaseApplication;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_SHARE = 9;

    private final String clientPackage;
    private PlatformActionListener listener;

    protected Platform(String clientPackage) {
        this.clientPackage = clientPackage;
    }

    /** 客户端（如微信 com.tencent.mm）是否装在本机上。 */
    public boolean isClientValid() {
        Context context = BaseApplication.instance();
        if (context == null) return false;
        try {
            context.getPackageManager().getPackageInfo(clientPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores the params and opens no client, unlike ShareSDK, which hands the content to WeChat;
     * the stub only posts onComplete with an empty map.
     */
    public void share(ShareParams params) {
        final PlatformActionListener l = listener;
        if (l == null) return;
        new Handler(Looper.getMainLooper()).post(() -> l.onComplete(this, ACTION_SHARE, new HashMap<String, Object>()));
    }

    /** 分享内容。 */
    public static class ShareParams {
        private int shareType;
        private String title, titleUrl, text, url;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
