// 替身：ShareSDK 的 PlatformActionListener（cn.sharesdk.framework，分享云服务，这里拿不到）。
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
