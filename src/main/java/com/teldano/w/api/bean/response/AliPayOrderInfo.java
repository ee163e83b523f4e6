package com.teldano.w.api.bean.response;

/**
 * An Alipay order made by the app server: the order string the Alipay SDK is started with.
 */
public class AliPayOrderInfo {

    private String alipayParam;

    public String getAlipayParam() {
        return alipayParam;
    }
}
