// 替身：Android-PickerView 4.x 的 OnOptionsSelectListener（com.bigkoo.pickerview.listener，这里拿不到）。
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /** 选中的三级下标；应用只有一级，options2、options3 为 0 */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
