/*
 * Draws a divider line after each child of a linear RecyclerView and reserves the matching space
 * around each item. The constructor chooses the divider source: the theme's list divider drawable,
 * a drawable resource, or a solid-colour Paint with a given thickness. getItemOffsets opens a
 * dividerHeight-wide gap below or to the right of each item. onDraw then paints that strip for
 * every attached child. A vertical list draws horizontal lines, and a horizontal list draws
 * vertical ones.
 */
package com.bravivex.carcorder.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 添加分隔线
 *
 */

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The single attribute looked up in the context's theme; index 0 of the styled array is that
     * divider drawable.
     */
    private static final int[] ATTRS = {android.R.attr.listDivider};

    /**
     * Created only by the four-argument constructor; while null, the drawRect step is skipped.
     */
    private Paint paint;
    private int orientation;
    private Drawable divider; // 分隔线图片
    /**
     * One value serves as both the gap reserved in getItemOffsets and the thickness drawn, so the
     * line exactly fills the gap.
     */
    private int dividerHeight = 2; // 图片分隔线高 ，默认是两个像素

    public DividerItemDecoration(Context context, int orientation) {

        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }

        this.orientation = orientation;
        // Each constructor passes through here, so divider always starts as the theme drawable;
        // the styled array must be recycled once it has been read.
        final TypedArray array = context.obtainStyledAttributes(ATTRS);
        divider = array.getDrawable(0);
        array.recycle();
    }

    /**
     * 自定义分隔线
     *
     * @param context
     * @param orientation   列表方向
     * @param dividerId     分隔线图片
     */
    public DividerItemDecoration(Context context, int orientation, int dividerId) {
        this(context, orientation);
        divider = ContextCompat.getDrawable(context, dividerId);
        // The gap follows the resource's own height, e.g. a drawable 1 px tall gives 1 px gaps; a
        // drawable with no intrinsic height reports -1.
        dividerHeight = divider.getIntrinsicHeight();
    }

    /**
     * 自定义分隔线
     *
     * @param context
     * @param orientation   列表方向
     * @param dividerHeight 分隔线高度
     * @param dividerColor  分隔线颜色
     */
    public DividerItemDecoration(Context context, int orientation, int dividerHeight, int dividerColor) {
        this(context, orientation);
        this.dividerHeight = dividerHeight;
        // The theme drawable set by the two-argument constructor is kept, so both it and this
        // paint fill the same rectangle, with the paint drawn last.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        // A vertical list gets lines below its items (drawHorizontal), a horizontal list lines
        // beside them (drawVertical).
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }

    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        // The line runs the full padded height of the list, whatever the child's own height.
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // RecyclerView lays a child out inset by its margin and then by its decoration offset,
            // so right edge plus margin is where the reserved strip begins.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerHeight;

            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }

            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // E.g. bottom 300, bottomMargin 8, dividerHeight 2: the line fills y 308 to 310,
            // inside the strip the offset reserved.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerHeight;

            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }

            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Space of dividerHeight is reserved below each item of a vertical list, and to the right
        // of each item of a horizontal one, where the lines are drawn.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, dividerHeight, 0);
        }
    }
}
