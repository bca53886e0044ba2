// 替身：腾讯云 IM SDK 的 TIMMessage（com.tencent.imsdk，IM 云服务，这里拿不到）。一条文本消息：发送者、对方、文字、时间（秒）。
package com.tencent.imsdk;

public class TIMMessage {
    private final String sender;
    private final String peer;
    private final String text;
    private final long timestamp;

    /**
     * The SDK's TIMMessage takes no constructor arguments; its text lives in added elements.
     */
    public TIMMessage(String sender, String peer, String text) {
        this.sender = sender;
        this.peer = peer;
        this.text = text;
        this.timestamp = System.currentTimeMillis() / 1000;
    }

    public String getSender() {
        return sender;
    }

    public String getPeer() {
        return peer;
    }

    public String getText() {
        return text;
    }

    public long timestamp() {
        return timestamp;
    }
}
