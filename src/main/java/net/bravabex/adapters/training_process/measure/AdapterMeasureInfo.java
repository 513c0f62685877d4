/*
 * Lists Exercise items, each row showing the exercise name and, when the exercise has one, its
 * group name. generateViewHolder inflates the row for view type 1 and ItemInfoViewHolder fills it.
 * No click listeners are attached, so the rows only display data.
 */
package net.bravabex.adapters.training_process.measure;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.bravabex.R;
import net.bravabex.adapters.AdapterTypedBase;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.view_models.Exercise;
import net.bravabex.view_models.Group;

/**
 * Адаптер информации об измерении: список упражнений с их группами.
 */

public class AdapterMeasureInfo extends AdapterTypedBase {
    public AdapterMeasureInfo(List<AdapterItem> data) {
        super(data);
    }

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int typeView) {
        ViewHolder viewHolder = null;

        // Other view types get no holder and null is returned.
        if (typeView == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_measure_info, parent, false);
            viewHolder = new ItemInfoViewHolder(view);
        }
        return viewHolder;
    }

    public class ItemInfoViewHolder extends ViewHolder<Exercise> {
        private TextView itemName;
        private TextView itemGroup;

        public ItemInfoViewHolder(View view) {
            super(view);

            itemName = (TextView) view.findViewById(R.id.item_name);
            // The group name goes into the view with id item_comment.
            itemGroup = (TextView) view.findViewById(R.id.item_comment);
        }

        @Override
        public void fillData(Exercise exercise) {
            itemName.setText(exercise.getName());

            Group group = exercise.getGroup();
            if (group != null) {
                itemGroup.setText(group.getName());
                itemGroup.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the space the group line takes in the layout
                // when there is no group.
                itemGroup.setVisibility(View.INVISIBLE);
            }
        }
    }
}
