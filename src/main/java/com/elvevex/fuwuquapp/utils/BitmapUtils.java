/*
 * Helpers for photos: decode an image behind a content Uri at reduced size, read the EXIF rotation
 * of an image file, and rotate a bitmap. readPictureDegree's result can be passed straight to
 * rotaingImageView, where 0 returns the input unchanged.
 */
package com.elvevex.fuwuquapp.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * 拍照图片的读取、压缩和旋转
 */
public final class BitmapUtils {

    /** 读出的图片长边不超过这个像素数 */
    private static final int MAX_SIDE = 1280;

    private BitmapUtils() {
    }

    /**
     * 按比例缩小读取 uri 指向的图片
     */
    public static Bitmap getBitmapFormUri(Activity ac, Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Reads only the dimensions, without decoding pixels; the stream is consumed, so the real
        // decode opens a second one.
        bounds.inJustDecodeBounds = true;
        try (InputStream in = ac.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        int side = Math.max(bounds.outWidth, bounds.outHeight);
        int sample = 1;
        // Doubles until the long side fits: 4000×3000 gives 4000, then 2000 at 2, then 1000 at 4,
        // so inSampleSize is 4; if the size is unknown, side is -1 and 1 is kept.
        while (side / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        try (InputStream in = ac.getContentResolver().openInputStream(uri)) {
            // BitmapFactory returns null when the data cannot be decoded.
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /**
     * 读取图片 EXIF 中的旋转角度：0、90、180 或 270
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file counts as not rotated.
            return 0;
        }
    }

    /**
     * 把图片旋转 degree 度
     */
    public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Returns a new bitmap with bilinear filtering; the input bitmap is left as it was.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
