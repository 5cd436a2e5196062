// Stand-in for the AMap (Gaode) SDK (not usable on the JVM here): only the members the app calls.
package com.amap.api.navi;

/** Callback for the navigation page; the app passes null, so it has no methods here. */
public interface INaviInfoCallback {
}
