// 替身：AutoLayout（com.zhy.autolayout，Maven Central 上没有）。不按设计稿缩放，就是普通的 LinearLayout。
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AutoLinearLayout extends LinearLayout {
    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
