// Stand-in for the luojie.hnulab.librarydemo.picker library (not served here): only the members the app calls.
package luojie.hnulab.librarydemo.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * A year-month picker shown in a dialog with year and month wheels limited to a range. OK reports
 * the selection to an OnYearMonthPickListener as strings, the month zero-padded ("2024", "03").
 * Subclasses may add views above and below the wheels through makeHeaderView() and
 * makeFooterView().
 */
public class DatePicker {

    /** Marker type for the date listeners. */
    public interface OnDatePickListener {
    }

    public interface OnYearMonthPickListener extends OnDatePickListener {
        void onDatePicked(String year, String month);
    }

    protected final Activity activity;
    protected final int mode;

    private int startYear;
    private int startMonth = 1;
    private int endYear;
    private int endMonth = 12;
    private int selectedYear;
    private int selectedMonth;
    private OnDatePickListener onDatePickListener;

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;

    /** mode is kept; every mode shows the year and month wheels. */
    public DatePicker(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
        Calendar now = Calendar.getInstance();
        selectedYear = now.get(Calendar.YEAR);
        selectedMonth = now.get(Calendar.MONTH) + 1;
        startYear = selectedYear - 10;
        endYear = selectedYear + 10;
    }

    /** Last selectable month; month is 1-12. */
    public void setRangeEnd(int year, int month) {
        endYear = year;
        endMonth = month;
    }

    /** First selectable month; month is 1-12. */
    public void setRangeStart(int year, int month) {
        startYear = year;
        startMonth = month;
    }

    /** The month selected when the dialog opens; month is 1-12. */
    public void setSelectedItem(int year, int month) {
        selectedYear = year;
        selectedMonth = month;
    }

    public void setOnDatePickListener(OnDatePickListener listener) {
        onDatePickListener = listener;
    }

    /** Shown above the wheels; null for none. */
    protected View makeHeaderView() {
        return null;
    }

    /** Shown below the wheels; null for none. */
    protected View makeFooterView() {
        return null;
    }

    public void show() {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        View header = makeHeaderView();
        if (header != null) {
            content.addView(header);
        }

        LinearLayout wheels = new LinearLayout(activity);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        yearPicker = newWheel();
        monthPicker = newWheel();
        monthPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.getDefault(), "%02d", value);
            }
        });
        wheels.addView(yearPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        wheels.addView(monthPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        content.addView(wheels);

        View footer = makeFooterView();
        if (footer != null) {
            content.addView(footer);
        }

        clampSelection();
        setRange(yearPicker, startYear, Math.max(startYear, endYear), selectedYear);
        updateMonthRange();
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectedYear = newVal;
                clampSelection();
                updateMonthRange();
            }
        });
        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectedMonth = newVal;
            }
        });

        new AlertDialog.Builder(activity)
                .setView(content)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onSubmit();
                    }
                })
                .show();
    }

    private void onSubmit() {
        if (onDatePickListener instanceof OnYearMonthPickListener) {
            ((OnYearMonthPickListener) onDatePickListener).onDatePicked(
                    String.valueOf(selectedYear),
                    String.format(Locale.getDefault(), "%02d", selectedMonth));
        }
    }

    private NumberPicker newWheel() {
        NumberPicker picker = new NumberPicker(activity);
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    /** Keeps the selected month inside the range. */
    private void clampSelection() {
        if (selectedYear < startYear || (selectedYear == startYear && selectedMonth < startMonth)) {
            selectedYear = startYear;
            selectedMonth = startMonth;
        } else if (selectedYear > endYear || (selectedYear == endYear && selectedMonth > endMonth)) {
            selectedYear = endYear;
            selectedMonth = endMonth;
        }
    }

    private void updateMonthRange() {
        int min = selectedYear == startYear ? startMonth : 1;
        int max = selectedYear == endYear ? endMonth : 12;
        setRange(monthPicker, min, Math.max(min, max), selectedMonth);
        selectedMonth = monthPicker.getValue();
    }

    private static void setRange(NumberPicker picker, int min, int max, int value) {
        // Order the two calls so that min never passes max on the way.
        if (min > picker.getMaxValue()) {
            picker.setMaxValue(max);
            picker.setMinValue(min);
        } else {
            picker.setMinValue(min);
            picker.setMaxValue(max);
        }
        picker.setValue(Math.max(min, Math.min(max, value)));
    }
}
