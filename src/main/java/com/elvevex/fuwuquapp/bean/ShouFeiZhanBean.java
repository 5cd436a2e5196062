/*
 * Holds one tollgate record as strings: identity, parent and code, coordinates, notice,
 * introduction, image, status, stake number and expressway link, plus a distance value. Every
 * setter except setDistance trims its input and keeps null as null. Coordinates and distance stay
 * text, so any numeric use needs the caller to parse them.
 */
package com.elvevex.fuwuquapp.bean;

public class ShouFeiZhanBean {

    /**
     * Distance sits apart from the tollgate fields, and its setter stores the value untrimmed,
     * exactly as passed.
     */
    private String distance;

    private String tollgateId;
    private String tollgateName;
    private String parentId;
    private String tollgateCode;
    private String tollgateLongitude;
    private String tollgateLatitude;
    private String tollgateNotice;
    private String tollgateIntroduce;
    private String tollgateShortImg;
    private String tollgateStatus;
    private String tollgateStakeno;
    private String expresswayId;
    private String by1;
    private String by2;

    public String getDistance() {
        return distance;
    }

    /**
     * No trim here, so " 3.2 " keeps its spaces, unlike every other setter in this class.
     */
    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getTollgateId() {
        return tollgateId;
    }

    /**
     * Trims surrounding whitespace, so " 42 " becomes "42"; a null argument stays null instead of
     * throwing.
     */
    public void setTollgateId(String tollgateId) {
        this.tollgateId = tollgateId == null ? null : tollgateId.trim();
    }

    public String getTollgateName() {
        return tollgateName;
    }

    public void setTollgateName(String tollgateName) {
        this.tollgateName = tollgateName == null ? null : tollgateName.trim();
    }

    public String getParentId() {
        return parentId;
    }

    /**
     * parentId is stored as given after trimming; nothing links it to another record here.
     */
    public void setParentId(String parentId) {
        this.parentId = parentId == null ? null : parentId.trim();
    }

    public String getTollgateCode() {
        return tollgateCode;
    }

    public void setTollgateCode(String tollgateCode) {
        this.tollgateCode = tollgateCode == null ? null : tollgateCode.trim();
    }

    public String getTollgateLongitude() {
        return tollgateLongitude;
    }

    /**
     * Longitude and latitude are trimmed text only; no range or format check is made, so a value
     * like "abc" is accepted.
     */
    public void setTollgateLongitude(String tollgateLongitude) {
        this.tollgateLongitude = tollgateLongitude == null ? null : tollgateLongitude.trim();
    }

    public String getTollgateLatitude() {
        return tollgateLatitude;
    }

    public void setTollgateLatitude(String tollgateLatitude) {
        this.tollgateLatitude = tollgateLatitude == null ? null : tollgateLatitude.trim();
    }

    public String getTollgateNotice() {
        return tollgateNotice;
    }

    public void setTollgateNotice(String tollgateNotice) {
        this.tollgateNotice = tollgateNotice == null ? null : tollgateNotice.trim();
    }

    public String getTollgateIntroduce() {
        return tollgateIntroduce;
    }

    public void setTollgateIntroduce(String tollgateIntroduce) {
        this.tollgateIntroduce = tollgateIntroduce == null ? null : tollgateIntroduce.trim();
    }

    public String getTollgateShortImg() {
        return tollgateShortImg;
    }

    public void setTollgateShortImg(String tollgateShortImg) {
        this.tollgateShortImg = tollgateShortImg == null ? null : tollgateShortImg.trim();
    }

    public String getTollgateStatus() {
        return tollgateStatus;
    }

    /**
     * Status is free text; nothing here limits it to a set of values.
     */
    public void setTollgateStatus(String tollgateStatus) {
        this.tollgateStatus = tollgateStatus == null ? null : tollgateStatus.trim();
    }

    public String getTollgateStakeno() {
        return tollgateStakeno;
    }

    public void setTollgateStakeno(String tollgateStakeno) {
        this.tollgateStakeno = tollgateStakeno == null ? null : tollgateStakeno.trim();
    }

    public String getExpresswayId() {
        return expresswayId;
    }

    public void setExpresswayId(String expresswayId) {
        this.expresswayId = expresswayId == null ? null : expresswayId.trim();
    }

    public String getBy1() {
        return by1;
    }

    /**
     * by1 and by2 follow the same trim rule as the other tollgate fields.
     */
    public void setBy1(String by1) {
        this.by1 = by1 == null ? null : by1.trim();
    }

    public String getBy2() {
        return by2;
    }

    public void setBy2(String by2) {
        this.by2 = by2 == null ? null : by2.trim();
    }
}
