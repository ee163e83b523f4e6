// Stand-in for the QQ sign-in wrapper (com.st.tencentutils.TencentHelper, private SDK; the QQ SDK
// is not served here). Sign-in is refused, unless a test's own call set nextUser (and nextOpenId)
// for the next sign-in.
package com.st.tencentutils;

import androidx.fragment.app.FragmentActivity;

public class TencentHelper {

    /** Set only by a test: the next sign-in succeeds as this user. */
    public static QQUserInfo nextUser = null;
    public static String nextOpenId = null;

    public static void toTencentlogin(FragmentActivity activity, TencentListener listener) {
        QQUserInfo user = nextUser;
        String openId = nextOpenId;
        nextUser = null;
        nextOpenId = null;
        if (user != null) {
            listener.onLoginSuccess(user, openId);
        } else {
            listener.onFailed(new Exception("QQ登录不可用"));
        }
    }
}
