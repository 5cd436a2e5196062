/*
 * Service-area record that Android can pass between components as a Parcelable. It carries ids,
 * names, a code, coordinates as strings, notice and introduction text, an image path, status,
 * stake number, expressway id and name, an open flag, tags, an int drawable id and a distance. The
 * Parcel constructor must read the fields in exactly the order writeToParcel writes them. tel,
 * areaA and areaB are never written, so they are null after a round trip. Three setters trim their
 * input, and the image getter rewrites its stored URL path.
 */
package com.elvevex.fuwuquapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 服务区的实体类
 */
public class FuWuQuBean implements Parcelable {

    private String unitId;

    private String unitName;

    private String parentId;

    private String unitCode;

    private String tel;

    /**
     * areaA and areaB are reached only through their accessors and are left out of the Parcel.
     */
    private String areaA;
    private String areaB;
    private String open;//是否开放
    /**
     * Coordinates are kept as strings; parse them before doing any distance math.
     */
    private String serviceareaLongitude;
    private String serviceareaLatitude;
    private String serviceareaNotice;
    private String serviceareaIntroduce;
    //图片地址
    private String serviceareaShortImg;
    //状态
    private String serviceareaStatus;
    //桩号
    private String serviceareaStakeno;
    private String expresswayId;
    //高速名称
    public String expresswayName;
    //标签 自定义
    public List<String> tag;


    /**
     * Public and written first to the Parcel; it is kept apart from unitName and has no trimming.
     */
    public String name;

    //图片的资源id
    public int drawablePic;
    //距离现在的位置
    private String distance;

    /**
     * Leaves every field null or 0, for filling through setters.
     */
    public FuWuQuBean() {
    }

    /**
     * Reads 18 values in the same sequence writeToParcel writes them; changing either order
     * without the other shifts every field after the change. createStringArrayList gives back null
     * when a null list was written.
     */
    protected FuWuQuBean(Parcel in) {
        name = in.readString();
        unitId = in.readString();
        unitName = in.readString();
        parentId = in.readString();
        unitCode = in.readString();
        serviceareaLongitude = in.readString();
        serviceareaLatitude = in.readString();
        serviceareaNotice = in.readString();
        serviceareaIntroduce = in.readString();
        serviceareaShortImg = in.readString();
        serviceareaStatus = in.readString();
        serviceareaStakeno = in.readString();
        expresswayId = in.readString();
        open = in.readString();
        drawablePic = in.readInt();
        expresswayName = in.readString();
        distance = in.readString();
        tag = in.createStringArrayList();
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAreaA() {
        return areaA;
    }

    public void setAreaA(String areaA) {
        this.areaA = areaA;
    }

    public String getAreaB() {
        return areaB;
    }

    public void setAreaB(String areaB) {
        this.areaB = areaB;
    }

    /**
     * The framework looks up this static CREATOR to rebuild instances from a Parcel; newArray only
     * allocates an empty array.
     */
    public static final Creator<FuWuQuBean> CREATOR = new Creator<FuWuQuBean>() {
        @Override
        public FuWuQuBean createFromParcel(Parcel in) {
            return new FuWuQuBean(in);
        }

        @Override
        public FuWuQuBean[] newArray(int size) {
            return new FuWuQuBean[size];
        }
    };

    public String getExpresswayName() {
        return expresswayName;
    }

    public void setExpresswayName(String expresswayName) {
        this.expresswayName = expresswayName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getServiceareaLongitude() {
        return serviceareaLongitude;
    }

    public void setServiceareaLongitude(String serviceareaLongitude) {
        this.serviceareaLongitude = serviceareaLongitude;
    }

    public String getServiceareaLatitude() {
        return serviceareaLatitude;
    }

    public void setServiceareaLatitude(String serviceareaLatitude) {
        this.serviceareaLatitude = serviceareaLatitude;
    }

    public String getServiceareaNotice() {
        return serviceareaNotice;
    }

    public void setServiceareaNotice(String serviceareaNotice) {
        this.serviceareaNotice = serviceareaNotice;
    }

    public String getServiceareaIntroduce() {
        return serviceareaIntroduce;
    }

    public void setServiceareaIntroduce(String serviceareaIntroduce) {
        this.serviceareaIntroduce = serviceareaIntroduce;
    }

    public String getServiceareaShortImg() {
        // Rewrites the stored field, not just the returned value, so a later writeToParcel sends
        // the rewritten path. Example: "…:8081/serviceareapc/upload/a.jpg" becomes
        // "…:8081/serviceareaapp/upload/a.jpg". replaceAll takes a regex, but this pattern has no
        // special characters, so it matches literally. Null and empty values are returned
        // unchanged.
        if (serviceareaShortImg != null && !"".equals(serviceareaShortImg)) {
            serviceareaShortImg = serviceareaShortImg.replaceAll("8081/serviceareapc", "8081/serviceareaapp");
        }
        return serviceareaShortImg;
    }

    public void setServiceareaShortImg(String serviceareaShortImg) {
        this.serviceareaShortImg = serviceareaShortImg;
    }

    public String getServiceareaStatus() {
        return serviceareaStatus;
    }

    public void setServiceareaStatus(String serviceareaStatus) {
        this.serviceareaStatus = serviceareaStatus;
    }

    public String getServiceareaStakeno() {
        return serviceareaStakeno;
    }

    public void setServiceareaStakeno(String serviceareaStakeno) {
        this.serviceareaStakeno = serviceareaStakeno;
    }

    public String getExpresswayId() {
        return expresswayId;
    }

    public void setExpresswayId(String expresswayId) {
        this.expresswayId = expresswayId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        // Trims surrounding whitespace and keeps null as null; setUnitName and setParentId do the
        // same.
        this.unitId = unitId == null ? null : unitId.trim();
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName == null ? null : unitName.trim();
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId == null ? null : parentId.trim();
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }



    @Override
    public int describeContents() {
        // 0 means the Parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is what the Parcel constructor reads back; tag is written as a string
        // list, and null is allowed.
        dest.writeString(name);
        dest.writeString(unitId);
        dest.writeString(unitName);
        dest.writeString(parentId);
        dest.writeString(unitCode);
        dest.writeString(serviceareaLongitude);
        dest.writeString(serviceareaLatitude);
        dest.writeString(serviceareaNotice);
        dest.writeString(serviceareaIntroduce);
        dest.writeString(serviceareaShortImg);
        dest.writeString(serviceareaStatus);
        dest.writeString(serviceareaStakeno);
        dest.writeString(expresswayId);
        dest.writeString(open);
        dest.writeInt(drawablePic);
        dest.writeString(expresswayName);
        dest.writeString(distance);
        dest.writeStringList(tag);
    }
}
