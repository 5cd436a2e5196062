/*
 * One holder serves both goods list and goods detail responses, so a given response fills only
 * some fields and the rest stay null. Every goods entry, listed or single, is a GoodsBean.
 */
package com.elvevex.fuwuquapp.bean;

import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;

import java.util.List;

/**
 * Goods lists and goods detail response (success "true", result = message).
 */
public class ZongHeBean {
    private String success;
    private String result;
    private List<GoodsBean> goodsDetailsList;
    //商品详情
    private GoodsBean goodsDetails;
    //搭配推荐
    private List<GoodsBean> dapei_goodsDetailsList;
    /**
     * Same CouponBean type as YouHuiBean.getCouponList.
     */
    private List<CouponBean> couponList;

    public String getSuccess() {
        return success;
    }

    public String getResult() {
        return result;
    }

    public List<GoodsBean> getGoodsDetailsList() {
        return goodsDetailsList;
    }

    public GoodsBean getGoodsDetails() {
        return goodsDetails;
    }

    public List<GoodsBean> getDapei_goodsDetailsList() {
        return dapei_goodsDetailsList;
    }

    public List<CouponBean> getCouponList() {
        return couponList;
    }
}
