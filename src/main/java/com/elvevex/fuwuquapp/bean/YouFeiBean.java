/*
 * Holds a reply with result and success strings and a list of YoufeiListBean records. Each record
 * carries merchant identity, several string columns, two timestamps as text and paging counters.
 * Unlike the other beans here, no setter trims, so strings keep whatever whitespace they arrive
 * with. The list getter returns the stored list itself, and the list is null until setYoufeiList
 * runs.
 */
package com.elvevex.fuwuquapp.bean;

import java.util.List;

public class YouFeiBean {

    private String result;
    /**
     * success is text, not a boolean, so callers compare its string value; null means it was never
     * set.
     */
    private String success;
    /**
     * Holds the records of the reply; an empty list and null are distinct states, since nothing
     * here replaces null with an empty list.
     */
    private List<YoufeiListBean> youfeiList;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<YoufeiListBean> getYoufeiList() {
        return youfeiList;
    }

    public void setYoufeiList(List<YoufeiListBean> youfeiList) {
        this.youfeiList = youfeiList;
    }

    /**
     * Static nested, so a record can be built without an enclosing YouFeiBean instance; its paging
     * ints sit beside the per-row strings in every record.
     */
    public static class YoufeiListBean {

        private String beiyong3;
        private String beiyong2;
        private String beiyong1;
        private String dataState;
        private String shuoming;
        private String youfei2;
        private String youfei1;
        private String youfei3;
        private String merchantName;
        private String merchantId;
        private String zuiJinXiuGaiShiJian;
        private String chuangJianShiJian;
        private String jine2;
        private String jine1;
        private String id;
        /**
         * Paging counters are primitive ints, so a record whose values were never set reads 0
         * rather than null, and a page total of 0 cannot be told apart from a missing one.
         */
        private int pageTotal;
        /**
         * The property is named endrow with a lower-case r, unlike startRow and rowTotal; its
         * accessors follow that spelling.
         */
        private int endrow;
        private int startRow;
        private int rowTotal;
        private int pageIndex;
        private int pageSize;

        public int getPageTotal() {
            return pageTotal;
        }

        public void setPageTotal(int pageTotal) {
            this.pageTotal = pageTotal;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public String getBeiyong3() {
            return beiyong3;
        }

        /**
         * Stores the argument untouched, so " x " keeps its spaces, as every setter in this record
         * does.
         */
        public void setBeiyong3(String beiyong3) {
            this.beiyong3 = beiyong3;
        }

        public String getBeiyong2() {
            return beiyong2;
        }

        public void setBeiyong2(String beiyong2) {
            this.beiyong2 = beiyong2;
        }

        public String getBeiyong1() {
            return beiyong1;
        }

        public void setBeiyong1(String beiyong1) {
            this.beiyong1 = beiyong1;
        }

        public String getDataState() {
            return dataState;
        }

        public void setDataState(String dataState) {
            this.dataState = dataState;
        }

        public String getShuoming() {
            return shuoming;
        }

        public void setShuoming(String shuoming) {
            this.shuoming = shuoming;
        }

        public String getYoufei2() {
            return youfei2;
        }

        public void setYoufei2(String youfei2) {
            this.youfei2 = youfei2;
        }

        public String getYoufei1() {
            return youfei1;
        }

        public void setYoufei1(String youfei1) {
            this.youfei1 = youfei1;
        }

        public String getYoufei3() {
            return youfei3;
        }

        public void setYoufei3(String youfei3) {
            this.youfei3 = youfei3;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public void setMerchantName(String merchantName) {
            this.merchantName = merchantName;
        }

        /**
         * merchantId and merchantName are independent strings; nothing ties one to the other.
         */
        public String getMerchantId() {
            return merchantId;
        }

        public void setMerchantId(String merchantId) {
            this.merchantId = merchantId;
        }

        public String getZuiJinXiuGaiShiJian() {
            return zuiJinXiuGaiShiJian;
        }

        /**
         * Timestamps are kept as text with no parsing, so their format is whatever the caller
         * supplies.
         */
        public void setZuiJinXiuGaiShiJian(String zuiJinXiuGaiShiJian) {
            this.zuiJinXiuGaiShiJian = zuiJinXiuGaiShiJian;
        }

        public String getChuangJianShiJian() {
            return chuangJianShiJian;
        }

        public void setChuangJianShiJian(String chuangJianShiJian) {
            this.chuangJianShiJian = chuangJianShiJian;
        }

        public String getJine2() {
            return jine2;
        }

        public void setJine2(String jine2) {
            this.jine2 = jine2;
        }

        public String getJine1() {
            return jine1;
        }

        public void setJine1(String jine1) {
            this.jine1 = jine1;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getEndrow() {
            return endrow;
        }

        public void setEndrow(int endrow) {
            this.endrow = endrow;
        }

        public int getStartRow() {
            return startRow;
        }

        public void setStartRow(int startRow) {
            this.startRow = startRow;
        }

        public int getRowTotal() {
            return rowTotal;
        }

        public void setRowTotal(int rowTotal) {
            this.rowTotal = rowTotal;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }
    }
}
