/*
 * ViewPager whose swiping starts off. While pagingEnabled is false, both touch handlers return
 * false without calling ViewPager, so pages change only through code. setPagingEnabled(true)
 * passes touches back to the normal handling.
 */
package com.bravivex.carcorder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoSlideViewPager extends ViewPager {
    private boolean  pagingEnabled;
 
    public NoSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this two-argument constructor exists, so the pager is created from a layout or with
        // explicit attributes.
        this.pagingEnabled = false;
    }
 
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            return super.onTouchEvent(event);
        }
        return false;
    }
 
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }
 
    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
