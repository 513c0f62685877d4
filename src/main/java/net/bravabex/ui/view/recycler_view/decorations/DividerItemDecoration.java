/*
 * Draws a divider drawable over a RecyclerView that uses a LinearLayoutManager, above each visible
 * child whose view type is in a fixed set. In vertical lists the divider is a strip as tall as the
 * drawable, spanning the padded width minus the margins and sitting at the child's top edge. In
 * horizontal lists it is a strip as wide as the drawable, spanning the padded height at the
 * child's left edge.
 */
package net.bravabex.ui.view.recycler_view.decorations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

import net.bravabex.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Loaded once in the constructor; if it is null, nothing extra is drawn.
     */
    private Drawable divider;
    private Set<Integer> dividableTypes;
    private int marginLeft;
    private int marginRight;

    public DividerItemDecoration(Context context) {
        divider = ContextCompat.getDrawable(context, R.drawable.divider);
        // Only rows with view type 0 or 1 get a divider; the draw loop skips every other type.
        dividableTypes = new HashSet<Integer>() {{
            add(0); add(1);
        }};
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null || dividableTypes == null) {
            super.onDrawOver(c, parent, state);
            return;
        }

        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;
        int orientation = getOrientation(parent);
        int childCount = parent.getChildCount();
        int size;
        if (orientation == LinearLayoutManager.VERTICAL) {
            size = divider.getIntrinsicHeight();
            left = parent.getPaddingLeft() + marginLeft;
            right = parent.getWidth() - parent.getPaddingRight() - marginRight;
        } else {
            size = divider.getIntrinsicWidth();
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
        }

        // Starting at index 1 leaves the first on-screen child bare, so dividers fall only between
        // children. The index is the visible position, not the adapter position.
        for (int i = 1; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (!dividableTypes.contains(parent.getChildViewHolder(child).getItemViewType())) continue;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Subtracting the top margin places the divider at the outer edge of the child's
                // margin area.
                top = child.getTop() - params.topMargin;
                bottom = top + size;
            } else {
                left = child.getLeft() - params.leftMargin;
                right = left + size;
            }
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    private int getOrientation(RecyclerView parent) {
        // This check runs on every draw pass, so any manager that is not a LinearLayoutManager
        // fails with an IllegalStateException at the first draw.
        if (!(parent.getLayoutManager() instanceof LinearLayoutManager))
            throw new IllegalStateException("DividerItemDecoration can only be used with a LinearLayoutManager.");
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        return layoutManager.getOrientation();
    }

    /**
     * Margins default to 0 and apply only in vertical orientation.
     */
    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }
}
