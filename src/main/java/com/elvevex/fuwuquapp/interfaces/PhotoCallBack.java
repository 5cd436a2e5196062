/*
 * doSuccess gets a path string; doError carries no reason for the failure.
 */
package com.elvevex.fuwuquapp.interfaces;

/**
 * 拍照或选图的结果
 */
public interface PhotoCallBack {
    void doSuccess(String path);

    void doError();
}
