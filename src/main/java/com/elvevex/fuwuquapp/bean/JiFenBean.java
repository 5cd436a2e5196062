/*
 * Several calls share this holder, each filling only its own fields. Values are strings except the
 * goods list, so a points balance such as "120" must be parsed before arithmetic.
 */
package com.elvevex.fuwuquapp.bean;

import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;

import java.util.List;

/**
 * Response of the SMS code, register and points (积分) calls.
 */
public class JiFenBean {
    private String success;
    private String result;
    //短信验证码
    private String code;
    //积分余额
    private String jifen;
    private List<GoodsBean> goodsDetailsList;

    public String getSuccess() {
        return success;
    }

    public String getResult() {
        return result;
    }

    public String getCode() {
        return code;
    }

    public String getJifen() {
        return jifen;
    }

    public List<GoodsBean> getGoodsDetailsList() {
        return goodsDetailsList;
    }
}
