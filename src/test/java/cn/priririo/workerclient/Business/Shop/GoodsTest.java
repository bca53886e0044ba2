/*
 * Drives one merchant through the goods side of a shop, entirely through the UI. It creates and
 * renames categories, then sets the packaging-fee mode that adding goods requires. It adds an item
 * once the form passes its completeness check, edits the price, and takes the item off and back on
 * the shelf. Finally it shows that a category holding goods cannot be deleted and deletes the
 * item. Requests finish asynchronously, so each result is polled with Host.waitFor, either in the
 * refreshed views or in the backend's store record. The steps depend on each other: the item form
 * needs a category to exist, and the shelf, edit and delete steps all act on that single item.
 */
package cn.priririo.workerclient.Business.Shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.ShopApi;
import cn.priririo.workerclient.Host;
import cn.priririo.workerclient.R;

import com.wx.wheelview.widget.WheelView;

import org.junit.Test;

public class GoodsTest extends ShopTest {

    /** 商品页第一个分类下第一个商品里的控件 */
    static View goods(Activity shop, int id) {
        // The shop page nests lists: row 0 of rv_food is the first category section, and row 0
        // inside that section is its first goods item, from which the view with the given id is
        // taken.
        View section = row(shop.findViewById(R.id.rv_food), 0, R.id.rv_food);
        return row(section, 0, id);
    }

    /**
     * The first confirm only opens a popup with the name field; its own tv_confirm submits, so the
     * name has to be set between the two taps.
     */
    static void addType(Activity types, String name) {
        tap(types, R.id.tv_confirm);
        ((EditText) popupView(R.id.et_type)).setText(name);
        tap(popupView(R.id.tv_confirm));
    }

