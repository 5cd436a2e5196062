// Stand-in for the AMap (Gaode) SDK (not usable on the JVM here): only the members the app calls.
package com.amap.api.navi;

public enum AmapPageType {
    ROUTE
}
