/*
 * Checks the store profile page, where a new cover is applied at once while name and logo changes
 * are sent as requests that end on ApplyBlockSuccessActivity. Those requests leave the stored
 * value unchanged until the platform reviews them. After one request each, a second attempt within
 * thirty days is refused with the THIRTY_DAYS dialog. Approving the name request writes the new
 * name, and ageing the requests by 31 days lets the name editor open again.
 */
package cn.priririo.workerclient.Business.Shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import backend.ShopApi;
import cn.priririo.workerclient.Business.Shop.ZCB.UpdateImageViewActivity;
import cn.priririo.workerclient.Business.Shop.ZCB.UpdateShopNameActivity;
import cn.priririo.workerclient.Host;
import cn.priririo.workerclient.R;

import org.junit.Test;

public class MyShopTest extends ShopTest {

    /**
     * Exact dialog text that refuses a second name or logo change inside the thirty-day window.
     */
    static final String THIRTY_DAYS = "该信息30天内仅能修改一次，您已修改一次了，请距上次操作过30天后再操作";

    @Test
    public void coverAtOnceNameAndLogoAsRequestsOncePerThirtyDays() {
        Activity shop = openMyShop();
        assertTrue(shop instanceof MyShopActivity);
        Host.waitFor(() -> "老王面馆".equals(text(shop, R.id.tv_shopname)));
        assertFalse(visible(shop, R.id.tv_shopname_two));

        tapAndPick(shop, shop.findViewById(R.id.tv_change_cover));
        waitToast("封面更换成功");
        assertFalse(ShopApi.store(backend, workerId).get("faceFileId").getAsString().isEmpty());

        tap(shop, R.id.tv_shopname);
        Activity name = Host.next();
        assertTrue(name instanceof UpdateShopNameActivity);
        assertEquals("老王面馆", text(name, R.id.edt_update_name));
        type(name, R.id.edt_update_name, "王");
        tap(name, R.id.tv_submit_shop_name);
        // A one-character name is refused with a toast before any request is sent.
        assertEquals("店铺名称不能少于2个字", toast());
        type(name, R.id.edt_update_name, "老王面馆二店");
        tap(name, R.id.tv_submit_shop_name);
        assertTrue(Host.next() instanceof ApplyBlockSuccessActivity);
        // The stored name is still the old one, because the change is only waiting for review.
        assertEquals("老王面馆", ShopApi.store(backend, workerId).get("storeName").getAsString());

        tap(shop, R.id.iv_shop_logo);
        Activity logo = Host.next();
        assertTrue(logo instanceof UpdateImageViewActivity);
        assertEquals("修改店铺logo", text(logo, R.id.tv_title_name));
        tapAndPick(logo, logo.findViewById(R.id.rim_update_photo_logo));
        tap(logo, R.id.tv_update_submit);
        assertTrue(Host.next() instanceof ApplyBlockSuccessActivity);

        // 30 天内再改：店名、logo 都被拒绝
        tap(shop, R.id.tv_shopname);
        Host.waitFor(() -> THIRTY_DAYS.equals(dialogText()));
        dialogButton(R.id.tv_ok);
        tap(shop, R.id.iv_shop_logo);
        // isShowing is checked as well, so the wait matches the new logo dialog and not the name
        // dialog that has just closed with the same text.
        Host.waitFor(() -> THIRTY_DAYS.equals(dialogText()) && Host.dialog().isShowing());
        dialogButton(R.id.tv_ok);

        // 平台通过店名的修改；31 天后店名又可以改了
        ShopApi.reviewEdit(backend, workerId, "1", true, "");
        // Once the backend approves the pending name request, the requested name is copied into
        // the store record.
        assertEquals("老王面馆二店", ShopApi.store(backend, workerId).get("storeName").getAsString());
        // Moving the recorded requests 31 days into the past takes them out of the window, so
        // tapping img_shopname opens the editor instead of the dialog.
        ShopApi.ageRequests(backend, workerId, 31);
        tap(shop, R.id.img_shopname);
        assertTrue(Host.next() instanceof UpdateShopNameActivity);
    }
}
