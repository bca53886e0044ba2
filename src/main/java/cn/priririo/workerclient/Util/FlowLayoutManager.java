/*
 * Lays RecyclerView items out from left to right, wrapping to a new row when the next item would
 * pass the right padding edge, and scrolls the result vertically. onLayoutChildren() measures
 * every item once and stores its rectangle, in content coordinates, in itemRects. fill() then
 * attaches the items inside the visible band, or all of them, shifted up by verticalOffset.
 * scrollVerticallyBy() only moves verticalOffset and calls fill() again. itemRects and totalHeight
 * are rebuilt on every layout pass, so they match the adapter only as of the last layout.
 */
package cn.priririo.workerclient.Util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式布局（标签）：条目从左到右排，一行放不下就换到下一行；行高取这一行最高的条目。
 * 内容高于 RecyclerView 时可上下滚动。高度为 wrap_content 时随内容。
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {
    /** true：所有条目都摆上（不回收看不见的）；false：只摆可见的 */
    private final boolean isFullyLayout;
    /**
     * One Rect per adapter position, margins included. The list index is the position.
     */
    private final List<Rect> itemRects = new ArrayList<>();
    private int totalHeight;
    /**
     * Pixels scrolled from the top, kept between 0 and totalHeight minus the view height.
     */
    private int verticalOffset;

    public FlowLayoutManager(Context context, boolean isFullyLayout) {
        this.isFullyLayout = isFullyLayout;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Attached views go to scrap so the measuring loop below can get them back cheaply.
        detachAndScrapAttachedViews(recycler);
        itemRects.clear();
        // Nothing is laid out during a pre-layout pass or for an empty adapter, and the scroll
        // state is reset.
        if (getItemCount() == 0 || state.isPreLayout()) {
            totalHeight = 0;
            verticalOffset = 0;
            return;
        }
        int left = getPaddingLeft();
        // With an unspecified width the right edge is unbounded, so all items stay on one row.
        int right = getWidthMode() == View.MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : getWidth() - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int w = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            // A row wraps only when it already holds an item, so an item wider than the row sits
            // alone on its own row. For example, with a right edge of 300 and items 120 wide, the
            // third item moves to x=left, y plus the row height.
            if (x + w > right && x > left) {   // 换行
                x = left;
                y += lineHeight;
                lineHeight = 0;
            }
            itemRects.add(new Rect(x, y, x + w, y + h));
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
        totalHeight = y + lineHeight + getPaddingBottom();
        // Clamps the old offset to the new content. For example, offset 400, total 500 and height
        // 300 give 200, and content shorter than the view gives 0.
        verticalOffset = Math.max(0, Math.min(verticalOffset, totalHeight - getHeight()));
        // The measured views go back to scrap so fill() can reuse them without inflating again.
        detachAndScrapAttachedViews(recycler);
        fill(recycler);
    }

    /** 按当前滚动位置摆放条目 */
    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        // Every item is placed when the height is unspecified, such as while wrap_content is being
        // measured, because there is then no visible band to cut against.
        boolean all = isFullyLayout || getHeightMode() == View.MeasureSpec.UNSPECIFIED;
        int top = verticalOffset;
        int bottom = verticalOffset + getHeight();
        for (int i = 0; i < itemRects.size(); i++) {
            Rect r = itemRects.get(i);
            // Items entirely above the top edge or at or below the bottom edge are skipped.
            if (!all && (r.bottom <= top || r.top >= bottom)) {
                continue;
            }
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            // Subtracting verticalOffset turns content coordinates into on-screen positions.
            layoutDecoratedWithMargins(child, r.left, r.top - verticalOffset, r.right, r.bottom - verticalOffset);
        }
        // The scrap list is copied because recycleView() removes entries from it. Any view that
        // was not attached again is recycled.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // For example, total 800, height 300, offset 450 and dy 100 give target 500, so travel 50
        // is returned. A result smaller than dy tells RecyclerView the edge was reached.
        int max = Math.max(0, totalHeight - getHeight());
        int target = Math.max(0, Math.min(verticalOffset + dy, max));
        int travel = target - verticalOffset;
        if (travel == 0) {
            return 0;
        }
        verticalOffset = target;
        fill(recycler);
        return travel;
    }
}
