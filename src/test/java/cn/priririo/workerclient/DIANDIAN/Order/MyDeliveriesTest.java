/*
 * Drives a rider's store delivery from the delivery tab. The backend is seeded with a rider, a
 * merchant with a store, and one store order that the rider has already grabbed. The test then
 * signs in, opens the tab and presses the first row's action button twice. Each press goes through
 * a confirmation dialog, after which the test waits for the row text to change and checks the
 * backend status: "4" after pickup and "5" after delivery.
 */
package cn.priririo.workerclient.DIANDIAN.Order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import backend.RiderApi;
import backend.ShopApi;
import cn.priririo.workerclient.Host;
import cn.priririo.workerclient.R;

import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import org.junit.Test;

/** 我的订单：配送（取货、送达） */
public class MyDeliveriesTest extends OrderAppTest {

    /** 确认对话框点"确定" */
    private static void confirm(String message) {
        // Polls until a dialog is showing, so the caller need not know when the click's dialog
        // appears; the message check makes any other dialog fail the assertion.
        Host.waitFor(() -> Host.dialog() != null && Host.dialog().isShowing());
        Dialog dialog = Host.dialog();
        assertTrue(Host.texts(dialog.getWindow().getDecorView()).contains(message));
        dialog.findViewById(R.id.tv_right).performClick();
        Host.idle();
    }

    /** 第一行的文字（列表正在重新加载、只剩"查看更多"一行时为空） */
    private static String firstRow(RecyclerView list) {
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // During a reload the only item can be the load-more footer, so "" keeps waitFor polling
        // instead of reading the footer as an order row.
        if (adapter == null || adapter.getItemCount() == 0
                || adapter.getItemViewType(0) == LoadMoreWrapper.ITEM_TYPE_LOAD_MORE) {
            return "";
        }
        return Host.texts(row(list, 0));
    }

    @Test
    public void deliveryPickedUpAndDeliveredFromItsTab() {
        String phone = newPhone();
        String me = backend.addWorker(phone, "abc123", "周骑手");
        RiderApi riders = RiderApi.of(backend);
        riders.makeRider(me, true);
        String merchant = backend.addWorker(newPhone(), "", "王老板");
        ShopApi.seedStore(backend, merchant, "好味小馆");
        String storeOrder = riders.placeStoreOrder(merchant, "幸福路21号", 30.28, 120.16, "13900000000", "5", "");
        riders.grabByRider(me, storeOrder);

        DStartWorkActivity home = home(phone);
        tap(home, R.id.tv_tab_delivery);
        RecyclerView list = home.findViewById(R.id.rv_peisong);
        Host.waitFor(() -> firstRow(list).contains("骑手已接单"));
        View row = row(list, 0);
        assertTrue(Host.texts(row).contains("幸福路21号"));
        // Waits out the debounce window so this click is not swallowed as a repeat of the tab tap.
        later();
        row.findViewById(R.id.tv_jiaoyan).performClick();
        confirm("确定已经取到商品了吗？");
        Host.waitFor(() -> firstRow(list).contains("骑手配送中"));
        assertEquals("4", riders.storeOrderStatus(storeOrder));

        later();
        // Row 0 is bound again rather than reusing the earlier view, because the list reloaded
        // after pickup and the old view holds the earlier state.
        row(list, 0).findViewById(R.id.tv_jiaoyan).performClick();
        confirm("确定商品已经送达了吗？");
        Host.waitFor(() -> firstRow(list).contains("订单已完成"));
        assertEquals("5", riders.storeOrderStatus(storeOrder));
    }
}
