// Stand-in for the AMap (Gaode) SDK (not usable on the JVM here): only the members the app calls.
package com.amap.api.maps.model;

import android.view.View;

/** A marker icon; here it only keeps the view it was made from. */
public class BitmapDescriptor {
    private final View view;

    BitmapDescriptor(View view) {
        this.view = view;
    }
}
