package com.elvevex.fuwuquapp.shopcar.bean;

/**
 * Item type of TypeBean's list; nothing reads or writes its members.
 */
public class FoodBean {
}
