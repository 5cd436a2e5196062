package com.elvevex.fuwuquapp.param;

import com.elvevex.fuwuquapp.bean.SPBean;

import java.util.List;

/**
 * 子订单 (one merchant) of an order submit request.
 */
public class BLDParam {
    public String merchant_id;
    public String sub_cash_fee;
    //商品金额 + 运费
    public String sub_total;
    public String goods_fee;
    public String activity_fee;
    public String merchant_coupon_fee;
    public String merchant_coupon_id;
    public String platform_coupon_fee;
    public String platform_coupon_id;
    //邮寄 / 自提
    public String pick_way;
    public String freight_fee;
    public String order_remark;
    //积分订单所需积分
    public String total_integral;
    public List<SPBean> combine_order_info;
}
