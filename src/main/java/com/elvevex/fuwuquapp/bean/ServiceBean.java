package com.elvevex.fuwuquapp.bean;

import java.util.List;

/**
 * Service areas near a position (find_unitList_by_distance.do), sorted by distance.
 */
public class ServiceBean {
    private List<FuWuQuBean> list;

    public List<FuWuQuBean> getList() {
        return list;
    }
}
