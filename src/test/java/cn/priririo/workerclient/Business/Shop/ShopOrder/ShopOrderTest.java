/*
 * Tests the merchant's store-order screens against a local backend whose StoreOrders state the
 * tests change directly: placing, paying, accepting, cancelling, rider steps and clock shifts.
 * Each test first calls shopHome, which signs in a merchant with a seeded store. It then sets up
 * orders through the helpers and drives the waiting and ongoing lists, details, cancel-request,
 * scan and rating screens. Results are read back through status, under a lock on backend.state().
 * The helpers row, tap and dialog wait out list loads, click throttling and dialogs before a test
 * moves on.
 */
package cn.priririo.workerclient.Business.Shop.ShopOrder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.ShopApi;
import backend.StoreOrders;
import cn.priririo.workerclient.AppTest;
import cn.priririo.workerclient.Business.Rider.RiderInfoActivity;
import cn.priririo.workerclient.Business.Shop.ShopActivity;
import cn.priririo.workerclient.DIANDIAN.Contact.DScanActivity;
import cn.priririo.workerclient.Host;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.StarRatingView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** 商家的店铺订单：从商家首页进入接单列表与进行中订单，逐单处理 */
public class ShopOrderTest extends AppTest {

    /**
     * Worker id set by shopHome; paidOrder places every order for this store, so shopHome has to
     * run before any order helper.
     */
    String merchant;

    /**
     * Gives access to the backend's order store, which the tests both change and inspect.
     */
    StoreOrders orders() {
        return backend.state().storeOrders;
    }

    /** 已开店的商家登录，经角色选择进入商家首页 */
    Activity shopHome() {
        String phone = newPhone();
        // A fresh phone number each time keeps the seeded worker and store apart from other tests.
        merchant = backend.addWorker(phone, "abc123", "王老板");
        ShopApi.seedStore(backend, merchant, "老王面馆");
        Activity roles = signIn(phone, "abc123");
        click(roles, R.id.rl_kaidian);
        return Host.next();
    }

    /** 顾客在本店下单并支付（deliveryType "0" 配送，"1" 到店） */
    String paidOrder(String deliveryType) {
        // The order is placed and then paid so it reaches the waiting list; the returned id is
        // what acceptedOrder, status and the backend calls take.
        String id = orders().place(merchant, "李顾客", "13800000001", deliveryType, "牛肉面", "18", "2");
        orders().pay(id);
        return id;
    }

    /** 已接单的订单 */
    String acceptedOrder(String deliveryType) {
        String id = paidOrder(deliveryType);
        // Accepting happens in the backend directly, so the order starts in the ongoing list
        // without going through the UI.
        orders().accept(id, true, "");
        return id;
    }

    /**
     * Formats an order as status/cancelType/cancelApplyStatus, e.g. "6/4/" after the merchant
     * rejects it, with nothing after the last slash; the lock keeps the three fields read
     * together.
     */
    String status(String id) {
        synchronized (backend.state()) {
            StoreOrders.Order o = orders().get(id);
            return o.status + "/" + o.cancelType + "/" + o.cancelApplyStatus;
        }
    }

    /** 列表第 i 行（先等到列表有 n 行） */
    static View row(Activity list, int n, int i) {
        return row((RecyclerView) list.findViewById(R.id.rv_list), n, i);
    }

