/*
 * Address record that is Parcelable: writeToParcel flattens the seven strings in a fixed order,
 * and CREATOR rebuilds the object through the Parcel constructor, which reads them back in that
 * order. Fields have getters only, so values come from parsing or from a parcel. Null strings
 * survive the round trip because Parcel writes null strings as well.
 */
package com.elvevex.fuwuquapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 收货地址. Parcelable so it can be handed to the edit screen and back to the order screens.
 */
public class UserAddressBean implements Parcelable {
    private String id;
    //收货人
    private String name;
    private String phone;
    private String addressProvince;
    private String addressCity;
    private String addressArea;
    //详细地址
    private String address;

    /**
     * Keeps a no-argument way to create the object, with all fields null.
     */
    public UserAddressBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    protected UserAddressBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        phone = in.readString();
        addressProvince = in.readString();
        addressCity = in.readString();
        addressArea = in.readString();
        address = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A field added here but not in the constructor shifts every later value into the wrong
        // field.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(addressProvince);
        dest.writeString(addressCity);
        dest.writeString(addressArea);
        dest.writeString(address);
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }

    /**
     * Parcel looks up a public static field named exactly CREATOR to rebuild the object.
     */
    public static final Creator<UserAddressBean> CREATOR = new Creator<UserAddressBean>() {
        @Override
        public UserAddressBean createFromParcel(Parcel in) {
            return new UserAddressBean(in);
        }

        @Override
        public UserAddressBean[] newArray(int size) {
            return new UserAddressBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddressProvince() {
        return addressProvince;
    }

    public String getAddressCity() {
        return addressCity;
    }

    public String getAddressArea() {
        return addressArea;
    }

    public String getAddress() {
        return address;
    }
}
