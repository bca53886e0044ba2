/*
 * Acts as the device for Robolectric runs. It starts one shared backend double and points the
 * app's API base URLs at it, resets the app's static singletons between runs, opens activities
 * from the intents the app fires, and hands out the socket service binding. freshProcess should
 * run before launch so each run starts from cleared state with a new binding. next, nextIntent,
 * settle and waitFor all pump the main looper with a 20-second limit.
 */
package cn.priririo.workerclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import android.content.Context;

import backend.Backend;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.JWebSocketClientService;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.tencent.imsdk.TIMManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * 在 Robolectric 中充当手机系统：启动后端替身，按应用发出的 Intent 打开界面，
 * 绑定长连接服务，并把界面上显示的文字打印出来。启动器与测试共用。
 */
public class Host {

    /**
     * Created on the first backend() call and reused afterwards for the rest of the class loader's
     * life.
     */
    private static Backend backend;

    /** 后端替身（本机 127.0.0.1），AppApi.url 指向它 */
    public static synchronized Backend backend() {
        if (backend == null) {
            backend = Backend.start();
        }
        // Both URLs are reassigned on every call, not only on creation, so the backend double
        // stays the target even if code changed them in between.
        AppApi.url = backend.url();
        com.tencent.qcloud.tim.uikit.utils.AppApiTim.url = backend.url();
        return backend;
    }

    /**
     * 每个测试像一次新启动的进程：应用的静态单例回到初始状态
     * （Robolectric 在同一个类加载器里连续运行测试）
     */
    public static void freshProcess() {
        try {
            // Clearing the cached singleton fields by reflection drops subscribers and state left
            // by an earlier run in the same class loader.
            setStatic(EventBus.class, "defaultInstance", null);
            setStatic(CheckDoubleUtil.class, "checkDoubleUtil", null);
            // Repointed at the current application's preferences, because Robolectric gives each
            // run a new application object.
            setStatic(AppApi.class, "sp", app().getSharedPreferences("load_cache", Context.MODE_PRIVATE));
            AppApi.token = "";
            Glide.tearDown();
            TIMManager.getInstance().logout(null);
            // Emptying the IM manager's listener list keeps callbacks registered in earlier runs
            // from firing in this one.
            Field listeners = TIMManager.class.getDeclaredField("listeners");
            listeners.setAccessible(true);
            ((List<?>) listeners.get(TIMManager.getInstance())).clear();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        // Must come after the resets and before launch, so the app's bindService in this run gets
        // the new service's binder.
        registerSocketService();
        backend();
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws ReflectiveOperationException {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** 像桌面一样按清单里的 LAUNCHER 启动应用 */
    public static Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return open(intent);
    }

    public static <T extends Activity> T open(Class<T> cls) {
        return cls.cast(open(new Intent(app(), cls)));
    }

    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        try {
            // The intent's component class name picks the activity class; an intent without a
            // component fails here with NullPointerException.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start, resume and visible, then idle()
            // drains messages posted during those callbacks.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** 打开应用最近一次要求打开的本应用界面（等待最多 20 秒）；交给其他应用的 Intent（选图、拨号等）跳过 */
    public static Activity next() {
        ShadowApplication shadow = shadowOf(app());
        while (true) {
            // Each pass waits for one queued start request. A request with no component or another
            // package is consumed and dropped, and the loop waits again, so the 20-second limit
            // applies to each wait, not to the whole call.
            waitFor(() -> shadow.peekNextStartedActivity() != null);
            Intent intent = shadow.getNextStartedActivity();
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app().getPackageName())) {
                return open(intent);
            }
        }
    }

    /** 应用最近一次要求打开的 Intent，不打开 */
    public static Intent nextIntent() {
        ShadowApplication shadow = shadowOf(app());
        // Unlike next(), returns any queued intent, including ones aimed at other apps.
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    /** 让主线程处理完已到的消息（网络回调在主线程执行） */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 等应用发出的网络请求都已回来，并在主线程处理完回调 */
    public static void settle() {
        // Polls until the OkGo dispatcher has no running and no queued calls; the final idle runs
        // the callbacks those responses posted.
        waitFor(() -> OkGo.client().dispatcher().runningCallsCount() == 0 && OkGo.client().dispatcher().queuedCallsCount() == 0);
        idle();
    }

    /** 处理主线程消息直到条件成立，最多 20 秒 */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline uses wall-clock time. Each pass drains the main looper, tests the
        // condition, then sleeps 20 ms so network threads can deliver results. A condition that is
        // already true returns after one idle.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("等待超时");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static ServiceController<JWebSocketClientService> socket;

    /** 应用绑定长连接服务时，系统交给它的服务（每个进程一个） */
    private static void registerSocketService() {
        socket = Robolectric.buildService(JWebSocketClientService.class);
        // With false, the app's unbindService does not trigger its onServiceDisconnected.
        shadowOf(app()).setUnbindServiceCallsOnServiceDisconnected(false);
        // bindService for this component gets the binder of a service that is built but not yet
        // created; socketService() later runs its onCreate.
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), JWebSocketClientService.class), socket.get().onBind(null));
    }

    /** 系统创建已绑定的长连接服务：它用此刻登录的 token 连接后端 */
    public static JWebSocketClientService socketService() {
        // create() runs onCreate on the same instance whose binder the app already holds.
        return socket.create().get();
    }

    public static PopupWindow popup() {
        return shadowOf(app()).getLatestPopupWindow();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** 界面上可见的文字 */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        // Each text is followed by " | " and trim drops the last space, so labels "A" and "B" give
        // "A | B |".
        return sb.toString().trim();
    }

    private static void collect(View view, StringBuilder sb) {
        // A view that is not VISIBLE hides its whole subtree; the visibility of ancestors above
        // the starting view is not checked.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty EditText reports its hint in brackets, so an empty field with hint "Phone"
            // prints as "[Phone]".
            if (text.length() == 0 && view instanceof EditText && ((EditText) view).getHint() != null) {
                text = "[" + ((EditText) view).getHint() + "]";
            }
            if (text.length() > 0) {
                sb.append(text).append(" | ");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    public static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        System.out.println(texts(activity.getWindow().getDecorView()));
    }
}
