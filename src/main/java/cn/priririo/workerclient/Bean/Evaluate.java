/*
 * Read-only review row with reviewer name, score, text and time, all as strings, so the score
 * needs parsing before any numeric use.
 */
package cn.priririo.workerclient.Bean;

/**
 * 顾客对师傅的订单评价：orderScore 1-5 分
 */
public class Evaluate {
    private String userName;
    private String orderScore;
    private String content;
    private String createTime;

    public String getUserName() {
        return userName;
    }

    public String getOrderScore() {
        return orderScore;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
