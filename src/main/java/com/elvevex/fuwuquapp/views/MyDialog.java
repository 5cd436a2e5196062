/*
 * A Dialog with the given style whose content is the given view, optionally forced to a pixel
 * width or height.
 */
package com.elvevex.fuwuquapp.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 以给定视图为内容的对话框；width、height 大于 0 时作为窗口宽高（像素），否则按内容大小
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context, int width, int height, View layout, int style) {
        super(context, style);
        setContentView(layout);
        Window window = getWindow();
        // Only dimensions above zero replace the window's layout params. For example, width 600
        // and height 0 sets the width and keeps the height.
        if (window != null && (width > 0 || height > 0)) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (width > 0) {
                params.width = width;
            }
            if (height > 0) {
                params.height = height;
            }
            window.setAttributes(params);
        }
    }
}
