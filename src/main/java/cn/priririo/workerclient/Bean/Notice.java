/*
 * Read-only order notice except for isRead, which has a setter so a row can be marked read
 * locally. isRead and noticeType are strings, so checks compare text such as "true" rather than
 * booleans or ints.
 */
package cn.priririo.workerclient.Bean;

/**
 * 订单通知：noticeType 3 为评价通知，isRead "true"/"false"
 */
public class Notice {
    private String title;
    private String content;
    private String createTime;
    private String isRead;
    private String noticeType;
    private String orderId;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getNoticeType() {
        return noticeType;
    }

    public String getOrderId() {
        return orderId;
    }
}
