/*
 * Read-only timing log entry; both the status code and the time are unparsed strings.
 */
package cn.priririo.workerclient.Bean;

/**
 * 劳务订单的计时记录：logStatus "1" 开始、"2" 暂停、"3" 继续、"4" 结束
 */
public class Note {
    private String logStatus;
    private String logTime;

    public String getLogStatus() {
        return logStatus;
    }

    public String getLogTime() {
        return logTime;
    }
}
