/*
 * Drives one scripted start of the app under Robolectric and prints what each screen shows. It
 * resets static state, opens the launcher activity, and lets the main looper run for a second. If
 * a popup is showing, it prints the popup's text and confirms it. It then taps skip and opens and
 * prints the next two activities the app asks for.
 */
package cn.priririo.workerclient;

import android.app.Activity;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * 启动应用：Robolectric 创建 BaseApplication 并按清单启动 LAUNCHER，
 * 后端替身在 127.0.0.1 上运行。依次打印引导页、启动页、登录页显示的内容。
 * 不是测试：只打印，不断言。运行方式见 README。
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() {
        System.out.println("后端替身：" + Host.backend().url());
        Host.freshProcess();
        Activity guide = Host.launch();
        Host.print(guide);
        // Moves the main looper one second forward so messages posted with a delay run before
        // popup() is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        PopupWindow pop = Host.popup();
        if (pop != null && pop.isShowing()) {
            System.out.println("== 弹窗 ==");
            System.out.println(Host.texts(pop.getContentView()));
            pop.getContentView().findViewById(R.id.tv_confirm).performClick();
        }
        guide.findViewById(R.id.tv_skip).performClick();
        Activity splash = Host.next();
        Host.print(splash);
        Activity login = Host.next();
        Host.print(login);
    }
}
