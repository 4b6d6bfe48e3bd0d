/*
 * ViewPager whose two touch handlers return the scrollable flag without calling ViewPager's own
 * handling, so pages are changed only from code. scrollable is false by default; setting it to
 * true makes the pager claim and consume touches.
 */
package com.bravivex.carcorder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class NoSlidingViewPager extends ViewPager {

    private boolean scrollable = false;

    public NoSlidingViewPager(@NonNull Context context) {
        super(context);
    }

    public NoSlidingViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return scrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scrollable;
    }

    public void setScrollable(boolean scrollable){
        this.scrollable = scrollable;
    }
}
