/*
 * Takes a merchant without a store through the three-step application on ApplyShopActivity:
 * identity, store details, then qualifications. Each step is first submitted empty or wrong, so
 * the toast of every failing check is asserted in the order the page validates. The fields are
 * then fixed one by one until tv_next reveals the next section. The address is picked on the map
 * screen. After the backend approves the application, the success page's back button opens
 * ShopActivity showing the new store resting.
 */
package cn.priririo.workerclient.Business.Shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import backend.ShopApi;
import cn.priririo.workerclient.Business.Shop.ZCB.SubmitMapActivity;
import cn.priririo.workerclient.Host;
import cn.priririo.workerclient.R;

import org.junit.Test;

public class OpenShopTest extends ShopTest {

    @Test
    public void threeStepsThenApprovedStoreShowsOnHome() {
        Activity home = signInMerchant(false);
        Host.waitFor(() -> "立即开店".equals(text(home, R.id.tv_apply)));
        tap(home, R.id.tv_apply);
        Activity apply = Host.next();
        assertTrue(apply instanceof ApplyShopActivity);
        // Typing only starts once ed_name is enabled, so nothing entered earlier can be
        // overwritten as the page finishes loading.
        Host.waitFor(() -> apply.findViewById(R.id.ed_name).isEnabled());

        // 第一步：法人实名
        tap(apply, R.id.tv_next);
        assertEquals("法人姓名应为2-6位汉字", toast());
        type(apply, R.id.ed_name, "张三");
        // The first ID number fails the format check and the one ending in X passes; the test
        // relies only on that contrast.
        type(apply, R.id.ed_idcard, "110105194912310021");
        tap(apply, R.id.tv_next);
        assertEquals("身份证号格式错误", toast());
        type(apply, R.id.ed_idcard, "11010519491231002X");
        tap(apply, R.id.tv_next);
        assertEquals("请选择头像照片", toast());
        tapAndPick(apply, apply.findViewById(R.id.userImg));
        // The portrait and front photos are picked together, so the next refusal names only the
        // back photo.
        tapAndPick(apply, apply.findViewById(R.id.tv_zheng));
        tap(apply, R.id.tv_next);
        assertEquals("请选择身份证背面照片", toast());
        tapAndPick(apply, apply.findViewById(R.id.tv_fan));
        tap(apply, R.id.tv_next);
        // The identity step ends with a dialog whose OK button moves the form on to the store
        // section ll_mendian.
        dialogButton(R.id.tv_ok);
        Host.waitFor(() -> visible(apply, R.id.ll_mendian));

        // 第二步：门店信息，地址在地图上选
        tap(apply, R.id.tv_next);
        assertEquals("请输入门店名称（2--30个字）", toast());
        type(apply, R.id.et_name, "张三小馆");
        type(apply, R.id.et_label, "川菜");
        tap(apply, R.id.tv_next);
        assertEquals("请选择门店类别", toast());
        tap(apply, R.id.rl_type);
        // Row 0 of the category popup is 餐饮美食, the category that asks for two qualification images
        // in step three.
        tap(row(popupView(R.id.rv_type), 0, R.id.rl_click));
        assertEquals("餐饮美食", text(apply, R.id.et_type));
        tap(apply, R.id.tv_next);
        assertEquals("请选择门店地址", toast());
        tap(apply, R.id.rl_address);
        Activity map = Host.next();
        assertTrue(map instanceof SubmitMapActivity);
        // The map screen shows the position as "lng,lat" with six decimals; once the detail is
        // typed and confirmed it finishes, and the form shows position and detail run together,
        // while the backend stores them joined by "&".
        Host.waitFor(() -> "120.150000,30.270000".equals(text(map, R.id.tv_showmap_location)));
        type(map, R.id.et_detail, "3号楼");
        tap(map, R.id.tv_title_right);
        assertTrue(map.isFinishing());
        Host.waitFor(() -> "120.150000,30.2700003号楼".equals(text(apply, R.id.et_address)));
        type(apply, R.id.et_contact, "张三");
        // A seven-digit phone number fails the check, and eleven digits pass.
        type(apply, R.id.et_mobile, "1380000");
        tap(apply, R.id.tv_next);
        assertEquals("请输入正确的联系电话", toast());
        type(apply, R.id.et_mobile, "13800000000");
        tap(apply, R.id.tv_next);
        assertEquals("请选择门店logo", toast());
        tapAndPick(apply, apply.findViewById(R.id.iv_shop_logo));
        tap(apply, R.id.tv_next);
        assertEquals("请选择门店照片", toast());
        // Store photos are picked through row 0 of rv_shop_pic.
        tapAndPick(apply, row(apply.findViewById(R.id.rv_shop_pic), 0, R.id.iv_cover));
        tap(apply, R.id.tv_next);
        Host.waitFor(() -> visible(apply, R.id.rv_cert));

        // 第三步：餐饮美食要两项资质
        tap(apply, R.id.tv_next);
        assertEquals("您的营业资质信息不完整，请完善后在操作", toast());
        // Rows 0 and 1 of rv_cert are the two qualifications this category needs; with both
        // picked, tv_next sends the application.
        tapAndPick(apply, row(apply.findViewById(R.id.rv_cert), 0, R.id.iv_cert));
        tapAndPick(apply, row(apply.findViewById(R.id.rv_cert), 1, R.id.iv_cert));
        tap(apply, R.id.tv_next);
        Activity success = Host.next();
        assertTrue(success instanceof ApplyShopSuccessActivity);
        assertEquals("如有任何问题，请致电0571-88886666", text(success, R.id.tv_phone));

        // 平台审核通过，首页显示开好的店
        ShopApi.approveApply(backend, workerId);
        // approveApply plays the platform review, after which the store record carries the name
        // and address from the form.
        assertEquals("张三小馆", ShopApi.store(backend, workerId).get("storeName").getAsString());
        assertEquals("120.150000,30.270000&3号楼", ShopApi.store(backend, workerId).get("address").getAsString());
        tap(success, R.id.tv_back);
        Activity again = Host.next();
        assertTrue(again instanceof ShopActivity);
        Host.waitFor(() -> visible(again, R.id.ll_open));
        assertEquals("张三小馆", text(again, R.id.tv_store_name));
        assertEquals("休息中", text(again, R.id.tv_store_status));
        // Home now shows the store in its resting state, and the apply button is gone.
        assertEquals(View.GONE, again.findViewById(R.id.tv_apply).getVisibility());
    }
}