    @Test
    public void categoriesGoodsAndTheirShelfLife() {
        Activity shop = openMyShop();
        Host.waitFor(() -> "老王面馆".equals(text(shop, R.id.tv_shopname)));

        // 分类：新增两个，改一个名
        tap(shop, R.id.tv_edit);
        // Host.next returns the activity started by the last tap, and the instanceof check pins it
        // to the category editor.
        Activity types = Host.next();
        assertTrue(types instanceof EditTypeActivity);
        addType(types, "热菜");
        addType(types, "凉菜");
        RecyclerView list = types.findViewById(R.id.rv_type);
        // Both additions are sent asynchronously, so the list is polled until it holds exactly two
        // rows before row 1 is touched.
        Host.waitFor(() -> list.getAdapter().getItemCount() == 2);
        tap(row(list, 1, R.id.tv_update));
        // The rename popup comes prefilled with the current name, which is checked before it is
        // overwritten.
        assertEquals("凉菜", ((EditText) popupView(R.id.et_type)).getText().toString());
        ((EditText) popupView(R.id.et_type)).setText("凉拌菜");
        tap(popupView(R.id.tv_confirm));
        Host.waitFor(() -> "凉拌菜".equals(((TextView) row(list, 1, R.id.tv_type)).getText().toString()));
        tap(types, R.id.iv_back);

        // 还没设包装费：先去设置（独立计算）
        tap(shop, R.id.iv_add_food);
        // With no packaging-fee mode set, the add button shows this blocking dialog instead of the
        // form; its right button leads to the fee-mode popup, where rl_duli is chosen and
        // confirmed.
        assertEquals("编辑商品前需先设置包装费计算方式，您还未设置，请先前往设置",
                ((TextView) Host.dialog().findViewById(R.id.tv_title)).getText().toString());
        dialogButton(R.id.tv_right);
        tap(popupView(R.id.rl_duli));
        tap(popupView(R.id.tv_confirm));
        // Success is read from the backend: packageType becomes "1" once the independent mode is
        // saved.
        Host.waitFor(() -> "1".equals(ShopApi.store(backend, workerId).get("packageType").getAsString()));

        // 新增商品（店铺信息重新读到包装费方式后）：不完整的被拒绝
        Host.waitFor(() -> {
            tap(shop, R.id.iv_add_food);
            if (shadowOf(Host.app()).peekNextStartedActivity() != null) {
                return true;
            }
            Host.dialog().dismiss();
            return false;
        });
        Activity add = Host.next();
        assertTrue(add instanceof AddFoodActivity);
        assertEquals("新增商品", text(add, R.id.tv_title));
        type(add, R.id.et_name, "宫保鸡丁");
        // Only the name is filled at this point, so finishing is refused with the incompleteness
        // dialog, which must be closed before the other fields are filled.
        tap(add, R.id.tv_finish);
        assertEquals("商品信息不完整，请完善后再操作", dialogText());
        dialogButton(R.id.tv_ok);
        tapAndPick(add, add.findViewById(R.id.iv_shop_logo));
        type(add, R.id.et_price, "18.5");
        type(add, R.id.et_price_before, "20");
        tap(add, R.id.tv_pick_unit);
        // Choosing the first unit in the popup fills et_unit with 份.
        tap(row(popupView(R.id.rv_rate), 0, R.id.ll_click));
        assertEquals("份", text(add, R.id.et_unit));
        type(add, R.id.et_goodmetering, "1");
        type(add, R.id.et_daystock, "100");
        type(add, R.id.et_packing, "1");
        // Row 0 of the item's type list opens the category picker; picking the first category and
        // confirming grows the list to two rows.
        tap(row(add.findViewById(R.id.rv_type), 0, R.id.rl_bg));
        tap(row(popupView(R.id.rv_picktype), 0, R.id.tv_type));
        tap(popupView(R.id.tv_confirm));
        Host.waitFor(() -> ((RecyclerView) add.findViewById(R.id.rv_type)).getAdapter().getItemCount() == 2);
        tap(add, R.id.rl_stock_time);
        Dialog wheel = Host.dialog();
        // Confirming the stock-time wheel at its starting position is refused with the one-minute
        // toast; after selecting 30 on the minute wheel, the field reads "30分钟".
        tap(wheel.findViewById(R.id.tv_title_right));
        assertEquals("备货时间最少为1分钟", toast());
        ((WheelView) wheel.findViewById(R.id.start_minute_wheelview)).setSelection(30);
        tap(wheel.findViewById(R.id.tv_title_right));
        assertEquals("30分钟", text(add, R.id.tv_add_food));
        tap(add, R.id.tv_finish);
        waitToast("商品添加成功");
        // A successful save finishes the add form, which leaves the shop page in front again.
        assertTrue(add.isFinishing());

        Host.waitFor(() -> "宫保鸡丁".equals(((TextView) goods(shop, R.id.tv_name)).getText().toString()));
        TextView status = (TextView) goods(shop, R.id.tv_status);
        assertEquals("已上架", status.getText().toString());
        // The status badge's text colour must not equal the fill colour of its GradientDrawable
        // background.
        assertNotEquals(status.getCurrentTextColor(), ((GradientDrawable) status.getBackground()).getColor().getDefaultColor());

        // 编辑：改价格
        tap(goods(shop, R.id.tv_update));
        Activity edit = Host.next();
        Host.waitFor(() -> "编辑商品".equals(text(edit, R.id.tv_title)) && "宫保鸡丁".equals(text(edit, R.id.et_name)));
        type(edit, R.id.et_price, "22");
        tap(edit, R.id.tv_finish);
        waitToast("商品信息修改成功");
        // The price is shown with two decimals, so the 22 typed in reads back as 22.00.
        Host.waitFor(() -> "22.00".equals(((TextView) goods(shop, R.id.tv_price)).getText().toString()));

        // 下架、上架
        tap(goods(shop, R.id.tv_undercarriage));
        // Each shelf change asks for confirmation through the dialog's right button, and the
        // status text is polled because the list reloads after the request.
        dialogButton(R.id.tv_right);
        Host.waitFor(() -> "已下架".equals(((TextView) goods(shop, R.id.tv_status)).getText().toString()));
        tap(goods(shop, R.id.tv_upcarriage));
        dialogButton(R.id.tv_right);
        Host.waitFor(() -> "已上架".equals(((TextView) goods(shop, R.id.tv_status)).getText().toString()));

        // 有商品的分类不能删
        tap(shop, R.id.tv_edit);
        Activity types2 = Host.next();
        // The first category now holds the item, so deleting it passes the confirm dialog and is
        // then refused by a second dialog.
        tap(row(types2.findViewById(R.id.rv_type), 0, R.id.tv_delete));
        dialogButton(R.id.tv_right);
        Host.waitFor(() -> "检测到该分类下有商品，请将商品移至其他分类再删除。".equals(dialogText()));
        dialogButton(R.id.tv_ok);
        tap(types2, R.id.iv_back);

        // 删除商品
        tap(goods(shop, R.id.tv_delete));
        dialogButton(R.id.tv_right);
        // With the only item deleted, the list's empty placeholder rl_nofood turns visible.
        Host.waitFor(() -> shop.findViewById(R.id.rl_nofood).getVisibility() == View.VISIBLE);
    }
}
