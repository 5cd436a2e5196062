package com.elvevex.fuwuquapp.server;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import luojie.hnulab.librarydemo.picker.DatePicker;

/**
 * The year-month picker of the server statistics screens: the library DatePicker with a title
 * above the wheels and a divider line below them. Range, selection, listener and show() are the
 * DatePicker's own.
 */
public class CustomHeaderAndFooterPicker extends DatePicker {

    public CustomHeaderAndFooterPicker(Activity activity, int mode) {
        super(activity, mode);
    }

    @Override
    protected View makeHeaderView() {
        TextView title = new TextView(activity);
        title.setText("请选择年月");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTextColor(Color.parseColor("#333333"));
        title.setGravity(Gravity.CENTER);
        int padding = dp(12);
        title.setPadding(padding, padding, padding, padding);
        return title;
    }

    @Override
    protected View makeFooterView() {
        View line = new View(activity);
        line.setBackgroundColor(Color.parseColor("#E5E5E5"));
        line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        return line;
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics()));
    }
}
