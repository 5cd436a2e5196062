/*
 * Plain holder of a branch's address, image, coordinates, name, phone, business hours and
 * distance, all as public strings.
 */
package com.elvevex.fuwuquapp.bean;

public class EtcBean {
    public String branchAddress;
    public String branchImg;
    public String branchLatitude;
    public String branchLongitude;
    public String branchName;
    public String branchTel;
    public String businessTime;
    public String distance;
}
