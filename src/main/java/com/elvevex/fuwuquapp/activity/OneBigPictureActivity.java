/*
 * Full-screen image viewer: it loads the URL from the "url" extra into a zoomable PhotoView
 * through Glide, showing a placeholder until the image arrives. The status bar is made
 * transparent, and a single tap on the photo closes the screen.
 */
package com.elvevex.fuwuquapp.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.gyf.immersionbar.ImmersionBar;
import com.elvevex.fuwuquapp.R;

public class OneBigPictureActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_picture_one);
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .statusBarColor(R.color.tran)
                .init();
        PhotoView img = findViewById(R.id.img);
        String url = getIntent().getStringExtra("url");
        Glide.with(this).load(url).placeholder(R.mipmap.tu).into(img);
        // Tap coordinates are ignored; any tap on the photo just finishes the activity.
        img.setOnPhotoTapListener(

                new OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(ImageView view, float x, float y) {
                        finish();
                    }
                }
        );
    }
}
