package com.elvevex.fuwuquapp.bean;

/**
 * 商品: a goods line of an order. The public fields are filled when an order is submitted; the
 * getters show a line of an order detail.
 */
public class SPBean {
    public String goods_id;
    public String goods_number;
    public String goods_price;
    public String goods_total_amount;
    private String goods_name;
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
