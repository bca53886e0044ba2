/*
 * Exercises adding friends. Workers are seeded with the real-name flag set straight in the backend
 * state, then the tests walk from the labour home into the contact book and its add-friend
 * screens. They search by phone, send requests, accept them from the list or a single request's
 * screen, and read the phone's address book marked against the backend. ask wraps the whole
 * search-to-send path and returns the toast, so refusals can be asserted. Contacts answers every
 * query with the static rows array, so a test fills rows before registering it under the contacts
 * authority.
 */
package cn.priririo.workerclient.DIANDIAN.Contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.ContactApi;
import cn.priririo.workerclient.AppTest;
import cn.priririo.workerclient.Host;
import cn.priririo.workerclient.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FriendTest extends AppTest {

    /** 已实名认证的师傅 */
    private String verified(String phone, String name) {
        String id = backend.addWorker(phone, "abc123", name);
        // The flag is written while holding the lock of the state object, the same object the
        // other tests lock before touching it.
        synchronized (backend.state()) {
            // "1" marks the worker as real-name verified; a found user without it cannot be added.
            backend.state().workers.get(id).realnameAuth = "1";
        }
        return id;
    }

    /** 从劳务首页打开通讯录 */
    private Activity contacts(String phone) {
        Activity roles = signIn(phone, "abc123");
        click(roles, R.id.rl_labour);
        // The contact entry on the labour home opens the contact book.
        click(Host.next(), R.id.tv_contact);
        return Host.next();
    }

    /** 通讯录 → 添加好友 → 其中一项 */
    private Activity addFriend(String phone, int entry) {
        Activity contact = contacts(phone);
        click(contact, R.id.iv_contact);
        // entry picks the way of adding, either phone search or the phone's address book.
        click(Host.next(), entry);
        return Host.next();
    }

    private static String texts(Activity a) {
        return Host.texts(a.getWindow().getDecorView());
    }

    private static View row(Activity a, int listId, int i) {
        RecyclerView rv = a.findViewById(listId);
        // Unlike the notice list, no end row is assumed and the adapter may still be unset, so it
        // checks for null and needs only i + 1 items.
        Host.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > i);
        rv.scrollToPosition(i);
        Host.waitFor(() -> rv.findViewHolderForAdapterPosition(i) != null);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void friendFoundByPhoneIsAskedAndAcceptedByTheOtherAccount() {
        String me = newPhone(), other = newPhone();
        verified(me, "张三");
        verified(other, "李四");
        Activity search = addFriend(me, R.id.rl_search);
        type(search, R.id.et_search, other);
        Host.waitFor(() -> search.findViewById(R.id.rl_result).getVisibility() == View.VISIBLE);
        // The result row reads name | phone.
        assertTrue(texts(search).contains("李四 | " + other));

        click(search, R.id.rl_result);
        Activity info = Host.next();
        // The info screen names where the user was found.
        assertTrue(texts(info).contains("来自手机号搜索"));
        click(info, R.id.tv_add);
        Activity ask = Host.next();
        EditText message = ask.findViewById(R.id.et_request);
        // The request message is filled in with "你好,我是" plus the sender's own name.
        Host.waitFor(() -> message.getText().toString().equals("你好,我是张三"));
        click(ask, R.id.tv_send);
        waitToast("好友申请发送成功");
        // A sent request closes the request, info and search screens together.
        assertTrue(ask.isFinishing() && info.isFinishing() && search.isFinishing());

        Activity contact = contacts(other);
        // tv_num counts pending requests; the new one makes it "1".
        Host.waitFor(() -> "1".equals(((TextView) contact.findViewById(R.id.tv_num)).getText().toString()));
        click(contact, R.id.rl_new);
        Activity requests = Host.next();
        View first = row(requests, R.id.contactList, 0);
        assertTrue(Host.texts(first).contains("张三 | 你好,我是张三"));
        first.findViewById(R.id.tv_agree).performClick();
        // Agreeing replaces the agree button with a status label on the same row; the row is
        // fetched on each poll because the list may rebind.
        Host.waitFor(() -> row(requests, R.id.contactList, 0).findViewById(R.id.tv_statu).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(requests, R.id.contactList, 0).findViewById(R.id.tv_agree).getVisibility());
        // Once no request is pending the badge hides, and the new friend is expected at list
        // position 1.
        Host.waitFor(() -> contact.findViewById(R.id.tv_num).getVisibility() == View.GONE);
        assertTrue(Host.texts(row(contact, R.id.contactList, 1)).contains("张三"));
    }

    @Test
    public void searchRefusesUnknownAndUnverifiedUsersAndForgetsAnEditedNumber() {
        String me = newPhone(), unverified = newPhone();
        verified(me, "张三");
        backend.addWorker(unverified, "", "");
        Activity search = addFriend(me, R.id.rl_search);

        // A number with no account brings up a dialog rather than a result row.
        type(search, R.id.et_search, "13000000000");
        Host.waitFor(() -> Host.dialog().isShowing() && Host.texts(Host.dialog().getWindow().getDecorView()).contains("没有搜到该用户，请检查手机号是否正确"));
        Host.dialog().dismiss();

        type(search, R.id.et_search, unverified);
        Host.waitFor(() -> search.findViewById(R.id.rl_result).getVisibility() == View.VISIBLE);
        // A user with no name is shown as "师傅" plus the phone from index 7 on; for 13812345678
        // that is 师傅5678.
        assertEquals("师傅" + unverified.substring(7), ((TextView) search.findViewById(R.id.contact_name)).getText().toString());
        click(search, R.id.rl_result);
        // Tapping an unverified user only shows a toast; no screen opens.
        assertEquals("该用户暂未实名认证成功，无法添加好友", toast());

        // Editing the number to ten digits hides the earlier result at once, so a stale result
        // cannot be tapped.
        type(search, R.id.et_search, unverified.substring(0, 10));
        assertEquals(View.GONE, search.findViewById(R.id.rl_result).getVisibility());
    }

    /** 搜索号码并发出好友申请，返回提示 */
    private static String ask(Activity search, String phone) {
        type(search, R.id.et_search, phone);
        // Waits for the result to show this exact number, since when ask runs twice the previous
        // search's result may still be visible.
        Host.waitFor(() -> search.findViewById(R.id.rl_result).getVisibility() == View.VISIBLE
                && phone.equals(((TextView) search.findViewById(R.id.tv_moblie)).getText().toString()));
        click(search, R.id.rl_result);
        click(Host.next(), R.id.tv_add);
        Activity ask = Host.next();
        // Sending is only done once the message has been filled in.
        Host.waitFor(() -> ((EditText) ask.findViewById(R.id.et_request)).getText().length() > 0);
        click(ask, R.id.tv_send);
        // The request screen closes whether the request is accepted or refused, and the toast then
        // tells which.
        Host.waitFor(ask::isFinishing);
        return toast();
    }

    @Test
    public void requestToOneselfOrAFriendIsRefused() {
        String me = newPhone(), friend = newPhone();
        // makeFriends links the two verified workers straight in the backend.
        ContactApi.makeFriends(backend, verified(me, "张三"), verified(friend, "赵六"));
        Activity search = addFriend(me, R.id.rl_search);
        assertEquals("不能添加自己为好友", ask(search, me));
        assertEquals("对方已经是您的好友", ask(search, friend));
    }

    @Test
    public void requestsAreAcceptedFromTheListAndFromTheirOwnScreen() {
        String me = newPhone();
        String myId = verified(me, "张三");
        // 李四 asks first and 王五 second; 王五 is expected at row 0, so newer requests come first.
        ContactApi.askFriend(backend, verified(newPhone(), "李四"), myId, "我是李四");
        ContactApi.askFriend(backend, verified(newPhone(), "王五"), myId, "我是王五");
        Activity contact = contacts(me);
        click(contact, R.id.rl_new);
        Activity requests = Host.next();

        View wang = row(requests, R.id.contactList, 0);
        assertTrue(Host.texts(wang).contains("王五 | 我是王五"));
        // The row body opens the single-request screen.
        wang.findViewById(R.id.rl_click).performClick();
        Activity own = Host.next();
        assertTrue(own instanceof DFriendRequestActivity);
        assertTrue(texts(own).contains("王五 | 我是王五 | 同意"));
        click(own, R.id.tv_agree);
        Host.waitFor(() -> own.findViewById(R.id.tv_statu).getVisibility() == View.VISIBLE);

        // 李四's request at row 1 is agreed from the list itself.
        row(requests, R.id.contactList, 1).findViewById(R.id.tv_agree).performClick();
        Host.waitFor(() -> row(requests, R.id.contactList, 1).findViewById(R.id.tv_statu).getVisibility() == View.VISIBLE);
        // Tapping agree again on an accepted request leaves the status shown.
        click(own, R.id.tv_agree);
        assertEquals(View.VISIBLE, own.findViewById(R.id.tv_statu).getVisibility());
    }

    /** 手机通讯录：按库里的号码作答 */
    public static class Contacts extends ContentProvider {
        /**
         * Rows of name and number answered to any query; static and shared, so each test sets it
         * before the provider is registered.
         */
        static String[][] rows = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Columns follow the caller's projection; MatrixCursor.addRow rejects a row whose
            // length differs from the column count.
            MatrixCursor c = new MatrixCursor(projection);
            for (String[] r : rows) c.addRow(r);
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Only query answers; the other operations return null or zero.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void phoneContactsAreMarkedInviteAddOrAdded() {
        String me = newPhone(), friend = newPhone(), known = newPhone(), stranger = newPhone();
        String myId = verified(me, "张三");
        ContactApi.makeFriends(backend, myId, verified(friend, "赵六"));
        verified(known, "李四");
        // 李四's number is stored with a +86 prefix and dashes yet expected as the plain number
        // later; the fourth entry puts the friend's number under a second name.
        Contacts.rows = new String[][]{{"赵六", friend}, {"李四", "+86 " + known.substring(0, 3) + "-" + known.substring(3)}, {"王五", stranger}, {"王五", friend}};
        // Registered under the authority the app reads phone contacts from.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        // Granting contact permissions lets the screen read the provider without a prompt.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        Activity contacts = addFriend(me, R.id.rl_mobile);

        // 按拼音分组：L 李四，W 两个王五（各是各的号码），Z 赵六
        assertTrue(Host.texts(row(contacts, R.id.contactList, 1)).contains("李四 | " + known + " | 添加"));
        // Positions 0, 2 and 5 are skipped, one ahead of each letter group. An unregistered number
        // gets invite, a registered stranger gets add, and the friend's number shows added under
        // either name.
        assertTrue(Host.texts(row(contacts, R.id.contactList, 3)).contains("王五 | " + stranger + " | 邀请"));
        assertTrue(Host.texts(row(contacts, R.id.contactList, 4)).contains("王五 | " + friend + " | 已添加"));
        assertTrue(Host.texts(row(contacts, R.id.contactList, 6)).contains("赵六 | " + friend + " | 已添加"));

        // Adding from this list goes straight to the request screen, with no info screen between.
        row(contacts, R.id.contactList, 1).findViewById(R.id.tv_add).performClick();
        Activity ask = Host.next();
        Host.waitFor(() -> ((EditText) ask.findViewById(R.id.et_request)).getText().length() > 0);
        click(ask, R.id.tv_send);
        waitToast("好友申请发送成功");
    }
}
