/*
 * Drives the rider screens end to end. Each test sets up workers, a shop and orders directly
 * through RiderApi and the backend, then signs in through the UI, taps through the screens and
 * checks both what they show and the statuses the backend records. Setup fixes the device location
 * and grants permissions before any screen opens, and it cancels waiting orders so orders from
 * earlier tests do not show up in lists. The helpers sign in to the rider home, feed picked
 * images, confirm dialogs and force RecyclerView layout so rows can be read.
 */
package cn.priririo.workerclient.Business.Rider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.RiderApi;
import backend.ShopApi;
import cn.priririo.workerclient.AppTest;
import cn.priririo.workerclient.Business.Rider.RiderOrder.RiderOrderDetailActivity;
import cn.priririo.workerclient.Business.Rider.RiderOrder.RiderOrderListActivity;
import cn.priririo.workerclient.DIANDIAN.Login.DLoginActivity;
import cn.priririo.workerclient.Host;
import cn.priririo.workerclient.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RiderTest extends AppTest {

    /** 商家的店（ShopApi.seedStore）在 (30.27, 120.15)，骑手在它北边约 1.1 公里 */
    private static final String SHOP_LAT = "30.27", SHOP = "杭州市西湖区文三路1号&3楼";
    /**
     * The delivery point of every order placed here, which the map tests expect to find in the
     * navigation intent.
     */
    private static final double USER_LAT = 30.29, USER_LON = 120.16;

    private RiderApi rider;
    /** 开店的商家 */
    private String merchant;
    /** receivingRider() 登录的骑手 */
    private String riderPhone, riderId;

    @Before
    public void position() {
        // Longitude comes first, then latitude. The device sits at 30.28, 0.01° north of the shop,
        // which is about 0.01 × 111.2 km ≈ 1112 m, the distance the order list shows.
        System.setProperty("amap.location", "120.15,30.28");
        // Granted up front, so screens that need storage, calling or phone state find these
        // permissions already granted.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE);
        rider = RiderApi.of(backend);
        // The backend keeps data between tests, so orders still waiting from earlier tests are
        // cancelled to keep the row counts in lists exact.
        rider.cancelWaitingOrders();
        // A new merchant and store for each test, so the orders placed here belong only to this
        // test.
        merchant = backend.addWorker(newPhone(), "", "王老板");
        ShopApi.seedStore(backend, merchant, "面馆");
    }

    @After
    public void noPosition() {
        // Cleared so the fixed location does not carry over into other test classes running in the
        // same JVM.
        System.clearProperty("amap.location");
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void applyToRideWithRealNameThenStartReceivingAfterApproval() throws Exception {
        String phone = newPhone();
        String id = backend.addWorker(phone, "abc123", "");
        Activity home = home(phone, "未申请");
        assertEquals("申请成为骑手", text(home, R.id.tv_action));
        click(home, R.id.tv_action);
        Activity apply = Host.next();
        assertTrue(apply instanceof ApplyRiderActivity);
        Host.waitFor(() -> apply.findViewById(R.id.ed_name).isEnabled());

        type(apply, R.id.ed_name, "李骑手");
        // Seventeen characters is one short of an 18-character ID number, so the submit is refused
        // with a format error; the 18-character value ending in x passes.
        type(apply, R.id.ed_idcard, "11010519491231002");
        tap(apply, R.id.tv_next);
        assertEquals("身份证号格式错误", toast());
        type(apply, R.id.ed_idcard, "11010519491231002x");
        pick(apply, R.id.userImg, "selfie.png");
        pick(apply, R.id.tv_zheng, "front.png");
        pick(apply, R.id.tv_fan, "back.png");
        tap(apply, R.id.tv_next);
        // Submitting with all three images leads to the real-name notice, and pressing its button
        // continues to the success screen.
        Dialog notice = Host.dialog();
        assertTrue(Host.texts(notice.getWindow().getDecorView()).contains("实名提示"));
        notice.findViewById(R.id.tv_ok).performClick();

        Activity success = Host.next();
        assertTrue(success instanceof ApplyRiderSuccessActivity);
        // Backend status "1" goes with the "审核中" state shown below.
        assertEquals("1", rider.riderStatus(id));
        click(success, R.id.tv_back);
        // Going back from the success screen finishes the old home and opens a new RiderActivity
        // that shows the pending application.
        assertTrue(home.isFinishing());
        Activity back = Host.next();
        assertTrue(back instanceof RiderActivity);
        Host.waitFor(() -> text(back, R.id.tv_apply_info).contains("申请时间"));
        assertEquals("审核中", text(back, R.id.tv_status));
        assertEquals(View.GONE, back.findViewById(R.id.tv_action).getVisibility());

        // Approving through the backend and reopening the home gives "待接单". Starting to receive
        // then moves the rider to status "4" and shows the entry to the order list.
        rider.review(id, true, "");
        Activity again = Host.open(RiderActivity.class);
        Host.waitFor(() -> "待接单".equals(text(again, R.id.tv_status)));
        click(again, R.id.tv_action);
        Host.waitFor(() -> "接单中".equals(text(again, R.id.tv_status)));
        assertEquals("4", rider.riderStatus(id));
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_jiedan).getVisibility());
    }

    @Test
    public void grabAnOrderFromTheListAndOneAnotherRiderTookIsRefused() throws Exception {
        // Fees are passed as the strings "5" and "6.5", and the list prints them with two
        // decimals, as ￥5.00 and ￥6.50.
        String near = rider.placeStoreOrder(merchant, "文三路2号", USER_LAT, USER_LON, "13700000001", "5", "");
        String far = rider.placeStoreOrder(merchant, "文三路8号", USER_LAT, USER_LON, "13700000002", "6.5", "");
        String other = backend.addWorker(newPhone(), "", "别的骑手");
        rider.makeRider(other, true);
        Activity home = receivingRider();

        click(home, R.id.tv_jiedan);
        RiderOrderListActivity list = (RiderOrderListActivity) Host.next();
        assertEquals("接单列表", text(list, R.id.tv_title));
        View first = row(list, "文三路2号");
        // Here tv_order_no holds the distance label and tv_distance the metres from the fixed
        // device location.
        assertEquals("门店距当前", text(first, R.id.tv_order_no));
        assertEquals("1112米", text(first, R.id.tv_distance));
        assertEquals("配送费￥5.00", text(first, R.id.tv_tip));
        assertEquals("杭州市西湖区文三路1号3楼", text(first, R.id.tv_userlocation));
        assertTrue(text(first, R.id.tv_time).startsWith("期望"));
        assertEquals("配送费￥6.50", text(row(list, "文三路8号"), R.id.tv_tip));

        // 取货地址打开的是门店的位置
        first.findViewById(R.id.tv_userlocation).performClick();
        Intent map = Host.nextIntent();
        assertEquals(RiderMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(SHOP_LAT, map.getStringExtra("Latitude"));
        assertEquals("startAddress", map.getStringExtra("startAddress"));

        // Another rider takes the far order through the backend, so the app's grab of it is
        // refused and the list reloads with one row left.
        rider.grabByRider(other, far);
        row(list, "文三路8号").findViewById(R.id.tv_jiaoyan).performClick();
        waitToast("手慢了，试试其它单");
        Host.waitFor(() -> rows(list).getChildCount() == 1);

        Thread.sleep(600); // 防连点
        row(list, "文三路2号").findViewById(R.id.tv_jiaoyan).performClick();
        waitToast("接单成功，请前往进行中订单查看");
        // Status "3" is an order taken by a rider. Once that order has gone, the list is empty and
        // the no-data view shows.
        assertEquals("3", rider.storeOrderStatus(near));
        assertEquals(0, rows(list).getChildCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_nodata).getVisibility());
    }

    @Test
    public void orderInProgressPickedUpDeliveredWithDetailTimelineMapsAndNavigation() throws Exception {
        String order = rider.placeStoreOrder(merchant, "文三路2号", USER_LAT, USER_LON, "13700000003", "5", "少放辣");
        Activity home = receivingRider();
        // The grab happens through the backend, so the order is already in progress when the list
        // opens.
        rider.grabByRider(riderId, order);

        click(home, R.id.tv_jinxingzhong);
        RiderOrderListActivity list = (RiderOrderListActivity) Host.next();
        assertEquals("进行中订单", text(list, R.id.tv_title));
        Host.waitFor(() -> rows(list).getChildCount() == 1);
        View row = rows(list).getChildAt(0);
        assertEquals("骑手已接单", text(row, R.id.tv_tip));
        row.findViewById(R.id.tv_jiaoyan).performClick();
        // Confirming pickup moves the order to status "4" and changes the row's label to "骑手配送中".
        confirm("确定已经取到商品了吗？");
        Host.waitFor(() -> "骑手配送中".equals(text(rows(list).getChildAt(0), R.id.tv_tip)));
        assertEquals("4", rider.storeOrderStatus(order));

        rows(list).getChildAt(0).findViewById(R.id.ll_click).performClick();
        Activity detail = Host.next();
        assertTrue(detail instanceof RiderOrderDetailActivity);
        Host.waitFor(() -> "骑手配送中".equals(text(detail, R.id.tv_status)));
        // On the detail page, tv_shoplocation holds the delivery address and tv_userlocation the
        // shop address, as asserted here.
        assertEquals("文三路2号", text(detail, R.id.tv_shoplocation));
        assertEquals(SHOP, text(detail, R.id.tv_userlocation));
        assertEquals("￥5.00", text(detail, R.id.tv_peisongfei));
        assertEquals("少放辣", text(detail, R.id.tv_beizhu));
        // rl_songda only becomes visible once the order is delivered.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_quhuo).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.rl_songda).getVisibility());

        click(detail, R.id.tv_status);
        PopupWindow timeline = Host.popup();
        RecyclerView nodes = timeline.getContentView().findViewById(R.id.rv_rate);
        // Waits for the timeline to hold five nodes. The last two are the rider accepting the
        // order and delivering it.
        Host.waitFor(() -> nodes.getAdapter().getItemCount() == 5);
        // Forces a layout so the RecyclerView creates child views that can be read by index.
        layout(nodes);
        assertEquals("骑手已接单", text(nodes.getChildAt(3), R.id.tv_name));
        assertEquals("骑手配送中", text(nodes.getChildAt(4), R.id.tv_name));
        timeline.dismiss();

        // 取货点：商家的地址；送货点：用户的地址
        click(detail, R.id.rl_user);
        Activity shopMap = Host.next();
        assertEquals("查看商家地址", text(shopMap, R.id.tv_title_name));
        assertEquals(SHOP_LAT, shopMap.getIntent().getStringExtra("Latitude"));
        assertEquals(SHOP, shopMap.getIntent().getStringExtra("address"));
        click(shopMap, R.id.tv_show_map);
        // No map app is installed yet, so the page reports that instead of offering a choice.
        assertEquals("请安装第三方地图！", toast());
        install("com.autonavi.minimap");
        install("com.tencent.map");
        Thread.sleep(600);
        click(detail, R.id.rl_shop);
        Activity userMap = Host.next();
        assertEquals("查看用户地址", text(userMap, R.id.tv_title_name));
        assertEquals(String.valueOf(USER_LAT), userMap.getIntent().getStringExtra("Latitude"));
        click(userMap, R.id.tv_show_map);
        View pop = Host.popup().getContentView();
        // Baidu is not installed and stays hidden; Tencent is installed and is shown.
        assertEquals(View.GONE, pop.findViewById(R.id.tv_location_baidu).getVisibility());
        assertEquals(View.VISIBLE, pop.findViewById(R.id.tv_location_tx).getVisibility());
        pop.findViewById(R.id.tv_location_gaode).performClick();
        Intent navi = Host.nextIntent();
        assertEquals("com.autonavi.minimap", navi.getPackage());
        // The navigation URI targets the customer's coordinates, USER_LAT and USER_LON.
        assertTrue(navi.getDataString().contains("dlat=" + USER_LAT + "&dlon=" + USER_LON));

        click(detail, R.id.tv_confirm);
        confirm("确定商品已经送达了吗？");
        Host.waitFor(() -> "骑手已完成".equals(text(detail, R.id.tv_status)));
        assertEquals(View.GONE, detail.findViewById(R.id.rl_action).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_songda).getVisibility());
        // Status "5" is a delivered order, and the action bar is hidden once the order is done.
        assertEquals("5", rider.storeOrderStatus(order));
    }

    @Test
    public void profileAndReviewsWithAReplyAndTheRiderCard() throws Exception {
        String order = rider.placeStoreOrder(merchant, "文三路2号", USER_LAT, USER_LON, "13700000004", "5", "");
        Activity home = receivingRider();
        // The order is delivered by this rider through the backend so that it can be reviewed.
        rider.deliverByRider(riderId, order);
        String photo = rider.storeFile("p.png", new byte[]{1, 2, 3});
        // A 4.5 score with two tags and one stored photo. The returned ID is used later to check
        // the reply.
        String comment = rider.reviewRider(order, "4.5", "送得很快", Arrays.asList("准时送达", "态度好"),
                Collections.singletonList(photo));

        click(home, R.id.tv_rider_info);
        Activity info = Host.next();
        assertTrue(info instanceof RiderInfoActivity);
        RecyclerView list = info.findViewById(R.id.rv_rider_list_info);
        // Waits until both the review list and the order count have content.
        Host.waitFor(() -> list.getAdapter().getItemCount() >= 1 && text(info, R.id.tv_main_number_home).length() > 0);
        assertEquals("骑手主页", text(info, R.id.tv_title_name));
        assertEquals("接单量1", text(info, R.id.tv_main_number_home));
        assertEquals("4.5", text(info, R.id.tv_main_score_home));
        RecyclerView tags = info.findViewById(R.id.rv_rider_item);
        layout(tags);
        // Each tag is shown with its count appended, so one review gives "准时送达1".
        assertEquals("准时送达1", text(tags.getChildAt(0), R.id.tv_item_info));
        layout(list);
        View row = list.getChildAt(0);
        assertEquals("送得很快", text(row, R.id.tv_ment_item_edt));

        row.findViewById(R.id.tv_comment_huifu).performClick();
        View answer = Host.popup().getContentView();
        ((EditText) answer.findViewById(R.id.edt_pop_answe_info)).setText("谢谢支持");
        answer.findViewById(R.id.tv_send_answer).performClick();
        // Waits for the reply to reach the backend and for the success toast, then lays the list
        // out again to read the updated row.
        Host.waitFor(() -> "谢谢支持".equals(rider.reply(comment)));
        Host.waitFor(() -> "回复成功".equals(toast()));
        layout(list);
        assertEquals("骑手回复：谢谢支持", text(list.getChildAt(0), R.id.edt_comment_item_edt));

        click(home, R.id.tv_rider_card);
        Activity card = Host.next();
        assertTrue(card instanceof RiderDetailActivity);
        Host.waitFor(() -> text(card, R.id.tv_nums).length() > 0);
        assertEquals("接单量1", text(card, R.id.tv_nums));
        // The card shows the phone number the rider signed in with.
        assertEquals("联系电话" + riderPhone, text(card, R.id.tv_phone));
    }

    @Test
    public void stopReceivingFromTheHome() {
        Activity home = receivingRider();
        assertEquals("停止接单", text(home, R.id.tv_action));
        click(home, R.id.tv_action);
        Host.waitFor(() -> "待接单".equals(text(home, R.id.tv_status)));
        // Stopping puts the rider back at status "3" and hides the entry to the order list.
        assertEquals("3", rider.riderStatus(riderId));
        assertEquals("开始接单", text(home, R.id.tv_action));
        assertEquals(View.GONE, home.findViewById(R.id.tv_jiedan).getVisibility());
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void refusedApplicationShowsTheReasonAndCanBeSentAgain() throws Exception {
        String phone = newPhone();
        String id = backend.addWorker(phone, "abc123", "");
        // Marks the worker as applied, then refuses it with a reason, so the home opens in the
        // failed state.
        rider.applied(id);
        rider.review(id, false, "身份证照片模糊");
        Activity home = home(phone, "审核失败");
        Host.waitFor(() -> text(home, R.id.tv_apply_info).contains("身份证照片模糊"));
        assertEquals("重新申请", text(home, R.id.tv_action));
        click(home, R.id.tv_action);
        Activity apply = Host.next();
        assertTrue(apply instanceof ApplyRiderActivity);
        // 已实名：实名信息不可改，直接提交申请
        Host.waitFor(() -> "王骑手".equals(((EditText) apply.findViewById(R.id.ed_name)).getText().toString()));
        assertFalse(apply.findViewById(R.id.ed_name).isEnabled());
        // With the name locked, one tap submits straight to the success screen and puts the status
        // back at "1".
        tap(apply, R.id.tv_next);
        assertTrue(Host.next() instanceof ApplyRiderSuccessActivity);
        assertEquals("1", rider.riderStatus(id));
    }

    @Test
    public void grabbingACancelledOrderIsRefusedAndTheListReloads() {
        String order = rider.placeStoreOrder(merchant, "文三路2号", USER_LAT, USER_LON, "13700000005", "5", "");
        Activity home = receivingRider();
        click(home, R.id.tv_jiedan);
        RiderOrderListActivity list = (RiderOrderListActivity) Host.next();
        // The row is found before the cancel, so the list still shows the order that the app then
        // tries to grab.
        View row = row(list, "文三路2号");
        rider.cancelStoreOrder(order);
        row.findViewById(R.id.tv_jiaoyan).performClick();
        waitToast("订单已取消");
        Host.waitFor(() -> list.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
        // Status "6" is a cancelled order.
        assertEquals("6", rider.storeOrderStatus(order));
    }

    @Test
    public void reviewsScreenShowsARefusalAndLogsOutOnAnExpiredToken() {
        Activity home = receivingRider();
        Intent intent = new Intent(home, RiderInfoActivity.class);
        // The backend does not know this ID, so the screen gets an error toast, and no dialog may
        // be left showing afterwards.
        intent.putExtra("workerId", "no-such-rider");
        intent.putExtra("value", "RiderHome");
        Host.open(intent);
        waitToast("骑手不存在");
        assertFalse(Host.dialog() != null && Host.dialog().isShowing());

        // 账号在别处登录，这里的 token 失效
        synchronized (backend.state()) {
            backend.state().issueToken(backend.state().workers.get(riderId));
        }
        intent.putExtra("workerId", riderId);
        Host.open(intent);
        assertTrue(Host.next() instanceof DLoginActivity);
    }

    // ---------------------------------------------------------------- helpers

    /** 登录后从角色页进入配送首页，等首页显示骑手状态 */
    private Activity home(String phone, String status) {
        // Every worker that signs in here was created with the password "abc123".
        Activity roles = signIn(phone, "abc123");
        // rl_peisong is the delivery entry on the role page.
        click(roles, R.id.rl_peisong);
        Activity home = Host.next();
        assertTrue(home instanceof RiderActivity);
        Host.waitFor(() -> status.equals(text(home, R.id.tv_status)));
        return home;
    }

    /** 已通过审核、正在接单的骑手的首页 */
    private Activity receivingRider() {
        String phone = newPhone();
        String id = backend.addWorker(phone, "abc123", "王骑手");
        rider.makeRider(id, true);
        // Kept for the phone check on the rider card and for backend calls that need the rider's
        // ID.
        riderPhone = phone;
        riderId = id;
        return home(phone, "接单中");
    }

    /** 等防连点的间隔过去再点 */
    private static void tap(Activity activity, int id) throws InterruptedException {
        Thread.sleep(600);
        click(activity, id);
    }

    /** 点一下选图的控件，系统选图交回一张 file:// 图片 */
    private static void pick(Activity activity, int id, String name) throws IOException, InterruptedException {
        File file = new File(Host.app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        tap(activity, id);
        Intent request = Host.nextIntent();
        // The app must ask the system picker with ACTION_GET_CONTENT. The result is then delivered
        // as if the user had chosen the file.
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Lets the activity finish handling the result before the next step.
        Host.idle();
    }

    /** 确认对话框点"确定" */
    private static void confirm(String message) {
        // Waits until a dialog is showing, then checks its text before pressing.
        Host.waitFor(() -> Host.dialog() != null && Host.dialog().isShowing());
        Dialog dialog = Host.dialog();
        assertTrue(Host.texts(dialog.getWindow().getDecorView()).contains(message));
        dialog.findViewById(R.id.tv_right).performClick();
        Host.idle();
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registered with Robolectric's package manager, so the app's lookups of installed map
        // apps find it.
        shadowOf(Host.app().getPackageManager()).installPackage(info);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static RecyclerView rows(RiderOrderListActivity list) {
        RecyclerView rv = list.findViewById(R.id.rv_list);
        // Measured and laid out first, so child views exist for the adapter's current items.
        layout(rv);
        return rv;
    }

    /** 列表里送货地址为 ship 的一行（等列表加载出来） */
    private static View row(RiderOrderListActivity list, String ship) {
        // A one-element array lets the lambda hand the found row back.
        View[] found = new View[1];
        Host.waitFor(() -> {
            RecyclerView rv = rows(list);
            for (int i = 0; i < rv.getChildCount(); i++) {
                // Rows are matched on tv_shoplocation, which holds the delivery address in this
                // list.
                if (ship.equals(text(rv.getChildAt(i), R.id.tv_shoplocation))) {
                    found[0] = rv.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static void layout(ViewGroup view) {
        // The width is exactly 1080 px and the height at most 5000 px, so only rows that fit
        // within that height become child views.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }
}
