// 替身：AutoLayout 的 AutoUtils（com.zhy.autolayout.utils，Maven Central 上没有）。不需要按设计稿缩放：空操作。
package com.zhy.autolayout.utils;

import android.view.View;

public class AutoUtils {
    public static void auto(View view) {
    }

    public static void autoSize(View view) {
    }
}
