/*
 * Covers the detail screen of an order that is in progress: the money popup with its fare figures
 * and price-rule page, the progress popup, and the privacy-number call. The order is put straight
 * into working state with one note and one log entry, and its time in the backend is advanced 150
 * minutes. The app then opens it from the home banner. Each section taps a button, takes the
 * resulting popup or activity, and waits for the views that load asynchronously before asserting.
 */
package cn.priririo.workerclient.DIANDIAN.Order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.State;
import cn.priririo.workerclient.Host;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.StatusUtil;

import org.junit.Test;

/** 劳务订单详情：金额详情与计价规则、订单进度、隐私号码通话 */
public class OrderDetailTest extends OrderAppTest {

    /** 订单详情（从首页服务中的订单进入） */
    private Activity detail(String phone) {
        DStartWorkActivity home = home(phone);
        waitText(home, R.id.tv_servicing, "您有1个订单正在服务中，点击查看");
        tap(home, R.id.tv_servicing);
        // The banner tap is expected to start the detail screen for the single in-service order.
        return Host.next();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void moneyDetailPriceRuleNotesAndPrivacyCall() {
        String phone = newPhone();
        String me = backend.addWorker(phone, "abc123", "赵师傅");
        String order = backend.createOrder(me, "保洁", "幸福路5号", 30.27, 120.15);
        synchronized (backend.state()) {
            State.Order o = backend.state().orders.get(order);
            o.status = StatusUtil.WORKING;
            o.notes.add(new String[]{StatusUtil.WORKING, "2026-12-10 08:00:00"});
            o.logs.add(new String[]{"1", "", String.valueOf(System.currentTimeMillis())});
        }
        // Advances the order's elapsed time by 150 minutes, which is the figure the fare below is
        // computed from.
        orders().passTime(order, 150);
        Activity detail = detail(phone);
        waitText(detail, R.id.tv_status, "进行中");

        // 金额：起步价 50 元含 60 分钟，之后每开始一小时 30 元：150 分钟 = 50 + 2 × 30
        tap(detail, R.id.tv_money);
        View money = Host.popup().getContentView();
        // Of the 150 minutes, 60 are in the start price and the other 90 show as 1 hour 30
        // minutes. They touch two started hours, 2 × 30 = 60, so the total is 50 + 60 = 110.
        Host.waitFor(() -> text(money, R.id.tv_totalprice).equals("110.00元"));
        assertEquals("50.00元", text(money, R.id.tv_startprice));
        assertEquals("包含60分钟", text(money, R.id.tv_starttime));
        assertEquals("60.00元", text(money, R.id.tv_timeprice));
        assertEquals("包含1小时30分钟", text(money, R.id.tv_time));
        RecyclerView moneyRows = money.findViewById(R.id.rv_rate); // 另一个请求填的
        // The fare rows come from a separate request, so they are awaited on their own and not
        // assumed ready with the totals.
        Host.waitFor(() -> moneyRows.getAdapter().getItemCount() == 1);

        tap(money, R.id.tv_rule);
        Activity rule = Host.next();
        assertTrue(rule instanceof DPriceRuleActivity);
        WebView web = rule.findViewById(R.id.myWebview);
        Host.waitFor(() -> web.getUrl() != null);
        // Only the page path is checked, so the test does not depend on the host part of the URL.
        assertTrue(web.getUrl().endsWith("/h5/protocol/122.html"));
        assertEquals("点师傅计价规则", text(rule.getWindow().getDecorView(), R.id.tv_title));

        // 订单进度
        tap(detail, R.id.tv_rate);
        View notes = Host.popup().getContentView();
        RecyclerView rows = notes.findViewById(R.id.rv_rate);
        // Three progress rows are expected once the progress request is answered.
        Host.waitFor(() -> rows.getAdapter().getItemCount() == 3);

        // 隐私号码：拨打平台给的号码
        tap(detail, R.id.tv_call);
        // Confirming in the call popup must hand the platform-given number to the dialer.
        tap(Host.popup().getContentView(), R.id.tv_confirm);
        Intent dial = Host.nextIntent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number must be tel:170 followed by exactly eight digits.
        assertTrue(dial.getData().toString().matches("tel:170\\d{8}"));
    }
}
