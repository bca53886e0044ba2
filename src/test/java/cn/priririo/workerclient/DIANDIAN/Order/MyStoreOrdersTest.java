/*
 * Exercises a shop owner's store order tab against the backend's StoreOrders model. An order is
 * placed and paid, then accepted from its row. The customer then asks to cancel: the owner first
 * backs out of the agree dialog and then agrees. A second order's cancel request is refused. After
 * each change made directly in the backend, the shop tab is tapped again and the RecyclerView
 * looked up anew. Every outcome is read through state(), which joins status, cancel type and
 * cancel-apply status with slashes.
 */
package cn.priririo.workerclient.DIANDIAN.Order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import backend.StoreOrders;
import cn.priririo.workerclient.Host;
import cn.priririo.workerclient.R;

import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import org.junit.Test;

/** 我的订单：商家（接单、答复顾客的取消申请） */
public class MyStoreOrdersTest extends OrderAppTest {

    /** 列表里的第 i 行（重新加载中、只剩"查看更多"一行时为 null） */
    private static View shopRow(RecyclerView list, int i) {
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // itemCount <= i covers both an empty list and one too short for row i; the footer check
        // keeps the load-more item from being bound as an order.
        if (adapter == null || adapter.getItemCount() <= i
                || adapter.getItemViewType(i) == LoadMoreWrapper.ITEM_TYPE_LOAD_MORE) {
            return null;
        }
        return row(list, i);
    }

    /** 在确认对话框里点 button（tv_left 我再想想、tv_right 确定） */
    private static void answer(String message, int button) {
        // Waits until the showing dialog carries this message, so a different dialog that happens
        // to be current is not clicked.
        Host.waitFor(() -> Host.dialog() != null && Host.dialog().isShowing()
                && Host.texts(Host.dialog().getWindow().getDecorView()).contains(message));
        Dialog dialog = Host.dialog();
        dialog.findViewById(button).performClick();
        Host.idle();
    }

    private static String state(StoreOrders so, String id) {
        StoreOrders.Order o = so.get(id);
        // For example, "2/5/0" is status 2, cancel type 5 and cancel-apply status 0.
        return o.status + "/" + o.cancelType + "/" + o.cancelApplyStatus;
    }

    @Test
    public void storeOrdersAcceptedAndCancelRequestsAnswered() {
        String phone = newPhone();
        String me = backend.addWorker(phone, "abc123", "吴老板");
        StoreOrders so = backend.state().storeOrders;
        String order = so.place(me, "李女士", "13900000001", "0");
        so.pay(order);

        DStartWorkActivity home = home(phone);
        tap(home, R.id.tv_tab_shop);
        RecyclerView list = home.findViewById(R.id.rv_shop);
        // Waits for a real row whose accept block is visible, so the accept button exists before
        // the click.
        Host.waitFor(() -> shopRow(list, 0) != null && shopRow(list, 0).findViewById(R.id.rl_jiedan).getVisibility() == View.VISIBLE);
        later();
        shopRow(list, 0).findViewById(R.id.tv_jiedan).performClick();
        // The backend status is awaited first, then the row text after the list reloads.
        Host.waitFor(() -> so.get(order).status.equals("2"));
        Host.waitFor(() -> shopRow(list, 0) != null && Host.texts(shopRow(list, 0)).contains("商家已接单"));

        // 顾客申请取消：先"我再想想"（不留进度框），再同意
        so.cancel(order, "不想要了", "");
        // Re-tapping the tab reloads the list, so the cancel request made directly in the backend
        // shows on the row.
        tap(home, R.id.tv_tab_shop);
        RecyclerView list2 = home.findViewById(R.id.rv_shop);
        Host.waitFor(() -> shopRow(list2, 0) != null && shopRow(list2, 0).findViewById(R.id.rl_cancle).getVisibility() == View.VISIBLE);
        later();
        shopRow(list2, 0).findViewById(R.id.tv_agree).performClick();
        answer("确定同意用户的取消订单申请吗？", R.id.tv_left);
        // After the back-out button the dialog must be closed and the order unchanged at 2/5/0.
        assertFalse(Host.dialog().isShowing());
        assertEquals("2/5/0", state(so, order));
        later();
        shopRow(list2, 0).findViewById(R.id.tv_agree).performClick();
        answer("确定同意用户的取消订单申请吗？", R.id.tv_right);
        // Agreeing is expected to move the order to status 6 with apply status 1.
        Host.waitFor(() -> state(so, order).equals("6/5/1"));
        Host.waitFor(() -> shopRow(list2, 0) != null && Host.texts(shopRow(list2, 0)).contains("订单已取消"));

        // 另一单的取消申请：拒绝
        String other = so.place(me, "王先生", "13900000002", "0");
        so.pay(other);
        // The second order is accepted in the backend directly, skipping the UI.
        so.accept(other, true, "");
        so.cancel(other, "点错了", "");
        tap(home, R.id.tv_tab_shop);
        RecyclerView list3 = home.findViewById(R.id.rv_shop);
        Host.waitFor(() -> shopRow(list3, 0) != null && shopRow(list3, 0).findViewById(R.id.rl_cancle).getVisibility() == View.VISIBLE);
        later();
        shopRow(list3, 0).findViewById(R.id.tv_confuse).performClick();
        later();
        answer("确定拒绝用户的取消订单申请吗？", R.id.tv_right);
        // Refusing keeps status 2 and sets the cancel-apply status to 2.
        Host.waitFor(() -> state(so, other).equals("2/5/2"));
    }
}
