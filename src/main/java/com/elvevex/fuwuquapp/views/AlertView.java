/*
 * Builds a dialog in code from a title, a message and a column of tappable rows, then waits for
 * show(). The constructor adds the rows in order and numbers them with one running counter.
 * addItem makes each row dismiss the dialog and report its number, with this AlertView as the
 * source object. Style changes only the window: ActionSheet pins it to the bottom at full width,
 * and Alert keeps the default placement.
 */
package com.elvevex.fuwuquapp.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 选项对话框。ActionSheet 从底部弹出，Alert 居中。
 * 点击选项回调 position：先是 destructive 各项，再是 others 各项，从 0 起；取消为 -1。
 */
public class AlertView {

    public enum Style {
        ActionSheet,
        Alert
    }

    public interface OnItemClickListener {
        void onItemClick(Object o, int position);
    }

    /**
     * Position reported for the cancel row, outside the 0-based range used by the other rows.
     */
    private static final int CANCELPOSITION = -1;

    /**
     * Fully built in the constructor, so show() only displays it.
     */
    private final Dialog dialog;
    private final OnItemClickListener listener;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener listener) {
        this.listener = listener;
        dialog = new Dialog(context);
        // requestWindowFeature has to come before setContentView, which is why it runs first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        int pad = dp(context, 14);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);

        if (!TextUtils.isEmpty(title)) {
            layout.addView(text(context, title, Color.parseColor("#333333"), 16, pad));
        }
        if (!TextUtils.isEmpty(msg)) {
            layout.addView(text(context, msg, Color.parseColor("#666666"), 14, pad));
        }
        // For example, destructive {"Delete"} and others {"Copy", "Share"} give positions 0, 1 and
        // 2, while cancel stays -1. A null array adds no rows.
        int position = 0;
        if (destructive != null) {
            for (String item : destructive) {
                addItem(layout, text(context, item, Color.parseColor("#FF3B30"), 16, pad), position++);
            }
        }
        if (others != null) {
            for (String item : others) {
                addItem(layout, text(context, item, Color.parseColor("#007AFF"), 16, pad), position++);
            }
        }
        if (!TextUtils.isEmpty(cancel)) {
            // Cancel is added last, below all other rows, and only when its text is not empty.
            addItem(layout, text(context, cancel, Color.parseColor("#007AFF"), 16, pad), CANCELPOSITION);
        }
        dialog.setContentView(layout);

        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background means only the white layout shows, without the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (style == Style.ActionSheet) {
                window.setGravity(Gravity.BOTTOM);
                // Called after setContentView so that the sheet spans the full width.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    public void show() {
        dialog.show();
    }

    private void addItem(LinearLayout layout, TextView item, final int position) {
        View line = new View(layout.getContext());
        line.setBackgroundColor(Color.parseColor("#EEEEEE"));
        // Each row gets a one-pixel divider above it, including the first row.
        layout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling the listener, so the dialog is already closing when the
                // listener runs.
                dialog.dismiss();
                if (listener != null) {
                    // AlertView.this is the Object argument, so one listener can tell which
                    // AlertView fired.
                    listener.onItemClick(AlertView.this, position);
                }
            }
        });
        layout.addView(item);
    }

    private static TextView text(Context context, String text, int color, int sizeSp, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(sizeSp);
        view.setGravity(Gravity.CENTER);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private static int dp(Context context, int dp) {
        // Converts dp to pixels and rounds to the nearest pixel, e.g. 14 dp at density 2.0 gives
        // 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
