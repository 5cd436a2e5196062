package com.elvevex.fuwuquapp.bean;

import java.util.List;

/**
 * Order list / order detail response. code "1" means success, return_msg is the message.
 */
public class MyOrderBean {
    private String code;
    private String return_msg;
    //订单列表
    private List<MyOrderListBean> order_list;
    //子订单详情
    private MyOrderListBean order;
    //父订单详情
    private MyOrderListBean multiMerchantOrder;

    public String getCode() {
        return code;
    }

    public String getReturn_msg() {
        return return_msg;
    }

    public List<MyOrderListBean> getOrder_list() {
        return order_list;
    }

    public MyOrderListBean getOrder() {
        return order;
    }

    public MyOrderListBean getMultiMerchantOrder() {
        return multiMerchantOrder;
    }
}
