/*
 * Passes the clicked item's value as a string, not its position.
 */
package com.elvevex.fuwuquapp.interfaces;

/**
 * 弹出列表中被点击的一项
 */
public interface PopListCallBack {
    void callBack(String value);
}
