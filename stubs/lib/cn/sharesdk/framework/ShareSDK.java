// 替身：ShareSDK（cn.sharesdk.framework，分享云服务，这里拿不到）。按名字给出平台，本应用只用微信。
package cn.sharesdk.framework;

import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
    /** 不认识的平台名返回 null。 */
    public static Platform getPlatform(String name) {
        return Wechat.NAME.equals(name) ? new Wechat() : null;
    }
}
