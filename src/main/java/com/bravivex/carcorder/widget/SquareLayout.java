/*
 * A RelativeLayout that measures itself as a square whose side is its available width.
 */
package com.bravivex.carcorder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * getDefaultSize yields the spec size for AT_MOST and EXACTLY specs, or 0 for UNSPECIFIED. The
     * width is then forced as an EXACTLY spec on both axes; for example, a 300 px wide spec gives
     * a 300 x 300 layout whatever height was offered.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = RelativeLayout.getDefaultSize(0, widthMeasureSpec);
        int heightSize = RelativeLayout.getDefaultSize(0, heightMeasureSpec);

        setMeasuredDimension(widthSize, heightSize);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Height follows the measured width, keeping the layout square
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
