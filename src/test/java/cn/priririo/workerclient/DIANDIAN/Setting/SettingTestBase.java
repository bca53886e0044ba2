/*
 * Shared steps for the settings tests. openSettings creates a worker with the password "abc123",
 * signs in and goes from the role chooser through the labour home to the settings screen. The
 * static helpers read and wait for text, tap dialog buttons, resume screens, lay out RecyclerViews
 * to reach their rows, and pick relationship items. Helpers that trigger work call Host.idle
 * afterwards, so a test can assert right after them.
 */
package cn.priririo.workerclient.DIANDIAN.Setting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import cn.priririo.workerclient.AppTest;
import cn.priririo.workerclient.Host;
import cn.priririo.workerclient.R;

import org.robolectric.shadows.ShadowAlertDialog;

/** 设置部分测试的共同步骤：从劳务首页进入设置，等待文字，确认提示框 */
public abstract class SettingTestBase extends AppTest {

    /** 已有账号登录后从劳务首页打开设置 */
    protected Activity openSettings(String phone) {
        // Tests that later sign in again with "abc123", even with a new phone, rely on this
        // password.
        backend.addWorker(phone, "abc123", "张三");
        return settingsOf(signIn(phone, "abc123"));
    }

    /** 从角色选择页经劳务首页打开设置 */
    protected static Activity settingsOf(Activity roles) {
        // rl_labour on the role chooser leads to the labour home, which holds the settings button.
        click(roles, R.id.rl_labour);
        Activity home = Host.next();
        click(home, R.id.tv_setting);
        Activity settings = Host.next();
        assertTrue(settings instanceof SettingActivity);
        return settings;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void waitText(Activity activity, int id, String text) {
        // Polls until the text equals the expected value exactly; a substring or a longer text
        // does not match.
        Host.waitFor(() -> text.equals(text(activity, id)));
    }

    /** 点提示框右边的按钮（确定） */
    protected static void confirm() {
        // tv_right is the dialog's confirm button, and the idle lets the work it starts run before
        // the next assertion.
        Host.dialog().findViewById(R.id.tv_right).performClick();
        Host.idle();
    }

    /** 回到这个界面（onResume 重新加载） */
    protected static void resume(Activity activity) {
        // Calls onResume directly on an activity that is already created, so the screen reloads
        // its data without being restarted.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        Host.idle();
    }

    /** 应用不让同一个界面在 500 ms 内再打开一次（CheckDoubleUtil）：再次打开前等它过去 */
    protected static void sameScreenAgain() throws InterruptedException {
        Thread.sleep(500);
    }

    /** 列表排好后的各行 */
    protected static View row(RecyclerView list, int index) {
        // A RecyclerView creates child views only after measure and layout; a fixed 1080 x 1920
        // size gives it room for its rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // getChildAt counts only laid-out children, so an index beyond them returns null.
        return list.getChildAt(index);
    }

    protected static int rows(RecyclerView list) {
        // Counts adapter items, not views, so it works before any layout has run.
        return list.getAdapter().getItemCount();
    }

    /** 关系选择框里点一项 */
    protected static void pick(int index) {
        // Acts on the most recent alert dialog; the index is zero-based.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(index);
        Host.idle();
    }
}
