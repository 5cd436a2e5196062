/*
 * Carries a whole order for submission: the buyer and delivery address, the payment channel, the
 * platform coupon and the totals, and one BLDParam per merchant in sub_orders.
 */
package com.elvevex.fuwuquapp.param;

import java.util.List;

/**
 * Order submit request (multiOrder_create.do / integralOrder_create.do).
 */
public class BianLiDianOrderSubmitParam {
    public String consumer_id;
    public String user_phone;
    public String user_name;
    public String user_address;
    //weixin / alipay / unionpay
    public String pay_way;
    public String order_total_fee;
    public String platform_coupon_id;
    public String platform_coupon_fee;
    public String final_total_fee;
    public List<BLDParam> sub_orders;
}
