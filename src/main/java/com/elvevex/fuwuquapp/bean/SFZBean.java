package com.elvevex.fuwuquapp.bean;

import java.util.List;

/**
 * Tollgate list / detail response; also a row (title, zhuang, isOpen) built by hand for the
 * expressway detail list.
 */
public class SFZBean {
    private List<ShouFeiZhanBean> list;
    private ShouFeiZhanBean tollgate;

    public String title;
    //桩号
    public String zhuang;
    public boolean isOpen;

    public List<ShouFeiZhanBean> getList() {
        return list;
    }

    public ShouFeiZhanBean getTollgate() {
        return tollgate;
    }
}
