package com.elvevex.fuwuquapp.shopcar.bean;

import java.util.List;

/**
 * 商品分类: a category name with its goods (merchant detail responses, or built by hand in BaseUtils).
 */
public class CatograyBean {
    private String name;
    //该分类下已选商品的数量
    private int count;
    private List<GoodsBean> goodsDetailsList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<GoodsBean> getGoodsDetailsList() {
        return goodsDetailsList;
    }

    public void setGoodsDetailsList(List<GoodsBean> goodsDetailsList) {
        this.goodsDetailsList = goodsDetailsList;
    }
}
