package com.elvevex.fuwuquapp.bean;

import com.elvevex.fuwuquapp.shopcar.bean.CatograyBean;

import java.util.List;

/**
 * Store detail response: the merchant, its goods grouped by category, and its coupons.
 */
public class MerchantDetailBean {
    private String success;
    private BianLiDianBean merchan;
    private List<CatograyBean> goodsDetailsList;
    private List<CouponBean> couponList;

    public String getSuccess() {
        return success;
    }

    public BianLiDianBean getMerchan() {
        return merchan;
    }

    public List<CatograyBean> getGoodsDetailsList() {
        return goodsDetailsList;
    }

    public List<CouponBean> getCouponList() {
        return couponList;
    }
}
