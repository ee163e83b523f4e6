/*
 * Holds one purchasable membership product. The getters expose the vip-prefixed fields under
 * neutral names such as getTitle and getDisPrice, while the setters keep the field names. It is
 * Serializable with a fixed serialVersionUID, so compatible field changes do not make earlier
 * serialized forms unreadable.
 */
package com.teldano.w.api.bean.response;

import java.io.Serializable;

public class Goods implements Serializable {

    private static final long serialVersionUID = -6567223360273679780L;

    private long id;      //对应的商品ID
    private int  goodsType; // 商品类型
    private String vipTitle;  // 标题
    private String vipDesc;  // 副标题
    private double vipOrgPrice;   //商品原价

    private double    vipDisPrice;   //商品现价

    private int    vipSign;  // 0普通 1 最受欢迎  2 热卖
    private int    vipOrder;  // 排序

    private String    validityValue;  // 有效期值
    /**
     * Stored through setValidityType but has no getter here.
     */
    private int    validityType;  // 有效期类型
    private String createTime;

    public long getId() {
        return id;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public String getTitle() {
        return vipTitle;
    }

    public String getSubTitle() {
        return vipDesc;
    }

    public double getOrgPrice() {
        return vipOrgPrice;
    }

    public double  getDisPrice() {
        return vipDisPrice;
    }

    /**
     * Returns the raw sign code (0, 1 or 2 per the field comment), not a boolean; isRecommend and
     * isHot test it.
     */
    public int getRecommend() {
        return vipSign;
    }

    public int getSort() {
        return vipOrder;
    }

    /**
     * Returns validityValue unparsed; validityType is not applied to it.
     */
    public String getExpDateStr() {
        return validityValue;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * True only for sign 1; sign 2 is hot, so the two tests never both hold.
     */
    public boolean isRecommend() {
        return vipSign == 1;
    }

    public boolean isHot() {
        return vipSign == 2;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setGoodsType(int vipType) {
        this.goodsType = vipType;
    }

    /**
     * The setter names follow the fields rather than the getters, so setVipTitle pairs with
     * getTitle.
     */
    public void setVipTitle(String title) {
        this.vipTitle = title;
    }

    public void setVipDesc(String subTitle) {
        this.vipDesc = subTitle;
    }

    public void setVipOrgPrice(double orgPrice) {
        this.vipOrgPrice = orgPrice;
    }

    public void setVipDisPrice(double disPrice) {
        this.vipDisPrice = disPrice;
    }

    public void setVipSign(int recommend) {
        this.vipSign = recommend;
    }

    public void setVipOrder(int sort) {
        this.vipOrder = sort;
    }

    public void setValidityValue(String validityValue) {
        this.validityValue = validityValue;
    }

    public void setValidityType(int exp) {
        this.validityType = exp;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

}
