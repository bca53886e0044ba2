package cn.priririo.workerclient.DIANDIAN.Order;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import backend.OrderApi;
import cn.priririo.workerclient.AppTest;
import cn.priririo.workerclient.Host;
import cn.priririo.workerclient.R;

import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

/** 劳务首页与订单的测试：从登录进入首页，按界面的规矩点按 */
public abstract class OrderAppTest extends AppTest {

    /** 已有账号的师傅登录后从角色选择页进入劳务首页 */
    protected DStartWorkActivity home(String phone) {
        Activity roles = signIn(phone, "abc123");
        click(roles, R.id.rl_labour);
        return (DStartWorkActivity) Host.next();
    }

    /** 隔一会儿再点（界面挡住 0.5 秒内的连点） */
    protected static void tap(Activity activity, int id) {
        later();
        click(activity, id);
    }

    protected static void tap(View view, int id) {
        later();
        view.findViewById(id).performClick();
        Host.idle();
    }

    /** 界面的防连点用真实时间（0.5 秒）：等它过去，主线程也走过这段时间 */
    protected static void later() {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        ShadowLooper.idleMainLooper(510, TimeUnit.MILLISECONDS);
    }

    protected static void waitText(Activity activity, int id, String text) {
        Host.waitFor(() -> text.equals(((TextView) activity.findViewById(id)).getText().toString()));
    }

    protected OrderApi orders() {
        return OrderApi.of(backend);
    }
}
