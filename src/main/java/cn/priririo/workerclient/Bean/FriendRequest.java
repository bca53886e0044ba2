/*
 * Read-only friend request except for status, which has a setter so a row can be marked accepted
 * in place. Id, sender name, message and avatar id have no setters.
 */
package cn.priririo.workerclient.Bean;

/**
 * 收到的好友申请：status 0 待处理，1 已同意
 */
public class FriendRequest {
    private String id;
    private String userName;
    private String message;
    private String avatarId;
    private String status;

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getMessage() {
        return message;
    }

    public String getAvatarId() {
        return avatarId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
