/*
 * Base class for the user-centre and wallet tests. It logs a worker in through the password and
 * role screens to the labour home, waits for the app's network calls and main-thread work, reads
 * RecyclerView rows, and supplies what the system or other apps would hand back: a picked image,
 * granted permissions, an installed package, a WeChat authorization reply. post() talks to the
 * backend directly with the token the app saved, so tests call it after home() to set up data
 * without clicking through screens.
 */
package cn.priririo.workerclient.DIANDIAN.User;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.priririo.workerclient.AppTest;
import cn.priririo.workerclient.Base.BaseApplication;
import cn.priririo.workerclient.DIANDIAN.Login.DLoginActivity;
import cn.priririo.workerclient.Host;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.wxapi.WXEntryActivity;

import com.lzy.okgo.OkGo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Base64;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowActivity;

/** 个人中心各测试的共同步骤：从劳务首页进入，选图，直接调用接口准备数据 */
public abstract class UserAreaTest extends AppTest {

    /** 已有账号（已选过工作标签）登录后进入劳务首页 */
    protected Activity home(String phone, String password) {
        // Each Host.next() is taken right after the click that starts a screen, so every step
        // works on the screen that click opened; the clicks must keep this order.
        Activity login = Host.open(DLoginActivity.class);
        type(login, R.id.et_mobile, phone);
        click(login, R.id.tv_pwdlogin);
        Activity pwd = Host.next();
        type(pwd, R.id.et_pwd, password);
        click(pwd, R.id.tv_login);
        Activity roles = Host.next();
        // 角色页以 CLEAR_TASK 打开，系统结束了两个登录界面（它们不再收到微信授权的回调）
        EventBus.getDefault().unregister(login);
        EventBus.getDefault().unregister(pwd);
        // Choosing the labour role opens the labour home, and that screen is what callers get
        // back.
        click(roles, R.id.rl_labour);
        return Host.next();
    }

    /** 等应用发出的请求都有了回答，并在主线程处理完 */
    protected static void answered() {
        // Polls OkGo's own OkHttp dispatcher until no call is running, then Host.idle() lets the
        // callbacks those calls posted run on the main thread before the test reads the screen.
        Host.waitFor(() -> OkGo.client().dispatcher().runningCallsCount() == 0);
        Host.idle();
    }

    /** 列表第 position 行里的视图 */
    protected static View row(Activity activity, int listId, int position, int id) {
        RecyclerView rv = activity.findViewById(listId);
        // A view holder exists only once the adapter is set and the row is laid out, so this
        // waits; a position that is never laid out keeps the condition false.
        Host.waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    protected static int rows(Activity activity, int listId) {
        RecyclerView rv = activity.findViewById(listId);
        // A list with no adapter yet counts as zero rows, so tests can poll rows(...) == n before
        // the first answer arrives.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** 系统选图交回一张图片（应用先要有存储与相机权限）；之后隔过 CheckDoubleUtil 的 500 毫秒，才能再选下一张 */
    protected static void pickImage(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        // Waits until the app has started the picker for a result, then takes that request off the
        // queue, so the answer below is matched to the same request.
        Host.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        try {
            // The bytes decoded from the base64 text go into a temp file, and the result intent
            // carries that file's file: URI as its data.
            File file = File.createTempFile("pick", ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(Base64.getDecoder().decode(
                        "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
            }
            shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            Thread.sleep(600);
        } catch (IOException | InterruptedException e) {
            // IO and interrupt errors are rethrown unchecked so the test fails right here.
            throw new RuntimeException(e);
        }
        Host.idle();
    }

    protected static void grantStorageAndCamera() {
        // Until this runs, Robolectric reports these permissions as denied to the app, which the
        // QR-card test relies on to see the permission toast first.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** 以当前登录的账号直接请求后端（准备数据，如同应用在别处已做过的操作） */
    protected String post(String path, String json) {
        try {
            // The URL is the backend base plus path, and the saved token goes in the token header;
            // a separate OkHttpClient keeps these calls out of OkGo's dispatcher, so answered()
            // never waits on them.
            Request request = new Request.Builder().url(backend.url() + path).header("token", pref("token"))
                    .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
            // The call is synchronous, so the data is in place when post returns the raw body
            // text.
            return new OkHttpClient().newCall(request).execute().body().string();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    protected static void install(String packageName) {
        // Registers a package with this name and one signature in Robolectric's package manager,
        // so any check the app makes for that client being installed finds it.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[]{new Signature("00")};
        shadowOf(Host.app().getPackageManager()).installPackage(info);
    }

    /** 微信客户端授权后回到应用：按 OpenSDK 的协议打开 WXEntryActivity */
    protected static void wechatAnswers(String code) {
        // errCode 0 marks a successful authorization carrying the given code; toBundle writes the
        // response into extras in the form the SDK reads back.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.errCode = 0;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Intent intent = new Intent(Host.app(), WXEntryActivity.class);
        intent.putExtras(bundle);
        // The content string, SDK version number and package name go both into their own extras
        // and into the call that fills the checksum extra, so changing one means changing that
        // call too.
        String content = "weixin://sendresp?appid=" + BaseApplication.WXAPPID;
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", 0x27000D00);
        intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
        intent.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x27000D00, "com.tencent.mm"));
        intent.putExtra("_wxapi_command_type", 1);
        Host.open(intent);
    }
}
