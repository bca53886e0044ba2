/*
 * Pairs a push message's code with its data, both kept as raw strings, so any parsing of the
 * payload happens in the receiver.
 */
package cn.priririo.workerclient.Bean;

/**
 * 长连接推送消息
 */
public class SocketMsg {
    private String code;
    private String data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
