/*
 * Holds one flash-sale goods record as plain strings: goods details, prices, stock counts,
 * purchase limit, merchant contact and a start and end time. Every setter except setOrderby trims
 * its input and keeps null as null, so stored values carry no edge whitespace. Nothing is parsed
 * or checked, so prices and counts stay text and callers must convert them. The image getter is
 * the one accessor that changes state, because it rewrites the stored path when read.
 */
package com.elvevex.fuwuquapp.bean;

public class SeckillGoodsBean {

    /**
     * Unlike the other fields, orderby is set without trimming and is not printed by toString.
     */
    private String orderby;
    private String goodsId;
    private String goodsShortName;
    private String goodsStandards;
    private String goodsShortImg;
    private String goodsOldPrice;
    /**
     * Prices and stock figures are text; a value such as " 12.50 " is stored as "12.50" but is
     * never checked to be a number.
     */
    private String seckilPrice;
    private String seckilStock;
    private String seckilSold;
    private String seckilLeft;
    private String limitNum;
    private String merchantId;
    private String merchantName;
    private String contactTel;
    private String startTime;
    private String endTime;
    private String seckilAd;

    @Override
    public String toString() {
        // Reads fields directly, so goodsShortImg appears here as stored, unrewritten unless
        // getGoodsShortImg has already been called; merchantId is printed under the label id.
        return "SeckillGoodsBean{" +
                "goodsId='" + goodsId + '\'' +
                ", goodsShortName='" + goodsShortName + '\'' +
                ", goodsStandards='" + goodsStandards + '\'' +
                ", goodsShortImg='" + goodsShortImg + '\'' +
                ", goodsOldPrice='" + goodsOldPrice + '\'' +
                ", seckilPrice='" + seckilPrice + '\'' +
                ", seckilStock='" + seckilStock + '\'' +
                ", seckilSold='" + seckilSold + '\'' +
                ", seckilLeft='" + seckilLeft + '\'' +
                ", limitNum='" + limitNum + '\'' +
                ", id='" + merchantId + '\'' +
                ", merchantName='" + merchantName + '\'' +
                ", contactTel='" + contactTel + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", seckilAd='" + seckilAd + '\'' +
                '}';
    }

    public String getOrderby() {
        return orderby;
    }

    public void setOrderby(String orderby) {
        this.orderby = orderby;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        // Trims surrounding whitespace and leaves null as null; the same pattern repeats in each
        // setter below apart from setOrderby.
        this.goodsId = goodsId == null ? null : goodsId.trim();
    }

    public String getGoodsShortName() {
        return goodsShortName;
    }

    public void setGoodsShortName(String goodsShortName) {
        this.goodsShortName = goodsShortName == null ? null : goodsShortName.trim();
    }

    public String getGoodsStandards() {
        return goodsStandards;
    }

    public void setGoodsStandards(String goodsStandards) {
        this.goodsStandards = goodsStandards == null ? null : goodsStandards.trim();
    }

    public String getGoodsShortImg() {
        // rewrite image paths from the PC service to the app service
        if (goodsShortImg != null) {
            // replaceAll takes a regex, but this pattern holds only letters, digits and a slash,
            // so it matches literally. The result is written back into the field, so later reads
            // and toString see it. A second call finds nothing to replace, because the new text no
            // longer contains the pattern. Example: "host:8101/serviceareapc/a.jpg" becomes
            // "host:8100/serviceareaapp/a.jpg".
            goodsShortImg=goodsShortImg.replaceAll("8101/serviceareapc","8100/serviceareaapp");
        }
        return goodsShortImg;
    }

    public void setGoodsShortImg(String goodsShortImg) {
        // Stores the trimmed path as given; the port and service rewrite is applied only later, on
        // read.
        this.goodsShortImg = goodsShortImg == null ? null : goodsShortImg.trim();
    }

    public String getGoodsOldPrice() {
        return goodsOldPrice;
    }

    public void setGoodsOldPrice(String goodsOldPrice) {
        this.goodsOldPrice = goodsOldPrice == null ? null : goodsOldPrice.trim();
    }

    public String getSeckilPrice() {
        return seckilPrice;
    }

    public void setSeckilPrice(String seckilPrice) {
        this.seckilPrice = seckilPrice == null ? null : seckilPrice.trim();
    }

    public String getSeckilStock() {
        return seckilStock;
    }

    public void setSeckilStock(String seckilStock) {
        this.seckilStock = seckilStock == null ? null : seckilStock.trim();
    }

    public String getSeckilSold() {
        return seckilSold;
    }

    public void setSeckilSold(String seckilSold) {
        this.seckilSold = seckilSold == null ? null : seckilSold.trim();
    }

    public String getSeckilLeft() {
        return seckilLeft;
    }

    public void setSeckilLeft(String seckilLeft) {
        this.seckilLeft = seckilLeft == null ? null : seckilLeft.trim();
    }

    public String getLimitNum() {
        return limitNum;
    }

    public void setLimitNum(String limitNum) {
        this.limitNum = limitNum == null ? null : limitNum.trim();
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId == null ? null : merchantId.trim();
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName == null ? null : merchantName.trim();
    }

    public String getContactTel() {
        return contactTel;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel == null ? null : contactTel.trim();
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Start and end times are stored as text, with no parsing and no check that one comes before
     * the other.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime == null ? null : startTime.trim();
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime == null ? null : endTime.trim();
    }

    public String getSeckilAd() {
        return seckilAd;
    }

    public void setSeckilAd(String seckilAd) {
        this.seckilAd = seckilAd == null ? null : seckilAd.trim();
    }
}
