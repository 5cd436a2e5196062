/*
 * totalMoney is a boxed Double and may be null; totalCount is a primitive.
 */
package com.elvevex.fuwuquapp.interfaces;

/**
 * 购物车金额、数量变化和删除
 */
public interface ShopCarCallBack {
    void callBack(Double totalMoney, int totalCount);

    void callBackDelete();
}
