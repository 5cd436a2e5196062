/*
 * Holds a named group with its list of FoodBean entries, read and written through plain getters
 * and setters.
 */
package com.elvevex.fuwuquapp.shopcar.bean;

import java.util.List;

public class TypeBean {
    private List<FoodBean> foodBean;
    private String name;

    public List<FoodBean> getFoodBean() {
        return foodBean;
    }

    public void setFoodBean(List<FoodBean> foodBean) {
        this.foodBean = foodBean;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
