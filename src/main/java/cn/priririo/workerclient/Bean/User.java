/*
 * Holds the signed-in user's id, token, phone number, messaging account and two flag strings. Only
 * the two flags have setters; the identity fields are never assigned inside this class. The flags
 * are plain strings, and their accepted values are not checked here.
 */
package cn.priririo.workerclient.Bean;

/**
 * 登录用户（缓存于 SharedPreferences 的 "User"）
 */
public class User {
    private String userId;
    private String token;
    private String phoneNumber;
    private String messageAccount;
    private String ifAgreeProtocol;
    private String canLogin;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getMessageAccount() {
        return messageAccount;
    }

    public String getIfAgreeProtocol() {
        return ifAgreeProtocol;
    }

    public void setIfAgreeProtocol(String ifAgreeProtocol) {
        this.ifAgreeProtocol = ifAgreeProtocol;
    }

    public String getCanLogin() {
        return canLogin;
    }

    public void setCanLogin(String canLogin) {
        this.canLogin = canLogin;
    }
}
