/*
 * setViewPager makes one TextView per title, each taking an equal share of the width, and a tap on
 * a title sets the pager's page. A page listener on the pager calls selectTab, which restyles
 * every title from the current page index. The pager is thus the single place that holds the
 * selection.
 */
package com.bravivex.carcorder.tab;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bravivex.carcorder.R;

/**
 * A row of equally wide tab titles for a ViewPager. Tapping a title shows its page, and the
 * selected title, the one of the page shown, is bold and in the main colour.
 */
public class WeTabLayout extends LinearLayout {
    /**
     * Kept for the click handlers, which read it when a tap happens.
     */
    private ViewPager viewPager;

    public WeTabLayout(Context context) {
        this(context, null);
    }

    public WeTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Replaces any earlier titles. titles[i] stands for page i.
     */
    public void setViewPager(ViewPager pager, String[] titles) {
        viewPager = pager;
        // Old titles are dropped so indexes match the new titles array.
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView titleView = new TextView(getContext());
            titleView.setText(titles[i]);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            titleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 splits the row equally among the titles.
            addView(titleView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Each call adds one more listener to the pager. selectTab reads the children at call
        // time, so it always styles the titles shown at that moment.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // onPageSelected does not fire for the page already shown, so the first styling is done
        // here.
        selectTab(pager.getCurrentItem());
    }

    private void selectTab(int position) {
        // A position outside the titles leaves every title unselected.
        for (int i = 0; i < getChildCount(); i++) {
            TextView titleView = (TextView) getChildAt(i);
            boolean selected = i == position;
            titleView.setTextColor(getResources().getColor(selected ? R.color.main_blue : R.color.gray_66));
            titleView.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
