/*
 * Coupon holder shared by several calls. couponList holds CouponBean, while the other three lists
 * hold OrderCouponBean. A list absent from a given response stays null.
 */
package com.elvevex.fuwuquapp.bean;

import java.util.List;

/**
 * Coupon lists response.
 */
public class YouHuiBean {
    private String success;
    private List<CouponBean> couponList;
    //可用的优惠券
    private List<OrderCouponBean> couponList_yes;
    //不可用的优惠券
    private List<OrderCouponBean> couponList_no;
    private List<OrderCouponBean> list;

    public String getSuccess() {
        return success;
    }

    public List<CouponBean> getCouponList() {
        return couponList;
    }

    public List<OrderCouponBean> getCouponList_yes() {
        return couponList_yes;
    }

    public List<OrderCouponBean> getCouponList_no() {
        return couponList_no;
    }

    public List<OrderCouponBean> getList() {
        return list;
    }
}
