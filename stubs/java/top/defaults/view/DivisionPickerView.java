// Stand-in for the picker-view library (top.defaults.view, not served here): only the members the app calls.
package top.defaults.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a division from a tree: one wheel per level (province, city, district...). Changing a
 * wheel resets the wheels below it to their first entry, then reports the deepest selected
 * division to the listener.
 */
public class DivisionPickerView extends LinearLayout {

    /** Called after the user changes the selection, with the deepest selected division. */
    public interface OnSelectedDivisionChangedListener {
        void onSelectedDivisionChanged(Division division);
    }

    private final List<NumberPicker> mColumns = new ArrayList<>();
    private final List<List<? extends Division>> mColumnItems = new ArrayList<>();
    private OnSelectedDivisionChangedListener mListener;

    public DivisionPickerView(Context context) {
        this(context, null);
    }

    public DivisionPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setDivisions(List<? extends Division> divisions) {
        fillFrom(0, divisions);
    }

    public void setOnSelectedDateChangedListener(OnSelectedDivisionChangedListener listener) {
        mListener = listener;
    }

    /** Shows items in column level and the first entries' children in the columns below. */
    private void fillFrom(int level, List<? extends Division> items) {
        while (items != null && !items.isEmpty()) {
            NumberPicker column = column(level);
            String[] texts = new String[items.size()];
            for (int i = 0; i < texts.length; i++) {
                String text = items.get(i).getText();
                texts[i] = text == null ? "" : text;
            }
            column.setDisplayedValues(null);
            column.setMinValue(0);
            column.setMaxValue(texts.length - 1);
            column.setDisplayedValues(texts);
            column.setValue(0);
            column.setVisibility(VISIBLE);
            mColumnItems.set(level, items);
            items = items.get(0).getChildren();
            level++;
        }
        for (int i = level; i < mColumns.size(); i++) {
            mColumns.get(i).setVisibility(GONE);
            mColumnItems.set(i, null);
        }
    }

    private NumberPicker column(final int level) {
        while (mColumns.size() <= level) {
            final int index = mColumns.size();
            NumberPicker picker = new NumberPicker(getContext());
            picker.setWrapSelectorWheel(false);
            picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    onColumnChanged(index, newVal);
                }
            });
            addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            mColumns.add(picker);
            mColumnItems.add(null);
        }
        return mColumns.get(level);
    }

    private void onColumnChanged(int level, int index) {
        List<? extends Division> items = mColumnItems.get(level);
        if (items == null || index < 0 || index >= items.size()) {
            return;
        }
        fillFrom(level + 1, items.get(index).getChildren());
        Division selected = selectedDivision();
        if (mListener != null && selected != null) {
            mListener.onSelectedDivisionChanged(selected);
        }
    }

    /** The division selected in the deepest visible column. */
    private Division selectedDivision() {
        Division selected = null;
        for (int i = 0; i < mColumns.size(); i++) {
            List<? extends Division> items = mColumnItems.get(i);
            if (items == null) {
                break;
            }
            selected = items.get(mColumns.get(i).getValue());
        }
        return selected;
    }
}
