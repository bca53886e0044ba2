package cn.priririo.workerclient.Business.Shop;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.ShopApi;
import cn.priririo.workerclient.AppTest;
import cn.priririo.workerclient.Host;
import cn.priririo.workerclient.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * 店铺部分测试的共同步骤：商家登录后进入商家首页，点按（界面防连点，先让时钟走过 0.5 秒），交回系统选图的图片
 */
public abstract class ShopTest extends AppTest {

    protected String workerId;

    /** 手机定位在杭州：角色页每次定位都写入 mLongtitude / mLatitude */
    protected Activity signInMerchant(boolean withStore) {
        return signInMerchant(withStore ? id -> ShopApi.seedStore(backend, id, "老王面馆") : id -> { });
    }

    /** 商家登录（登录前后端已按 seed 准备好他的店铺数据），进入商家首页 */
    protected Activity signInMerchant(java.util.function.Consumer<String> seed) {
        System.setProperty("amap.location", "120.15,30.27,杭州市西湖区");
        shadowOf(Host.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        String phone = newPhone();
        workerId = backend.addWorker(phone, "abc123", "");
        seed.accept(workerId);
        Activity roles = signIn(phone, "abc123");
        tap(roles, R.id.rl_kaidian);
        return Host.next();
    }

    /** 已开店的商家进入我的店铺 */
    protected Activity openMyShop() {
        Activity home = signInMerchant(true);
        Host.waitFor(() -> home.findViewById(R.id.ll_open).getVisibility() == View.VISIBLE);
        tap(home, R.id.tv_myshop);
        return Host.next();
    }

    private static long lastTap;

    /** 界面用真实时间防连点（界面 0.5 秒、Fragment 0.8 秒、CheckDoubleUtil 0.5 秒），两次点按之间至少隔这么久 */
    protected static void tap(View view) {
        long wait = lastTap + 820 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        Host.idle();
        view.performClick();
        lastTap = System.currentTimeMillis();
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    protected static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** 列表第 index 行里的控件（先滚到那一行） */
    protected static View row(View list, int index, int id) {
        RecyclerView rv = (RecyclerView) list;
        Host.waitFor(() -> {
            if (rv.getAdapter() != null && rv.getAdapter().getItemCount() > index) {
                rv.scrollToPosition(index);
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // 让界面重新布局
            return rv.findViewHolderForAdapterPosition(index) != null;
        });
        return rv.findViewHolderForAdapterPosition(index).itemView.findViewById(id);
    }

    protected static View popupView(int id) {
        PopupWindow pop = Host.popup();
        return pop.getContentView().findViewById(id);
    }

    /** 应用打开了系统选图：交回一张新拍的图片（file:// 的 Uri） */
    protected static void pickImage(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        if (started == null || !Intent.ACTION_GET_CONTENT.equals(started.intent.getAction())) {
            throw new AssertionError("没有打开选图");
        }
        shadowOf(Host.app()).getNextStartedActivity(); // 系统也记下了这次打开
        try {
            File file = File.createTempFile("pick", ".png", activity.getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            }
            shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        Host.idle();
    }

    /** 点一个控件，它打开系统选图，交回一张图片 */
    protected static void tapAndPick(Activity activity, View view) {
        tap(view);
        pickImage(activity);
    }

    /** 最近一个提示框的内容（还不是带内容的提示框时为 ""） */
    protected static String dialogText() {
        View v = Host.dialog() == null ? null : Host.dialog().findViewById(R.id.tv_content);
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    protected static void dialogButton(int id) {
        tap(Host.dialog().findViewById(id));
    }

    protected static boolean visible(Activity activity, int id) {
        View v = activity.findViewById(id);
        return v != null && v.isShown();
    }

    static ViewGroup content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }
}
