/*
 * Holds one coupon's details as private String fields with getters and setters that store and
 * return values unchanged, with no trimming, parsing or validation. Several names come in
 * near-duplicate pairs, such as couponSattus and couponStatus or conponEndTime and couponEndTime.
 * Each is a separate field with its own accessors, so a value set through one is never visible
 * through the other.
 */
package com.elvevex.fuwuquapp.bean;

public class CouponBean {

    private String couponId;
    private String validTime;
    private String createTime;
    private String couponType;
    /**
     * couponAmount and orderRequire are text, and String comparison is lexical, so "100" sorts
     * before "20"; compare amounts only after parsing them.
     */
    private String couponAmount;
    /**
     * Separate from couponStatus declared below; code that reads one does not see values written
     * to the other.
     */
    private String couponSattus;
    private String orderRequire;
    private String couponMerchant;
    private String noGoodsId;
    /**
     * receiveLimit and sendLimit are also text; this class enforces no limit.
     */
    private String receiveLimit;
    private String sendLimit;
    /**
     * These times, like validTime, createTime and couponEndTime, are raw strings: nothing here
     * parses them or checks that the start comes before the end.
     */
    private String conponStartTime;
    private String conponEndTime;
    private String consumerType;
    private String conponDesc;
    private String conponBg;
    /**
     * merchantId, merchantName, couponMerchant and couponMerchantName are four independent fields;
     * none is filled from another.
     */
    private String merchantId;
    private String merchantName;
    private String couponMerchantName;
    private String couponEndTime;
    private String couponStatus;

    /**
     * Reads couponEndTime, not conponEndTime; the two fields are unrelated here.
     */
    public String getCouponEndTime() {
        return couponEndTime;
    }

    public void setCouponEndTime(String couponEndTime) {
        this.couponEndTime = couponEndTime;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(String couponAmount) {
        this.couponAmount = couponAmount;
    }

    public String getOrderRequire() {
        return orderRequire;
    }

    public void setOrderRequire(String orderRequire) {
        this.orderRequire = orderRequire;
    }

    public String getConponStartTime() {
        return conponStartTime;
    }

    public void setConponStartTime(String conponStartTime) {
        this.conponStartTime = conponStartTime;
    }

    public String getConponEndTime() {
        return conponEndTime;
    }

    public void setConponEndTime(String conponEndTime) {
        this.conponEndTime = conponEndTime;
    }

    public String getValidTime() {
        return validTime;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }

    public String getConponDesc() {
        return conponDesc;
    }

    public void setConponDesc(String conponDesc) {
        this.conponDesc = conponDesc;
    }

    public String getReceiveLimit() {
        return receiveLimit;
    }

    public void setReceiveLimit(String receiveLimit) {
        this.receiveLimit = receiveLimit;
    }

    public String getConsumerType() {
        return consumerType;
    }

    public void setConsumerType(String consumerType) {
        this.consumerType = consumerType;
    }

    public String getSendLimit() {
        return sendLimit;
    }

    public void setSendLimit(String sendLimit) {
        this.sendLimit = sendLimit;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getConponBg() {
        return conponBg;
    }

    public void setConponBg(String conponBg) {
        this.conponBg = conponBg;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCouponType() {
        return couponType;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    /**
     * Returns only couponSattus; a status stored through setCouponStatus does not show up here.
     */
    public String getCouponSattus() {
        return couponSattus;
    }

    public void setCouponSattus(String couponSattus) {
        this.couponSattus = couponSattus;
    }

    public String getCouponMerchant() {
        return couponMerchant;
    }

    public void setCouponMerchant(String couponMerchant) {
        this.couponMerchant = couponMerchant;
    }

    public String getNoGoodsId() {
        return noGoodsId;
    }

    public void setNoGoodsId(String noGoodsId) {
        this.noGoodsId = noGoodsId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getCouponMerchantName() {
        return couponMerchantName;
    }

    public void setCouponMerchantName(String couponMerchantName) {
        this.couponMerchantName = couponMerchantName;
    }

    public String getCouponStatus() {
        return couponStatus;
    }

    /**
     * Stores the value as passed, including null; couponSattus stays unchanged.
     */
    public void setCouponStatus(String couponStatus) {
        this.couponStatus = couponStatus;
    }
}
