/*
 * A LinearLayoutManager whose child layout pass catches an IndexOutOfBoundsException, logs it and
 * returns, leaving the views as they are until the next pass.
 */
package cn.priririo.workerclient.Util;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表数据在刷新时被清空重加，RecyclerView 布局时可能报 "Inconsistency detected"（IndexOutOfBoundsException）；
 * 这里吞掉这个异常，下一次布局时再按新数据摆放。
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("WrapContentLinearLayout", "布局时数据已变化", e);
        }
    }
}
