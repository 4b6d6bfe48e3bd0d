/*
 * A plain subclass of CustomExpandableListView. Both constructors only forward to it, so its
 * measuring of every row comes entirely from CustomExpandableListView.onMeasure.
 */
package com.bravivex.carcorder.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Comment list of the article page, which sits inside the page's scrolling parent and so shows
 * all of its rows instead of scrolling itself (CustomExpandableListView's measure).
 */
public class CommentExpandableListView extends CustomExpandableListView {

    public CommentExpandableListView(Context context) {
        super(context);
    }

    public CommentExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
