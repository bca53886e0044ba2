/*
 * Read-only progress entry pairing a progress code string with its creation time; nothing in the
 * class assigns either field.
 */
package cn.priririo.workerclient.Bean;

/**
 * 劳务订单的进度记录（订单备注）：noteContent 为 StatusUtil 里的进度码
 */
public class Rate {
    private String noteContent;
    private String createTime;

    public String getNoteContent() {
        return noteContent;
    }

    public String getCreateTime() {
        return createTime;
    }
}
