/*
 * Both fields are private with getters only, so values come in by reflection, such as JSON
 * parsing, and stay null if absent.
 */
package com.elvevex.fuwuquapp.bean;

import java.util.List;

/**
 * Restaurant / room merchant list response.
 */
public class CantingBean {
    private String success;
    private List<RestaurantBean> merchantList;

    public String getSuccess() {
        return success;
    }

    public List<RestaurantBean> getMerchantList() {
        return merchantList;
    }
}
