/*
 * A ViewPager that ignores all touch input, so pages change only through setCurrentItem.
 */
package com.elvevex.fuwuquapp.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能左右滑动的 ViewPager，只通过标签（setCurrentItem）切换页面，
 * 这样页面里的网页、地图可以自己处理横向手势。
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Never intercepting leaves horizontal drags to the child views. Returning false from
     * onTouchEvent stops the pager itself from swiping.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
