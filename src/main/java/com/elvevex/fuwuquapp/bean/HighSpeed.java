/*
 * Parcelable record of one expressway: id, name, code, number, direction type and status, all as
 * strings. The only constructor shown reads the six values from a Parcel, and writeToParcel writes
 * them in the same order, so the two must change together. Every setter trims surrounding
 * whitespace and keeps null as null.
 */
package com.elvevex.fuwuquapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description: 本地高速实体类
 */
public class HighSpeed implements Parcelable {

    /**
     * 高速ID
     */
    private String highSpeedId;
    /**
     * 高速名称
     */
    private String highSpeedName;

    /**
     * 高速编码
     */
    private String highSpeedCode;

    /**
     * 高速号
     */
    private String highSpeedNumber;

    /**
     * 方向
     */
    private String highSpeedType;

    /**
     * 状态
     */
    private String highSpeedStatus;

    /**
     * The field order here mirrors writeToParcel exactly; if the two differ, each value lands in
     * the wrong field (swapping code and number would read the code into highSpeedNumber).
     */
    protected HighSpeed(Parcel in) {
        highSpeedId = in.readString();
        highSpeedName = in.readString();
        highSpeedCode = in.readString();
        highSpeedNumber = in.readString();
        highSpeedType = in.readString();
        highSpeedStatus = in.readString();
    }

    /**
     * Rebuilds instances from a Parcel through the protected constructor.
     */
    public static final Creator<HighSpeed> CREATOR = new Creator<HighSpeed>() {
        @Override
        public HighSpeed createFromParcel(Parcel in) {
            return new HighSpeed(in);
        }

        @Override
        public HighSpeed[] newArray(int size) {
            return new HighSpeed[size];
        }
    };

    public String getHighSpeedId() {
        return highSpeedId;
    }

    public void setHighSpeedId(String highSpeedId) {
        // Example: "  abc " is stored as "abc".
        this.highSpeedId = highSpeedId == null ? null : highSpeedId.trim();
    }

    public String getHighSpeedName() {
        return highSpeedName;
    }

    public void setHighSpeedName(String highSpeedName) {
        this.highSpeedName = highSpeedName == null ? null : highSpeedName.trim();
    }

    public String getHighSpeedCode() {
        return highSpeedCode;
    }

    public void setHighSpeedCode(String highSpeedCode) {
        this.highSpeedCode = highSpeedCode == null ? null : highSpeedCode.trim();
    }

    public String getHighSpeedNumber() {
        return highSpeedNumber;
    }

    public void setHighSpeedNumber(String highSpeedNumber) {
        this.highSpeedNumber = highSpeedNumber == null ? null : highSpeedNumber.trim();
    }

    public String getHighSpeedType() {
        return highSpeedType;
    }

    public void setHighSpeedType(String highSpeedType) {
        this.highSpeedType = highSpeedType == null ? null : highSpeedType.trim();
    }

    public String getHighSpeedStatus() {
        return highSpeedStatus;
    }

    public void setHighSpeedStatus(String highSpeedStatus) {
        this.highSpeedStatus = highSpeedStatus == null ? null : highSpeedStatus.trim();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(highSpeedId);
        dest.writeString(highSpeedName);
        dest.writeString(highSpeedCode);
        dest.writeString(highSpeedNumber);
        dest.writeString(highSpeedType);
        dest.writeString(highSpeedStatus);
    }
}
