// 替身：腾讯云 IM SDK 的 TIMOfflinePushSettings（com.tencent.imsdk，IM 云服务，这里拿不到）。离线推送开关。
package com.tencent.imsdk;

public class TIMOfflinePushSettings {
    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
