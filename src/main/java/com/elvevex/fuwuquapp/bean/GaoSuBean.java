/*
 * Holds success text and a list of HighSpeed entries, plus public title, distance, phone and an
 * int imgPath kept alongside them.
 */
package com.elvevex.fuwuquapp.bean;

import java.util.List;

/**
 * @Description: 高速实体类
 */
public class GaoSuBean {

    /**
     * A string, so success checks compare text.
     */
    private String success;
    private List<HighSpeed> list;
    public String title;
    public String distance;
    //电话
    public String phone;
    public int imgPath;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public List<HighSpeed> getList() {
        return list;
    }

    public void setList(List<HighSpeed> list) {
        this.list = list;
    }


}
