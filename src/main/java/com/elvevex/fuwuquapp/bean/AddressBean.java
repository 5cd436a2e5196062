package com.elvevex.fuwuquapp.bean;

/**
 * The chosen delivery address, kept as JSON in MMKV "addressinfo".
 */
public class AddressBean {
    public String name;
    public String phone;
    public String address;
}
