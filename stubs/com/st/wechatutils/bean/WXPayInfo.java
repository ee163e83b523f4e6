// Stand-in for the WeChat wrapper's payment request (private SDK): the prepay fields the app
// server hands out for one order.
package com.st.wechatutils.bean;

public class WXPayInfo {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