    /**
     * Waits for exactly n items, then measures and lays out the list at 1080 × 4000 pixels so view
     * holders exist; without a layout, findViewHolderForAdapterPosition finds nothing. With n 0 it
     * returns null and only serves to wait for an empty list, and rows beyond 4000 pixels would
     * have no holder.
     */
    static View row(RecyclerView rv, int n, int i) {
        Host.waitFor(() -> rv.getAdapter().getItemCount() == n);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return n == 0 ? null : rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** 界面的防连点（500 毫秒内的第二次点击不算） */
    static void tap(View v) {
        try {
            // 510 ms clears the 500 ms window even right after an earlier click; an interruption
            // is rethrown unchecked, and Host.idle then runs the work the click posted.
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        v.performClick();
        Host.idle();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** 双按钮对话框点"确定" */
    static void confirmDialog(String text) {
        // The text picks which dialog is meant, so a stale dialog is never clicked; tv_right is
        // its confirm button, and idling lets the request finish.
        dialog(text).findViewById(R.id.tv_right).performClick();
        Host.idle();
    }

    /**
     * Permissions are granted on the shadow application, so the app's permission checks pass
     * without a prompt.
     */
    static void grant(String... permissions) {
        shadowOf(Host.app()).grantPermissions(permissions);
    }

    /** 等到一个显示着、含有 text 的对话框 */
    static Dialog dialog(String text) {
        // A one-element array lets the lambda keep its match; when several showing dialogs contain
        // the text, the last one in getShownDialogs wins.
        Dialog[] found = new Dialog[1];
        Host.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && Host.texts(d.getWindow().getDecorView()).contains(text)) found[0] = d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void acceptRejectAndRefuseOrdersTheUserCancelled() {
        Activity home = shopHome();
        String first = paidOrder("0"), second = paidOrder("0"), third = paidOrder("1");
        click(home, R.id.tv_waiting_orders);
        Activity list = Host.next();
        assertEquals("接单列表", text(list.getWindow().getDecorView(), R.id.tv_title));
        // The list shows the newest order first, so with three waiting orders, row 2 is the first
        // one placed.
        View row = row(list, 3, 2);
        assertEquals("配送类", text(row, R.id.tv_status));
        assertEquals("共1件商品", text(row, R.id.tv_num));
        assertEquals("自动取消", text(row, R.id.tv_tip));

        tap(row.findViewById(R.id.tv_jiedan));
        waitToast("接单成功，请前往进行中订单查看");
        // Accepting moves first to status 2 with no cancel data, and the list shrinks to two rows.
        assertEquals("2/0/", status(first));
        row(list, 2, 0);

        // The customer cancels third while it is still listed in row 0; trying to accept it brings
        // up the cancelled dialog, and the order ends at "6/2/".
        orders().cancel(third, "不想要了", "");
        tap(row(list, 2, 0).findViewById(R.id.tv_jiedan));
        dialog("该笔订单用户已取消").dismiss();
        assertEquals("6/2/", status(third));

        // Refusing second opens a reason popup; the reason is stored on the order, and the state
        // becomes "6/4/".
        tap(row(list, 2, 1).findViewById(R.id.tv_jujue));
        PopupWindow pop = Host.popup();
        ((EditText) pop.getContentView().findViewById(R.id.et_reason)).setText("今天食材用完了");
        pop.getContentView().findViewById(R.id.tv_confirm).performClick();
        Host.waitFor(() -> !pop.isShowing());
        assertEquals("6/4/", status(second));
        synchronized (backend.state()) {
            assertEquals("今天食材用完了", orders().get(second).rejectReason);
        }
        // With n 0, row just waits for the list to empty, after which ll_nodata shows.
        row(list, 0, 0);
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_nodata).getVisibility());

        // tv_action leads to the ongoing list, where first, accepted earlier, shows 商家已接单.
        tap(list.findViewById(R.id.tv_action));
        Activity doing = Host.next();
        assertEquals("进行中订单", text(doing.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("商家已接单", text(row(doing, 1, 0), R.id.tv_tip));
    }

    @Test
    public void customersCancelRequestIsAgreedAndRefused() {
        Activity home = shopHome();
        String rider = backend.addWorker(newPhone(), "abc123", "赵骑手");
        // delivered is a delivery order a rider has taken, and inStore an in-store order; both get
        // a customer cancel request, and the list shows inStore in row 0 and delivered in row 1.
        String delivered = acceptedOrder("0"), inStore = acceptedOrder("1");
        orders().riderTake(delivered, rider);
        orders().cancel(delivered, "不想要了", "点错了");
        orders().cancel(inStore, "临时有事", "");
        click(home, R.id.tv_going_orders);
        Activity list = Host.next();
        assertEquals("待校验，取消订单申请中", text(row(list, 2, 0), R.id.tv_tip));
        View row = row(list, 2, 1);
        assertEquals("骑手已接单，取消订单申请中", text(row, R.id.tv_tip));
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_cancle).getVisibility());

        tap(row.findViewById(R.id.tv_select));
        Activity apply = Host.next();
        Host.waitFor(() -> text(apply, R.id.tv_reason).equals("不想要了"));
        assertEquals("点错了", text(apply, R.id.tv_reason_a));
        assertEquals(View.VISIBLE, apply.findViewById(R.id.rl_action).getVisibility());
        // Agreeing on the request page goes through a confirm dialog, hides the action bar and
        // ends the order at "6/5/1".
        click(apply, R.id.tv_tongyi);
        confirmDialog("确定同意用户的取消订单申请吗？");
        Host.waitFor(() -> text(apply, R.id.tv_status).equals("商家已同意"));
        assertEquals(View.GONE, apply.findViewById(R.id.rl_action).getVisibility());
        assertEquals("6/5/1", status(delivered));

        // Refusing the in-store request keeps the order accepted at "2/5/2", so it returns to
        // awaiting verification with rl_jiaoyan shown.
        tap(row(list, 2, 0).findViewById(R.id.tv_confuse));
        confirmDialog("确定拒绝用户的取消订单申请吗？");
        row = row(list, 1, 0);
        assertEquals("待校验", text(row, R.id.tv_tip));
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_jiaoyan).getVisibility());
        assertEquals("2/5/2", status(inStore));

