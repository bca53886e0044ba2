/*
 * Keeps the normal linear layout but reports no scrolling on either axis, so the RecyclerView
 * never scrolls itself.
 */
package cn.priririo.workerclient.Util;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 不自己滚动的 LinearLayoutManager：列表放在 (Nested)ScrollView 里，由外层滚动，
 * 列表高度随全部条目（可展开的分类列表里套着标签列表）。
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    /**
     * Arguments pass straight to LinearLayoutManager.
     */
    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
