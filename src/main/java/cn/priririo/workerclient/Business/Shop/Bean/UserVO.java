/*
 * Mutable avatar id and nickname, both plain strings with setters and no checks.
 */
package cn.priririo.workerclient.Business.Shop.Bean;

/**
 * 被评价的用户
 */
public class UserVO {
    private String avatarId;
    private String nickName;

    public String getAvatarId() {
        return avatarId;
    }

    public void setAvatarId(String avatarId) {
        this.avatarId = avatarId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
