// 替身：AutoLayout（com.zhy.autolayout，Maven Central 上没有）。不按设计稿缩放，就是普通的 RelativeLayout。
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AutoRelativeLayout extends RelativeLayout {
    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
