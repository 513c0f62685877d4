package net.bravabex.ui.view.recycler_view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * RecyclerView with an empty view, shown in place of the list while the adapter has no items, and
 * with drag-to-reorder for adapters that are {@link Draggable}.
 */
public class RecyclerViewGB extends RecyclerView {

    private View emptyView;
    private ItemTouchHelper helper;

    /**
     * The observer is registered on the current adapter only. Changes and moves of items keep the
     * count, so they need no update.
     */
    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public RecyclerViewGB(Context context) {
        super(context);
    }

    public RecyclerViewGB(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewGB(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Set the view shown while the adapter has no items. The view (usually inflated without a
     * parent) is added to this list's parent, next to it and with a copy of its layout
     * parameters, so that it takes the list's place.
     *
     * @param emptyView view for an empty list
     */
    public void setEmptyView(View emptyView) {
        // The previous empty view is taken out of its parent, so only one view stands in the
        // list's place.
        if (this.emptyView != null && this.emptyView.getParent() != null) {
            ((ViewGroup) this.emptyView.getParent()).removeView(this.emptyView);
        }
        this.emptyView = emptyView;

        // An empty view that already has a parent, such as one declared in a layout, stays where
        // it is. Nothing is added before this list has a parent.
        if (emptyView.getParent() == null && getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            // The view is inserted right after the list, so a FrameLayout or RelativeLayout draws
            // it above the list. In a LinearLayout it takes the slot the hidden list leaves.
            parent.addView(emptyView, parent.indexOfChild(this) + 1, copyLayoutParams(getLayoutParams()));
        }
        updateEmptyView();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer moves to the new adapter. Left on the old one, it would keep reporting that
        // adapter's counts.
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        // This also runs for a null adapter, which hides the empty view and shows the list.
        updateEmptyView();
    }

    /**
     * Set an adapter whose items are reordered by dragging. A drag is started with
     * {@code getHelper().startDrag(viewHolder)}, e.g. from a row's handle; each step of it calls
     * {@link Draggable#move(int, int)}.
     *
     * @param adapter adapter
     */
    public <T extends Adapter & Draggable> void setDraggableAdapter(final T adapter) {
        setAdapter(adapter);

        // The previous helper is detached so that two helpers do not both react to drags.
        if (helper != null) {
            helper.attachToRecyclerView(null);
        }
        helper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(RecyclerView recyclerView, ViewHolder viewHolder, ViewHolder target) {
                // Returning true tells the helper the move happened. The row follows the finger
                // only if move also notifies the adapter of the change.
                adapter.move(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(ViewHolder viewHolder, int direction) {
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Drags are started only through startDrag.
                return false;
            }
        });
        helper.attachToRecyclerView(this);
    }

    /**
     * @return touch helper of the draggable adapter, null before setDraggableAdapter
     */
    public ItemTouchHelper getHelper() {
        return helper;
    }

    private void updateEmptyView() {
        if (emptyView == null) {
            return;
        }
        Adapter adapter = getAdapter();
        // Until an adapter is set the list counts as not loaded yet rather than empty.
        boolean isEmpty = adapter != null && adapter.getItemCount() == 0;
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        // The list and its empty view are never visible at the same time.
        setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * The empty view gets a copy, so changing one view's parameters never moves the other.
     */
    private static ViewGroup.LayoutParams copyLayoutParams(ViewGroup.LayoutParams params) {
        // RelativeLayout, LinearLayout, FrameLayout and CoordinatorLayout parameters all extend
        // MarginLayoutParams, so they are tested before it.
        if (params instanceof RelativeLayout.LayoutParams) {
            return new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) params);
        } else if (params instanceof LinearLayout.LayoutParams) {
            return new LinearLayout.LayoutParams((LinearLayout.LayoutParams) params);
        } else if (params instanceof FrameLayout.LayoutParams) {
            return new FrameLayout.LayoutParams((FrameLayout.LayoutParams) params);
        } else if (params instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.LayoutParams source = (CoordinatorLayout.LayoutParams) params;
            CoordinatorLayout.LayoutParams copy = new CoordinatorLayout.LayoutParams(source);
            // Gravity is set on the copy by hand so the empty view lines up as the list does.
            copy.gravity = source.gravity;
            // The scrolling behaviour keeps the view below an app bar.
            copy.setBehavior(source.getBehavior());
            return copy;
        } else if (params instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) params);
        }
        // Any other parent gets plain width and height only.
        return new ViewGroup.LayoutParams(params);
    }
}
