/*
 * Drives the shop owner's store-info screens end to end against the test backend. A change to
 * business hours takes effect at once, while a change to the label, phone, photos, address or a
 * qualification opens an editor activity that submits a request and hands over to
 * ApplyBlockSuccessActivity. The backend then rejects the label request, and the apply list is
 * checked for order, statuses and the reason given. Last, a fresh token for the worker makes the
 * next authenticated tap return to login. ShopTest supplies openMyShop, backend, workerId and the
 * UI helpers, and every step goes back to the same shop activity left open underneath the editors.
 */
package cn.priririo.workerclient.Business.Shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import backend.ShopApi;
import cn.priririo.workerclient.Business.Shop.ZCB.ApplyListActivity;
import cn.priririo.workerclient.Business.Shop.ZCB.BusinessActivity;
import cn.priririo.workerclient.Business.Shop.ZCB.ShowShopAddressActivity;
import cn.priririo.workerclient.Business.Shop.ZCB.ShowShopNameActivity;
import cn.priririo.workerclient.Business.Shop.ZCB.SubmitMapActivity;
import cn.priririo.workerclient.Business.Shop.ZCB.UpdateImageViewActivity;
import cn.priririo.workerclient.Business.Shop.ZCB.UpdateMapActivity;
import cn.priririo.workerclient.Business.Shop.ZCB.UpdatePhoneActivity;
import cn.priririo.workerclient.Business.Shop.ZCB.UpdateShopImgActivity;
import cn.priririo.workerclient.Business.Shop.ZCB.UpdateShopLableActivity;
import cn.priririo.workerclient.DIANDIAN.Login.DLoginActivity;
import cn.priririo.workerclient.Util.WheelView;
import cn.priririo.workerclient.Host;
import cn.priririo.workerclient.R;

import java.io.File;

import org.junit.Test;

public class StoreInfoTest extends ShopTest {

