package net.bravabex.ui.view.recycler_view.managers;

import android.content.Context;
import android.support.annotation.DimenRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Vertical grid layout manager for a RecyclerView whose height wraps its content inside a
 * scrolling parent (the list itself does not scroll). The height is the row count set by
 * calculateRowCount times the height of one card, plus the spacing of a GridItemDecoration made
 * with the same item offset: one offset above the first row and one below every row. Cards of the
 * grid are expected to be of one height.
 */
public class WrappingGridLayoutManager extends GridLayoutManager {

    private final int itemOffset;
    private int rowCount;

    /**
     * @param itemOffsetId dimension resource of the spacing between items, as given to the
     *                     GridItemDecoration of the same list
     */
    public WrappingGridLayoutManager(Context context, int spanCount, @DimenRes int itemOffsetId) {
        super(context, spanCount);
        itemOffset = context.getResources().getDimensionPixelOffset(itemOffsetId);
    }

    /**
     * Sets the number of rows the list is sized for; call it before the adapter gets the new
     * items. Example: 5 items in 2 columns give 3 rows.
     */
    public void calculateRowCount(int itemCount) {
        int spanCount = getSpanCount();
        // Rounds up so that a partly filled last row counts. Zero items give zero rows.
        rowCount = (itemCount + spanCount - 1) / spanCount;
        // The list is measured again with the new row count.
        requestLayout();
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // With auto-measure off, RecyclerView sizes the list through onMeasure below.
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int width = chooseSize(widthSpec, getPaddingLeft() + getPaddingRight(), getMinimumWidth());

        int height = getPaddingTop() + getPaddingBottom();
        // With no rows or no items the height is just the padding, and no view is requested from
        // the recycler.
        if (rowCount > 0 && state.getItemCount() > 0) {
            int rowHeight = measureItemHeight(recycler, width);
            // Example: 3 rows of 100 px cards with an 8 px offset give 3 * (100 + 8) + 8 = 332 px,
            // plus padding.
            height += rowCount * (rowHeight + itemOffset) + itemOffset;
        }

        setMeasuredDimension(width, chooseSize(heightSpec, height, getMinimumHeight()));
    }

    /**
     * Measures the first item at the width of one column (less the decoration's horizontal
     * spacing, which is itemOffset + itemOffset / spanCount per item) and hands it back to the
     * recycler.
     */
    private int measureItemHeight(RecyclerView.Recycler recycler, int width) {
        View child = recycler.getViewForPosition(0);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

        int spanCount = getSpanCount();
        // Example: 400 px wide with 16 px of padding in 2 columns gives 192 px per column.
        int columnWidth = (width - getPaddingLeft() - getPaddingRight()) / spanCount;
        // Example: an 8 px offset in 2 columns takes 8 + 4 = 12 px of the column, besides the
        // margins.
        int horizontalUsed = itemOffset + itemOffset / spanCount + params.leftMargin + params.rightMargin;

        int childWidthSpec = getChildMeasureSpec(columnWidth, View.MeasureSpec.EXACTLY, horizontalUsed,
                params.width, false);
        int childHeightSpec = getChildMeasureSpec(0, View.MeasureSpec.UNSPECIFIED,
                params.topMargin + params.bottomMargin, params.height, true);
        child.measure(childWidthSpec, childHeightSpec);

        int height = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
        // The view is given back so the layout pass can reuse it.
        recycler.recycleView(child);
        return height;
    }
}
