/*
 * Covers the labour contact list and adding friends by QR code. verified creates workers marked as
 * real-name authenticated, and contacts signs one in and opens the list, waiting for either the
 * no-data view or an exact row count. scanner and pickQr feed a generated QR image to the scan
 * screen through its album button. The tests check filtering and the letter index, the block on
 * adding friends without verification, and where each scanned code leads.
 */
package cn.priririo.workerclient.DIANDIAN.Contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import backend.ContactApi;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;
import cn.priririo.workerclient.Adapter.FriendAdapter;
import cn.priririo.workerclient.AppTest;
import cn.priririo.workerclient.Host;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.MyQuickIndexBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

public class ContactListTest extends AppTest {

    private String verified(String phone, String name) {
        String id = backend.addWorker(phone, "abc123", name);
        // The stored worker is changed while holding the state object's lock; realnameAuth "1" is
        // the verified mark the list and add-friend flows depend on.
        synchronized (backend.state()) {
            backend.state().workers.get(id).realnameAuth = "1";
        }
        return id;
    }

    /** 从劳务首页打开通讯录，等好友列表到达 */
    private Activity contacts(String phone, int rows) {
        Activity roles = signIn(phone, "abc123");
        click(roles, R.id.rl_labour);
        click(Host.next(), R.id.tv_contact);
        Activity contact = Host.next();
        RecyclerView list = contact.findViewById(R.id.contactList);
        // rows 0 means waiting for the no-data view. Otherwise the adapter must hold exactly rows
        // items, and a different count keeps the wait going.
        Host.waitFor(() -> rows == 0 ? contact.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE
                : list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return contact;
    }

    @Test
    public void contactListIsFilteredAndIndexed() {
        String me = newPhone();
        String myId = verified(me, "张三");
        // Eleven verified friends are added, which the list shows as the 22 rows expected below.
        for (String name : Arrays.asList("安一", "白二", "陈三", "丁四", "方五", "高六", "黄七", "金八", "孔九", "李十", "周末")) {
            ContactApi.makeFriends(backend, myId, verified(newPhone(), name));
        }
        // A pending request from another verified user does not make a friend; it only sets the
        // request counter to 1.
        ContactApi.askFriend(backend, verified(newPhone(), "孙七"), myId, "我是孙七");
        Activity contact = contacts(me, 22);
        Host.waitFor(() -> "1".equals(((TextView) contact.findViewById(R.id.tv_num)).getText().toString()));
        RecyclerView list = contact.findViewById(R.id.contactList);

        MyQuickIndexBar bar = contact.findViewById(R.id.letter_view);
        // For example, a 540-pixel bar gives y = 150.
        float y = bar.getHeight() * (7.5f / 27);   // H
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, y, 0));
        Host.idle();
        int h = ((FriendAdapter) list.getAdapter()).getScrollPosition("H");
        // The adapter places H at position 12, and the touch must scroll the list so that this row
        // is the first visible one.
        assertEquals(12, h);
        assertEquals(h, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());

        type(contact, R.id.et_search, "李");
        Host.idle();
        // Searching 李 leaves two rows; clearing the search brings back all 22.
        assertEquals(2, list.getAdapter().getItemCount());
        type(contact, R.id.et_search, "");
        Host.idle();
        assertEquals(22, list.getAdapter().getItemCount());

    }

    @Test
    public void unverifiedUserCannotAddFriends() {
        String me = newPhone();
        backend.addWorker(me, "abc123", "");
        Activity contact = contacts(me, 0);
        // Waits until the activity records the user as not verified.
        Host.waitFor(() -> !((DContactActivity) contact).isRealName);
        // 只有图的按钮带着字
        assertTrue(Host.texts(contact.getWindow().getDecorView()).startsWith("返回 | 通讯录 | 加好友 |"));
        click(contact, R.id.iv_contact);
        assertEquals("实名认证成功之后才能添加好友", toast());
    }

    /** 扫码页从相册选一张二维码图片 */
    private static void pickQr(Activity scan, String text) throws IOException, InterruptedException {
        // Encodes text into a 300-pixel QR bitmap and writes it as a PNG under the app cache;
        // nanoTime keeps each file name distinct.
        Bitmap qr = QRCodeEncoder.syncEncodeQRCode(text, 300);
        File file = new File(Host.app().getCacheDir(), "qr" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Thread.sleep(600);
        click(scan, R.id.tv_photo);
        // The album request intent gets an OK result carrying the file Uri, and Host.idle lets the
        // scan screen process it.
        Intent request = Host.nextIntent();
        shadowOf(scan).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Host.idle();
    }

    private Activity scanner(String me) {
        // Camera permission is granted before the scan screen opens.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.CAMERA);
        // The user has no friends, so the list is awaited in its empty state.
        Activity contact = contacts(me, 0);
        click(contact, R.id.iv_contact);
        Activity add = Host.next();
        click(add, R.id.rl_scan);
        Activity scan = Host.next();
        assertTrue(scan instanceof DScanActivity);
        return scan;
    }

    @Test
    public void friendAddedByTheQrCodeOfMyQrCodeScreen() throws Exception {
        String me = newPhone(), other = newPhone();
        verified(me, "张三");
        verified(other, "李四");
        Activity scan = scanner(me);
        // DMyQrCodeActivity 的名片：{"key": "dianshifu","phoneNumber":"…"} 的 Base64，用同一个编码器生成
        String card = "{\"key\": \"dianshifu\"," + "\"phoneNumber\":\"" + other + "\"" + "}";
        // With NO_WRAP the Base64 card stays on one line inside the QR text.
        pickQr(scan, Base64.encodeToString(card.getBytes(), Base64.NO_WRAP));
        Activity info = Host.next();
        assertTrue(info instanceof DAddFriendInfoActivity);
        // The info screen shows the other user's name and that the contact came from a scan.
        assertTrue(Host.texts(info.getWindow().getDecorView()).contains("李四 | 来自二维码扫描"));
        click(info, R.id.tv_add);
        Activity ask = Host.next();
        // The request text field is prefilled before sending.
        Host.waitFor(() -> ((TextView) ask.findViewById(R.id.et_request)).getText().length() > 0);
        click(ask, R.id.tv_send);
        waitToast("好友申请发送成功");
    }

    @Test
    public void otherQrCodesShowTheirTextAsScanned() throws Exception {
        String me = newPhone();
        verified(me, "张三");
        Activity scan = scanner(me);
        // Text that is not a card opens the plain result screen, which shows it unchanged.
        pickQr(scan, "https://example.com/a?b=c");
        Activity result = Host.next();
        assertTrue(result instanceof DScanResultActivity);
        assertEquals("https://example.com/a?b=c", ((TextView) result.findViewById(R.id.tv_result)).getText().toString());
    }
}
