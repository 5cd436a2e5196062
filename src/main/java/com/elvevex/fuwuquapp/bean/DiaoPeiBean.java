/*
 * Response holder built around DiaoChuParam: a success flag and result text, a list of
 * DiaoChuParam entries and a separate single entry, a BianLiDianBean merchant list, GoodsBean
 * detail lines, and several name, state and time strings. Every member is a plain field with a
 * getter and setter; nothing is computed or checked, and each list setter stores the reference it
 * is given rather than a copy.
 */
package com.elvevex.fuwuquapp.bean;

import com.elvevex.fuwuquapp.param.DiaoChuParam;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;

import java.util.List;

public class DiaoPeiBean {
    /**
     * success is held as text rather than a boolean, so callers compare strings.
     */
    private String success;

    private String result;

    /**
     * The field name starts with an uppercase D while its accessors are getDiaoBoList and
     * setDiaoBoList, so mapping by field name sees "DiaoBoList" and mapping by accessor sees
     * "diaoBoList"; keep both in mind when renaming.
     */
    private List<DiaoChuParam> DiaoBoList;
    private List<BianLiDianBean> merchantList;
    private List<GoodsBean> goodsDetailsList;
    private String diaoruMerchantName;
    private String diaochuMerchantName;
    private String shenheUserName;
    private String shenqingUserName;
    private String shenheState;
    private String createTime;
    /**
     * A single DiaoChuParam held apart from DiaoBoList; setting one never touches the other.
     */
    private DiaoChuParam diaoBo;

    public DiaoChuParam getDiaoBo() {
        return diaoBo;
    }

    public void setDiaoBo(DiaoChuParam diaoBo) {
        this.diaoBo = diaoBo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getShenheState() {
        return shenheState;
    }

    public void setShenheState(String shenheState) {
        this.shenheState = shenheState;
    }

    public String getShenqingUserName() {
        return shenqingUserName;
    }

    public void setShenqingUserName(String shenqingUserName) {
        this.shenqingUserName = shenqingUserName;
    }

    public String getShenheUserName() {
        return shenheUserName;
    }

    public void setShenheUserName(String shenheUserName) {
        this.shenheUserName = shenheUserName;
    }

    public String getDiaochuMerchantName() {
        return diaochuMerchantName;
    }

    public void setDiaochuMerchantName(String diaochuMerchantName) {
        this.diaochuMerchantName = diaochuMerchantName;
    }

    public String getDiaoruMerchantName() {
        return diaoruMerchantName;
    }

    public void setDiaoruMerchantName(String diaoruMerchantName) {
        this.diaoruMerchantName = diaoruMerchantName;
    }

    public List<GoodsBean> getGoodsDetailsList() {
        return goodsDetailsList;
    }

    public void setGoodsDetailsList(List<GoodsBean> goodsDetailsList) {
        this.goodsDetailsList = goodsDetailsList;
    }

    public List<BianLiDianBean> getMerchantList() {
        return merchantList;
    }

    public void setMerchantList(List<BianLiDianBean> merchantList) {
        this.merchantList = merchantList;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public List<DiaoChuParam> getDiaoBoList() {
        return DiaoBoList;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show through
     * here.
     */
    public void setDiaoBoList(List<DiaoChuParam> diaoBoList) {
        DiaoBoList = diaoBoList;
    }
}
