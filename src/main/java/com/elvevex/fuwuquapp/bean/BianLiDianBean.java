/*
 * Carries one merchant's data together with its selected goods, totals and order options, and
 * implements Parcelable so it can be passed between Android components. The no-arg constructor
 * leaves every field at its initializer value. writeToParcel and the Parcel constructor copy a
 * fixed subset in one fixed order: totalMoney behind a presence byte, totalCount, goodsList,
 * fourteen merchant strings, then goodsDetailsList. Fields outside that subset, such as jine1,
 * youfei, imgList, remark, pick_way and the fee Doubles, are not written, so an unparceled copy
 * holds their initializer values instead of the sender's.
 */
package com.elvevex.fuwuquapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;

import java.util.List;

public class BianLiDianBean implements Parcelable {
    /**
     * Boxed Double, so it can be null after setTotalMoney(null); unboxing that into a double would
     * throw NullPointerException, which is why the Parcel code writes a presence byte for it.
     */
    private Double totalMoney = 0.0;
    private int totalCount = 0;
    private List<GoodsBean> goodsList;
    private String merchantId,merchantName,merchantShortImg,unitId,expresswayDirection,
            businessTime,contactTel,merchantNotice,merchantType,merchantAddress,merchantLongitude,
            merchantLatitude,unitName,distance;
    private List<GoodsBean> goodsDetailsList;
    /**
     * With defaults of "", these getters return an empty string rather than null until a setter
     * runs.
     */
    private String jine1 = "",jine2 = "",youfei1 = "",youfei2 = "",youfei3 = "",youfei = "";
    /**
     * No initializer, so imgList is null until set, and it is not parceled.
     */
    private List<PicBean> imgList;

    public String yhqNumber = "";//优惠券编号
    public String remark = "" ;
    /**
     * sub_total, freight_fee and coupon_fee start at 0.0 and activity_fee at ""; this class never
     * derives any of them from goodsList or totalMoney.
     */
    public Double sub_total = 0.0;
    public Double freight_fee = 0.0;
    public String activity_fee = "";
    public Double coupon_fee = 0.0;
    public String record_id = "" ;
    /**
     * Not parceled, so a copy rebuilt from a Parcel holds this initial "包邮" whatever value was set
     * on the sender.
     */
    public String pick_way = "包邮" ;//取货方式（到店自取、包邮

    public String getYoufei() {
        return youfei;
    }

    public void setYoufei(String youfei) {
        this.youfei = youfei;
    }

    public String getJine1() {
        return jine1;
    }

    public void setJine1(String jine1) {
        this.jine1 = jine1;
    }

    public String getJine2() {
        return jine2;
    }

    public void setJine2(String jine2) {
        this.jine2 = jine2;
    }

    public String getYoufei1() {
        return youfei1;
    }

    public void setYoufei1(String youfei1) {
        this.youfei1 = youfei1;
    }

    public String getYoufei2() {
        return youfei2;
    }

    public void setYoufei2(String youfei2) {
        this.youfei2 = youfei2;
    }

    public String getYoufei3() {
        return youfei3;
    }

    public void setYoufei3(String youfei3) {
        this.youfei3 = youfei3;
    }

    public List<PicBean> getImgList() {
        return imgList;
    }

    public void setImgList(List<PicBean> imgList) {
        this.imgList = imgList;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }


    /**
     *优惠券相关
     */
    public String getYhqNumber() {
        return yhqNumber;
    }

    public void setYhqNumber(String yhqNumber) {
        this.yhqNumber = yhqNumber;
    }
    public Double getSub_total() {
        return sub_total;
    }

    public void setSub_total(Double sub_total) {
        this.sub_total = sub_total;
    }

    public Double getFreight_fee() {
        return freight_fee;
    }

    public void setFreight_fee(Double freight_fee) {
        this.freight_fee = freight_fee;
    }

    public String getActivity_fee() {
        return activity_fee;
    }

    public void setActivity_fee(String activity_fee) {
        this.activity_fee = activity_fee;
    }

    public Double getCoupon_fee() {
        return coupon_fee;
    }

    public void setCoupon_fee(Double coupon_fee) {
        this.coupon_fee = coupon_fee;
    }

