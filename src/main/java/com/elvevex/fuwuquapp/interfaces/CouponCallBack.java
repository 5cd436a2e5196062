package com.elvevex.fuwuquapp.interfaces;

/**
 * 领取优惠券的结果，result 为接口返回的 success（"true" 表示成功）
 */
public interface CouponCallBack {
    void callBack(String result);
}
