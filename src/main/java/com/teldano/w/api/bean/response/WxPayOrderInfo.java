/*
 * Reads the app server's answer to a WeChat order. Its wechatPayParam object becomes the WXPayInfo
 * that the WeChat helper library takes. Gson fills the fields by their JSON names, and
 * convert2WxPayInfo copies them one to one into the library's camel-case fields.
 */
package com.teldano.w.api.bean.response;

import com.st.wechatutils.bean.WXPayInfo;

/**
 * A WeChat Pay order made by the app server: the prepay fields the WeChat SDK is started with.
 */
public class WxPayOrderInfo {

    private WechatPayParam wechatPayParam;

    public WechatPayParam getWechatPayParam() {
        return wechatPayParam;
    }

    public static class WechatPayParam {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String packageValue;
        private String noncestr;
        private String timestamp;
        private String sign;

        /**
         * Makes a new WXPayInfo on every call. A field missing from the answer is copied as null.
         */
        public WXPayInfo convert2WxPayInfo() {
            WXPayInfo info = new WXPayInfo();
            info.appId = appid;
            info.partnerId = partnerid;
            info.prepayId = prepayid;
            info.packageValue = packageValue;
            info.nonceStr = noncestr;
            info.timeStamp = timestamp;
            info.sign = sign;
            return info;
        }
    }
}
