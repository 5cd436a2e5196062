/*
 * Builds bottom-anchored list pickers in code and tracks the one on screen in a static field. Each
 * public show method assembles a panel from frame for the header, list for the scrollable
 * container and row for each entry. It then passes the panel to show, which closes any previous
 * popup first. Row taps only call back; closing is left to the caller through dismissPop. The
 * multi-select variant flips isSelect on the caller's own beans and hands back that same list on
 * confirm.
 */
package com.elvevex.fuwuquapp.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvevex.fuwuquapp.bean.PopuwindowBean;
import com.elvevex.fuwuquapp.interfaces.NewPopListCallBack;
import com.elvevex.fuwuquapp.interfaces.PopListCallBack;

import java.util.List;

/**
 * 底部弹出的选择列表。同一时间只有一个弹窗，由 dismissPop() 关闭。
 */
public final class PopuWindowUtils {

    /**
     * Static, so shared by every caller; it holds the popup's views, and with them their Context,
     * until dismissPop clears it.
     */
    private static PopupWindow popupWindow;

    private PopuWindowUtils() {
    }

    /**
     * 单选列表：点击一项就回调该项文字，弹窗由调用方 dismissPop() 关闭
     */
    public static void showPopuNew(Context context, String title, final List<String> items, final PopListCallBack callBack) {
        // No action view is passed, so the header shows only the title.
        LinearLayout content = frame(context, title, null);
        // The item count decides the list height: more than six rows caps it at half the screen.
        LinearLayout list = list(context, content, items.size());
        for (final String item : items) {
            TextView row = row(context, item);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBack != null) {
                        // The tap does not close the popup, so further taps can call back again.
                        callBack.callBack(item);
                    }
                }
            });
            list.addView(row);
        }
        show(context, content);
    }

    /**
     * 多选列表：点击一项切换选中，点“确定”回调整个列表，弹窗由调用方 dismissPop() 关闭
     */
    public static void showPopuCheckBox(final Context context, String title, final List<PopuwindowBean> items, final NewPopListCallBack callBack) {
        TextView sure = new TextView(context);
        sure.setText("确定");
        sure.setTextColor(Color.parseColor("#1E88E5"));
        sure.setTextSize(15);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    // Hands back the caller's own list, with each bean's isSelect reflecting the
                    // taps made so far.
                    callBack.callBack(items);
                }
            }
        });
        LinearLayout content = frame(context, title, sure);
        LinearLayout list = list(context, content, items.size());
        for (final PopuwindowBean bean : items) {
            final TextView row = row(context, bean.title);
            // Draws the starting state from the bean, so items already selected appear checked.
            mark(row, bean);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Changes the caller's bean directly, so closing without "确定" still keeps
                    // these changes in the list.
                    bean.isSelect = !bean.isSelect;
                    mark(row, bean);
                }
            });
            list.addView(row);
        }
        show(context, content);
    }

    public static void dismissPop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Cleared even when the popup was already closed by an outside touch, which releases its
        // views.
        popupWindow = null;
    }

    private static void mark(TextView row, PopuwindowBean bean) {
        // A null title shows as the box symbol alone.
        row.setText((bean.isSelect ? "☑ " : "☐ ") + (bean.title == null ? "" : bean.title));
        row.setSelected(bean.isSelect);
    }

    /** 白色面板：标题行（可带右侧按钮） */
    private static LinearLayout frame(Context context, String title, View action) {
        int pad = dp(context, 16);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(pad, pad, pad, pad);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(16);
        // Width 0 with weight 1 gives the title all the remaining space and pushes the action view
        // to the right edge.
        header.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (action != null) {
            header.addView(action);
        }
        content.addView(header);

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#EEEEEE"));
        content.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return content;
    }

    /** 可滚动的行容器；行多时占半屏 */
    private static LinearLayout list(Context context, LinearLayout content, int count) {
        ScrollView scroll = new ScrollView(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        // For example, on a screen 2400 px tall, 7 items get a 1200 px scrolling area, while 6 or
        // fewer wrap their content.
        int height = count > 6 ? context.getResources().getDisplayMetrics().heightPixels / 2
                : ViewGroup.LayoutParams.WRAP_CONTENT;
        content.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return list;
    }

    private static TextView row(Context context, String text) {
        int pad = dp(context, 14);
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextColor(Color.parseColor("#333333"));
        row.setTextSize(15);
        row.setGravity(Gravity.CENTER);
        row.setPadding(pad, pad, pad, pad);
        return row;
    }

    private static void show(Context context, View content) {
        // Closes the previous popup first, so at most one popup is tracked and shown.
        dismissPop();
        // Focusable, so the popup takes touch and back-key focus while it is open.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background together with setOutsideTouchable lets a touch outside the popup dismiss
        // it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        // With a non-Activity context the popup is created and stored but never shown.
        if (context instanceof Activity) {
            View parent = ((Activity) context).getWindow().getDecorView();
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }

    private static int dp(Context context, int dp) {
        // Converts dp to pixels and rounds to the nearest pixel: 16 dp at density 3.0 gives 48.5,
        // which truncates to 48.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
