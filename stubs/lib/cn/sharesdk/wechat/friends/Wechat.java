// 替身：ShareSDK 的微信平台（cn.sharesdk.wechat.friends，分享云服务，这里拿不到）。客户端包名 com.tencent.mm。
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() {
        super("com.tencent.mm");
    }
}
