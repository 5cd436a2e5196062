/*
 * Shows a platform AlertDialog with an optional title, a message, a positive button and an
 * optional negative button. The two methods build the same dialog, except that showDialogPer also
 * makes it non-cancelable.
 */
package com.elvevex.fuwuquapp.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * 确认对话框
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    /**
     * 两个按钮的确认框；按钮的监听自己关闭对话框。title 为空时不显示标题。
     */
    public static void showDialog(Context context, String title, String message, String positiveText, String negativeText,
                                  DialogInterface.OnClickListener onPositive, DialogInterface.OnClickListener onNegative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, onPositive);
        // An empty or null negativeText leaves out the second button, and onNegative is then never
        // called.
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, onNegative);
        }
        // Must run on the UI thread with a Context that can host a window, such as an Activity.
        builder.create().show();
    }

    /**
     * 权限用途说明框；negativeText 为空时只有一个按钮，且不能点外部取消。
     */
    public static void showDialogPer(Context context, String title, String message, String positiveText, String negativeText,
                                     DialogInterface.OnClickListener onPositive, DialogInterface.OnClickListener onNegative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        // Applied whatever negativeText is: the back key and outside touches are both ignored, so
        // only a button closes the dialog.
        builder.setCancelable(false);
        builder.setPositiveButton(positiveText, onPositive);
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, onNegative);
        }
        builder.create().show();
    }
}
