package cn.priririo.workerclient.Util;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.priririo.workerclient.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 标签一行放不下时换行，高度为 wrap_content 时随行数 */
@RunWith(RobolectricTestRunner.class)
public class FlowLayoutManagerTest {

    @Test
    public void wrapsTagsToTheNextLine() {
        final int[] widths = {120, 120, 100, 200, 50};
        RecyclerView rv = new RecyclerView(Host.app());
        rv.setLayoutManager(new FlowLayoutManager(Host.app(), false));
        rv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(widths[position], 40));
                holder.itemView.setTag(position);
            }

            @Override
            public int getItemCount() {
                return widths.length;
            }
        });
        rv.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 300, rv.getMeasuredHeight());

        assertEquals(5, rv.getChildCount());
        int[][] expected = {{0, 0}, {120, 0}, {0, 40}, {100, 40}, {0, 80}};
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            int pos = (int) child.getTag();
            assertEquals("条目 " + pos + " 的左边", expected[pos][0], child.getLeft());
            assertEquals("条目 " + pos + " 的上边", expected[pos][1], child.getTop());
        }
        assertEquals(120, rv.getMeasuredHeight());
    }
}
