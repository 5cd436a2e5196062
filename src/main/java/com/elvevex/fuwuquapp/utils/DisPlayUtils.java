/*
 * Caches the screen width in pixels from an activity's display metrics, so it can be read later
 * without a Context; getWidthPx returns 0 until init has run with a non-null activity.
 */
package com.elvevex.fuwuquapp.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸，init 后可取
 */
public final class DisPlayUtils {

    private static int widthPx;

    private DisPlayUtils() {
    }

    public static void init(Activity activity) {
        if (activity == null) {
            return;
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        widthPx = metrics.widthPixels;
    }

    public static int getWidthPx() {
        return widthPx;
    }
}
