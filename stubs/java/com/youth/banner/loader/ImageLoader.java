// Stand-in for the Banner 1.4 library (com.youth.banner, not served here): only the members the app calls.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Creates the ImageView of each banner page and loads an image into it. */
public abstract class ImageLoader {

    /** Loads the image given by path (as passed to Banner.setImages) into imageView. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    /** The view of one page; override to use a custom ImageView. */
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
