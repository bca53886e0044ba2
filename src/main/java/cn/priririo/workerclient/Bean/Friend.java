/*
 * Read-only contact entry. FriendAdapter groups friends by nickname pinyin, loads the avatar from
 * avatarId, and opens a chat with messageAccount.
 */
package cn.priririo.workerclient.Bean;

/**
 * 好友（通讯录）：messageAccount 为对方的 IM 账号
 */
public class Friend {
    private String nickname;
    private String avatarId;
    private String messageAccount;

    public String getNickname() {
        return nickname;
    }

    public String getAvatarId() {
        return avatarId;
    }

    public String getMessageAccount() {
        return messageAccount;
    }
}
