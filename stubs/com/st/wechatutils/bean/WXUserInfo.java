// Stand-in for the WeChat wrapper's profile (com.st.wechatutils.bean.WXUserInfo, private SDK).
package com.st.wechatutils.bean;

public class WXUserInfo {

    private String openid;
    private String nickname;
    private String headimgurl;

    public WXUserInfo(String openid, String nickname, String headimgurl) {
        this.openid = openid;
        this.nickname = nickname;
        this.headimgurl = headimgurl;
    }

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
