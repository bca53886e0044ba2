/*
 * Shares the given params through the ShareSDK platform registered under Wechat.NAME; the listener
 * is attached before share() so it receives that share's result.
 */
package cn.priririo.workerclient.Util;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * description: ShareSDK 分享
 */
public class ShareSdkUtil {

    //分享到微信好友，结果回调给 listener
    public static void WechatShare(Platform.ShareParams sp, PlatformActionListener listener) {
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(listener);
        wechat.share(sp);
    }
}
