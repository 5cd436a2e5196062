package com.elvevex.fuwuquapp.param;

/**
 * 打卡 (check-in at a service area) request.
 */
public class DaKaParam {
    public String userId;
    public String longitude;
    public String latitude;
    public String landmarkId;
    public String landmarkName;
    public String landmarkType;
}
