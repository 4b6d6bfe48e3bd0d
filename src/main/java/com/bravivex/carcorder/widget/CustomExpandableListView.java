/*
 * Lets an expandable list grow to the height of all its rows. onMeasure replaces the parent's
 * height constraint with a very large AT_MOST limit, so ListView measures every group and child
 * row instead of stopping at the visible height.
 */
package com.bravivex.carcorder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that measures to the height of all its rows, so it can sit inside a
 * scrolling parent without scrolling itself (like MyListView).
 */
public class CustomExpandableListView extends ExpandableListView {

    public CustomExpandableListView(Context context) {
        super(context);
    }

    public CustomExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps its mode in the top two bits, so the size must fit in the lower 30.
        // Integer.MAX_VALUE >> 2 is 536,870,911, which fits and is larger than any real screen.
        // The incoming heightMeasureSpec is ignored entirely.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
