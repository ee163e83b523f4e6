/*
 * The contract for keeping the signed-in user: fill it from a QQ or WeChat sign-in, read it, clear
 * it, or save or update a UserInfo together with its sign-in flag.
 */
package com.teldano.w.api.bean.user;

import com.st.tencentutils.QQUserInfo;
import com.st.wechatutils.bean.WXUserInfo;
import com.teldano.w.api.bean.response.UserInfo;

/**
 * Keeper of the signed-in user.
 */
public interface IUserInfo {

    void updateUserInfoFromQQLogin(QQUserInfo qqUserInfo);

    void updateUserInfoFromWeChatLogin(WXUserInfo wxUserInfo);

    UserInfo getUserInfo();

    void clearUserInfo();

    void saveUserInfo(UserInfo userInfo, boolean login);

    void updateUserInfo(UserInfo update, boolean login);
}
