/*
 * A callback that asks for a drag to begin on the given view holder.
 */
package net.bravabex.ui.view.recycler_view;

import android.support.v7.widget.RecyclerView;

public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
