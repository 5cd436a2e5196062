package com.elvevex.fuwuquapp.bean;

import com.elvevex.fuwuquapp.shopcar.bean.CatograyBean;

import java.util.List;

/**
 * Restaurant detail response: the merchant, its dishes grouped by category, and its coupons.
 */
public class RestaurantDetailBean {
    private String success;
    private RestaurantBean merchan;
    private List<CatograyBean> goodsDetailsList;
    private List<CouponBean> couponList;

    public String getSuccess() {
        return success;
    }

    public RestaurantBean getMerchan() {
        return merchan;
    }

    public List<CatograyBean> getGoodsDetailsList() {
        return goodsDetailsList;
    }

    public List<CouponBean> getCouponList() {
        return couponList;
    }
}
