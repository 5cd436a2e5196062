/*
 * Result of order calls, carrying status, message and order id, plus two payment payloads. Only
 * the payload for the chosen payment method is used. Every value is a string, the WeChat timestamp
 * included.
 */
package com.elvevex.fuwuquapp.bean;

/**
 * Order create / pay again / refund response: code "1" means success; data holds the WeChat pay
 * parameters and orderInfo the Alipay order string.
 */
public class OrderSubmitBean {
    private String code;
    private String return_msg;
    private String pay_id;
    private String orderInfo;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getReturn_msg() {
        return return_msg;
    }

    public String getPay_id() {
        return pay_id;
    }

    /**
     * Passed on as one opaque string; nothing here splits or reads it.
     */
    public String getOrderInfo() {
        return orderInfo;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * 微信支付参数
     */
    public static class DataBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        /**
         * Named package0 because package is a reserved word in Java and cannot be a field name.
         */
        private String package0;
        private String noncestr;
        private String timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackage0() {
            return package0;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
