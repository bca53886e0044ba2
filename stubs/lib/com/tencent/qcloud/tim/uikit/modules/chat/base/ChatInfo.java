// 替身：TUIKit 的 ChatInfo（com.tencent.qcloud.tim.uikit.modules.chat.base，IM 云服务的界面库，这里拿不到）。一次会话：对方的 IM 账号和显示的名字。
package com.tencent.qcloud.tim.uikit.modules.chat.base;

public class ChatInfo {
    private String id;
    private String chatName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }
}
