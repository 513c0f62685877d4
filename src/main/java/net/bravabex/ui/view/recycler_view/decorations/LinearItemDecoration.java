package net.bravabex.ui.view.recycler_view.decorations;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts an equal space between the items of a list driven by a LinearLayoutManager: before every
 * item but the first, to its left in a horizontal list and above it in a vertical one.
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {

    private int itemOffset;

    public LinearItemDecoration(@NonNull Context context, @DimenRes int itemOffsetId) {
        itemOffset = context.getResources().getDimensionPixelOffset(itemOffsetId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The first item gets no offset. A view without a position reports NO_POSITION (-1), so it
        // gets none either.
        if (parent.getChildAdapterPosition(view) > 0) {
            RecyclerView.LayoutManager manager = parent.getLayoutManager();
            // Any other layout manager gets the vertical spacing above the item.
            boolean horizontal = manager instanceof LinearLayoutManager
                    && ((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.HORIZONTAL;
            if (horizontal) {
                outRect.left = itemOffset;
            } else {
                outRect.top = itemOffset;
            }
        }
    }
}
