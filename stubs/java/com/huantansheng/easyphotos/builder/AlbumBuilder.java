// Stand-in for the EasyPhotos library (com.huantansheng.easyphotos, not served here): only the members the app calls.
package com.huantansheng.easyphotos.builder;

import android.app.Activity;
import android.content.Intent;

import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

/** Settings of one photo pick; start opens the picker and the result comes to onActivityResult. */
public class AlbumBuilder {
    private final Activity activity;
    private int count = 1;

    public AlbumBuilder(Activity activity) {
        this.activity = activity;
    }

    /** The authority is for camera shots, which the system picker does not offer here. */
    public AlbumBuilder setFileProviderAuthority(String authority) {
        return this;
    }

    /** Most photos that may be picked. */
    public AlbumBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    /** There is no puzzle menu in the system picker. */
    public AlbumBuilder setPuzzleMenu(boolean show) {
        return this;
    }

    public void start(int requestCode) {
        Intent intent = new Intent(activity, EasyPhotosActivity.class);
        intent.putExtra(EasyPhotosActivity.EXTRA_COUNT, count);
        activity.startActivityForResult(intent, requestCode);
    }
}
