/*
 * Seeds two merchant comments in the backend and checks how the comments tab of the store page
 * shows them. The first comment has text and two tags; the second, added with the true flag, has
 * no text and one tag. The test checks the tag tallies, the average score, how each comment is
 * rendered, and a reply that is refused while empty and then saved against the first comment.
 */
package cn.priririo.workerclient.Business.Shop;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import backend.ShopApi;
import cn.priririo.workerclient.Host;
import cn.priririo.workerclient.R;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class ReviewsTest extends ShopTest {

    @Test
    public void reviewsWithTagsAndAReply() {
        Activity home = signInMerchant(true);
        String first = ShopApi.addComment(backend, workerId, "merchant", "O1", 5, false, "味道很好",
                Arrays.asList("准时", "味道好"), null);
        ShopApi.addComment(backend, workerId, "merchant", "O2", 4, true, "", Collections.singletonList("准时"), null);
        Host.waitFor(() -> visible(home, R.id.ll_open));
        tap(home, R.id.tv_myshop);
        Activity again = Host.next();
        ((ViewPager) again.findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView tags = again.findViewById(R.id.rv_commnet_list);
        // Tags are tallied across comments: 准时 appears in both and reads 准时2, while 味道好 appears
        // once and reads 味道好1; the score 4.5 is the mean of 5 and 4.
        Host.waitFor(() -> tags.getAdapter().getItemCount() == 2);
        assertEquals("准时2", ((TextView) row(tags, 0, R.id.tv_item_info)).getText().toString());
        assertEquals("味道好1", ((TextView) row(tags, 1, R.id.tv_item_info)).getText().toString());
        assertEquals("4.5", text(again, R.id.tv_score));

        RecyclerView list = again.findViewById(R.id.rv_comment_listinfo);
        // Row 0 holds the comment added second, shown as 自动评价 with its tag list hidden, and row 1
        // holds the first comment with its text.
        assertEquals("自动评价", ((TextView) row(list, 0, R.id.tv_comment)).getText().toString());
        assertEquals(View.GONE, row(list, 0, R.id.rv_ment_list_data).getVisibility());
        assertEquals("用户评价", ((TextView) row(list, 1, R.id.tv_comment)).getText().toString());
        assertEquals("味道很好", ((TextView) row(list, 1, R.id.tv_ment_item_edt)).getText().toString());

        tap(row(list, 1, R.id.tv_comment_huifu));
        // An empty reply is refused with a toast before anything is sent.
        tap(popupView(R.id.tv_send_answer));
        assertEquals("内容为空", toast());
        ((EditText) popupView(R.id.edt_pop_answe_info)).setText("谢谢惠顾，欢迎再来");
        tap(popupView(R.id.tv_send_answer));
        waitToast("回复成功");
        // The reply is stored under the id returned by addComment, and the row shows it with the
        // 商家回复： prefix.
        assertEquals("谢谢惠顾，欢迎再来", ShopApi.reply(backend, first));
        assertEquals("商家回复：谢谢惠顾，欢迎再来", ((TextView) row(list, 1, R.id.edt_comment_item_edt)).getText().toString());
    }
}
