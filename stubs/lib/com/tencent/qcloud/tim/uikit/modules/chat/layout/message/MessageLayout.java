// 替身：TUIKit 的 MessageLayout（com.tencent.qcloud.tim.uikit.modules.chat.layout.message，这里拿不到）。
// 会话的消息列表：每条一行，自己的靠右、对方的靠左；长按回调监听；showItemPopMenu 弹出“复制 / 删除”。
// 头像与时间气泡的样式只记下，不画。
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageLayout extends LinearLayout {
    private final List<MessageInfo> messages = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private int leftColor = Color.BLACK, rightColor = Color.BLACK, timeColor = Color.GRAY;
    private int avatarRadius, avatar;
    private int[] avatarSize;
    private Drawable timeBubble;

    public MessageLayout(Context context) {
        this(context, null);
    }

    public MessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public List<MessageInfo> getMessages() {
        return messages;
    }

    public void addMessage(final MessageInfo info) {
        messages.add(info);
        TextView row = new TextView(getContext());
        row.setText(String.valueOf(info.getExtra()));
        row.setTextColor(info.isSelf() ? rightColor : leftColor);
        row.setGravity(info.isSelf() ? Gravity.END : Gravity.START);
        row.setPadding(24, 12, 24, 12);
        row.setOnLongClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onMessageLongClick(v, messages.indexOf(info), info);
            }
            return true;
        });
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void showItemPopMenu(final int position, final MessageInfo messageInfo, View view) {
        PopupMenu menu = new PopupMenu(getContext(), view);
        menu.getMenu().add(0, 1, 0, "复制");
        menu.getMenu().add(0, 2, 1, "删除");
        menu.setOnMenuItemClickListener(item -> {
            int index = messages.indexOf(messageInfo);
            if (item.getItemId() == 1) {
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("message", String.valueOf(messageInfo.getExtra())));
            } else if (index >= 0) {
                messages.remove(index);
                removeViewAt(index);
            }
            return true;
        });
        menu.show();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setAvatarRadius(int radius) {
        avatarRadius = radius;
    }

    public void setAvatarSize(int[] size) {
        avatarSize = size;
    }

    public void setAvatar(int resId) {
        avatar = resId;
    }

    public void setChatTimeBubble(Drawable drawable) {
        timeBubble = drawable;
    }

    public void setChatTimeFontColor(int color) {
        timeColor = color;
    }

    public void setLeftChatContentFontColor(int color) {
        leftColor = color;
    }

    public void setRightChatContentFontColor(int color) {
        rightColor = color;
    }

    public interface OnItemClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        /**
         * Never called by this stub, which shows no avatar; TUIKit calls it when an avatar is
         * tapped.
         */
        void onUserIconClick(View view, int position, MessageInfo messageInfo);
    }
}
