package com.elvevex.fuwuquapp.bean;

/**
 * A merchant picture (轮播图).
 */
public class PicBean {
    private String imgPath;

    public String getImgPath() {
        return imgPath;
    }
}
