/*
 * Flat holder for two record shapes; a given record fills only the fields of its own shape, so
 * getters of the other shape return null. All values, points and times included, are strings that
 * the caller must parse.
 */
package com.elvevex.fuwuquapp.bean;

import java.util.List;

/**
 * A points record: an exchange order (兑换记录) or a points ledger entry (积分明细).
 */
public class DHJLListBean {
    private String pay_id;
    private String pay_time;
    private String merchant_name;
    private String merchant_short_img;
    private String total_integral;
    private String express_no;
    /**
     * Goods lines of an exchange order; this may be null, so check it before iterating.
     */
    private List<MyOrderGoodsBean> goodsList;
    //积分明细
    private String change_type;
    private String change_time;
    private String integral_num;

    public String getPay_id() {
        return pay_id;
    }

    public String getPay_time() {
        return pay_time;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public String getMerchant_short_img() {
        return merchant_short_img;
    }

    public String getTotal_integral() {
        return total_integral;
    }

    public String getExpress_no() {
        return express_no;
    }

    public List<MyOrderGoodsBean> getGoodsList() {
        return goodsList;
    }

    public String getChange_type() {
        return change_type;
    }

    public String getChange_time() {
        return change_time;
    }

    public String getIntegral_num() {
        return integral_num;
    }
}
