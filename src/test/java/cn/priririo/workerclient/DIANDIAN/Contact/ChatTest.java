/*
 * Exercises the labour chat screen against the backend and the IM layer. chat builds a user with
 * one friend, goes through the contact list into DChatActivity and waits for its cover to go away;
 * send and confirm then drive the input bar and the quick-reply popup. The tests check which
 * messages reach the message layout, that a customer without a shared open order cannot be
 * messaged, and that quick replies can be added, edited and deleted.
 */
package cn.priririo.workerclient.DIANDIAN.Contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.ContactApi;

import cn.priririo.workerclient.AppTest;
import cn.priririo.workerclient.Host;
import cn.priririo.workerclient.R;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;

import org.junit.Test;

public class ChatTest extends AppTest {

    /** 从劳务首页的通讯录点开好友 friendId，进入会话 */
    private DChatActivity chat(String friendId) {
        // Creates a worker named 张三 with a new phone and makes it a friend of friendId before
        // login.
        String phone = newPhone();
        ContactApi.makeFriends(backend, backend.addWorker(phone, "abc123", "张三"), friendId);
        Activity roles = signIn(phone, "abc123");
        click(roles, R.id.rl_labour);
        click(Host.next(), R.id.tv_contact);
        RecyclerView list = Host.next().findViewById(R.id.contactList);
        // For one friend the list holds two items. Row 1 is the friend, and it must be bound
        // before its holder is clicked.
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        DChatActivity chat = (DChatActivity) Host.next();
        // Returns only after the cover view is gone; every caller relies on this before typing.
        Host.waitFor(() -> chat.findViewById(R.id.cover).getVisibility() == View.GONE);
        return chat;
    }

    private static InputLayout input(DChatActivity chat) {
        return ((ChatLayout) chat.findViewById(R.id.chat_layout)).getInputLayout();
    }

    private static void send(DChatActivity chat, String text) {
        // Sets the input text and clicks send directly, without the tap spacing; Host.idle then
        // lets the send be processed.
        input(chat).chat_message_input.setText(text);
        input(chat).send_btn.performClick();
        Host.idle();
    }

    @Test
    public void messagesToAFriendAndBackShow() {
        // The friend's IM identity is W followed by the worker id, and it is used as the sender
        // below.
        String friendId = backend.addWorker(newPhone(), "", "李四"), friend = "W" + friendId;
        DChatActivity chat = chat(friendId);
        assertEquals("李四", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        MessageLayout messages = ((ChatLayout) chat.findViewById(R.id.chat_layout)).getMessageLayout();

        send(chat, "明天几点开工？");
        Host.waitFor(() -> messages.getChildCount() == 1);
        // A message from the friend to the logged-in user joins this conversation. The message
        // from W0 belongs to another one, so the count must stop at 2.
        TIMManager.getInstance().sendMessage(new TIMMessage(friend, TIMManager.getInstance().getLoginUser(), "八点"));
        TIMManager.getInstance().sendMessage(new TIMMessage("W0", TIMManager.getInstance().getLoginUser(), "别的会话"));
        Host.waitFor(() -> messages.getChildCount() == 2);
        // Host.texts joins the message texts with separators, with the user's own message first.
        assertEquals("明天几点开工？ | 八点 |", Host.texts(messages));
        assertTrue(messages.getMessages().get(0).isSelf());
    }

    @Test
    public void customerCanBeMessagedOnlyWhileTheyHaveAnOpenOrder() {
        String phone = newPhone();
        String me = backend.addWorker(phone, "abc123", "张三");
        // Latitude comes before longitude here: 30.27, then 120.15.
        backend.createOrder(me, "家电维修", "幸福路1号", 30.27, 120.15);
        Activity roles = signIn(phone, "abc123");
        click(roles, R.id.rl_labour);
        Activity home = Host.next();
        // The home counter must show the open order before its entry is tapped.
        Host.waitFor(() -> ((TextView) home.findViewById(R.id.tv_servicing)).getText().toString().contains("1个订单"));
        click(home, R.id.tv_servicing);
        Activity detail = Host.next();
        Host.waitFor(() -> detail.findViewById(R.id.tv_chat).getVisibility() == View.VISIBLE);
        click(detail, R.id.tv_chat);
        DChatActivity chat = (DChatActivity) Host.next();
        Host.waitFor(() -> chat.findViewById(R.id.cover).getVisibility() == View.GONE);
        // With a shared open order, the tv_cant notice stays hidden and sending works.
        assertEquals(View.GONE, input(chat).tv_cant.getVisibility());
        send(chat, "师傅马上到");
        MessageLayout messages = ((ChatLayout) chat.findViewById(R.id.chat_layout)).getMessageLayout();
        Host.waitFor(() -> messages.getChildCount() == 1);

        // 与没有共同未完成订单的顾客：输入栏被盖住
        Intent other = new Intent(Host.app(), DChatActivity.class).putExtra("chatStr", "{\"id\":\"U1\",\"chatName\":\"王女士\"}");
        DChatActivity blocked = (DChatActivity) Host.open(other);
        Host.waitFor(() -> blocked.findViewById(R.id.cover).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, input(blocked).tv_cant.getVisibility());
        send(blocked, "您好");
        // Sending is refused, so nothing reaches the message layout.
        assertEquals(0, ((ChatLayout) blocked.findViewById(R.id.chat_layout)).getMessageLayout().getChildCount());
    }

    /** 弹窗里填上文字并确定 */
    private static void confirm(String text) {
        PopupWindow pop = Host.popup();
        // Fails unless the popup is showing.
        assertTrue(pop.isShowing());
        // null leaves the field untouched, for confirm-only popups such as the delete prompt.
        if (text != null) {
            ((EditText) pop.getContentView().findViewById(R.id.et_content)).setText(text);
        }
        pop.getContentView().findViewById(R.id.tv_confirm).performClick();
        Host.idle();
    }

    @Test
    public void quickRepliesAreAddedEditedAndDeleted() {
        DChatActivity chat = chat(backend.addWorker(newPhone(), "", "李四"));
        InputLayout input = input(chat);
        LinearLayout words = input.words_panel;
        input.words_btn.performClick();
        // The panel opens with one child, the entry whose click opens the add popup.
        Host.waitFor(() -> words.getChildCount() == 1);
        words.getChildAt(0).performClick();

        // An empty reply is refused with a toast, and the popup is still showing for the next
        // confirm.
        confirm("");
        assertEquals("请输入自定义常用语内容", toast());
        confirm("马上到");
        waitToast("新增成功");
        Host.waitFor(() -> words.getChildCount() == 2);
        // Each reply row is a LinearLayout: child 0 is the text, which fills the input when
        // clicked, child 1 edits and child 2 deletes.
        LinearLayout row = (LinearLayout) words.getChildAt(0);
        assertEquals("马上到", ((TextView) row.getChildAt(0)).getText().toString());
        row.getChildAt(0).performClick();
        assertEquals("马上到", input.chat_message_input.getText().toString());

        row.getChildAt(1).performClick();
        confirm("十分钟后到");
        waitToast("修改成功");
        Host.waitFor(() -> Host.texts(words).startsWith("十分钟后到"));

        ((LinearLayout) words.getChildAt(0)).getChildAt(2).performClick();
        confirm(null);
        waitToast("删除成功");
        // Deleting the only reply brings the panel back to its single entry.
        Host.waitFor(() -> words.getChildCount() == 1);
    }
}
