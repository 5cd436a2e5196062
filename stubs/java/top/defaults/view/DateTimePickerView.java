// Stand-in for the picker-view library (top.defaults.view, not served here): only the members the app calls.
package top.defaults.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Picks a date with year, month and day wheels, no earlier than the start date. Each user change
 * reports the selected date (time of day kept from setSelectedDate) to the listener.
 */
public class DateTimePickerView extends LinearLayout {

    /** Called after the user changes the selected date. */
    public interface OnSelectedDateChangedListener {
        void onSelectedDateChanged(Calendar date);
    }

    /** How many years after the later of today and the selected date the year wheel reaches. */
    private static final int YEARS_AHEAD = 20;

    private final NumberPicker mYearPicker;
    private final NumberPicker mMonthPicker;
    private final NumberPicker mDayPicker;
    private Calendar mStartDate = new GregorianCalendar(1900, Calendar.JANUARY, 1);
    private Calendar mSelectedDate = Calendar.getInstance();
    private OnSelectedDateChangedListener mListener;

    public DateTimePickerView(Context context) {
        this(context, null);
    }

    public DateTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mYearPicker = addPicker();
        mMonthPicker = addPicker();
        mDayPicker = addPicker();
        updatePickers();
    }

    public void setStartDate(Calendar startDate) {
        mStartDate = (Calendar) startDate.clone();
        updatePickers();
    }

    public void setSelectedDate(Calendar selectedDate) {
        mSelectedDate = (Calendar) selectedDate.clone();
        updatePickers();
    }

    public void setOnSelectedDateChangedListener(OnSelectedDateChangedListener listener) {
        mListener = listener;
    }

    private NumberPicker addPicker() {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                onUserChange();
            }
        });
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    private void onUserChange() {
        int year = mYearPicker.getValue();
        int month = mMonthPicker.getValue() - 1;
        Calendar date = (Calendar) mSelectedDate.clone();
        date.set(Calendar.DAY_OF_MONTH, 1);
        date.set(Calendar.YEAR, year);
        date.set(Calendar.MONTH, month);
        int day = Math.min(mDayPicker.getValue(), date.getActualMaximum(Calendar.DAY_OF_MONTH));
        date.set(Calendar.DAY_OF_MONTH, day);
        mSelectedDate = date;
        updatePickers();
        if (mListener != null) {
            mListener.onSelectedDateChanged((Calendar) mSelectedDate.clone());
        }
    }

    /** Clamps the selection to the start date and sets each wheel's range and value. */
    private void updatePickers() {
        if (mSelectedDate.before(mStartDate)) {
            Calendar date = (Calendar) mSelectedDate.clone();
            date.set(mStartDate.get(Calendar.YEAR), mStartDate.get(Calendar.MONTH),
                    mStartDate.get(Calendar.DAY_OF_MONTH));
            mSelectedDate = date;
        }
        int startYear = mStartDate.get(Calendar.YEAR);
        int startMonth = mStartDate.get(Calendar.MONTH) + 1;
        int startDay = mStartDate.get(Calendar.DAY_OF_MONTH);
        int year = mSelectedDate.get(Calendar.YEAR);
        int month = mSelectedDate.get(Calendar.MONTH) + 1;
        int day = mSelectedDate.get(Calendar.DAY_OF_MONTH);
        int endYear = Math.max(Calendar.getInstance().get(Calendar.YEAR), year) + YEARS_AHEAD;

        setRange(mYearPicker, startYear, endYear, year);
        setRange(mMonthPicker, year == startYear ? startMonth : 1, 12, month);
        boolean startMonthShown = year == startYear && month == startMonth;
        setRange(mDayPicker, startMonthShown ? startDay : 1,
                mSelectedDate.getActualMaximum(Calendar.DAY_OF_MONTH), day);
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