        tap(row.findViewById(R.id.ll_click));
        Activity detail = Host.next();
        // The detail of a refused request states the refusal and hides the request panel.
        Host.waitFor(() -> text(detail, R.id.tv_tip).equals("您拒绝了取消订单申请"));
        assertEquals("申请取消详情", text(detail, R.id.tv_cancle_status));
        assertEquals(View.GONE, detail.findViewById(R.id.rl_cancle_apply).getVisibility());
    }

    @Test
    public void orderDetailShowsStatesTimelineRiderAndContacts() {
        Activity home = shopHome();
        String riderPhone = newPhone();
        String rider = backend.addWorker(riderPhone, "abc123", "赵骑手");
        String id = paidOrder("0");
        click(home, R.id.tv_waiting_orders);
        Activity list = Host.next();
        tap(row(list, 1, 0).findViewById(R.id.ll_click));
        Activity detail = Host.next();
        // The regex allows 04:xx or 05:xx remaining, so the seconds spent loading the screens
        // cannot fail the check.
        Host.waitFor(() -> text(detail, R.id.tv_status).matches("待接单，剩余0[45]:\\d\\d"));
        assertEquals(orders().get(id).orderNo, text(detail, R.id.tv_orderno));
        assertEquals("上海市浦东新区世纪大道100号2号楼301", text(detail, R.id.tv_sendaddress));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_jiedan).getVisibility());

        tap(detail.findViewById(R.id.rl_kefu));
        dialog("如有问题，请致电400-100-2020").dismiss();

        grant(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        // With both call permissions granted, confirming the popup makes the backend record a
        // call; the dial intent uses that record's privatePhone, while its calleePhone is the
        // customer's number.
        tap(detail.findViewById(R.id.rl_callshoponly));
        Host.popup().getContentView().findViewById(R.id.tv_confirm).performClick();
        Intent dial = Host.nextIntent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        synchronized (backend.state()) {
            StoreOrders.Calling call = orders().callings.get(orders().callings.size() - 1);
            assertEquals("tel:" + call.privatePhone, dial.getDataString());
            assertEquals("13800000001", call.calleePhone);
        }

        tap(detail.findViewById(R.id.tv_jiedan));
        Host.waitFor(() -> text(detail, R.id.tv_status).equals("商家已接单"));
        assertEquals(View.GONE, detail.findViewById(R.id.rl_jiedan).getVisibility());

        // The rider's coordinates are set under the lock so the detail map has a position to
        // fetch.
        orders().riderTake(id, rider);
        synchronized (backend.state()) {
            backend.state().workers.get(rider).lat = 31.23;
            backend.state().workers.get(rider).lon = 121.47;
        }
        click(home, R.id.tv_going_orders);
        Activity doing = Host.next();
        tap(row(doing, 1, 0).findViewById(R.id.ll_click));
        Activity riding = Host.next();
        Host.waitFor(() -> text(riding, R.id.tv_status).equals("骑手已接单"));
        assertEquals("赵骑手", text(riding, R.id.tv_qishou));
        tap(riding.findViewById(R.id.rl_qishou));
        Activity riderInfo = Host.next();
        assertTrue(riderInfo instanceof RiderInfoActivity);
        assertEquals("骑手信息", text(riderInfo, R.id.tv_title_name));
        AMap map = ((MapView) riding.findViewById(R.id.map)).getMap();
        // The marker appears once the rider's position is fetched, and its latitude must match
        // within 1e-9.
        Host.waitFor(() -> !map.getMapScreenMarkers().isEmpty());
        assertEquals(31.23, map.getMapScreenMarkers().get(0).getPosition().latitude, 1e-9);

        synchronized (backend.state()) {
            backend.state().workers.get(rider).lat = 31.25;
        }
        // Moving the rider and advancing the main looper 10 seconds triggers the next fetch; the
        // wait requires exactly one marker at the new latitude, so the old marker has to be
        // replaced, not added to.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        Host.waitFor(() -> map.getMapScreenMarkers().size() == 1
                && map.getMapScreenMarkers().get(0).getPosition().latitude == 31.25);

        tap(riding.findViewById(R.id.tv_status));
        PopupWindow rate = Host.popup();
        RecyclerView nodes = rate.getContentView().findViewById(R.id.rv_rate);
        // The timeline popup lists four nodes; the last, marked by iv_last, is the current state
        // 骑手已接单, with 商家已接单 just before it.
        View last = row(nodes, 4, 3);
        assertEquals("骑手已接单", text(last, R.id.tv_name));
        assertEquals(View.VISIBLE, last.findViewById(R.id.iv_last).getVisibility());
        assertEquals("商家已接单", text(row(nodes, 4, 2), R.id.tv_name));

        orders().riderDeliver(id);
        riding.finish();
        click(home, R.id.tv_going_orders);
        Activity doing2 = Host.next();
        assertEquals("骑手配送中", text(row(doing2, 1, 0), R.id.tv_tip));
        tap(row(doing2, 1, 0).findViewById(R.id.ll_click));
        Activity delivering = Host.next();
        Host.waitFor(() -> text(delivering, R.id.tv_status).equals("骑手配送中"));
    }

    @Test
    public void inStoreOrderIsVerifiedWithItsQrCodeAndAnotherOrdersFails() {
        Activity home = shopHome();
        String id = acceptedOrder("1"), other = acceptedOrder("1");
        click(home, R.id.tv_going_orders);
        Activity list = Host.next();
        View row = row(list, 2, 1);
        assertEquals("待校验", text(row, R.id.tv_tip));
        grant(Manifest.permission.CAMERA);
        tap(row.findViewById(R.id.tv_jiaoyan));
        Activity scanner = Host.next();
        assertTrue(scanner instanceof DScanActivity);

        // 另一单的二维码：校验失败，可以再扫
        ((DScanActivity) scanner).onScanQRCodeSuccess(orders().qrCode(other));
        Activity fail = Host.next();
        // The other order's code, fed straight to onScanQRCodeSuccess, opens the failure page,
        // whose retry button starts a new scanner.
        assertTrue(fail instanceof JiaoyanFailActivity);
        tap(fail.findViewById(R.id.tv_again));
        Activity again = Host.next();
        assertTrue(again instanceof DScanActivity);
        // A failed scan leaves the target order accepted and unverified.
        assertEquals("2/0/", status(id));

        // 本单的二维码：校验成功，3 秒后回到订单详情
        ((DScanActivity) again).onScanQRCodeSuccess(orders().qrCode(id));
        // Scanning the order's own code completes it at status 5, and the success page then opens
        // the detail by itself, which the next Host.next returns.
        assertTrue(Host.next() instanceof JiaoyanSuccessActivity);
        assertEquals("5/0/", status(id));
        Activity detail = Host.next();
        assertTrue(detail instanceof ShopOrderDetailActivity);
        Host.waitFor(() -> text(detail, R.id.tv_status).equals("订单已完成"));
        // ￥32.40 equals 18 × 2 less 10%, matching the service-fee rate named in the popup that
        // tapping the amount opens.
        assertEquals("￥32.40", text(detail, R.id.tv_ruzhang));
        detail.findViewById(R.id.tv_ruzhang).performClick();
        assertTrue(Host.texts(Host.popup().getContentView()).contains("服务费扣除比例为10%"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_jiaoyantime).getVisibility());
        // The other order is still unverified after this order's scan.
        assertEquals("2/0/", status(other));
    }

    @Test
    public void finishedOrderIsEvaluatedAndTheEvaluationShown() {
        Activity home = shopHome();
        String rider = backend.addWorker(newPhone(), "abc123", "赵骑手");
        String id = acceptedOrder("0");
        orders().riderTake(id, rider);
        orders().riderDeliver(id);
        orders().riderArrive(id);
        // 已完成的订单在"订单"页（劳务首页部分）里打开
        Activity detail = Host.open(new Intent(Host.app(), ShopOrderDetailActivity.class).putExtra("orderId", id));
        // Host.open starts the detail directly, with the order id as the orderId extra.
        Host.waitFor(() -> text(detail, R.id.tv_status).equals("订单已完成"));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_select_comment).getVisibility());
        tap(detail.findViewById(R.id.tv_comment));
        Activity rate = Host.next();
        assertEquals("服务评价", text(rate, R.id.tv_title_name));
        RecyclerView tags = rate.findViewById(R.id.rv_order_lable);
        // Tags 0 and 2 of four are selected, and a selected tag's text takes the asserted colour.
        tap(row(tags, 4, 0).findViewById(R.id.ll_comment));
        tap(row(tags, 4, 2).findViewById(R.id.ll_comment));
        assertEquals(0xFF57A8FF, ((TextView) row(tags, 4, 2).findViewById(R.id.tv_item_info)).getCurrentTextColor());
        assertEquals("李顾客", text(rate, R.id.tv_order_name));
        View stars = rate.findViewById(R.id.order_srv_ratable);
        // The touch lands 2.4 star widths of 22 dp in, inside the third star, so the score reads
        // 3.0.
        float step = stars.getResources().getDisplayMetrics().density * 22;
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, step * 2.4f, 5, 0));
        assertEquals("3.0", text(rate, R.id.tv_star));

        click(rate, R.id.tv_title_right);
        Activity done = Host.next();
        assertEquals("评价完成", text(done, R.id.tv_title_name));
        assertEquals("评价成功", toast());
        // The detail left open behind the rating screens shows tv_select_comment once the rating
        // is saved.
        Host.waitFor(() -> detail.findViewById(R.id.tv_select_comment).getVisibility() == View.VISIBLE);
        tap(done.findViewById(R.id.tv_return_home));
        assertEquals(ShopActivity.class.getName(), Host.nextIntent().getComponent().getClassName());

        tap(detail.findViewById(R.id.tv_select_comment));
        Activity mine = Host.next();
        Host.waitFor(() -> text(mine, R.id.tv_my_star).equals("3.0"));
        assertEquals("李顾客", text(mine, R.id.tv_my_name));
        RecyclerView labels = mine.findViewById(R.id.rv_el_lable);
        assertEquals("准时取餐", text(row(labels, 2, 0), R.id.tv_item_info));
        assertEquals("礼貌友善", text(row(labels, 2, 1), R.id.tv_item_info));
        // The rating view reports 6 for the 3.0 score shown above.
        assertEquals(6, ((StarRatingView) mine.findViewById(R.id.my_srv_ratable)).getRate());
    }

    @Test
    public void rejectNeedsAReasonAndUnacceptedOrdersTimeOut() {
        Activity home = shopHome();
        // Moving the backend clock back 240 s, placing late, then forward 240 s makes late four
        // minutes older than other; the list shows other in row 0, and refusing it with no reason
        // fails with a dialog, leaving it at "1/0/".
        orders().pass(-240_000);
        String late = paidOrder("0");
        orders().pass(240_000);
        String other = paidOrder("0");
        click(home, R.id.tv_waiting_orders);
        Activity list = Host.next();
        tap(row(list, 2, 0).findViewById(R.id.tv_jujue));
        Host.popup().getContentView().findViewById(R.id.tv_confirm).performClick();
        dialog("请填写拒单原因").findViewById(R.id.tv_ok).performClick();
        assertEquals("1/0/", status(other));

        tap(row(list, 2, 1).findViewById(R.id.ll_click));
        Activity detail = Host.next();
        // late has 00 or 01 minutes left; advancing the backend clock and the main looper by 70 s
        // lets it time out, so the detail shows the timeout and the order ends at "6/3/".
        Host.waitFor(() -> text(detail, R.id.tv_status).matches("待接单，剩余0[01]:\\d\\d"));
        orders().pass(70_000);
        ShadowLooper.idleMainLooper(70, TimeUnit.SECONDS);
        Host.waitFor(() -> text(detail, R.id.tv_tip).equals("商家超时未接单，订单已取消"));
        assertEquals("订单已取消", text(detail, R.id.tv_status));
        assertEquals("6/3/", status(late));

        // Another 10 s of looper time lets the waiting list refresh to one row before other is
        // accepted.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        row(list, 1, 0);
        tap(row(list, 1, 0).findViewById(R.id.tv_jiedan));
        waitToast("接单成功，请前往进行中订单查看");

        // 断网时一次自动刷新失败，之后仍每 10 秒刷新，新订单照样出现
        AppApi.url = "http://127.0.0.1:1";
        // With AppApi.url pointing at a closed local port, the next 10-second refresh fails with
        // the KeyParams.NotWork toast; after Host.backend(), a later tick still lists the new
        // order, so the failure did not stop the timer.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        waitToast(KeyParams.NotWork);
        Host.backend();
        paidOrder("0");
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        row(list, 1, 0);
    }

    @Test
    public void cancelRequestFailsOnceTheRiderDeliversAndAForgedQrCodeIsRefused() {
        Activity home = shopHome();
        String rider = backend.addWorker(newPhone(), "abc123", "赵骑手");
        String id = acceptedOrder("0");
        orders().riderTake(id, rider);
        // The cancel is requested after the rider takes the order, and delivery then starts, so
        // the request fails: the row shows the failure tip with no actions, and the order ends at
        // "4/5/3".
        orders().cancel(id, "不想要了", "");
        orders().riderDeliver(id);
        String inStore = acceptedOrder("1");
        click(home, R.id.tv_going_orders);
        Activity list = Host.next();
        View row = row(list, 2, 1);
        assertEquals("骑手配送中，取消订单申请审核失败", text(row, R.id.tv_tip));
        assertEquals(View.GONE, row.findViewById(R.id.rl_action).getVisibility());
        tap(row.findViewById(R.id.ll_click));
        Activity detail = Host.next();
        Host.waitFor(() -> text(detail, R.id.tv_tip).equals("订单取消失败，原因为：骑手已经开始配送了"));
        tap(detail.findViewById(R.id.tv_cancle_status));
        Activity apply = Host.next();
        Host.waitFor(() -> text(apply, R.id.tv_status).equals("申请失败"));
        assertEquals(View.GONE, apply.findViewById(R.id.rl_action).getVisibility());
        assertEquals("4/5/3", status(id));

        grant(Manifest.permission.CAMERA);
        tap(row(list, 2, 0).findViewById(R.id.tv_jiaoyan));
        Activity scanner = Host.next();
        // The forged code keeps the real payload but replaces its code field, and is re-encoded as
        // Base64 of UTF-8 JSON, the shape qr decodes; verification fails, inStore stays "2/0/",
        // and tv_again restarts scanning for the same orderId.
        JsonObject forged = qr(inStore);
        forged.addProperty("code", "000000000000");
        ((DScanActivity) scanner).onScanQRCodeSuccess(Base64.getEncoder().encodeToString(
                forged.toString().getBytes(StandardCharsets.UTF_8)));
        Activity fail = Host.next();
        assertTrue(fail instanceof JiaoyanFailActivity);
        assertEquals("2/0/", status(inStore));
        tap(fail.findViewById(R.id.tv_again));
        assertEquals(inStore, Host.nextIntent().getStringExtra("orderId"));
    }

    /** 顾客出示的到店二维码里的 JSON */
    JsonObject qr(String id) {
        // Decodes qrCode's Base64 into UTF-8 text and parses it as a JSON object; input that is
        // not Base64, or not a JSON object, makes this throw.
        String text = new String(Base64.getDecoder().decode(orders().qrCode(id)), StandardCharsets.UTF_8);
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
