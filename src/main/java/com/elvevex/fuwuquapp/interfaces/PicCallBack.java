/*
 * One callback reports both additions and deletions, passing only the path.
 */
package com.elvevex.fuwuquapp.interfaces;

/**
 * 图片列表中添加或删除的图片
 */
public interface PicCallBack {
    void callBack(String path);
}
