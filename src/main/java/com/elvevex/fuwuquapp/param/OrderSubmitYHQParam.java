package com.elvevex.fuwuquapp.param;

import java.util.List;

/**
 * Request for the number of usable merchant coupons of each merchant of an order.
 */
public class OrderSubmitYHQParam {
    public String userId;
    public List<StoreBean> merchantList;

    public static class StoreBean {
        public String merchantId;
        //该商户的商品金额
        public String conponDesc;
    }
}
