// 替身：venshine WheelView 的 ArrayWheelAdapter（Maven Central 上没有）。把数据逐项显示成文字。
package com.wx.wheelview.adapter;

import android.content.Context;

public class ArrayWheelAdapter<T> {
    final Context context;

    public ArrayWheelAdapter(Context context) {
        this.context = context;
    }

    public String text(T item) {
        return String.valueOf(item);
    }
}
