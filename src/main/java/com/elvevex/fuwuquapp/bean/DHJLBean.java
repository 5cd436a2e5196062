package com.elvevex.fuwuquapp.bean;

import java.util.List;

/**
 * Points exchange records / points ledger response (code "1" means success).
 */
public class DHJLBean {
    private String code;
    private List<DHJLListBean> order_list;

    public String getCode() {
        return code;
    }

    public List<DHJLListBean> getOrder_list() {
        return order_list;
    }
}
