/*
 * Holds one stock transfer between two merchants, with its applicant, reviewer, transfer and
 * review states and the goods moved as ListData rows. The request-side ids and states go in
 * through setters. Only the id, review state, merchant names and creation time have getters for
 * reading back.
 */
package com.elvevex.fuwuquapp.param;

import java.util.List;

/**
 * 调拨单: sent as JSON when a transfer is created, and read back in the transfer list and detail.
 */
public class DiaoChuParam {
    private String id;
    //申请人
    private String shenqingUserId;
    //调出商户
    private String diaochuMerchantId;
    //调入商户
    private String diaoruMerchantId;
    private String diaoboState;
    //审核人
    private String shenheUserId;
    //审核状态 "1" 待审核, "2" 已通过, "3" 已驳回
    private String shenheState;
    private String diaochuMerchantName;
    private String diaoruMerchantName;
    private String createTime;
    //调拨的商品
    public List<ListData> list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setShenqingUserId(String shenqingUserId) {
        this.shenqingUserId = shenqingUserId;
    }

    public void setDiaochuMerchantId(String diaochuMerchantId) {
        this.diaochuMerchantId = diaochuMerchantId;
    }

    public void setDiaoruMerchantId(String diaoruMerchantId) {
        this.diaoruMerchantId = diaoruMerchantId;
    }

    public void setDiaoboState(String diaoboState) {
        this.diaoboState = diaoboState;
    }

    public void setShenheUserId(String shenheUserId) {
        this.shenheUserId = shenheUserId;
    }

    public String getShenheState() {
        return shenheState;
    }

    public void setShenheState(String shenheState) {
        this.shenheState = shenheState;
    }

    /**
     * The merchant names have getters but no setters, so a transfer being created names its
     * merchants by id alone.
     */
    public String getDiaochuMerchantName() {
        return diaochuMerchantName;
    }

    public String getDiaoruMerchantName() {
        return diaoruMerchantName;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * 一种调拨的商品
     */
    public static class ListData {
        //调拨单id
        private String id;
        /**
         * ListData's fields have setters only, so its rows are built to be sent, each pairing a
         * goods id with a count under the transfer's id.
         */
        private String goodsId;
        private String count;

        public void setId(String id) {
            this.id = id;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public void setCount(String count) {
            this.count = count;
        }
    }
}
