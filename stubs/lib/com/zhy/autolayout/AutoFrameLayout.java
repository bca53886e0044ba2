// 替身：AutoLayout（com.zhy.autolayout，Maven Central 上没有）。不按设计稿缩放，就是普通的 FrameLayout。
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AutoFrameLayout extends FrameLayout {
    public AutoFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