    /**
     * Holds the shared outcome of every review submission: the next started activity must be
     * ApplyBlockSuccessActivity and the editor that submitted must be finishing, so the test can
     * go on from the shop screen.
     */
    private static void submitted(Activity screen) {
        assertTrue(Host.next() instanceof ApplyBlockSuccessActivity);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void hoursAtOnceOtherChangesAsRequestsListedWithDetails() {
        Activity shop = openMyShop();
        ((ViewPager) shop.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Page 2 of the pager holds the store details; the label is loaded asynchronously, so the
        // wait on it comes first and the hours and address are then read directly.
        Host.waitFor(() -> "家常菜".equals(text(shop, R.id.tv_merchan_woker_lable)));
        assertEquals("09:00-21:00", text(shop, R.id.tv_merchan_woker_time));
        assertEquals("杭州市西湖区文三路1号3楼", text(shop, R.id.tv_address));

        // 营业时间立即生效
        tap(shop, R.id.tv_change_woker_time);
        ((WheelView) popupView(R.id.start_hour_wheelview)).setSeletion(8);
        ((WheelView) popupView(R.id.start_minute_wheelview)).setSeletion(30);
        tap(popupView(R.id.tv_title_right));
        waitToast("营业时间修改成功");
        // Wheel selections 8 and 30 become "08:30" in the backend's busyTimeBegin, read through
        // ShopApi rather than from the screen.
        assertEquals("08:30", ShopApi.store(backend, workerId).get("busyTimeBegin").getAsString());

        // 标签、联系电话、门店照片、地址：提交审核
        tap(shop, R.id.tv_change_woker_lable);
        Activity label = Host.next();
        assertTrue(label instanceof UpdateShopLableActivity);
        type(label, R.id.edt_update_name, "湘菜馆");
        tap(label, R.id.tv_submit_shop_lable);
        submitted(label);

        tap(shop, R.id.rl_call_phone);
        Activity phone = Host.next();
        assertTrue(phone instanceof UpdatePhoneActivity);
        assertEquals("13800000000", text(phone, R.id.edt_update_phone));
        type(phone, R.id.edt_update_phone, "1390000");
        tap(phone, R.id.tv_submit_shop_phone);
        // A seven-digit number is refused with a toast and the editor stays open, so the same
        // activity is retyped with eleven digits and submitted again.
        assertEquals("请输入正确的联系电话", toast());
        type(phone, R.id.edt_update_phone, "13900000000");
        tap(phone, R.id.tv_submit_shop_phone);
        submitted(phone);

        tap(shop, R.id.rl_merchan_woker);
        Activity photos = Host.next();
        assertTrue(photos instanceof UpdateShopImgActivity);
        RecyclerView grid = photos.findViewById(R.id.rv_change_img);
        // The photo grid loads two items; picking an image through the item at position 1 raises
        // the count to three before upload.
        Host.waitFor(() -> grid.getAdapter().getItemCount() == 2);
        tapAndPick(photos, row(grid, 1, R.id.iv_cover));
        Host.waitFor(() -> grid.getAdapter().getItemCount() == 3);
        tap(photos, R.id.tv_change_upload);
        submitted(photos);

        tap(shop, R.id.rl_address_merchan);
        Activity current = Host.next();
        assertTrue(current instanceof UpdateMapActivity);
        assertEquals("杭州市西湖区文三路1号3楼", text(current, R.id.tv_address));
        tap(current, R.id.tv_update_address);
        Activity map = Host.next();
        assertTrue(map instanceof SubmitMapActivity);
        // 地图样式文件由应用的 assets 复制到缓存目录
        assertTrue(new File(map.getCacheDir(), "style.data").exists() && new File(map.getCacheDir(), "style_extra.data").exists());
        assertEquals("3楼", text(map, R.id.et_detail2));
        // The coordinates text is filled in asynchronously and must appear before the title-right
        // button submits the address.
        Host.waitFor(() -> "120.150000,30.270000".equals(text(map, R.id.tv_showmap_location2)));
        tap(map, R.id.tv_title_right);
        submitted(map);

        // 营业资质更新
        tap(shop, R.id.rl_zige);
        Activity quals = Host.next();
        assertTrue(quals instanceof BusinessActivity);
        // Row 1 of the qualification list opens UpdateImageViewActivity; the same button is tapped
        // again at the end after the token change.
        tap(row(quals.findViewById(R.id.rv_business_item), 1, R.id.tv_update_zhengjian));
        Activity qual = Host.next();
        assertTrue(qual instanceof UpdateImageViewActivity);
        assertEquals("修改食品经营许可证", text(qual, R.id.tv_title_name));
        tapAndPick(qual, qual.findViewById(R.id.rim_update_photo));
        tap(qual, R.id.tv_update_submit);
        submitted(qual);

        // 修改申请列表：最新的在前；平台驳回标签的修改，详情显示原因
        ShopApi.reviewEdit(backend, workerId, "7", false, "标签与经营内容不符");
        tap(shop, R.id.tv_applylist);
        Activity applies = Host.next();
        assertTrue(applies instanceof ApplyListActivity);
        RecyclerView list = applies.findViewById(R.id.rv_apply_list);
        // Five requests were submitted above, newest first, so the qualification is row 0, the
        // address row 1 and the label, submitted first and then rejected, row 4.
        Host.waitFor(() -> list.getAdapter().getItemCount() >= 5);
        assertEquals("修改食品经营许可证", ((TextView) row(list, 0, R.id.tv_item_name)).getText().toString());
        assertEquals("已驳回", ((TextView) row(list, 4, R.id.tv_itme_shenhe)).getText().toString());
        tap(row(list, 1, R.id.ll_rv_apply_list));
        Activity address = Host.next();
        assertTrue(address instanceof ShowShopAddressActivity);
        assertEquals("待审核", text(address, R.id.tv_address_statu));
        // The list activity is still reachable under the opened detail, so its row 4 can be tapped
        // to show old and new label and the rejection reason.
        tap(row(list, 4, R.id.ll_rv_apply_list));
        Activity name = Host.next();
        assertTrue(name instanceof ShowShopNameActivity);
        assertEquals("湘菜馆", text(name, R.id.tv_shop_name));
        assertEquals("家常菜", text(name, R.id.tv_shop_name_old));
        assertEquals("标签与经营内容不符", text(name, R.id.tv_shop_info));

        // 账号在别处登录后再点资质的“修改”，回到登录页
        synchronized (backend.state()) {
            // The new token is issued while holding the state's monitor, as every direct state
            // change in these tests does; the app's own token is then stale, as the expected
            // DLoginActivity shows.
            backend.state().issueToken(backend.state().workers.get(workerId));
        }
        tap(row(quals.findViewById(R.id.rv_business_item), 1, R.id.tv_update_zhengjian));
        assertTrue(Host.next() instanceof DLoginActivity);
    }
}
