/*
 * Builds a PopupWindow in code, with no layout file: a horizontal LinearLayout on a rounded,
 * translucent black background, holding one TextView per item string. The row is measured by hand
 * before showing, so the popup can be placed centred above a touch point. Clicks and long clicks
 * reach the listener together with the contextView and contextPosition passed to show, plus the
 * item index, so one listener can serve a whole list of comments. Each call builds a new popup;
 * the object keeps only the Context.
 */
package com.bravivex.carcorder.Utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravivex.carcorder.ui.display.DensityUtil;

import java.util.List;

/**
 * Small dark popup with a row of text items (such as "delete") for a long-pressed comment. A tap
 * on an item closes the popup and reports the item; a touch outside only closes it.
 */
public class CommentPopupMenu {

    /**
     * Implemented by the list's owner; itemPosition is the index into the items list given to
     * show.
     */
    public interface OnPopupListClickListener {
        void onPopupListClick(View contextView, int contextPosition, int itemPosition);

        /**
         * The return value is the item's long-click result.
         */
        boolean onPopupItemLongClick(View contextView, View itemView, int contextPosition);
    }

    /**
     * Used to create every view and to convert dp to pixels.
     */
    private Context context;

    public CommentPopupMenu(Context context) {
        this.context = context;
    }

    /**
     * Shows the items with the popup's bottom centre at the screen point (x, y). contextView and
     * contextPosition are handed back to the listener unchanged.
     */
    public void show(final View contextView, final int contextPosition, int x, int y,
                     List<String> items, final OnPopupListClickListener listener) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable background = new GradientDrawable();
        // Alpha 0xCC is 204 of 255, about 80% opaque black.
        background.setColor(0xCC000000);
        background.setCornerRadius(DensityUtil.dpToPx(context, 4));
        row.setBackground(background);

        // Focusable, so the popup takes key events and the back key closes it rather than the
        // screen behind it.
        final PopupWindow popupWindow = new PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        int paddingH = DensityUtil.dpToPx(context, 16);
        int paddingV = DensityUtil.dpToPx(context, 8);
        for (int i = 0; i < items.size(); i++) {
            // A final copy per loop pass, so each click listener keeps its own index instead of
            // the loop's last value.
            final int itemPosition = i;
            TextView item = new TextView(context);
            item.setText(items.get(i));
            item.setTextColor(Color.WHITE);
            item.setTextSize(14);
            item.setPadding(paddingH, paddingV, paddingH, paddingV);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before the listener runs, so a listener that deletes the comment
                    // or opens a dialog does not find the popup still up.
                    popupWindow.dismiss();
                    listener.onPopupListClick(contextView, contextPosition, itemPosition);
                }
            });
            item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press so no click follows it; false lets
                    // the click fire on release.
                    return listener.onPopupItemLongClick(contextView, v, contextPosition);
                }
            });
            row.addView(item);
        }
        // A background is needed for a touch outside to close the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // Measured by hand because the row is not laid out yet; UNSPECIFIED in both directions
        // makes it report its natural size.
        row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Example: x = 500, y = 800 and a 200 x 60 px row put the top-left corner at (400, 740),
        // just above the touch point. NO_GRAVITY makes these absolute window coordinates;
        // contextView only supplies the window.
        popupWindow.showAtLocation(contextView, Gravity.NO_GRAVITY,
                x - row.getMeasuredWidth() / 2, y - row.getMeasuredHeight());
    }
}
