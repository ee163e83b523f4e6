// Stand-in for the WeChat wrapper's callback (com.st.wechatutils.WXchatListener, private SDK): the
// caller overrides the answers it needs.
package com.st.wechatutils;

import com.st.wechatutils.bean.WXUserInfo;

public abstract class WXchatListener {

    public void onFailed(Exception error) {
    }

    public void onSuccess(String result) {
    }

    public void onLoginSuccess(WXUserInfo wxUserInfo) {
    }
}
