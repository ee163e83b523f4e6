/*
 * Holds the fields of a create-order request and turns a PayClient choice into the numeric
 * payType.
 */
package com.teldano.w.api.bean.request;

import com.st.helper.PayClient;

import java.security.InvalidParameterException;

public class CreateOrderReq {

    private long goodsId;
    /**
     * Both default to 1 and have no accessors, so they stay 1 on every instance.
     */
    private long payMode = 1;
    private long goodsType = 1;
    private long payType;

    public CreateOrderReq() {
    }

    public CreateOrderReq(long goodsId, long payType) {
        this.goodsId = goodsId;
        this.payType = payType;
    }

    public CreateOrderReq(long goodsId, PayClient payClient) {
        this.goodsId = goodsId;
        setPayType(payClient);
    }

    public long getGoodsId() {
        return goodsId;
    }

    public long getPayType() {
        return payType;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public void setPayType(long payType) {
        this.payType = payType;
    }

    /**
     * WeChat gives 1 and AliPay gives 2; any other client, null included, throws
     * InvalidParameterException and leaves payType unchanged.
     */
    public void setPayType(PayClient payClient) {
        if (payClient == PayClient.WeChat) {
            this.payType = 1;
        } else if (payClient == PayClient.AliPay) {
            this.payType = 2;
        } else {
            throw new InvalidParameterException("不支持的支付类型");
        }
    }
}
