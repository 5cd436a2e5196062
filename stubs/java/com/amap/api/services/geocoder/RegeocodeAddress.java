// Stand-in for the AMap (Gaode) SDK (not usable on the JVM here): only the members the app calls.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String district;

    RegeocodeAddress(String district) {
        this.district = district;
    }

    public String getDistrict() {
        return district;
    }
}
