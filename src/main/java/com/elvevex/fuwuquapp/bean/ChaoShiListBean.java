/*
 * Holds three public String fields and implements Parcelable; the Parcel constructor reads them
 * back in the same order that writeToParcel writes them.
 */
package com.elvevex.fuwuquapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ChaoShiListBean implements Parcelable {

    public String name;
    public String fuwuquName;
    public String fangxiang;

    public ChaoShiListBean() {
    }

    protected ChaoShiListBean(Parcel in) {
        name = in.readString();
        fuwuquName = in.readString();
        fangxiang = in.readString();
    }

    public static final Creator<ChaoShiListBean> CREATOR = new Creator<ChaoShiListBean>() {
        @Override
        public ChaoShiListBean createFromParcel(Parcel in) {
            return new ChaoShiListBean(in);
        }

        @Override
        public ChaoShiListBean[] newArray(int size) {
            return new ChaoShiListBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order name, fuwuquName, fangxiang must match the reads in the Parcel constructor, or
        // values land in the wrong fields.
        dest.writeString(name);
        dest.writeString(fuwuquName);
        dest.writeString(fangxiang);
    }
}
