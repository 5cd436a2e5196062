package com.elvevex.fuwuquapp.base;

import android.os.Environment;

/**
 * 公共常量
 */
public class CommonParamer {

    /**
     * 应用在外部存储上的根目录
     */
    public static final String BASE_DIR = Environment.getExternalStorageDirectory().getPath() + "/com.fuwuquapp/";

    /**
     * 头像、拍照裁剪图片目录（以分隔符结尾）
     */
    public static final String AVATAR_DIR = BASE_DIR + "avatar/";

    /**
     * 图片缓存目录（以分隔符结尾）
     */
    public static final String BASE_IMAGE_CACHE = BASE_DIR + "image/";
}
