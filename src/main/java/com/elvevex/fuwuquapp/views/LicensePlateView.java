/*
 * A key grid for entering plates, built in code as rows of equally weighted text keys.
 * provinceShown records which of the two grids is on screen, and every switch goes through
 * showKeys, which discards and rebuilds all key views. A tap first reports the key, then switches
 * to the letter grid if provinces were showing, so choosing the first character moves on
 * automatically. Callers go back to provinces with setEmpty or setData, and toggle between the
 * grids with setQieHuan.
 */
package com.elvevex.fuwuquapp.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 车牌输入键盘。先显示省份简称，点一个省份后换成字母和数字；setQieHuan() 在两者间切换，
 * setEmpty()（车牌清空时）回到省份。点键回调键上的文字。
 */
public class LicensePlateView extends LinearLayout {

    public interface OnKeyClickListener {
        void onKeyClick(String key);
    }

    /**
     * The last row has one key fewer than the others; showKeys pads it with a blank cell.
     */
    private static final String[][] PROVINCES = {
            {"京", "津", "沪", "渝", "冀", "豫", "云", "辽"},
            {"黑", "湘", "皖", "鲁", "新", "苏", "浙", "赣"},
            {"鄂", "桂", "甘", "晋", "蒙", "陕", "吉", "闽"},
            {"贵", "粤", "青", "藏", "川", "宁", "琼"},
    };

    /**
     * Rows are ten keys wide except the last, which has eight; padding follows the width of the
     * first row.
     */
    private static final String[][] LETTERS = {
            {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"},
            {"Q", "W", "E", "R", "T", "Y", "U", "P", "A", "S"},
            {"D", "F", "G", "H", "J", "K", "L", "Z", "X", "C"},
            {"V", "B", "N", "M", "学", "警", "港", "澳"},
    };

    private OnKeyClickListener listener;
    /**
     * True while the province grid is on screen; every showKeys call is followed by setting it to
     * match.
     */
    private boolean provinceShown;

    public LicensePlateView(Context context) {
        this(context, null);
    }

    public LicensePlateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#D1D5DB"));
        int pad = dp(3);
        setPadding(pad, pad, pad, pad);
        showKeys(PROVINCES);
        provinceShown = true;
    }

    public void setOnKeyClickListener(OnKeyClickListener listener) {
        this.listener = listener;
    }

    /**
     * 显示省份键盘
     */
    public void setData() {
        showKeys(PROVINCES);
        provinceShown = true;
    }

    /**
     * 车牌已清空：回到省份键盘
     */
    public void setEmpty() {
        // Same as setData; the plate's contents are not checked.
        setData();
    }

    /**
     * 在省份和字母数字键盘之间切换
     */
    public void setQieHuan() {
        if (provinceShown) {
            showKeys(LETTERS);
            provinceShown = false;
        } else {
            setData();
        }
    }

    private void showKeys(String[][] rows) {
        // Rebuilds the whole grid on each switch, dropping the previous key views and their
        // listeners.
        removeAllViews();
        int margin = dp(3);
        for (String[] row : rows) {
            LinearLayout line = new LinearLayout(getContext());
            line.setOrientation(HORIZONTAL);
            line.setGravity(Gravity.CENTER);
            for (final String key : row) {
                TextView keyView = new TextView(getContext());
                keyView.setText(key);
                keyView.setTextSize(16);
                keyView.setTextColor(Color.parseColor("#333333"));
                keyView.setGravity(Gravity.CENTER);
                GradientDrawable background = new GradientDrawable();
                background.setColor(Color.WHITE);
                background.setCornerRadius(dp(4));
                keyView.setBackground(background);
                keyView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onKey(key);
                    }
                });
                // Width 0 with weight 1 shares the row width equally among keys, each 40 dp high.
                LayoutParams params = new LayoutParams(0, dp(40), 1);
                params.setMargins(margin, margin, margin, margin);
                line.addView(keyView, params);
            }
            // 按键少的一行补空位，使每行按键一样宽
            for (int i = row.length; i < rows[0].length; i++) {
                LayoutParams params = new LayoutParams(0, dp(40), 1);
                params.setMargins(margin, margin, margin, margin);
                // For example, in the province grid the last row has 7 keys against 8 in the
                // first, so one blank cell is added; in the letter grid the last row gets two.
                line.addView(new View(getContext()), params);
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * The listener runs before the switch, so it sees the key while the province grid is still
     * current.
     */
    private void onKey(String key) {
        if (listener != null) {
            listener.onKeyClick(key);
        }
        if (provinceShown) {
            // Only a province tap switches grids automatically; letter taps leave the grid as it
            // is.
            showKeys(LETTERS);
            provinceShown = false;
        }
    }

    private int dp(int dp) {
        // Converts dp to pixels and rounds to the nearest pixel: 40 dp at density 2.0 gives 80 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
