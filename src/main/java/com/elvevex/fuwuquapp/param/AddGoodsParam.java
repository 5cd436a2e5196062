/*
 * Request body for adding or editing goods: every field is a private String with a setter and no
 * getter. Values leave the object only when its fields are serialised, and a field never set stays
 * null. Setters store what they are given with no checks, so numbers, status codes and levels must
 * already be in the text form the field comments describe.
 */
package com.elvevex.fuwuquapp.param;

/**
 * Add / edit goods request (staff goods management).
 */
public class AddGoodsParam {
    private String userId;
    private String goodsId;
    private String merchantId;
    private String merchantName;
    private String goodsCategoryId;
    private String goodsCategoryName;
    private String goodsShortName;
    private String goodsName;
    //1 自提, 2 邮寄, 0 自提或邮寄
    private String goodsObtainWay;
    //入库数量
    private String importStock;
    private String goodsUnit;
    //已售数量
    private String soldStock;
    //库存
    private String goodsStock;
    /**
     * Prices are text, so "12.50" is kept exactly as written, with no rounding.
     */
    private String goodsNewPrice;
    private String goodsOldPrice;
    private String vipPrice;
    //0 待审核, 2 下架
    private String goodsStatus;
    //0 支持积分兑换, 1 不支持
    private String enableIntegralExchange;
    //兑换所需积分
    private String spendIntegralPer;
    //会员等级 0-4
    private String levelId;
    //规格
    private String goodsStandards;
    private String shortDes;
    //1 推荐, 2 否
    private String by2;
    //商品编码
    private String by3;
    //商品条码
    private String by4;
    //Base64 主图, "" = 不修改
    private String goodsShortImg;
    //Base64 图片, 以","分隔
    private String tupianList;
    //保留的图片id, 以","分隔
    private String notdeltImgIdList;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setGoodsCategoryId(String goodsCategoryId) {
        this.goodsCategoryId = goodsCategoryId;
    }

    public void setGoodsCategoryName(String goodsCategoryName) {
        this.goodsCategoryName = goodsCategoryName;
    }

    public void setGoodsShortName(String goodsShortName) {
        this.goodsShortName = goodsShortName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsObtainWay(String goodsObtainWay) {
        // Any string is accepted; a code other than 1, 2 or 0 is stored unchanged.
        this.goodsObtainWay = goodsObtainWay;
    }

    public void setImportStock(String importStock) {
        this.importStock = importStock;
    }

    public void setGoodsUnit(String goodsUnit) {
        this.goodsUnit = goodsUnit;
    }

    public void setSoldStock(String soldStock) {
        this.soldStock = soldStock;
    }

    public void setGoodsStock(String goodsStock) {
        // Stock, imported and sold counts are separate texts; nothing here keeps them consistent.
        this.goodsStock = goodsStock;
    }

    public void setGoodsNewPrice(String goodsNewPrice) {
        this.goodsNewPrice = goodsNewPrice;
    }

    public void setGoodsOldPrice(String goodsOldPrice) {
        this.goodsOldPrice = goodsOldPrice;
    }

    public void setVipPrice(String vipPrice) {
        this.vipPrice = vipPrice;
    }

    public void setGoodsStatus(String goodsStatus) {
        this.goodsStatus = goodsStatus;
    }

    public void setEnableIntegralExchange(String enableIntegralExchange) {
        this.enableIntegralExchange = enableIntegralExchange;
    }

    public void setSpendIntegralPer(String spendIntegralPer) {
        this.spendIntegralPer = spendIntegralPer;
    }

    public void setLevelId(String levelId) {
        // There is no range check, so a level outside 0-4 is stored as given.
        this.levelId = levelId;
    }

    public void setGoodsStandards(String goodsStandards) {
        this.goodsStandards = goodsStandards;
    }

    public void setShortDes(String shortDes) {
        this.shortDes = shortDes;
    }

    public void setBy2(String by2) {
        this.by2 = by2;
    }

    public void setBy3(String by3) {
        this.by3 = by3;
    }

    public void setBy4(String by4) {
        this.by4 = by4;
    }

    public void setGoodsShortImg(String goodsShortImg) {
        // Takes the image already Base64-encoded. "" and null are different values here, and only
        // "" is documented as leaving the image as it is.
        this.goodsShortImg = goodsShortImg;
    }

    public void setTupianList(String tupianList) {
        // Images must be encoded and joined beforehand, e.g. two images give "A,B". A comma is
        // safe as a separator because standard Base64 never contains one.
        this.tupianList = tupianList;
    }

    public void setNotdeltImgIdList(String notdeltImgIdList) {
        // Ids are joined with commas, e.g. keeping images 3 and 7 gives "3,7".
        this.notdeltImgIdList = notdeltImgIdList;
    }
}
