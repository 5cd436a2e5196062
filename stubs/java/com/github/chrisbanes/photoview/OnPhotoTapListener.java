// Stand-in for the PhotoView library (com.github.chrisbanes.photoview, not served here): only the members the app calls.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/** Called when the photo is tapped; x and y are relative to the drawn image (0..1). */
public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
