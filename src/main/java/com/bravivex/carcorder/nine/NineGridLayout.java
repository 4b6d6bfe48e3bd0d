/*
 * setUrlList makes one RatioImageView per shown URL and starts loading right away when there are
 * two or more. onMeasure gives grid cells a square size taken from the width, and gives a single
 * image the size set through setImageSize. onLayout places the children by index in rows. It also
 * loads a single image at the first layout that has a width. The subclass then calls setImageSize,
 * which starts a new measure and layout pass.
 */
package com.bravivex.carcorder.nine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out the images of a post: one image at a size the subclass picks, four in two columns, any
 * other count in rows of three square cells. Without setIsShowAll(true) at most nine are shown.
 * Subclasses load the pictures and handle taps.
 */
public abstract class NineGridLayout extends ViewGroup {

    /**
     * Only applies while showAll is false.
     */
    private static final int MAX_COUNT = 9;
    private static final int COLUMN_COUNT = 3;

    protected Context mContext;
    /**
     * A copy owned by the layout, and the list passed to onClickImage.
     */
    private List<String> urlList = new ArrayList<>();
    private boolean showAll = false;
    /**
     * Read in both onMeasure and onLayout, so it must match between the two passes.
     */
    private float spacing = 0f;
    /**
     * Set when a single image still waits for the width it is sized against.
     */
    private boolean singlePending = false;

    public NineGridLayout(Context context) {
        super(context);
        mContext = context;
    }

    public NineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Loads url into a grid cell.
     */
    protected abstract void loadImage(RatioImageView imageView, String url);

    /**
     * Loads the only image of the list. size is the grid's width; an implementation that sizes the
     * view later calls setImageSize and returns false.
     */
    protected abstract boolean loadImageSized(RatioImageView imageView, String url, int size);

    /**
     * Called on a tap on image i; urlList is the whole list, as a Serializable ArrayList.
     */
    protected abstract void onClickImage(int i, String url, List<String> urlList);

    /**
     * Only setUrlList reads this flag, so set it before calling setUrlList.
     */
    public void setIsShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    /**
     * Gap between cells in px.
     */
    public void setSpacing(float spacing) {
        // Does not request a layout itself. Set it before setUrlList, or call requestLayout
        // afterwards.
        this.spacing = spacing;
    }

    /**
     * Replaces the shown images. The list is copied.
     */
    public void setUrlList(List<String> urlList) {
        // The copy keeps click positions matching the views even if the caller later changes its
        // list.
        this.urlList = new ArrayList<>(urlList);
        removeAllViews();
        // For example, 12 URLs without showAll give 9 views, and with showAll they give 12.
        int count = showAll ? this.urlList.size() : Math.min(this.urlList.size(), MAX_COUNT);
        for (int i = 0; i < count; i++) {
            final int position = i;
            RatioImageView imageView = new RatioImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickImage(position, NineGridLayout.this.urlList.get(position), NineGridLayout.this.urlList);
                }
            });
            // 0x0 params keep a single image invisible until setImageSize sizes it. Grid cells
            // ignore these params, because onMeasure sizes them exactly.
            addView(imageView, new LayoutParams(0, 0));
            if (count > 1) {
                // A single image is not loaded here. onLayout loads it once the width is known.
                loadImage(imageView, this.urlList.get(i));
            }
        }
        // The single image is sized against the grid's width, which is known only after layout.
        singlePending = count == 1;
        requestLayout();
    }

    /**
     * Gives the view its final size in px; used for the single image.
     */
    protected void setImageSize(RatioImageView imageView, int width, int height) {
        // setLayoutParams requests a new layout, so onMeasure runs again with the new height.
        LayoutParams params = imageView.getLayoutParams();
        params.width = width;
        params.height = height;
        imageView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The grid takes all the width it is offered and ignores the measure mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        int height = 0;
        // Before setImageSize runs, the child is 0x0, so the grid is only as tall as its padding.
        if (count == 1) {
            View child = getChildAt(0);
            LayoutParams params = child.getLayoutParams();
            child.measure(MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY));
            height = params.height;
        } else if (count > 1) {
            int columns = columnCount(count);
            // Rounds up. For example, 5 images in 3 columns give 2 rows, and 4 images in 2 columns
            // give 2 rows.
            int rows = (count + columns - 1) / columns;
            int cell = cellSize(width);
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
            }
            // For example, 7 images at width 1000 with 10 px spacing give 326 px cells in 3 rows,
            // so 3*326 + 2*10 = 998 px.
            height = rows * cell + (int) ((rows - 1) * spacing);
        }
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        // The flag is cleared before loading, so the relayout caused by setImageSize does not load
        // the image again. The width check waits for a real width.
        if (count == 1 && singlePending && getWidth() > 0) {
            singlePending = false;
            // The size passed is the content width, which is the width minus the horizontal
            // padding.
            loadImageSized((RatioImageView) getChildAt(0), urlList.get(0), getWidth() - getPaddingLeft() - getPaddingRight());
        }
        int columns = columnCount(count);
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // For example, in 3 columns, index 4 sits at column 1, row 1, so it is one cell plus
            // one gap from the left and top padding.
            int left = getPaddingLeft() + (int) ((i % columns) * (child.getMeasuredWidth() + spacing));
            int top = getPaddingTop() + (int) ((i / columns) * (child.getMeasuredHeight() + spacing));
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    private int columnCount(int count) {
        // Four images use only two columns of the three-column cell size, so their cells match the
        // size of the other grids and a third of the row stays empty.
        return count == 4 ? 2 : COLUMN_COUNT;
    }

    /**
     * Three cells and two gaps fill the width. For example, 1000 px with 10 px spacing gives 326
     * px cells.
     */
    private int cellSize(int width) {
        return (int) ((width - getPaddingLeft() - getPaddingRight() - spacing * (COLUMN_COUNT - 1)) / COLUMN_COUNT);
    }
}
