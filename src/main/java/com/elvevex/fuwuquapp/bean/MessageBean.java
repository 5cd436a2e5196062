package com.elvevex.fuwuquapp.bean;

/**
 * All values are public strings with no accessors; callers must parse any numeric readings.
 */
public class MessageBean {

    public String renliu;//区域人流量
    public String cheliu;//区域车流量
    public String room_number;//酒店的景区id
    public String room_money;//酒店的舒适度
    public String restaurant_number;//美食的景区id
    public String restaurant_money;//美食的舒适度
    public String bld_number;//区域的id
    public String bld_money;//区域的舒适度
    public String date;//时间


}
