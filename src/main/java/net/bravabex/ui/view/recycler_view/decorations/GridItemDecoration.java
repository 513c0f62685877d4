package net.bravabex.ui.view.recycler_view.decorations;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces grid items evenly.
 *
 * spanCount - number of columns in each row
 * itemOffset - the common distance between items, also used at the outer left, right, top and bottom edges
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int itemOffset;

    public GridItemDecoration(int spanCount, int itemOffset) {
        this.spanCount = spanCount;
        this.itemOffset = itemOffset;
    }

    public GridItemDecoration(@NonNull Context context, int spanCount, @DimenRes int itemOffsetId) {
        this(spanCount, context.getResources().getDimensionPixelOffset(itemOffsetId));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position - the index of the element from the entire list of items
        // Column - the index of the column in the current row
        int itemPosition = parent.getChildAdapterPosition(view);
        // Column comes from the adapter position, so this assumes every item spans exactly one
        // column and spanCount is not zero.
        int itemColumn = itemPosition % spanCount;

        // Offset of element from left side of row in whole.
        // If, for example, 3 columns and common distance between elements -> 9,
        // then the first is offset from left side by 9, second - 6, third - 3
        outRect.left = itemOffset - (itemOffset * itemColumn) / spanCount;
        // Offset from right side of row in whole.
        // If, for example, 3 columns and common distance between elements -> 9,
        // then the first is offset from right by 3, second - 6, third - 9
        outRect.right = ((itemColumn + 1) * itemOffset) / spanCount;
        // The offset from the bottom of all the items
        outRect.bottom = itemOffset;
        // The offset of the top only for the first line
        if (itemPosition < spanCount)
            outRect.top = itemOffset;
    }
}
