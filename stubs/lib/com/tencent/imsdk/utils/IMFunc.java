// 替身：腾讯云 IM SDK 的 IMFunc（com.tencent.imsdk.utils，这里拿不到）。按 Build.MANUFACTURER 判断手机品牌。
package com.tencent.imsdk.utils;

import android.os.Build;

public class IMFunc {
    public static boolean isBrandXiaoMi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isBrandOppo() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
