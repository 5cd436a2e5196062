/*
 * Holds a parsed response with status strings and three lists: AppManagementBean items and two
 * lists of GoodsBean. result and the lists are public and also have accessors, while success is
 * private. Direct field writes and setter calls therefore change the same values.
 */
package com.elvevex.fuwuquapp.bean;

import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;

import java.util.List;

public class ManagementBean {

    public String result;
    private String success;



    /**
     * Null until set, so a missing list needs a null check before it is iterated.
     */
    public List<AppManagementBean> list;
    public List<GoodsBean> skillGoodsList;
    public List<GoodsBean> tuijianGoodsList;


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

    public List<AppManagementBean> getList() {
        return list;
    }

    public void setList(List<AppManagementBean> list) {
        this.list = list;
    }

    public List<GoodsBean> getSkillGoodsList() {
        return skillGoodsList;
    }

    public void setSkillGoodsList(List<GoodsBean> skillGoodsList) {
        this.skillGoodsList = skillGoodsList;
    }

    public List<GoodsBean> getTuijianGoodsList() {
        return tuijianGoodsList;
    }

    public void setTuijianGoodsList(List<GoodsBean> tuijianGoodsList) {
        this.tuijianGoodsList = tuijianGoodsList;
    }


}
