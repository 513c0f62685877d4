/*
 * Builds rows for a list of workouts. View type 1 gets an inflated workout row with a row listener
 * and a context listener taken from the inherited list. Binding draws a planned or done icon on a
 * background tinted with the workout's colour, the formatted time, and the name when it is not
 * empty.
 */
package net.bravabex.adapters.event;

import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.color.CircleView;

import java.util.List;

import net.bravabex.ApplicationGB;
import net.bravabex.R;
import net.bravabex.db.models.WorkoutDb;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.utils.DateFormatter;
import net.bravabex.view_models.Workout;

public class AdapterWorkoutEvent extends AdapterEventBase {

    public AdapterWorkoutEvent(List<AdapterItem> data) {
        super(data);
    }

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int type) {
        ViewHolder holder = null;
        // Other view types return null. Listener 0 serves the row and listener 1 the context icon,
        // so both entries must exist.
        if (type == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_workout, parent, false);
            itemView.setOnClickListener(onItemClickListeners.get(0));
            holder = new ItemViewHolder(itemView, onItemClickListeners.get(1));
        }
        return holder;
    }

    public class ItemViewHolder extends ViewHolder<Workout> {

        private ImageView itemIcon;
        private CircleView itemColor;
        private TextView itemDate;
        private TextView itemName;
        private ImageView itemContext;
        private View.OnClickListener contextListener;

        public ItemViewHolder(View itemView, View.OnClickListener contextListener) {
            super(itemView);

            setAdditionalPadding(itemView);

            itemIcon = (ImageView) itemView.findViewById(R.id.item_icon);
            itemColor = (CircleView) itemView.findViewById(R.id.item_color);
            // The colour circle in the row layout is always hidden here; the workout colour is
            // shown through the icon background instead.
            itemColor.setVisibility(View.GONE);
            itemDate = (TextView) itemView.findViewById(R.id.item_name);
            // In this row, item_name shows the time and item_comment shows the workout name.
            itemName = (TextView) itemView.findViewById(R.id.item_comment);
            itemContext = (ImageView) itemView.findViewById(R.id.item_context);
            itemContext.setTag(itemView);
            this.contextListener = contextListener;
        }

        @Override
        public void fillData(Workout workout) {
            // Icon
            if (workout.getFinished() == WorkoutDb.FinishedState.PLANNED)
                itemIcon.setImageResource(R.drawable.ic_training_empty_40dp);
            else
                itemIcon.setImageResource(R.drawable.ic_training_40dp);
            // Icon background
            itemIcon.setBackgroundResource(R.drawable.event_workout);
            // Without mutate, tinting one row could recolour other rows that share the drawable's
            // constant state. The cast requires event_workout to be a GradientDrawable shape.
            GradientDrawable shapeDrawable = (GradientDrawable) itemIcon.getBackground().mutate();
            // The background drawable gets its own state before it is recoloured on each bind.
            shapeDrawable.setColor(getWorkoutColor(workout));
            // Date
            itemDate.setText(DateFormatter.formatTime(workout.getDate()));
            // Name
            String name = workout.getName();
            // An empty name hides the name line. A null name would throw, because isEmpty is
            // called on it directly.
            if (!name.isEmpty()) {
                itemName.setText(name);
                itemName.setVisibility(View.VISIBLE);
            } else {
                itemName.setVisibility(View.GONE);
            }
            // Context
            itemContext.setOnClickListener(contextListener);
        }

        /**
         * Returns the workout's own colour unless it is 0, which falls back to the event_workout
         * resource colour. Any non-zero int, such as 0xFF3366CC, is used as is, and a fully
         * transparent 0 cannot be chosen.
         */
        private int getWorkoutColor(Workout workout) {
            int eventColor = ContextCompat.getColor(ApplicationGB.getContext(), R.color.event_workout);
            int workoutColor = workout.getColor();
            if (workoutColor == 0)
                return eventColor;
            return workoutColor;
        }

    }
}
