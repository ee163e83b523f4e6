package com.teldano.w.api.bean.response;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.teldano.w.api.bean.user.IUserInfo;
import com.teldano.w.api.util.MLogger;
import com.teldano.w.repository.UserHolder;
import com.st.tencentutils.QQUserInfo;
import com.st.wechatutils.bean.WXUserInfo;

/**
 * Single shared instance that stores the current user as JSON under user_info_st in SPStaticUtils.
 */
public class UserInfoHelper implements IUserInfo {

    private static final String USER_INFO_TAG = "user_info_st";

    /**
     * Holder idiom: the instance is created on the first getInstance call, guarded by class
     * initialisation.
     */
    private static class Holder {
        private static final UserInfoHelper INSTANCE = new UserInfoHelper();
    }

    public static UserInfoHelper getInstance() {
        return Holder.INSTANCE;
    }

    private ChangeListener mListener;

    public ChangeListener getListener() {
        return mListener;
    }

    public void setListener(ChangeListener listener) {
        mListener = listener;
    }

    public interface ChangeListener {
        void onClear();

        void onChange(UserInfo userInfo);
    }

    @Override
    public void updateUserInfoFromQQLogin(QQUserInfo qqUserInfo) {
        MLogger.d("QQ登录返回信息：" + GsonUtils.toJson(qqUserInfo));
        // Only avatar and nickname change; the stored login flag is saved back unchanged.
        UserInfo userInfo = getUserInfo();
        userInfo.setAvatar(qqUserInfo.getFigureurl());
        userInfo.setNickname(qqUserInfo.getNickname());
        saveUserInfo(userInfo, userInfo.isLogin());
    }

    @Override
    public void updateUserInfoFromWeChatLogin(WXUserInfo wxUserInfo) {
        MLogger.d("微信登录返回信息：" + GsonUtils.toJson(wxUserInfo));
        UserInfo userInfo = getUserInfo();
        userInfo.setAvatar(wxUserInfo.getHeadimgurl());
        userInfo.setNickname(wxUserInfo.getNickname());
        saveUserInfo(userInfo, userInfo.isLogin());
    }

    @Override
    public UserInfo getUserInfo() {
        // With nothing stored, a default UserInfo is returned. Each call parses a fresh copy, so
        // changes must go through saveUserInfo to persist.
        return GsonUtils.fromJson(SPStaticUtils.getString(USER_INFO_TAG, GsonUtils.toJson(new UserInfo())), UserInfo.class);
    }

    @Override
    public void clearUserInfo() {
        // Storage is removed before the listener is told, so it sees the cleared state. UserHolder
        // is not told: its clean() is what calls this.
        SPStaticUtils.remove(USER_INFO_TAG);
        if (null != mListener) {
            mListener.onClear();
        }
    }

    @Override
    public void saveUserInfo(UserInfo userInfo, boolean login) {
        // The login flag is set before the listener is called, so it sees the new state.
        userInfo.setLogin(login);
        if (null != mListener) {
            mListener.onChange(userInfo);
        }
        SPStaticUtils.put(USER_INFO_TAG, GsonUtils.toJson(userInfo));
        UserHolder.INSTANCE.refresh();
    }

    @Override
    public void updateUserInfo(UserInfo update, boolean login) {
        //构建新的用户信息
        UserInfo oldUserInfo = getUserInfo();
        // An id of 0 or less and an empty token count as unset and are taken from the stored user.
        // The given login flag is what gets saved.
        if (update.getId() <= 0) {
            update.setId(oldUserInfo.getId());
        }
        if (ObjectUtils.isEmpty(update.getToken())) {
            update.setToken(oldUserInfo.getToken());
        }
        saveUserInfo(update, login);
    }
}
