/*
 * An ImageView whose height can follow its width through a ratio, and which tints its drawable
 * gray while pressed. onMeasure turns a nonzero ratio into an exact height of width divided by
 * ratio, while a zero ratio keeps normal measuring.
 */
package com.bravivex.carcorder.nine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bravivex.carcorder.R;

/**
 * 需求：根据父容器宽度按比例动态设置ImageView高度
 */
@SuppressLint("AppCompatCustomView")
public class RatioImageView extends ImageView {

    /**
     * Width divided by height; 0 disables the fixed-height rule.
     */
    private float ratio = 0.0f;


    /**
     * Only the two-argument constructor reads the ratio attribute, so here ratio stays 0 until
     * setRatio is called.
     */
    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        // Reads the ratio attribute; a missing value defaults to 0.
        ratio = typedArray.getFloat(R.styleable.RatioImageView_ratio, 0.0f);
        typedArray.recycle();
    }

    public RatioImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int realWidthMeasureSpec, realHeightMeasureSpec;
        if (ratio != 0) {
            realWidthMeasureSpec = widthMeasureSpec;
            // Example: width 300 with ratio 1.5 gives an exact height of 200, and fractions are
            // truncated by the cast.
            realHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (width / ratio), View.MeasureSpec.EXACTLY);
        } else {
            realWidthMeasureSpec = widthMeasureSpec;
            realHeightMeasureSpec = heightMeasureSpec;
        }
        super.onMeasure(realWidthMeasureSpec, realHeightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                Drawable d = getDrawable();
                if (d != null) {
                    // mutate keeps the gray multiply tint on this view's drawable instead of on
                    // every user of the shared drawable state.
                    d.mutate().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                }
                break;
            }
            // Cancel and up both clear the tint, so it is removed even when the gesture is
            // aborted.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                Drawable d = getDrawable();
                if (d != null) {
                    d.mutate().clearColorFilter();
                }
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * No relayout is requested here, so the new ratio only applies at the next measure pass.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

}
