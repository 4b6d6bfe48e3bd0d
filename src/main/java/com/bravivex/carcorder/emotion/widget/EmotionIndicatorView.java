/*
 * Draws a horizontal row of small dot views as a page indicator: one dot has the select background
 * and the rest have the normal one. setPointCount must run first, because it builds the dots and
 * the list that updateSelection indexes into.
 */
package com.bravivex.carcorder.emotion.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.bravivex.carcorder.R;
import com.bravivex.carcorder.ui.display.DensityUtil;

import java.util.ArrayList;

public class EmotionIndicatorView extends LinearLayout {

    /**
     * Null until setPointCount runs; holds the dots in display order, so positions index them
     * directly.
     */
    private ArrayList<View> indicatorViews;
    private int pointCount = 6;
    private int pointSize;
    private int pointMargin;
    private Context context;
    private int defaultMarginDp = 15;

    public EmotionIndicatorView(Context context) {
        this(context,null);
    }

    public EmotionIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public EmotionIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // dp 转 px
        pointSize = DensityUtil.dpToPx(context,6);
        pointMargin = DensityUtil.dpToPx(context,defaultMarginDp);
    }

    public void setPointCount(int pointCount){
        indicatorViews = new ArrayList<>();
        // Clears earlier dots first, so calling again with a new count replaces the row instead of
        // appending to it.
        removeAllViews();
        for (int i = 0;i < pointCount;i++){
            View point = new View(context);
            LayoutParams layoutParams = new LayoutParams(pointSize,pointSize);
            // Only dots after the first get a left margin, so the spacing sits between dots and
            // not before the row.
            if (i != 0){
                layoutParams.leftMargin = pointMargin;
            }
            point.setLayoutParams(layoutParams);
            if (i == 0){
                point.setBackgroundResource(R.drawable.shape_bg_indicator_point_select);
            }else {
                point.setBackgroundResource(R.drawable.shape_bg_indicator_point_nomal);
            }
            indicatorViews.add(point);
            addView(point);
        }
    }

    public void updateSelection(int lastPosition, int currentPosition) {
        // Negative or equal positions make both indices 0; any index at or above the dot count
        // throws from ArrayList.get.
        if (lastPosition < 0 || currentPosition < 0 || lastPosition == currentPosition){
            lastPosition = 0;
            currentPosition = 0;
        }
        View lastPoint = indicatorViews.get(lastPosition);
        View currentPoint = indicatorViews.get(currentPosition);
        currentPoint.setBackgroundResource(R.drawable.shape_bg_indicator_point_select);
        lastPoint.setBackgroundResource(R.drawable.shape_bg_indicator_point_nomal);
    }
}
