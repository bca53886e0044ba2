// 替身：venshine 的 WheelView（com.wx.wheelview，Maven Central 上没有）。不画滚轮：一个显示当前项的 TextView，
// setSelection 选中第几项，getSelectionItem 取回它；loop 时越界的下标绕回。
package com.wx.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView<T> extends TextView {

    public enum Skin { Common, Holo, None }

    public static class WheelViewStyle {
        public int selectedTextColor, textColor, holoBorderColor;
        public int selectedTextSize;
    }

    private final List<T> data = new ArrayList<>();
    private ArrayWheelAdapter<T> adapter;
    private boolean loop;
    private int selection;
    private String extraText = "";

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWheelAdapter(ArrayWheelAdapter<T> adapter) {
        this.adapter = adapter;
    }

    /**
     * Ignored; the library picks its drawing skin from this.
     */
    public void setSkin(Skin skin) {
    }

    public void setWheelData(List<T> list) {
        data.clear();
        data.addAll(list);
        setSelection(selection);
    }

    /**
     * Ignored; the library shows this many rows.
     */
    public void setWheelSize(int size) {
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /**
     * Only the selected colour is used, unlike the library.
     */
    public void setStyle(WheelViewStyle style) {
        setTextColor(style.selectedTextColor);
    }

    /**
     * Colour, size and margin are ignored.
     */
    public void setExtraText(String text, int color, int size, int margin) {
        extraText = text;
        show();
    }

    public void setSelection(int index) {
        if (!data.isEmpty()) {
            index = loop ? ((index % data.size()) + data.size()) % data.size() : Math.max(0, Math.min(index, data.size() - 1));
        }
        selection = index;
        show();
    }

    public T getSelectionItem() {
        return data.isEmpty() ? null : data.get(selection);
    }

    public int getCurrentPosition() {
        return selection;
    }

    private void show() {
        T item = getSelectionItem();
        setText(item == null ? "" : (adapter == null ? String.valueOf(item) : adapter.text(item)) + extraText);
    }
}
