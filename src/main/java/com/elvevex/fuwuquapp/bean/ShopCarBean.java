package com.elvevex.fuwuquapp.bean;

/**
 * One user's saved cart (MMKV "shopcarinfo_all" holds a list of these).
 */
public class ShopCarBean {
    private String userId;
    //该用户购物车的json (MMKV "shopcarinfo")
    private String shopCarJson;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getShopCarJson() {
        return shopCarJson;
    }

    public void setShopCarJson(String shopCarJson) {
        this.shopCarJson = shopCarJson;
    }
}
