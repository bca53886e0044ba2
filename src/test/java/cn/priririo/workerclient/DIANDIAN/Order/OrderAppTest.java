/*
 * Base class for the order screen tests. home() signs in and walks from the role page into the
 * labour home screen. row() and rows() read RecyclerView items, and tap() waits out the
 * interface's debounce before clicking. row() creates and binds a fresh ViewHolder from the
 * adapter, so any position can be read whether it is laid out or not. Clicks on that view run the
 * listeners the adapter binds.
 */
package cn.priririo.workerclient.DIANDIAN.Order;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.OrderApi;
import cn.priririo.workerclient.AppTest;
import cn.priririo.workerclient.Host;
import cn.priririo.workerclient.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

/** 劳务首页与订单的测试：从登录进入首页，按界面的规矩点按 */
public abstract class OrderAppTest extends AppTest {

    /** 列表第 i 行（按适配器绑定，不论是否滚到屏幕里） */
    @SuppressWarnings("unchecked")
    protected static View row(RecyclerView list, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // The item's own view type is used so footer or header positions get the holder that
        // matches them.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    /** 列表各行的文字 */
    protected static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(Host.texts(row(list, i)));
        }
        return out;
    }

    /** 已有账号（已选过工作标签）的师傅登录后从角色选择页进入劳务首页 */
    protected DStartWorkActivity home(String phone) {
        Activity roles = signIn(phone, "abc123");
        click(roles, R.id.rl_labour);
        // The activity started by the role click must be the labour home screen, or this cast
        // fails.
        return (DStartWorkActivity) Host.next();
    }

    /** 再次打开首页（如回到首页） */
    protected DStartWorkActivity reopenHome() {
        return Host.open(DStartWorkActivity.class);
    }

    /** 隔一会儿再点（界面挡住 0.5 秒内的连点） */
    protected static void tap(Activity activity, int id) {
        later();
        click(activity, id);
    }

    protected static void tap(View view, int id) {
        later();
        view.findViewById(id).performClick();
        // Idling runs the main-thread work the click posts before the caller asserts.
        Host.idle();
    }

    /** 界面的防连点用真实时间（界面 0.5 秒、列表页 0.8 秒）：等它过去，主线程也走过这段时间 */
    protected static void later() {
        try {
            // 810 ms is 10 ms past the 0.8 s list-page window and past the 0.5 s interface window.
            // Sleeping covers checks that use real time, and the looper is advanced by the same
            // amount for checks that use its clock.
            Thread.sleep(810);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        ShadowLooper.idleMainLooper(810, TimeUnit.MILLISECONDS);
    }

    protected static void waitText(Activity activity, int id, String text) {
        Host.waitFor(() -> text.equals(((TextView) activity.findViewById(id)).getText().toString()));
    }

    protected OrderApi orders() {
        return OrderApi.of(backend);
    }
}
