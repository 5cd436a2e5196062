// Stand-in for the AMap (Gaode) SDK (not usable on the JVM here): only the members the app calls.
package com.amap.api.services.geocoder;

/** Forward geocoding result; the app only receives it in a listener it leaves empty. */
public class GeocodeResult {
}
