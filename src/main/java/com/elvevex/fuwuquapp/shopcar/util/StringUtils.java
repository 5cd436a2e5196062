/*
 * Null-safe text setter for cart rows: a missing TextView makes the call a no-op.
 */
package com.elvevex.fuwuquapp.shopcar.util;

import android.widget.TextView;

/**
 * 文本工具
 */
public class StringUtils {

    /**
     * 给 TextView 设文字，null 显示为空
     */
    public static void filtNull(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        textView.setText(text == null ? "" : text);
    }
}
