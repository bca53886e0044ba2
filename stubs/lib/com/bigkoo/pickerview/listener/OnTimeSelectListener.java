// 替身：Android-PickerView 4.x 的 OnTimeSelectListener（com.bigkoo.pickerview.listener，这里拿不到）。
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
