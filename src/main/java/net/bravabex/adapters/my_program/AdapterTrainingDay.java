/*
 * Recycler adapter that lists training days with one row type, and highlights only the day that is
 * first in the item list. generateViewHolder wires a tap on the whole row to the first registered
 * item listener and the context icon to the second. fillData then compares each bound day with the
 * first list item to pick the icon, the opacity and whether the context icon is enabled. Both
 * listeners must be registered before any row is created.
 */
package net.bravabex.adapters.my_program;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.bravabex.R;
import net.bravabex.adapters.AdapterTypedBase;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.view_models.TrainingDay;

public class AdapterTrainingDay extends AdapterTypedBase {

	public AdapterTrainingDay(List<AdapterItem> items) {
		super(items);
	}

	@Override
	protected ViewHolder generateViewHolder(ViewGroup parent, int type) {
		ViewHolder holder = null;

		// type 1 is a regular training day item
		if (type == 1) {
			LayoutInflater li = LayoutInflater.from(parent.getContext());
			View v = li.inflate(R.layout.item_training_day, parent, false);
			// Listener 0 handles taps on the whole row, and listener 1 is passed to the holder for
			// the context icon.
			v.setOnClickListener(onItemClickListeners.get(0));
			holder = new ItemViewHolder(v, onItemClickListeners.get(1));
		}

		return holder;
	}

	public class ItemViewHolder extends ViewHolder<TrainingDay> {

		private ImageView itemIcon;
		private TextView itemDay;
		private TextView itemTitle;
		private ImageView itemContext;
		private View.OnClickListener contextListener;

		public ItemViewHolder(View view, View.OnClickListener contextListener) {
			super(view);
			itemIcon = (ImageView) view.findViewById(R.id.item_icon);
			itemDay = (TextView) view.findViewById(R.id.item_name);
			itemTitle = (TextView) view.findViewById(R.id.item_comment);
			itemContext = (ImageView) view.findViewById(R.id.item_context);
			// The row view is stored as the icon's tag, so the shared context listener can reach
			// the row from the clicked icon.
			itemContext.setTag(view);
			this.contextListener = contextListener;
		}

		@Override
		public void fillData(TrainingDay item) {

			// only the first day of the list is active, the rest are shown dimmed
			if (!items.isEmpty()) {
				AdapterItem adapterItem = (AdapterItem) items.get(0);
				TrainingDay trainingDay = (TrainingDay) adapterItem.getValue();
				// Both branches set the icon, the alpha and the enabled flag, because a recycled
				// holder would otherwise keep the previous row's state. This depends on
				// TrainingDay.equals matching the first item.
				if (trainingDay.equals(item)) {
					itemIcon.setBackgroundResource(R.drawable.ic_training_done_green_40dp);
					setOpaque(itemDay);
					setOpaque(itemTitle);
					setOpaque(itemContext);
					itemContext.setEnabled(true);
				} else {
					itemIcon.setBackgroundResource(R.drawable.ic_training_planned_grey_40dp);
					setTranslucent(itemDay);
					setTranslucent(itemTitle);
					setTranslucent(itemContext);
					itemContext.setEnabled(false);
				}
			}

			itemDay.setText(String.format(itemDay.getContext().getString(R.string.training_day), item.getNumber()));
			String title = item.getTitle();
			// The title must not be null. An empty title hides its view, so only the day label is
			// shown.
			if (!title.isEmpty()) {
				itemTitle.setText(title);
				itemTitle.setVisibility(View.VISIBLE);
			} else {
				itemTitle.setVisibility(View.GONE);
			}

			itemContext.setOnClickListener(contextListener);
		}

		private void setTranslucent(View tv) {
			tv.setAlpha(0.2f);
		}

		private void setOpaque(View tv) {
			tv.setAlpha(1.0f);
		}

	}
}
