/*
 * Builds the app server's sign-in request from a QQ or WeChat profile. Each factory sets loginType
 * to its own constant and copies the open id, nickname and avatar url. For QQ the open id is
 * passed in as a separate argument; for WeChat it is read from the profile.
 */
package com.teldano.w.api.bean.request;

import com.st.tencentutils.QQUserInfo;
import com.st.wechatutils.bean.WXUserInfo;

/**
 * Sign-in at the app server with a QQ or WeChat profile.
 */
public class LoginReq {

    /**
     * The value sent as loginType tells the server which profile the open id belongs to.
     */
    public static final int LOGIN_TYPE_QQ = 1;
    public static final int LOGIN_TYPE_WECHAT = 2;

    private int loginType;
    private String openId;
    private String nickname;
    private String avatar;

    public static LoginReq createFromQQUserInfo(QQUserInfo qqUserInfo, String openId) {
        LoginReq req = new LoginReq();
        req.loginType = LOGIN_TYPE_QQ;
        req.openId = openId;
        req.nickname = qqUserInfo.getNickname();
        req.avatar = qqUserInfo.getFigureurl();
        return req;
    }

    public static LoginReq createFromWXUserInfo(WXUserInfo wxUserInfo) {
        LoginReq req = new LoginReq();
        req.loginType = LOGIN_TYPE_WECHAT;
        req.openId = wxUserInfo.getOpenid();
        req.nickname = wxUserInfo.getNickname();
        req.avatar = wxUserInfo.getHeadimgurl();
        return req;
    }

    /**
     * A request that was not made by a factory has loginType 0, and so does not count as QQ.
     */
    public boolean isQQLogin() {
        return loginType == LOGIN_TYPE_QQ;
    }
}
