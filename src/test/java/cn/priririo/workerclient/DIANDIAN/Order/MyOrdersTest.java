/*
 * Checks the labour order list on the home screen and its month, type and status filters. Three
 * orders are created. One gets the first day of this month as its time, and one is moved to the
 * 15th of last month and closed. The first screen should therefore show two orders, and the
 * last-month one should be appended only after tapping the bottom link. The filter dialogs are
 * then answered through pick, and each step waits on the adapter count before reading rows with
 * rows().
 */
package cn.priririo.workerclient.DIANDIAN.Order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.priririo.workerclient.Host;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.StatusUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

/** 我的订单：劳务（按月、类型与状态筛选） */
public class MyOrdersTest extends OrderAppTest {

    /** 在筛选对话框里选第 index 项 */
    static void pick(int index) {
        // The shadow clicks the list item at that position as a tap would, and idle runs the
        // main-thread work the choice posts, such as the filtered reload.
        shadowOf((AlertDialog) Host.dialog()).clickOnItem(index);
        Host.idle();
    }

    @Test
    public void labourOrdersByMonthTypeAndStatus() {
        String phone = newPhone();
        String me = backend.addWorker(phone, "abc123", "钱师傅");
        backend.createOrder(me, "家电维修", "幸福路1号", 30.27, 120.15);
        String booked = backend.createOrder(me, "保洁", "幸福路2号", 30.27, 120.15);
        String earlier = backend.createOrder(me, "搬家", "幸福路3号", 30.27, 120.15);
        Calendar c = Calendar.getInstance();
        String thisMonth = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(c.getTime());
        orders().placedAt(booked, thisMonth + "-01 09:00:00", "1");
        // Only year and month are read from c after this, so lastMonth is the previous calendar
        // month; for example, January becomes December of the year before.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -1);
        String lastMonth = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(c.getTime());
        orders().placedAt(earlier, lastMonth + "-15 10:00:00", "0");
        // The order is edited under the backend state's lock, as every direct state edit in these
        // tests is.
        synchronized (backend.state()) {
            backend.state().orders.get(earlier).status = StatusUtil.CLOSED;
        }

        DStartWorkActivity home = home(phone);
        RecyclerView list = home.findViewById(R.id.rv_order);
        // Two rows, because the order moved to last month stays out until its month is requested.
        Host.waitFor(() -> list.getAdapter().getItemCount() == 2);
        List<String> shown = rows(list);
        assertTrue(shown.get(0).contains("家电维修") && shown.get(0).contains("立即上门") && shown.get(0).contains("已接单"));
        assertTrue(shown.get(1).contains("上门时间 " + thisMonth + "-01 09:00:00") && shown.get(1).contains("预计 ￥50.00起"));

        // 查看上个月的订单：接在后面
        waitText(home, R.id.tv_order_bottom_lw, "查看   " + lastMonth + "   订单");
        tap(home, R.id.tv_order_bottom_lw);
        Host.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertTrue(rows(list).get(2).contains("订单关闭"));
        // Once last month's orders are appended, the link is expected to be hidden.
        assertEquals(View.GONE, home.findViewById(R.id.tv_order_bottom_lw).getVisibility());

        // 只看预约单
        tap(home, R.id.tv_type_lw);
        // Index 1 of the type dialog picks booking orders; index 0 later picks immediate orders.
        pick(1);
        Host.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(rows(list).get(0).contains("保洁"));
        // 预约单里的订单关闭：本月没有
        tap(home, R.id.tv_status_lw);
        // Index 3 of the status dialog picks closed orders; no booking order this month is closed,
        // so the no-data view shows.
        pick(3);
        Host.waitFor(() -> home.findViewById(R.id.ll_nodata_lw).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
        // The child count is checked too, so no stale row views may be left in the list.
        assertEquals(0, list.getChildCount());
        // 已接单的预约单，再换成即时单
        tap(home, R.id.tv_status_lw);
        // Status index 1 picks accepted orders, which brings back the booking order before the
        // type is switched.
        pick(1);
        Host.waitFor(() -> list.getAdapter().getItemCount() == 1 && rows(list).get(0).contains("保洁"));
        tap(home, R.id.tv_type_lw);
        pick(0);
        Host.waitFor(() -> list.getAdapter().getItemCount() == 1 && rows(list).get(0).contains("家电维修"));
    }
}
