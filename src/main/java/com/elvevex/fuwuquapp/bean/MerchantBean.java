/*
 * Read-only holder: private fields with getters only, filled by reflection such as JSON parsing,
 * and null when absent.
 */
package com.elvevex.fuwuquapp.bean;

import java.util.List;

/**
 * Convenience store (便利店) list response.
 */
public class MerchantBean {
    private String success;
    private List<BianLiDianBean> merchantList;

    public String getSuccess() {
        return success;
    }

    public List<BianLiDianBean> getMerchantList() {
        return merchantList;
    }
}
