/*
 * Lists the days of a training plan and highlights the day held in the first list item as the
 * current one. That day gets the done icon, full opacity and an enabled context button. Every
 * other day gets the planned icon, 0.2 alpha and a disabled context button. Taps on a row use the
 * listener under key 0, and taps on the context icon use the one under key 1.
 */
package net.bravabex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.bravabex.R;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.view_models.TrainingDay;

public class AdapterTrainingDay extends AdapterTypedBase {

    public AdapterTrainingDay(List<AdapterItem> list) {
        super(list);
    }

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder vh = null;
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_training_day, parent, false);
            view.setOnClickListener(onItemClickListeners.get(0));
            vh = new ItemViewHolder(view, onItemClickListeners.get(1));
        }
        return vh;
    }

    public class ItemViewHolder extends ViewHolder<TrainingDay> {

        private ImageView itemIcon;
        private TextView itemDay;
        private TextView itemTitle;
        private ImageView itemContext;
        private View.OnClickListener contextListener;

        public ItemViewHolder(View itemView, View.OnClickListener contextListener) {
            super(itemView);
            itemIcon = (ImageView) itemView.findViewById(R.id.item_icon);
            itemDay = (TextView) itemView.findViewById(R.id.item_name);
            itemTitle = (TextView) itemView.findViewById(R.id.item_comment);
            itemContext = (ImageView) itemView.findViewById(R.id.item_context);
            itemContext.setTag(itemView);
            this.contextListener = contextListener;
        }

        @Override
        public void fillData(TrainingDay item) {

            // The current day is found by equals() against the first item's value, so that value
            // must be a TrainingDay or the cast throws. On an empty list the styling is skipped
            // and the holder keeps whatever it showed before.
            if (!items.isEmpty()) {
                AdapterItem adapterItem = items.get(0);
                TrainingDay trainingDay = (TrainingDay) adapterItem.getValue();
                if (trainingDay.equals(item)) {
                    itemIcon.setBackgroundResource(R.drawable.ic_training_done_green_40dp);
                    setOpaque(itemDay);
                    setOpaque(itemTitle);
                    setOpaque(itemContext);
                    // The enabled state is switched in both branches along with the alpha. This
                    // keeps dimmed rows from reacting to context taps, and it also undoes state
                    // left over from a recycled holder.
                    itemContext.setEnabled(true);
                } else {
                    itemIcon.setBackgroundResource(R.drawable.ic_training_planned_grey_40dp);
                    setTranslucent(itemDay);
                    setTranslucent(itemTitle);
                    setTranslucent(itemContext);
                    itemContext.setEnabled(false);
                }
            }
            Context context = itemDay.getContext();
            // The training_day string resource is used as a format pattern with the day number as
            // its only argument, formatted with the default locale.
            itemDay.setText(String.format(context.getString(R.string.training_day), item.getNumber()));

            String title = item.getTitle();
            // An empty title hides the second line entirely with GONE. A null title would throw.
            if (!title.isEmpty()) {
                itemTitle.setText(title);
                itemTitle.setVisibility(View.VISIBLE);
            } else {
                itemTitle.setVisibility(View.GONE);
            }
            itemContext.setOnClickListener(contextListener);
        }

        /**
         * An alpha of 0.2f leaves a view at one fifth opacity while keeping its layout space.
         */
        private void setTranslucent(View tv) {
            float alpha = 0.2f;
            tv.setAlpha(alpha);
        }

        private void setOpaque(View tv) {
            float alpha = 1.0f;
            tv.setAlpha(alpha);
        }
    }
}
