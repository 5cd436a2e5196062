// Stand-in for the Flipboard bottomsheet library (com.flipboard.bottomsheet, not served here): only the members the app calls.
package com.flipboard.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose XML children are the content. showWithSheetView() lays a dimmed shade over
 * the content and puts the sheet view at the bottom; tapping the shade dismisses the sheet.
 */
public class BottomSheetLayout extends FrameLayout {

    private View mShade;
    private View mSheetView;

    public BottomSheetLayout(Context context) {
        super(context);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isSheetShowing() {
        return mSheetView != null;
    }

    /** Shows sheetView at the bottom, over the content, replacing any sheet already shown. */
    public void showWithSheetView(View sheetView) {
        if (mSheetView != null) {
            dismissSheet();
        }
        if (sheetView.getParent() instanceof ViewGroup) {
            ((ViewGroup) sheetView.getParent()).removeView(sheetView);
        }
        mShade = new View(getContext());
        mShade.setBackgroundColor(0x80000000);
        mShade.setClickable(true);
        mShade.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSheet();
            }
        });
        addView(mShade, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ViewGroup.LayoutParams given = sheetView.getLayoutParams();
        int height = given != null ? given.height : LayoutParams.WRAP_CONTENT;
        // Taps on the sheet's empty areas stay on the sheet instead of reaching the shade.
        sheetView.setClickable(true);
        addView(sheetView, new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
        mSheetView = sheetView;
    }

    /** Removes the sheet and its shade, if a sheet is showing. */
    public void dismissSheet() {
        if (mSheetView != null) {
            removeView(mSheetView);
            mSheetView = null;
        }
        if (mShade != null) {
            removeView(mShade);
            mShade = null;
        }
    }
}
