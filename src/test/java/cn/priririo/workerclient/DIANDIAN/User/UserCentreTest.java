/*
 * Drives a logged-in worker through the user-centre screens against the test backend: the profile
 * and signature editor, the QR business card, real-name verification with photos, the help centre
 * with its like toggle, and the share page's JavaScript bridge. Each test makes a new phone number
 * and worker, logs in with home(), then clicks through screens and checks texts and toasts. Values
 * that arrive from the backend after a screen opens are polled with Host.waitFor rather than read
 * once.
 */
package cn.priririo.workerclient.DIANDIAN.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.priririo.workerclient.DIANDIAN.Login.DRealNameForMoney;
import cn.priririo.workerclient.Host;
import cn.priririo.workerclient.R;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;

public class UserCentreTest extends UserAreaTest {

    /**
     * The id must belong to a TextView or a subclass such as EditText in that activity, otherwise
     * the cast fails.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void profileFromHomeAndSignatureEdit() throws Exception {
        String phone = newPhone();
        backend.addWorker(phone, "abc123", "张三");
        Activity home = home(phone, "abc123");
        click(home, R.id.tv_user);
        Activity centre = Host.next();
        assertTrue(centre instanceof DUserCenterActivity);
        // The name is polled because profile data comes in after the screen opens; a worker with
        // no signature and no verification then shows the two default labels.
        Host.waitFor(() -> text(centre, R.id.tv_username).equals("张三"));
        assertEquals("暂无个性签名", text(centre, R.id.tv_sig));
        assertEquals("未认证", text(centre, R.id.tv_realname));

        click(centre, R.id.tv_edit);
        Activity edit = Host.next();
        Host.waitFor(() -> text(edit, R.id.tv_name).equals("张三"));
        type(edit, R.id.ed_sig, "认真负责，准时上门");
        click(edit, R.id.tv_finish);
        // Saving shows the toast and closes the editor; the centre is then opened again from home,
        // so the new signature is read back rather than left over on the old screen.
        waitToast("编辑成功");
        assertTrue(edit.isFinishing());
        click(home, R.id.tv_user);
        Activity again = Host.next();
        Host.waitFor(() -> text(again, R.id.tv_sig).equals("认真负责，准时上门"));

        // 改到一半切出去再回来，没保存的签名还在
        Thread.sleep(600); // CheckDoubleUtil：同一界面 500 毫秒内不再打开
        click(again, R.id.tv_edit);
        Activity second = Host.next();
        Host.waitFor(() -> text(second, R.id.ed_sig).equals("认真负责，准时上门"));
        type(second, R.id.ed_sig, "周末也可上门");
        // Pause and resume are called directly through instrumentation instead of leaving the
        // screen, so only the activity's own lifecycle handling decides whether the typed text
        // survives.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(second);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(second);
        Host.settle();
        assertEquals("周末也可上门", text(second, R.id.ed_sig));
    }

    @Test
    public void qrCardShowsTheWorkersCodeAndSavesIt() throws Exception {
        String phone = newPhone();
        backend.addWorker(phone, "abc123", "李四");
        click(home(phone, "abc123"), R.id.tv_user);
        Activity centre = Host.next();
        click(centre, R.id.iv_qrcode);
        Activity card = Host.next();
        assertTrue(card instanceof DMyQrCodeActivity);
        ImageView qr = card.findViewById(R.id.iv_qrcode);
        // The QR image is set some time after the screen opens, so the test waits until the
        // ImageView holds a BitmapDrawable.
        Host.waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);
        assertEquals("李四", text(card, R.id.tv_name));
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // ZXing reads the pixels back into text, which is base64; decoding it with NO_WRAP must
        // give the JSON with key dianshifu and this worker's phone number.
        String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals("{\"key\": \"dianshifu\",\"phoneNumber\":\"" + phone + "\"}",
                new String(Base64.decode(code, Base64.NO_WRAP), "UTF-8"));

        // The first save runs without storage permission and only shows the permission toast;
        // after granting, the same click saves.
        click(card, R.id.tv_save);
        assertEquals("请开启读写权限", toast());
        grantStorageAndCamera();
        click(card, R.id.tv_save);
        assertEquals("二维码保存成功！", toast());
        // 存下的名片里画着二维码
        Bitmap saved = card.findViewById(R.id.ll_card).getDrawingCache();
        // Robolectric's bitmap description records what was drawn into a bitmap, so the card's
        // drawing cache containing the QR bitmap's description shows that the QR was drawn onto
        // the saved card.
        assertTrue(shadowOf(saved).getDescription().contains(shadowOf(bitmap).getDescription()));
    }

    @Test
    public void realNameWithIdNumberAndThreePhotos() {
        String phone = newPhone();
        // The worker starts with an empty name; after verification the centre shows the name typed
        // on the form.
        backend.addWorker(phone, "abc123", "");
        grantStorageAndCamera();
        Activity home = home(phone, "abc123");
        click(home, R.id.tv_user);
        Activity centre = Host.next();
        Host.waitFor(() -> text(centre, R.id.tv_realname).equals("未认证"));
        click(centre, R.id.tv_realname);
        Activity real = Host.next();
        assertTrue(real instanceof DRealNameForMoney);

        click(real, R.id.userImg);
        // The head photo goes through a popup whose confirm starts the picker, while the front and
        // back ID photos start it directly; each pickImage also waits out the repeat-click window
        // before the next click.
        Host.popup().getContentView().findViewById(R.id.tv_confirm).performClick();
        pickImage(real);
        click(real, R.id.tv_zheng);
        pickImage(real);
        click(real, R.id.tv_fan);
        pickImage(real);
        type(real, R.id.ed_name, "王小明");
        // A 17-character ID number is refused with the toast; the 18-character one ending in X
        // below is accepted.
        type(real, R.id.ed_idcard, "11010519491231002");
        click(real, R.id.tv_next);
        assertEquals("请输入正确的的身份证号", toast());

        type(real, R.id.ed_idcard, "11010519491231002X");
        click(real, R.id.tv_next);
        // Submitting shows a dialog, and only its OK button leads on to the success toast.
        Host.dialog().findViewById(R.id.tv_ok).performClick();
        waitToast("实名认证成功");
        assertTrue(real.isFinishing());
        // Going back closes the centre, and opening it again from home reloads it, so the verified
        // label and new name come from the backend.
        click(centre, R.id.iv_back);
        click(home, R.id.tv_user);
        Activity again = Host.next();
        Host.waitFor(() -> text(again, R.id.tv_realname).equals("已认证"));
        assertEquals("王小明", text(again, R.id.tv_username));
    }

    @Test
    public void helpCentreAnswersByTypeAndAVoteTakenBack() {
        String phone = newPhone();
        backend.addWorker(phone, "abc123", "赵六");
        Activity home = home(phone, "abc123");
        click(home, R.id.tv_help);
        Activity help = Host.next();
        // The help page's list shows three questions, polled until the backend answer fills it.
        Host.waitFor(() -> rows(help, R.id.rv_questiont) == 3);
        assertEquals("如何接单？", ((TextView) row(help, R.id.rv_questiont, 0, R.id.tv_title)).getText().toString());

        // The third help block opens the list for one question type, whose title and two rows
        // follow from that type.
        click(help, R.id.ll_help3);
        Activity list = Host.next();
        assertEquals("钱包与支付问题列表", text(list, R.id.tv_title));
        Host.waitFor(() -> rows(list, R.id.rv_questiont) == 2);
        row(list, R.id.rv_questiont, 1, R.id.rl_click).performClick();
        Activity detail = Host.next();
        assertEquals("提现手续费是多少？", text(detail, R.id.tv_title));
        TextView good = detail.findViewById(R.id.tv_good);
        // 0xFF333333 is the colour of the not-liked state and 0xFF57A8FF of the liked one; two
        // clicks like and then take the vote back, each change polled since it follows a request.
        Host.waitFor(() -> good.getCurrentTextColor() == 0xFF333333);
        click(detail, R.id.ll_good);
        Host.waitFor(() -> good.getCurrentTextColor() == 0xFF57A8FF);
        click(detail, R.id.ll_good);
        Host.waitFor(() -> good.getCurrentTextColor() == 0xFF333333);
    }

    @Test
    public void sharePageCallsShareSdkThroughJavaScript() throws Exception {
        String phone = newPhone();
        backend.addWorker(phone, "abc123", "孙七");
        click(home(phone, "abc123"), R.id.tv_share);
        Activity share = Host.next();
        WebView web = share.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The share URL carries the login token as a query parameter on the recommend page.
        assertTrue(url.startsWith(backend.url() + "/h5/recommend_award.html?token="));
        // The test fetches the same page itself and takes the quoted argument of the first
        // window.android.shareRecommend('...') call found in it.
        String page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        Matcher call = Pattern.compile("window\\.android\\.shareRecommend\\('([^']+)'\\)").matcher(page);
        assertTrue(call.find());
        // The object registered under the name android is called reflectively with that argument,
        // as the page's script would call it; setAccessible lets the call go through even if the
        // bridge class is not public.
        Object js = shadowOf(web).getJavascriptInterface("android");
        Method m = js.getClass().getMethod("shareRecommend", String.class);
        m.setAccessible(true);
        m.invoke(js, call.group(1));
        waitToast("分享成功");
        // After sharing, the page stays open.
        assertFalse(share.isFinishing());
    }
}
