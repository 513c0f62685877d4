/*
 * Shows Exercise rows in two modes. In PICK mode a row is clickable and shows a radio button for
 * the current exercise plus counts of done and planned sets. In the other mode the row shows a
 * drag handle and a context icon instead. A touch on the handle hands the holder to
 * OnStartDragListener, and move, from Draggable, swaps two entries in the inherited items list.
 */
package net.bravabex.adapters.workout;

import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MotionEventCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import net.bravabex.R;
import net.bravabex.activities.workout.ActivityExercisesList;
import net.bravabex.adapters.AdapterTypedBase;
import net.bravabex.db.models.SetDb;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.ui.view.recycler_view.Draggable;
import net.bravabex.ui.view.recycler_view.OnStartDragListener;
import net.bravabex.utils.UiUtils;
import net.bravabex.view_models.Exercise;
import net.bravabex.view_models.Set;

/**
 * Адаптер списка упражнений.
 */

public class AdapterExerciseList extends AdapterTypedBase implements Draggable {
    /**
     * Read on every bind; stays PICK until setMode is called.
     */
    private ActivityExercisesList.Mode mode = ActivityExercisesList.Mode.PICK;
    private OnStartDragListener onDragStartListener;

    public AdapterExerciseList(List<AdapterItem> data, OnStartDragListener dragStartListener) {
        super(data);
        onDragStartListener = dragStartListener;
    }

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int typeView) {
        ViewHolder viewHolder = null;

        if (typeView == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_exercise_list, parent, false);
            // The row's own click listener is set in fillData instead, because it depends on the
            // mode at bind time.
            viewHolder = new ItemViewHolder(view, onItemClickListeners.get(1));
        }
        return viewHolder;
    }

    @Override
    public void move(int fromPosition, int toPosition) {
        // Only the two entries trade places; for positions more than one apart, the rows between
        // them keep their places.
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Rows already on screen keep their old look until they are bound again, so the caller has to
     * refresh the adapter after a change.
     */
    public void setMode(ActivityExercisesList.Mode mode) {
        this.mode = mode;
    }

    public class ItemViewHolder extends ViewHolder<Exercise> {
        private RadioButton itemChecker;
        private ImageView itemHandle;
        private TextView itemCombiSet;
        private TextView itemName;
        private View layoutSetsInfo;
        private ImageView iconSet;
        private TextView countSet;
        private View layoutSetPlan;
        private TextView countSetPlan;
        private ImageView itemContext;
        private View.OnClickListener contextListener;

        public ItemViewHolder(View view, View.OnClickListener contextListener) {
            super(view);

            itemChecker = (RadioButton) view.findViewById(R.id.item_checker);
            itemHandle = (ImageView) view.findViewById(R.id.item_handle);
            itemCombiSet = (TextView) view.findViewById(R.id.item_combi_set);
            itemName = (TextView) view.findViewById(R.id.item_name);
            layoutSetsInfo = view.findViewById(R.id.layout_sets_info);
            iconSet = (ImageView) view.findViewById(R.id.icon_set);
            countSet = (TextView) layoutSetsInfo.findViewById(R.id.count_set);
            layoutSetPlan = view.findViewById(R.id.layout_set_plan);
            // Looked up inside layoutSetsInfo rather than the whole row, so it is found only if it
            // lies within that container.
            countSetPlan = (TextView) layoutSetsInfo.findViewById(R.id.count_set_plan);
            itemContext = (ImageView) view.findViewById(R.id.item_context);
            itemContext.setTag(view);
            this.contextListener = contextListener;
        }

        @Override
        public void fillData(Exercise exercise) {
            itemChecker.setChecked(exercise.isCurrent());

            // ACTION_DOWN on the handle starts the drag at once, without a long press; returning
            // false still lets the handle's own touch handling run.
            itemHandle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN)
                        onDragStartListener.onStartDrag(ItemViewHolder.this);
                    return false;
                }
            });

            // A number above zero shows the badge with that number and a color from
            // UiUtils.getCombiSetColor; zero or less hides it.
            int combiSetNumber = exercise.getSet();
            if (combiSetNumber > 0) {
                // mutate gives this row its own drawable state, so setting the color does not
                // recolor other rows sharing the same background.
                GradientDrawable shapeDrawable =
                        (GradientDrawable) itemCombiSet.getBackground().mutate();
                shapeDrawable.setColor(UiUtils.getCombiSetColor(
                        combiSetNumber, R.color.text_primary));
                itemCombiSet.setText(String.valueOf(exercise.getSet()));
                itemCombiSet.setVisibility(View.VISIBLE);
            } else {
                itemCombiSet.setVisibility(View.GONE);
            }
            itemName.setText(exercise.getName());

            List<Set> sets = exercise.getListSets();
            int countPlanSet = 0;
            int countFacticSet = 0;
            // NOT_FIXED counts as planned, every other state as done; with two NOT_FIXED sets and
            // one FIXED, the done count reads 1 and the planned count 2.
            for (Set set : sets) {
                if (set.getFixState() == SetDb.FixState.NOT_FIXED)
                    ++countPlanSet;
                else
                    ++countFacticSet;
            }
            countSet.setText(String.valueOf(countFacticSet));
            countSetPlan.setText(String.valueOf(countPlanSet));

            // Green only when some set is done and none is planned; the example above stays grey,
            // and an exercise with no sets shows grey with 0.
            if (countFacticSet != 0 && countPlanSet <= 0) {
                iconSet.setBackgroundResource(R.drawable.ic_circle_green_36dp);
                countSet.setTextColor(ContextCompat.getColor(
                        itemView.getContext(), R.color.set_info_on_green));
            } else {
                iconSet.setBackgroundResource(R.drawable.ic_circle_grey_36dp);
                countSet.setTextColor(ContextCompat.getColor(
                        itemView.getContext(), R.color.set_info_on_white));
            }

            layoutSetPlan.setVisibility(countPlanSet > 0 ? View.VISIBLE : View.GONE);

            itemContext.setOnClickListener(contextListener);

            if (mode == ActivityExercisesList.Mode.PICK) {
                itemView.setOnClickListener(onItemClickListeners.get(0));
                itemView.setBackgroundResource(R.drawable.selector_item);
                itemChecker.setVisibility(View.VISIBLE);
                itemHandle.setVisibility(View.GONE);
                layoutSetsInfo.setVisibility(View.VISIBLE);
                itemContext.setVisibility(View.GONE);
            } else {
                // Holders are recycled, so the PICK listener and background from an earlier bind
                // must be cleared here.
                itemView.setOnClickListener(null);
                itemView.setBackgroundColor(
                        ContextCompat.getColor(itemView.getContext(), R.color.app_base_white));
                itemChecker.setVisibility(View.GONE);
                itemHandle.setVisibility(View.VISIBLE);
                layoutSetsInfo.setVisibility(View.GONE);
                itemContext.setVisibility(View.VISIBLE);
            }
        }
    }
}
