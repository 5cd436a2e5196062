/*
 * Holds an order summary with buyer details, merchant details, fee amounts and a list of SPBean
 * goods, as String fields with getters and setters. No method computes or checks anything: each
 * setter stores its argument unchanged, with no trimming or null handling, and each getter returns
 * it. Some fields are public and others private, so code can write the public ones either directly
 * or through setters, and both routes change the same field.
 */
package com.elvevex.fuwuquapp.bean;

import java.util.List;

public class BLDBean {
    /**
     * These fields and those on the next two lines are private and reachable only through their
     * accessors, unlike the public groups below.
     */
    private String user_address,user_name,user_phone;
    private String goods_total_num;
    private String total_fee,all_goods_num;
    /**
     * Public fields: direct assignment and the matching setter are interchangeable, since the
     * setters add no logic.
     */
    public String merchant_address,pickup_code,merchant_type,contact_tel,coupon_fee,final_total_fee;
    public String merchant_coupon_id,platform_coupon_id;
    /**
     * Every fee and subtotal is kept as text; nothing here adds them up or checks that sub_total
     * or final_total_fee agrees with its parts, so any arithmetic needs the values parsed first.
     */
    public String merchant_id,merchant_name,sub_total,goods_fee,freight_fee,activity_fee,merchant_coupon_fee,platform_coupon_fee;
    public String pick_way,order_remark;
    /**
     * No initializer, so the list is null until assigned.
     */
    public List<SPBean> goodsList;

    public String getMerchant_address() {
        return merchant_address;
    }

    public void setMerchant_address(String merchant_address) {
        this.merchant_address = merchant_address;
    }

    public String getUser_address() {
        return user_address;
    }

    public void setUser_address(String user_address) {
        this.user_address = user_address;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getPickup_code() {
        return pickup_code;
    }

    public void setPickup_code(String pickup_code) {
        this.pickup_code = pickup_code;
    }

    public String getMerchant_type() {
        return merchant_type;
    }

    public void setMerchant_type(String merchant_type) {
        this.merchant_type = merchant_type;
    }

    public String getGoods_total_num() {
        return goods_total_num;
    }

    /**
     * goods_total_num and all_goods_num are separate fields; setting one does not update the
     * other.
     */
    public void setGoods_total_num(String goods_total_num) {
        this.goods_total_num = goods_total_num;
    }

    public String getContact_tel() {
        return contact_tel;
    }

    public void setContact_tel(String contact_tel) {
        this.contact_tel = contact_tel;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getCoupon_fee() {
        return coupon_fee;
    }

    public void setCoupon_fee(String coupon_fee) {
        this.coupon_fee = coupon_fee;
    }

    public String getAll_goods_num() {
        return all_goods_num;
    }

    public void setAll_goods_num(String all_goods_num) {
        this.all_goods_num = all_goods_num;
    }

    public String getFinal_total_fee() {
        return final_total_fee;
    }

    public void setFinal_total_fee(String final_total_fee) {
        this.final_total_fee = final_total_fee;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }

    public String getSub_total() {
        return sub_total;
    }

    public void setSub_total(String sub_total) {
        this.sub_total = sub_total;
    }

    public String getGoods_fee() {
        return goods_fee;
    }

    public void setGoods_fee(String goods_fee) {
        this.goods_fee = goods_fee;
    }

    public String getFreight_fee() {
        return freight_fee;
    }

    public void setFreight_fee(String freight_fee) {
        this.freight_fee = freight_fee;
    }

    public String getActivity_fee() {
        return activity_fee;
    }

    public void setActivity_fee(String activity_fee) {
        this.activity_fee = activity_fee;
    }

    public String getMerchant_coupon_fee() {
        return merchant_coupon_fee;
    }

    public void setMerchant_coupon_fee(String merchant_coupon_fee) {
        this.merchant_coupon_fee = merchant_coupon_fee;
    }

    public String getMerchant_coupon_id() {
        return merchant_coupon_id;
    }

    public void setMerchant_coupon_id(String merchant_coupon_id) {
        this.merchant_coupon_id = merchant_coupon_id;
    }

    public String getPlatform_coupon_fee() {
        return platform_coupon_fee;
    }

    public void setPlatform_coupon_fee(String platform_coupon_fee) {
        this.platform_coupon_fee = platform_coupon_fee;
    }

    public String getPlatform_coupon_id() {
        return platform_coupon_id;
    }

    public void setPlatform_coupon_id(String platform_coupon_id) {
        this.platform_coupon_id = platform_coupon_id;
    }

    public String getPick_way() {
        return pick_way;
    }

    public void setPick_way(String pick_way) {
        this.pick_way = pick_way;
    }

    public String getOrder_remark() {
        return order_remark;
    }

    public void setOrder_remark(String order_remark) {
        this.order_remark = order_remark;
    }

    /**
     * Returns the stored list reference itself, so items added or removed through it change this
     * object's goodsList.
     */
    public List<SPBean> getGoodsList() {
        return goodsList;
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes the caller makes to that list
     * show here too.
     */
    public void setGoodsList(List<SPBean> goodsList) {
        this.goodsList = goodsList;
    }
}
