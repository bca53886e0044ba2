/*
 * Read-only rider profile of tips, avatar id, phone number, receive count, name and average score.
 * The count and the score are strings, so numeric formatting or sorting needs parsing by the
 * caller.
 */
package cn.priririo.workerclient.Business.Bean;

/**
 * 骑手信息（findstoreOrderCommentListForRider 的 workerRider）
 */
public class workerRider {
    private String tips;
    private String avatarId;
    private String phoneNumber;
    private String receiveNum;
    private String userName;
    private String riderAvgScore;

    public String getTips() {
        return tips;
    }

    public String getAvatarId() {
        return avatarId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getReceiveNum() {
        return receiveNum;
    }

    public String getUserName() {
        return userName;
    }

    public String getRiderAvgScore() {
        return riderAvgScore;
    }
}
