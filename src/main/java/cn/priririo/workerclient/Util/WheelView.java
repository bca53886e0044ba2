/*
 * Shows the selected entry of a list as centred text, and each tap moves to the next entry,
 * wrapping back to the first. Every change goes through setSeletion, which clamps the index and
 * refreshes the text.
 */
package cn.priririo.workerclient.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择：显示选中的一项，点一下换到下一项（到头回到第一项）
 */
public class WheelView extends TextView {

    private final List<String> items = new ArrayList<>();
    private int offset;
    private int selectedIndex;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // With three items at index 2, a tap gives (2+1)%3 = 0.
        setOnClickListener(v -> setSeletion(items.isEmpty() ? 0 : (selectedIndex + 1) % items.size()));
    }

    /** 选中项上下各显示几项（这里只显示选中项） */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        // The old index is clamped to the new list, so index 4 with two items becomes 1.
        setSeletion(selectedIndex);
    }

    public void setSeletion(int position) {
        selectedIndex = items.isEmpty() ? 0 : Math.max(0, Math.min(position, items.size() - 1));
        setText(getSeletedItem());
    }

    public String getSeletedItem() {
        return items.isEmpty() ? "" : items.get(selectedIndex);
    }

    public int getSeletedIndex() {
        return selectedIndex;
    }
}
