/*
 * Checks two shop rules from the merchant's side: the service phone on the apply screen follows
 * the phone's location, and a store address change is refused outside the current region or while
 * another change is pending. Both tests use the ShopTest helpers: signInMerchant or openMyShop set
 * up the backend and the location, tap moves between screens, Host.next picks up each new
 * activity, and ShopApi.store reads the backend afterwards.
 */
package cn.priririo.workerclient.Business.Shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import backend.ShopApi;
import cn.priririo.workerclient.Business.Shop.ZCB.SubmitMapActivity;
import cn.priririo.workerclient.Host;
import cn.priririo.workerclient.R;

import org.junit.Test;

public class ShopRulesTest extends ShopTest {

    /** 申请页的客服电话按手机所在的位置（经度、纬度不能颠倒）找到所在地区的号码 */
    @Test
    public void servicePhoneOfTheRegionWhereThePhoneIs() {
        // With no store seeded, the merchant home offers the apply button. signInMerchant has
        // already placed the phone at 120.15,30.27 in Hangzhou, and the dialog below must show
        // that region's number.
        Activity home = signInMerchant(false);
        Host.waitFor(() -> "立即开店".equals(text(home, R.id.tv_apply)));
        tap(home, R.id.tv_apply);
        Activity apply = Host.next();
        tap(apply, R.id.rl_kefu);
        Host.waitFor(() -> "如有问题，请致电0571-88886666".equals(dialogText()));
    }

    /** 门店地址的修改：超出所在地区的拒绝（503），已有一条待审核时再提交拒绝（502） */
    @Test
    public void addressChangeRefusedAcrossRegionsAndWhilePending() {
        Activity shop = openMyShop();
        ((ViewPager) shop.findViewById(R.id.viewpager)).setCurrentItem(2);
        Host.waitFor(() -> "杭州市西湖区文三路1号3楼".equals(text(shop, R.id.tv_address)));

        // The location property and the cached load_cache coordinates are both moved to Shanghai
        // before the map screen opens, so the map shows 121.47,31.23 at six decimals as
        // 121.470000,31.230000.
        System.setProperty("amap.location", "121.47,31.23,上海市黄浦区");
        shop.getSharedPreferences("load_cache", 0).edit().putString("mLongtitude", "121.47").putString("mLatitude", "31.23").commit();
        tap(shop, R.id.rl_address_merchan);
        tap(Host.next(), R.id.tv_update_address);
        Activity map = Host.next();
        assertTrue(map instanceof SubmitMapActivity);
        Host.waitFor(() -> "121.470000,31.230000".equals(text(map, R.id.tv_showmap_location2)));
        tap(map, R.id.tv_title_right);
        Host.waitFor(() -> "平台暂不支持跨区域更改地址，新地址超出了当前所在区域不能更改。".equals(dialogText()));
        dialogButton(R.id.tv_ok);
        // Closing the refused map screen leaves the shop page on top for the next attempt.
        map.finish();

        // 杭州市内的新地址提交审核；再提交一次：已提交
        System.setProperty("amap.location", "120.16,30.28,杭州市西湖区");
        shop.getSharedPreferences("load_cache", 0).edit().putString("mLongtitude", "120.16").putString("mLatitude", "30.28").commit();
        tap(shop, R.id.rl_address_merchan);
        tap(Host.next(), R.id.tv_update_address);
        Activity map2 = Host.next();
        Host.waitFor(() -> "120.160000,30.280000".equals(text(map2, R.id.tv_showmap_location2)));
        tap(map2, R.id.tv_title_right);
        // The first in-region submit is accepted as a pending request. The second submit on the
        // same shop hits the pending rule and only gets a toast.
        assertTrue(Host.next() instanceof ApplyBlockSuccessActivity);
        tap(shop, R.id.rl_address_merchan);
        tap(Host.next(), R.id.tv_update_address);
        Activity map3 = Host.next();
        Host.waitFor(() -> "120.160000,30.280000".equals(text(map3, R.id.tv_showmap_location2)));
        tap(map3, R.id.tv_title_right);
        waitToast("您已提交");
        // The stored longitude is still the seeded 120.15, not 120.16, so the submitted change has
        // not altered the store record.
        assertEquals("120.15", ShopApi.store(backend, workerId).get("longitude").getAsString());
    }
}
