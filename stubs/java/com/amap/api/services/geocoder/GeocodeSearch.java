// Stand-in for the AMap (Gaode) SDK (not usable on the JVM here): only the members the app calls.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

/**
 * Reverse geocoding without the map servers: the district is the nearest of a few fixed points
 * around Zhengzhou. The answer comes on the main thread with rCode 1000.
 */
public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    private static final String[] DISTRICTS = {"金水区", "二七区", "中原区", "管城回族区", "惠济区"};
    // {latitude, longitude} of each district above.
    private static final double[][] POINTS = {
            {34.80, 113.66}, {34.72, 113.64}, {34.75, 113.61}, {34.75, 113.69}, {34.87, 113.62}};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(nearestDistrict(query.getPoint())));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, 1000);
                }
            }
        });
    }

    private static String nearestDistrict(LatLonPoint point) {
        int best = 0;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < POINTS.length; i++) {
            double dLat = POINTS[i][0] - point.getLatitude();
            double dLng = POINTS[i][1] - point.getLongitude();
            double distance = dLat * dLat + dLng * dLng;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return DISTRICTS[best];
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
