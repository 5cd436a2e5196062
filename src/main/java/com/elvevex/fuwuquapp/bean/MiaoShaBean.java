/*
 * Holds a parsed response with a findTime string, status strings, a list of SeckillGoodsBean
 * entries and a list of MiaoShaTimeBean entries. It only stores what it is given, and no method
 * relates one list to the other.
 */
package com.elvevex.fuwuquapp.bean;

import java.util.List;

public class MiaoShaBean {

    /**
     * Kept as a string, so any time comparison needs the caller to parse it.
     */
    private String findTime;
    private String result;
    private String success;
    private List<SeckillGoodsBean> seckillGoodsList;
    private List<MiaoShaTimeBean> seckillTypeList;

    public String getFindTime() {
        return findTime;
    }

    public void setFindTime(String findTime) {
        this.findTime = findTime;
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

    public List<SeckillGoodsBean> getSeckillGoodsList() {
        return seckillGoodsList;
    }

    public void setSeckillGoodsList(List<SeckillGoodsBean> seckillGoodsList) {
        this.seckillGoodsList = seckillGoodsList;
    }

    public List<MiaoShaTimeBean> getSeckillTypeList() {
        return seckillTypeList;
    }

    public void setSeckillTypeList(List<MiaoShaTimeBean> seckillTypeList) {
        this.seckillTypeList = seckillTypeList;
    }

}
