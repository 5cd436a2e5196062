/*
 * Read-only order line whose quantity and price are strings, so a total such as "2" × "3.50" =
 * 7.00 needs both values parsed first.
 */
package com.elvevex.fuwuquapp.bean;

/**
 * One goods line of an order.
 */
public class MyOrderGoodsBean {
    private String goods_name;
    private String goods_number;
    private String goods_price;
    private String goods_short_img;

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_number() {
        return goods_number;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public String getGoods_short_img() {
        return goods_short_img;
    }
}
