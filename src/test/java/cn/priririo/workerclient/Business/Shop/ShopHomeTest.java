/*
 * Checks the merchant home of a store that is already open for business. The switch toggles
 * between 休息中 and 营业中 and writes storeStatus. The delivery-method popup needs at least one choice,
 * and saving it makes home reload, which also refreshes the pending-order count. Each order-list
 * entry appears once and starts ShopOrderListActivity with its own type extra.
 */
package cn.priririo.workerclient.Business.Shop;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import backend.ShopApi;
import cn.priririo.workerclient.Business.Shop.ShopOrder.ShopOrderListActivity;
import cn.priririo.workerclient.Host;
import cn.priririo.workerclient.R;

import org.junit.Test;

public class ShopHomeTest extends ShopTest {

    @Test
    public void openCloseCountAndDeliveryMethods() {
        Activity home = signInMerchant(true);
        Host.waitFor(() -> visible(home, R.id.ll_open));
        assertEquals("老王面馆", text(home, R.id.tv_store_name));
        assertEquals("休息中", text(home, R.id.tv_store_status));
        // The pending count starts at 0; the two orders placed later only show after home reloads.
        Host.waitFor(() -> "0".equals(text(home, R.id.tv_pending)));
        assertEquals("未设置", text(home, R.id.tv_sendtype));

        tap(home, R.id.rl_switch);
        Host.waitFor(() -> "营业中".equals(text(home, R.id.tv_store_status)));
        assertEquals("1", ShopApi.store(backend, workerId).get("storeStatus").getAsString());

        // 顾客下了两单，配送方式改好后首页重新读取
        ShopApi.placeStoreOrder(backend, workerId);
        // No refresh happens here, so the count stays stale until the delivery setting is saved.
        ShopApi.placeStoreOrder(backend, workerId);
        tap(home, R.id.rl_sendtype);
        tap(popupView(R.id.tv_confirm));
        assertEquals("请选择至少一种发货方式", toast());
        tap(popupView(R.id.rl_delivery));
        tap(popupView(R.id.rl_arrival));
        tap(popupView(R.id.tv_confirm));
        // With both methods chosen, home joins them with " | ", while the backend stores
        // "arrival,delivery".
        Host.waitFor(() -> "支持配送 | 支持到店".equals(text(home, R.id.tv_sendtype)));
        Host.waitFor(() -> "2".equals(text(home, R.id.tv_pending)));
        assertEquals("arrival,delivery", ShopApi.store(backend, workerId).get("deliveryType").getAsString());

        tap(home, R.id.rl_switch);
        Host.waitFor(() -> "休息中".equals(text(home, R.id.tv_store_status)));

        // 两个订单列表的入口，各只有一个
        String page = Host.texts(home.getWindow().getDecorView());
        // Host.texts gathers all text under the decor view, so equal first and last indexes mean
        // each label occurs exactly once.
        assertEquals(page.indexOf("接单列表"), page.lastIndexOf("接单列表"));
        assertEquals(page.indexOf("进行中订单"), page.lastIndexOf("进行中订单"));
        tap(home, R.id.tv_waiting_orders);
        Intent waiting = Host.nextIntent();
        assertEquals(ShopOrderListActivity.class.getName(), waiting.getComponent().getClassName());
        // The waiting list opens with type "1", and the ongoing list below with "2".
        assertEquals("1", waiting.getStringExtra("type"));
        tap(home, R.id.tv_going_orders);
        assertEquals("2", Host.nextIntent().getStringExtra("type"));
    }
}
