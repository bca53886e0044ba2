// 替身：TUIKit 的 MessageInfo（com.tencent.qcloud.tim.uikit.modules.message，这里拿不到）。会话里的一条文本消息。
package com.tencent.qcloud.tim.uikit.modules.message;

public class MessageInfo {
    private final String fromUser;
    private final boolean self;
    private final String extra;
    private final long msgTime;

    public MessageInfo(String fromUser, boolean self, String text, long msgTime) {
        this.fromUser = fromUser;
        this.self = self;
        this.extra = text;
        this.msgTime = msgTime;
    }

    public String getFromUser() {
        return fromUser;
    }

    public boolean isSelf() {
        return self;
    }

    /** 消息的文字 */
    public Object getExtra() {
        return extra;
    }

    public long getMsgTime() {
        return msgTime;
    }
}
