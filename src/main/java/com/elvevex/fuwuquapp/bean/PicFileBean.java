package com.elvevex.fuwuquapp.bean;

/**
 * A picture: a local file path or server URL (imgPath), or a drawable tile (imgName + drawablePic).
 */
public class PicFileBean {
    public String imgName;
    public String imgPath;
    //图片的资源id
    public int drawablePic;
}
