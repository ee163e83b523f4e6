// Stand-in for the QQ sign-in wrapper's profile (com.st.tencentutils.QQUserInfo, private SDK).
package com.st.tencentutils;

public class QQUserInfo {

    private String nickname;
    private String figureurl;

    public QQUserInfo(String nickname, String figureurl) {
        this.nickname = nickname;
        this.figureurl = figureurl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFigureurl() {
        return figureurl;
    }
}
