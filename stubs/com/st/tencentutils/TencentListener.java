// Stand-in for the QQ sign-in wrapper's callback (com.st.tencentutils.TencentListener, private SDK).
package com.st.tencentutils;

public interface TencentListener {
    void onFailed(Exception error);

    void onLoginSuccess(QQUserInfo qqUserInfo, String openId);
}
