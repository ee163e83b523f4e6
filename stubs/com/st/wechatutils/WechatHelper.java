// Stand-in for the WeChat wrapper (com.st.wechatutils.WechatHelper, private SDK; the WeChat SDK
// needs the WeChat app). Sign-in is refused and payment answers unpaid, unless a test's own call
// set nextUser / nextPaid for the next one.
package com.st.wechatutils;

import androidx.fragment.app.FragmentManager;

import com.st.wechatutils.bean.WXPayInfo;
import com.st.wechatutils.bean.WXUserInfo;

public class WechatHelper {

    /** Set only by a test: the next sign-in succeeds as this user. */
    public static WXUserInfo nextUser = null;
    /** Set only by a test: the next payment answers paid. */
    public static boolean nextPaid = false;

    public static void toWechatlogin(FragmentManager fragmentManager, WXchatListener listener) {
        WXUserInfo user = nextUser;
        nextUser = null;
        if (user != null) {
            listener.onLoginSuccess(user);
        } else {
            listener.onFailed(new Exception("微信登录不可用"));
        }
    }

    public static void toWechatPay(FragmentManager fragmentManager, WXPayInfo payInfo, WXchatListener listener) {
        boolean paid = nextPaid;
        nextPaid = false;
        if (paid) {
            listener.onSuccess(payInfo.prepayId);
        } else {
            listener.onFailed(new Exception("未支付：微信支付不可用"));
        }
    }
}
