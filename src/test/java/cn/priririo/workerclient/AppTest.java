/*
 * Base for the app's Robolectric tests. Before each test it starts a fresh app process through
 * Host and keeps the backend that Host hands back. It also provides helpers to type, click, read
 * toasts and preferences, and sign in. click calls Host.idle after the tap while type does not, so
 * assertions after a click see its effects.
 */
package cn.priririo.workerclient;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import backend.Backend;
import cn.priririo.workerclient.DIANDIAN.Login.DLoginActivity;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * 测试的共同基础：每个测试是一次新启动的应用，后端替身运行在本机
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static final AtomicInteger PHONES = new AtomicInteger();
    protected Backend backend;

    @Before
    public void startProcess() {
        Host.freshProcess();
        backend = Host.backend();
    }

    /** 每次都不同的手机号（后端替身在测试之间保留数据） */
    protected static String newPhone() {
        // For example, a counter of 3 and a nanoTime%1000 of 512 give 3 + 5120000 = 5120003, which
        // is formatted as "13905120003".
        return String.format("139%08d", PHONES.incrementAndGet() + (int) (System.nanoTime() % 1000) * 10000);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Host.idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** 等到这段文字出现在某个 Toast 上（之后可能又有别的 Toast） */
    protected static void waitToast(String text) {
        Host.waitFor(() -> ShadowToast.showedToast(text));
    }

    protected static String pref(String key) {
        // Returns "" for a key that is missing.
        return Host.app().getSharedPreferences("load_cache", Context.MODE_PRIVATE).getString(key, "");
    }

    /** 已有账号从登录入口用密码登录，到达角色选择页 */
    protected Activity signIn(String phone, String password) {
        Activity login = Host.open(DLoginActivity.class);
        type(login, R.id.et_mobile, phone);
        click(login, R.id.tv_pwdlogin);
        // Clicking tv_pwdlogin starts the password screen, which is picked up as the next
        // activity.
        Activity pwd = Host.next();
        type(pwd, R.id.et_pwd, password);
        click(pwd, R.id.tv_login);
        return Host.next();
    }
}
