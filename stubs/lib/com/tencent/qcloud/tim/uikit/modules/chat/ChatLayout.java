// 替身：TUIKit 的 ChatLayout（com.tencent.qcloud.tim.uikit.modules.chat，IM 云服务的界面库，这里拿不到）。
// 一次会话的界面：上面是消息列表（MessageLayout），下面是输入栏（InputLayout）。
// 建立在进程内的 TIMManager 上：发出的消息经 sendMessage 发出，收到的属于本会话（自己与对方之间）的消息显示在列表里。
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class ChatLayout extends LinearLayout {
    private MessageLayout messageLayout;
    private InputLayout inputLayout;
    private ChatInfo chatInfo;
    private boolean listening, exited;

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** 建立消息列表和输入栏（再次调用不重建） */
    public void initDefault() {
        if (messageLayout != null) {
            return;
        }
        messageLayout = new MessageLayout(getContext());
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(messageLayout);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        inputLayout = new InputLayout(getContext());
        inputLayout.setOnSendListener(this::send);
        addView(inputLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public InputLayout getInputLayout() {
        return inputLayout;
    }

    public MessageLayout getMessageLayout() {
        return messageLayout;
    }

    /**
     * Only messages sent after this call appear; the TUIKit ChatLayout also loads the
     * conversation's earlier messages when given a ChatInfo.
     */
    public void setChatInfo(ChatInfo info) {
        chatInfo = info;
        if (listening) {
            return;
        }
        listening = true;
        TIMManager.getInstance().addMessageListener(msgs -> {
            String me = TIMManager.getInstance().getLoginUser();
            for (TIMMessage m : msgs) {
                boolean mine = m.getSender().equals(me) && m.getPeer().equals(chatInfo.getId());
                boolean theirs = m.getSender().equals(chatInfo.getId()) && m.getPeer().equals(me);
                if (!exited && (mine || theirs)) {
                    messageLayout.addMessage(new MessageInfo(m.getSender(), mine, m.getText(), m.timestamp()));
                }
            }
            return false;
        });
    }

    private void send(String text) {
        String me = TIMManager.getInstance().getLoginUser();
        if (me.isEmpty() || chatInfo == null) {
            Toast.makeText(getContext(), "消息发送失败", Toast.LENGTH_SHORT).show();
            return;
        }
        TIMManager.getInstance().sendMessage(new TIMMessage(me, chatInfo.getId(), text));
    }

    /** 离开会话：不再接收 */
    public void exitChat() {
        exited = true;
    }
}
