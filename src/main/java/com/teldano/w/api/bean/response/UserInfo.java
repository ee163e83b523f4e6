package com.teldano.w.api.bean.response;

/**
 * The user as the app server answers it and as UserInfoHelper stores it (JSON).
 */
public class UserInfo {

    private long id;
    private String token;
    private String avatar;
    private String nickname;
    private boolean login;
    private boolean vip;
    /** yyyy-MM-dd HH:mm:ss; empty for a user who never was VIP. */
    private String vipExpireDate;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public boolean isVip() {
        return vip;
    }

    public String getVipExpireDate() {
        return vipExpireDate;
    }
}
