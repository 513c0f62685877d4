/*
 * Shows exercises as reorderable rows with a drag handle, a combined-set badge, the name and a
 * context icon. Touching a handle calls the OnStartDragListener given to the constructor with that
 * row's holder. move, from Draggable, swaps the two entries in the shared items list and notifies
 * the list. Only view type 1 produces a holder, and rows get no whole-row click listener; only the
 * context icon uses the second shared listener.
 */
package net.bravabex.adapters.training_process.exercise;

import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.MotionEventCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import net.bravabex.R;
import net.bravabex.adapters.AdapterTypedBase;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.ui.view.recycler_view.Draggable;
import net.bravabex.ui.view.recycler_view.OnStartDragListener;
import net.bravabex.utils.UiUtils;
import net.bravabex.view_models.Exercise;

public class AdapterExerciseSort extends AdapterTypedBase implements Draggable {

    private OnStartDragListener onDragStartListener;

    public AdapterExerciseSort(List<AdapterItem> items, OnStartDragListener onDragStartListener) {
        super(items);
        this.onDragStartListener = onDragStartListener;
    }

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;

        if (viewType == 1) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_exercise_sort, parent, false);

            // The first listener is not attached here, so tapping a row does nothing beyond what
            // the handle and context icon provide.
            viewHolder = new ItemViewHolder(view, onItemClickListeners.get(1));
        }

        return viewHolder;
    }

    @Override
    public void move(int fromPosition, int toPosition) {
        // The backing list is updated before notifying so data and views stay in step. For
        // example, move(2, 3) exchanges entries 2 and 3 and shifts that row down one slot.
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    public class ItemViewHolder extends ViewHolder<Exercise> {

        private ImageView itemHandle;
        private TextView itemCombiSet;
        private TextView itemName;
        private ImageView itemContext;

        private View.OnClickListener contextListener;

        public ItemViewHolder(View itemView, View.OnClickListener contextListener) {
            super(itemView);
            itemHandle = (ImageView) itemView.findViewById(R.id.item_handle);
            itemCombiSet = (TextView) itemView.findViewById(R.id.item_combi_set);
            itemName = (TextView) itemView.findViewById(R.id.item_name);
            itemContext = (ImageView) itemView.findViewById(R.id.item_context);

            itemContext.setTag(itemView);
            this.contextListener = contextListener;
        }

        @Override
        public void fillData(Exercise item) {
            // The touch listener is set on each bind so it always starts a drag for the holder
            // that currently owns the handle.
            itemHandle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // getActionMasked strips the pointer index bits, so the test matches the first
                    // finger touching down. Returning false leaves the event unconsumed.
                    if (MotionEventCompat.getActionMasked(event) ==
                            MotionEvent.ACTION_DOWN) {
                        onDragStartListener.onStartDrag(ItemViewHolder.this);
                    }
                    return false;
                }
            });

            int combiSet = item.getSet();
            // A set number above 0 shows the badge and 0 or less hides it. mutate gives this row
            // its own background state, so recoloring does not change the drawable other rows
            // share. For example, set 2 shows "2" on the color returned for 2.
            if (combiSet > 0) {
                GradientDrawable shapeDrawable = (GradientDrawable) itemCombiSet.getBackground().mutate();
                shapeDrawable.setColor(
                        UiUtils.getCombiSetColor(combiSet, R.color.text_primary));

                itemCombiSet.setText(String.valueOf(item.getSet()));
                itemCombiSet.setVisibility(View.VISIBLE);
            } else itemCombiSet.setVisibility(View.GONE);

            itemName.setText(item.getName());
            itemContext.setOnClickListener(contextListener);
        }
    }
}
