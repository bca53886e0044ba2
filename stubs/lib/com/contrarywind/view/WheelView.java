// 替身：Android-PickerView 的 WheelView（com.contrarywind.view，这里拿不到）。
// 应用只声明了这个类型的字段（AddEmergency_Activity），没有用它；滚轮本身见 OptionsPickerView 的替身。
package com.contrarywind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws nothing, unlike the library's WheelView, which renders a scrollable wheel picker.
 */
public class WheelView extends View {
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
