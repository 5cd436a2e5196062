// Stand-in for the EasyPhotos library (com.huantansheng.easyphotos, not served here): only the members the app calls.
package com.huantansheng.easyphotos.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/** Loads album pictures into views (the app implements it with Glide). */
public interface ImageEngine {
    void loadPhoto(Context context, Uri uri, ImageView imageView);
}
