/*
 * Service area name with its brands, each brand a name and a logo string. brandList stays null
 * when the response lacks it, so check it before iterating over it.
 */
package com.elvevex.fuwuquapp.bean;

import java.util.List;

/**
 * The brands of one service area.
 */
public class PinPaiBean {
    private String unitName;
    private List<BrandBean> brandList;

    public String getUnitName() {
        return unitName;
    }

    public List<BrandBean> getBrandList() {
        return brandList;
    }

    /**
     * 品牌
     */
    public static class BrandBean {
        private String brandName;
        //品牌logo
        private String brandImg;

        public String getBrandName() {
            return brandName;
        }

        public String getBrandImg() {
            return brandImg;
        }
    }
}
