/*
 * Shows at most one loading dialog at a time and dismisses it on request. The dialog and the
 * activity that owns it are kept in two fields. Showing again for the same activity reuses that
 * dialog. A different activity first dismisses the old dialog and then gets a new one. Activities
 * that are finishing or destroyed are ignored.
 */
package com.elvevex.fuwuquapp.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：一个转圈进度条和“加载中...”文字，界面在代码里创建。
 */
public class LoadingDialog {

    /**
     * Stays null until the first accepted showDialogForLoading call. Dismissing does not clear it,
     * so the same owner can show it again.
     */
    private Dialog dialog;
    private Activity owner;

    public LoadingDialog() {
    }

    public void showDialogForLoading(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // For the same owner the dialog is only re-shown if it is hidden, so repeated calls never
        // stack a second dialog.
        if (dialog != null && owner == activity) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
            return;
        }
        cancelDialogForLoading();
        owner = activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(createView(activity));
        // The back key may dismiss it, but a tap outside may not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            // Lets the rounded background drawn in createView show its corners inside the window.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.show();
    }

    public void cancelDialogForLoading() {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        if (owner != null && owner.isDestroyed()) {
            return;
        }
        dialog.dismiss();
    }

    private static LinearLayout createView(Activity activity) {
        float density = activity.getResources().getDisplayMetrics().density;
        // Sizes are given in dp and scaled by density; for example, 20 dp of padding is 40 px at
        // density 2.
        int padding = (int) (20 * density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(8 * density);
        layout.setBackground(background);

        ProgressBar progressBar = new ProgressBar(activity);
        layout.addView(progressBar);

        TextView text = new TextView(activity);
        text.setText("加载中...");
        text.setTextColor(Color.WHITE);
        text.setTextSize(14);
        text.setPadding(0, (int) (10 * density), 0, 0);
        layout.addView(text);
        return layout;
    }
}
