package com.elvevex.fuwuquapp.bean;

import java.util.List;

/**
 * Number of usable merchant coupons per merchant of an order.
 */
public class OrderSubmitYHQBean {
    private String success;
    private List<StoreBean> list;

    public String getSuccess() {
        return success;
    }

    public List<StoreBean> getList() {
        return list;
    }

    public static class StoreBean {
        //商户id
        private String id;
        //可用优惠券数量
        private String count;

        public String getId() {
            return id;
        }

        public String getCount() {
            return count;
        }
    }
}