    public String getRecord_id() {
        return record_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public String getPick_way() {
        return pick_way;
    }

    public void setPick_way(String pick_way) {
        this.pick_way = pick_way;
    }

    /**
     * Leaves all fields at their initializer values, so totalMoney is 0.0, totalCount is 0 and
     * both goods lists are null.
     */
    public BianLiDianBean() {
    }

    public Double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(Double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public List<GoodsBean> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsBean> goodsList) {
        this.goodsList = goodsList;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantShortImg() {
        return merchantShortImg;
    }

    public void setMerchantShortImg(String merchantShortImg) {
        this.merchantShortImg = merchantShortImg;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getExpresswayDirection() {
        return expresswayDirection;
    }

    public void setExpresswayDirection(String expresswayDirection) {
        this.expresswayDirection = expresswayDirection;
    }

    public String getBusinessTime() {
        return businessTime;
    }

    public void setBusinessTime(String businessTime) {
        this.businessTime = businessTime;
    }

    public String getContactTel() {
        return contactTel;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    public String getMerchantNotice() {
        return merchantNotice;
    }

    public void setMerchantNotice(String merchantNotice) {
        this.merchantNotice = merchantNotice;
    }

    public String getMerchantType() {
        return merchantType;
    }

    public void setMerchantType(String merchantType) {
        this.merchantType = merchantType;
    }

    public String getMerchantAddress() {
        return merchantAddress;
    }

    public void setMerchantAddress(String merchantAddress) {
        this.merchantAddress = merchantAddress;
    }

    public String getMerchantLongitude() {
        return merchantLongitude;
    }

    public void setMerchantLongitude(String merchantLongitude) {
        this.merchantLongitude = merchantLongitude;
    }

    public String getMerchantLatitude() {
        return merchantLatitude;
    }

    public void setMerchantLatitude(String merchantLatitude) {
        this.merchantLatitude = merchantLatitude;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public List<GoodsBean> getGoodsDetailsList() {
        return goodsDetailsList;
    }

    public void setGoodsDetailsList(List<GoodsBean> goodsDetailsList) {
        this.goodsDetailsList = goodsDetailsList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Reads must match writeToParcel in order and type, since a Parcel carries no field names;
     * fields not read here keep their initializer values because initializers run before this
     * body.
     */
    protected BianLiDianBean(Parcel in) {
        // A presence byte of 0 marks a null totalMoney with no double after it; any other byte
        // means a double follows.
        if (in.readByte() == 0) {
            totalMoney = null;
        } else {
            totalMoney = in.readDouble();
        }
        totalCount = in.readInt();
        // GoodsBean.CREATOR rebuilds each element; a list written as null comes back as null
        // rather than empty.
        goodsList = in.createTypedArrayList(GoodsBean.CREATOR);
        merchantId = in.readString();
        merchantName = in.readString();
        merchantShortImg = in.readString();
        unitId = in.readString();
        expresswayDirection = in.readString();
        businessTime = in.readString();
        contactTel = in.readString();
        merchantNotice = in.readString();
        merchantType = in.readString();
        merchantAddress = in.readString();
        merchantLongitude = in.readString();
        merchantLatitude = in.readString();
        unitName = in.readString();
        distance = in.readString();
        goodsDetailsList = in.createTypedArrayList(GoodsBean.CREATOR);
    }

    @Override
    public int describeContents() {
        // 0 tells Android that the flattened contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // For a totalMoney of 12.5 this writes byte 1 and then 12.5; for null it writes only byte
        // 0, which the constructor turns back into null.
        if (totalMoney == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(totalMoney);
        }
        dest.writeInt(totalCount);
        // writeTypedList writes a count and then each element through GoodsBean's own
        // writeToParcel; a null list is written as a marker so the reader can restore null.
        dest.writeTypedList(goodsList);
        dest.writeString(merchantId);
        dest.writeString(merchantName);
        dest.writeString(merchantShortImg);
        dest.writeString(unitId);
        dest.writeString(expresswayDirection);
        dest.writeString(businessTime);
        dest.writeString(contactTel);
        dest.writeString(merchantNotice);
        dest.writeString(merchantType);
        dest.writeString(merchantAddress);
        dest.writeString(merchantLongitude);
        dest.writeString(merchantLatitude);
        dest.writeString(unitName);
        dest.writeString(distance);
        // Last in the stream, matching the final read in the Parcel constructor; any new field
        // must be added at the same position on both sides.
        dest.writeTypedList(goodsDetailsList);
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<BianLiDianBean> CREATOR = new Creator<BianLiDianBean>() {
        @Override
        public BianLiDianBean createFromParcel(Parcel in) {
            return new BianLiDianBean(in);
        }

        @Override
        public BianLiDianBean[] newArray(int size) {
            // Returns an array of the given size with every slot null.
            return new BianLiDianBean[size];
        }
    };
}
