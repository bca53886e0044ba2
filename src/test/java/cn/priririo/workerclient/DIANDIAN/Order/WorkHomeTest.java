/*
 * Drives the worker home screen against the test backend. It switches order receiving on, then off
 * through a confirmation popup, and checks that the stopped status reaches the backend. It then
 * creates one and then two in-service orders, reopening the home screen each time, and checks the
 * banner text and where a tap on it leads. With one order the banner opens the detail screen
 * directly; with two it shows a popup list to pick from.
 */
package cn.priririo.workerclient.DIANDIAN.Order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.priririo.workerclient.Host;
import cn.priririo.workerclient.R;

import org.junit.Test;

/** 劳务首页：接单开关、服务中的订单 */
public class WorkHomeTest extends OrderAppTest {

    @Test
    public void receivingStartsAndStopsAndOrdersInServiceOpen() {
        // A fresh number with the password "abc123" gives this test its own worker; the returned
        // id is later used to look the worker up in backend state.
        String phone = newPhone();
        String me = backend.addWorker(phone, "abc123", "张师傅");
        DStartWorkActivity home = home(phone);
        waitText(home, R.id.tv_status, "未接单");
        // No order is in service yet, so the banner must be hidden before any order exists.
        assertEquals(View.GONE, home.findViewById(R.id.tv_servicing).getVisibility());

        tap(home, R.id.tv_receive);
        waitText(home, R.id.tv_status, "接单中");
        // A second tap while receiving does not stop at once; it raises a popup whose confirm
        // button must be tapped before the status changes back.
        tap(home, R.id.tv_receive);
        PopupWindow stop = Host.popup();
        tap(stop.getContentView(), R.id.tv_confirm);
        waitText(home, R.id.tv_status, "未接单");
        assertFalse(stop.isShowing());
        // Stopping must also reach the backend, where the worker's workStatus is expected to be
        // "0".
        assertEquals("0", backend.state().workers.get(me).workStatus);

        // 一单服务中：直接打开
        String first = backend.createOrder(me, "家电维修", "幸福路1号", 30.27, 120.15);
        // The home screen is reopened after the order is created, so its banner counts the new
        // order.
        home = reopenHome();
        waitText(home, R.id.tv_servicing, "您有1个订单正在服务中，点击查看");
        tap(home, R.id.tv_servicing);
        Activity detail = Host.next();
        assertTrue(detail instanceof DPrepareOrderDetailActivity);
        waitText(detail, R.id.tv_category, "家电维修");

        // 两单：弹窗里选
        String second = backend.createOrder(me, "保洁", "幸福路2号", 30.27, 120.15);
        home = reopenHome();
        waitText(home, R.id.tv_servicing, "您有2个订单正在服务中，点击查看");
        tap(home, R.id.tv_servicing);
        // With two orders the banner opens a popup; row 1 shows the first order's category, and
        // tapping row 2 must hand the second order's id over as the "orderId" extra.
        View pop = Host.popup().getContentView();
        assertEquals("家电维修", ((TextView) pop.findViewById(R.id.tv_1)).getText().toString());
        tap(pop, R.id.rl_2);
        assertEquals(second, Host.nextIntent().getStringExtra("orderId"));
        // The two ids must differ, or the orderId check above could pass on the first order's id.
        assertFalse(first.equals(second));
    }
}
