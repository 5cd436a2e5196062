/*
 * Holds one image record as strings and lets it travel between Android components through a
 * Parcel. Setters trim surrounding whitespace and keep null as null. The Parcel path writes the
 * fields in writeToParcel and reads them back in the protected constructor, which CREATOR calls,
 * and both must use one fixed order.
 */
package com.elvevex.fuwuquapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ImgBean implements Parcelable {
    private String imgId;

    private String goodsId;

    private String imgName;

    private String imgPath;

    private String imgType;

    private String imgSource;

    private String state;

    private String createTime;

    private String by1;

    private String by2;

    private String by3;

    public ImgBean() {
    }

    /**
     * Reads straight into the fields without going through the setters, so no trimming happens
     * here. The read order must match writeToParcel exactly, because a Parcel carries no field
     * names: swapping two reads would put, for example, the goodsId value into imgId.
     */
    protected ImgBean(Parcel in) {
        imgId = in.readString();
        goodsId = in.readString();
        imgName = in.readString();
        imgPath = in.readString();
        imgType = in.readString();
        imgSource = in.readString();
        state = in.readString();
        createTime = in.readString();
        by1 = in.readString();
        by2 = in.readString();
        by3 = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name when it rebuilds an ImgBean from a
     * Parcel, so it must stay public, static and named CREATOR.
     */
    public static final Creator<ImgBean> CREATOR = new Creator<ImgBean>() {
        @Override
        public ImgBean createFromParcel(Parcel in) {
            return new ImgBean(in);
        }

        @Override
        public ImgBean[] newArray(int size) {
            return new ImgBean[size];
        }
    };

    public String getImgId() {
        return imgId;
    }

    public void setImgId(String imgId) {
        // Example: " a.jpg " is stored as "a.jpg" and a blank "   " becomes an empty string, while
        // null stays null instead of throwing on trim.
        this.imgId = imgId == null ? null : imgId.trim();
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId == null ? null : goodsId.trim();
    }

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName == null ? null : imgName.trim();
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath == null ? null : imgPath.trim();
    }

    public String getImgType() {
        return imgType;
    }

    public void setImgType(String imgType) {
        this.imgType = imgType == null ? null : imgType.trim();
    }

    public String getImgSource() {
        return imgSource;
    }

    public void setImgSource(String imgSource) {
        this.imgSource = imgSource == null ? null : imgSource.trim();
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state == null ? null : state.trim();
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime == null ? null : createTime.trim();
    }

    public String getBy1() {
        return by1;
    }

    public void setBy1(String by1) {
        this.by1 = by1 == null ? null : by1.trim();
    }

    public String getBy2() {
        return by2;
    }

    public void setBy2(String by2) {
        this.by2 = by2 == null ? null : by2.trim();
    }

    public String getBy3() {
        return by3;
    }

    public void setBy3(String by3) {
        this.by3 = by3 == null ? null : by3.trim();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the bean holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imgId);
        dest.writeString(this.goodsId);
        dest.writeString(this.imgName);
        dest.writeString(this.imgPath);
        dest.writeString(this.imgType);
        dest.writeString(this.imgSource);
        dest.writeString(this.state);
        dest.writeString(this.createTime);
        dest.writeString(this.by1);
        dest.writeString(this.by2);
        dest.writeString(this.by3);
    }
}
