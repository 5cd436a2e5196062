// Stand-in for the AMap (Gaode) SDK (not usable on the JVM here): only the members the app calls.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;

/**
 * A plain view in place of the map renderer: it draws nothing. Touches on it go to the map's
 * touch listener, and a tap goes to its click listener with the fixed point the view stands for.
 */
public class MapView extends FrameLayout {
    private static final LatLng CENTRE = new LatLng(34.76, 113.65);
    private AMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap();
        }
        return map;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map == null) {
            return super.onTouchEvent(event);
        }
        map.dispatchTouch(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            performClick();
            map.dispatchClick(CENTRE);
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
