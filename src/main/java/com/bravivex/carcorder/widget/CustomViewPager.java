/*
 * Only subclasses ViewPager. Both constructors forward unchanged and nothing is overridden, so
 * paging and touch handling behave exactly as they do in ViewPager.
 */
package com.bravivex.carcorder.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the image preview, whose pages are zoomable PhotoViews.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
