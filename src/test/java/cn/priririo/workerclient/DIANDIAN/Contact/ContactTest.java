/*
 * Drives the worker app's message screens through signed-in UI flows against a test backend. Each
 * test seeds workers, orders, notices or activity messages with ContactApi, then enters a message
 * list from the labour home through openFromHome. It checks the rows and where tapping them leads.
 * Host.next is taken after each click to get the activity that click started, so the calls must
 * follow the order in which screens open.
 */
package cn.priririo.workerclient.DIANDIAN.Contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import backend.ContactApi;
import cn.priririo.workerclient.AppTest;
import cn.priririo.workerclient.DIANDIAN.Order.DPrepareOrderDetailActivity;
import cn.priririo.workerclient.DIANDIAN.Order.WebAty;
import cn.priririo.workerclient.Host;
import cn.priririo.workerclient.R;

import org.junit.Test;

public class ContactTest extends AppTest {

    /** 已登录的师傅从劳务首页出发 */
    private Activity home(String phone) {
        // signIn lands on the role chooser; the labour tile opens the labour home, which Host.next
        // hands back.
        Activity roles = signIn(phone, "abc123");
        click(roles, R.id.rl_labour);
        return Host.next();
    }

    /** 列表第 i 行（等列表里至少有 i + 2 行：数据之后还有末行） */
    private static View row(Activity a, int listId, int i) {
        RecyclerView rv = a.findViewById(listId);
        // Needs more than i + 1 items because the adapter ends with one extra row after the data.
        // For i = 0 at least two items must exist, so a list holding only that end row does not
        // count as loaded.
        Host.waitFor(() -> rv.getAdapter().getItemCount() > i + 1);
        // Scrolling first makes the RecyclerView bind the holder; without it an off-screen
        // position never gets one and the next wait cannot succeed.
        rv.scrollToPosition(i);
        Host.waitFor(() -> rv.findViewHolderForAdapterPosition(i) != null);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void noticesOpenTheOrderOrItsEvaluation() {
        String phone = newPhone();
        String me = backend.addWorker(phone, "abc123", "张三");
        String mine = backend.createOrder(me, "保洁", "西湖区文三路 1 号", 30.27, 120.15);
        String others = backend.createOrder(backend.addWorker(newPhone(), "", "李四"), "搬家", "滨江区", 30.2, 120.2);
        // This notice points at another worker's order; tapping it later must show a toast instead
        // of opening the order.
        ContactApi.addNotice(backend, me, "订单已解散", "您参与的订单团队已解散", "1", others);
        ContactApi.addNotice(backend, me, "订单已开始", "您的订单已开始服务", "1", mine);
        // Added last, the evaluation is expected at row 0 and unread; the started notice is
        // expected at row 1 and the disbanded one at row 2, the reverse of the order they were
        // added.
        ContactApi.evaluate(backend, mine, me, "王女士", 5, "师傅很专业");

        Activity notice = openFromHome(phone, R.id.tv_notice);
        assertTrue(notice instanceof DNoticeActivity);
        View evaluation = row(notice, R.id.rv_bill, 0);
        assertTrue(Host.texts(evaluation).contains("您收到一条新的评价"));
        assertEquals(View.VISIBLE, evaluation.findViewById(R.id.tv_read).getVisibility());
        assertTrue(Host.texts(row(notice, R.id.rv_bill, 1)).contains("您的订单已开始服务"));

        evaluation.findViewById(R.id.rl_click).performClick();
        // The read mark is hidden on the row itself as soon as it is tapped, before the next
        // screen is even taken.
        assertEquals(View.GONE, evaluation.findViewById(R.id.tv_read).getVisibility());
        Activity evaluate = Host.next();
        assertTrue(evaluate instanceof DEvaluateActivity);
        // Waits for the evaluation content to load before checking the line built from evaluator
        // name and score.
        Host.waitFor(() -> Host.texts(evaluate.getWindow().getDecorView()).contains("师傅很专业"));
        assertTrue(Host.texts(evaluate.getWindow().getDecorView()).contains("王女士 | 5分"));

        // The row is fetched again instead of reusing an earlier view, since holders can be
        // rebound once another screen has opened.
        row(notice, R.id.rv_bill, 1).findViewById(R.id.rl_click).performClick();
        Activity order = Host.next();
        assertTrue(order instanceof DPrepareOrderDetailActivity);
        // The notice for the worker's own order opens its detail with the order id under
        // "orderId".
        assertEquals(mine, order.getIntent().getStringExtra("orderId"));

        row(notice, R.id.rv_bill, 2).findViewById(R.id.rl_click).performClick();
        waitToast("订单团队已解散");
    }

    @Test
    public void activityMessageOpensItsPage() {
        String phone = newPhone();
        backend.addWorker(phone, "abc123", "张三");
        ContactApi.addActivity(backend, "新人奖励", "完成首单奖励 20 元");

        Activity acts = openFromHome(phone, R.id.tv_activity);
        View first = row(acts, R.id.rv_bill, 0);
        assertTrue(Host.texts(first).contains("完成首单奖励 20 元"));
        first.findViewById(R.id.ll_click).performClick();
        // Only the launched intent is checked, so its target and extras are read without inflating
        // the web page.
        Intent web = Host.nextIntent();
        assertEquals(WebAty.class.getName(), web.getComponent().getClassName());
        assertEquals("新人奖励", web.getStringExtra("title"));
        assertTrue(web.getStringExtra("url").startsWith(backend.url() + "/h5/activity/"));
    }

    @Test
    public void noticesComeTenAPageAndTheRestWhenTheEndShows() {
        String phone = newPhone();
        String me = backend.addWorker(phone, "abc123", "张三");
        // Twelve notices, two more than one page of ten.
        for (int i = 1; i <= 12; i++) {
            ContactApi.addNotice(backend, me, "通知" + i, "内容" + i, "1", "");
        }
        Activity notice = openFromHome(phone, R.id.tv_notice);
        RecyclerView list = notice.findViewById(R.id.rv_bill);
        // The first page is ten notices plus the end row, hence 11.
        Host.waitFor(() -> list.getAdapter().getItemCount() == 11);
        // Showing the end row at position 10 loads the next page; the remaining two notices make
        // 12 data rows plus the end row, 13.
        list.scrollToPosition(10);
        Host.waitFor(() -> list.getAdapter().getItemCount() == 13);
        // Row 11 is the last data row and holds the first notice added, so the oldest comes last.
        assertTrue(Host.texts(row(notice, R.id.rv_bill, 11)).contains("内容1"));
        Host.idle();
        // After idling the count is still 13, so the end row showing again neither loads another
        // page nor repeats rows.
        assertEquals(13, list.getAdapter().getItemCount());
    }

    private Activity openFromHome(String phone, int entry) {
        // Each call signs in again before opening the entry.
        click(home(phone), entry);
        return Host.next();
    }
}
