/*
 * Builds rows for a list of measurements. For view type 1, generateViewHolder inflates the
 * measurement row and wires two listeners from the inherited onItemClickListeners. ItemViewHolder
 * then fills each row with a fixed icon, the formatted time and, when present, a photo count.
 */
package net.bravabex.adapters.event;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.bravabex.ApplicationGB;
import net.bravabex.R;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.utils.DateFormatter;
import net.bravabex.view_models.Measurement;

public class AdapterMeasurementEvent extends AdapterEventBase {

    public AdapterMeasurementEvent(List<AdapterItem> data) {
        super(data);
    }

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int type) {
        // Only view type 1 gets a holder; for any other type null is returned.
        ViewHolder holder = null;
        if (type == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_measurement, parent, false);
            // Listener 0 handles taps on the whole row and listener 1 the context icon, so the
            // list needs at least two entries or List.get throws.
            itemView.setOnClickListener(onItemClickListeners.get(0));
            holder = new ItemViewHolder(itemView, onItemClickListeners.get(1));
        }
        return holder;
    }

    public class ItemViewHolder extends ViewHolder<Measurement> {

        private ImageView itemIcon;
        private TextView itemDate;
        private View layoutItemPhoto;
        private TextView itemPhoto;
        private ImageView itemContext;
        private View.OnClickListener contextListener;

        public ItemViewHolder(View itemView, View.OnClickListener contextListener) {
            super(itemView);

            setAdditionalPadding(itemView);

            // Inflating against the parent with attachToRoot false gives the row layout params, so
            // getLayoutParams is not null here and the fixed height_72 can be written into them.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            Resources resources = itemView.getContext().getResources();
            layoutParams.height = resources.getDimensionPixelOffset(R.dimen.height_72);

            itemIcon = (ImageView) itemView.findViewById(R.id.item_icon);
            itemDate = (TextView) itemView.findViewById(R.id.item_name);
            layoutItemPhoto = itemView.findViewById(R.id.layout_item_photo);
            itemPhoto = (TextView) itemView.findViewById(R.id.item_photo);
            itemContext = (ImageView) itemView.findViewById(R.id.item_context);
            // The context icon keeps its row view as a tag, because a click listener receives only
            // the clicked icon.
            itemContext.setTag(itemView);
            this.contextListener = contextListener;
        }

        @Override
        public void fillData(Measurement measurement) {
            itemIcon.setImageResource(R.drawable.ic_measure_40dp);
            itemIcon.setBackgroundResource(R.drawable.event_measurement);
            itemDate.setText(DateFormatter.formatTime(measurement.getDate()));
            // A count of 0 or less hides the whole photo block. A count of 3 is passed as the
            // argument to the localized item_measurement_photos format string.
            int photoCount = measurement.getPhotoCount();
            if (photoCount > 0) {
                itemPhoto.setText(String.format(ApplicationGB.getContext().getString(R.string.item_measurement_photos), photoCount));
                layoutItemPhoto.setVisibility(View.VISIBLE);
            } else {
                layoutItemPhoto.setVisibility(View.GONE);
            }
            // The same listener instance is attached again on every bind.
            itemContext.setOnClickListener(contextListener);
        }

    }
}
