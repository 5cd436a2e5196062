/*
 * Holds a goods category id and name as two public String fields.
 */
package com.elvevex.fuwuquapp.bean;

public class CategoryBean {
    public String goodsCategoryId;
    public String goodsCategoryName;
}
