/*
 * Adapter for a measurement list that mixes section headers (view type 0) with measurement rows
 * (view type 1); other types return null. Headers show a separator title, and rows show the full
 * date plus a photo count label when there are photos. Each row takes two listeners from the base
 * class collection: entry 0 handles a tap on the whole row and entry 1 a tap on its context icon.
 */
package net.bravabex.adapters.measurement;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.bravabex.ApplicationGB;
import net.bravabex.R;
import net.bravabex.adapters.AdapterTypedBase;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.utils.DateFormatter;
import net.bravabex.view_models.Measurement;
import net.bravabex.view_models.Separator;

public class AdapterMeasurement extends AdapterTypedBase {

    public AdapterMeasurement(List<AdapterItem> items) {
        super(items);
    }

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_separator, parent, false);
            viewHolder = new SeparatorViewHolder(itemView);
        } else if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_measurement, parent, false);
            // Listeners are read only when a holder is built, so they must be in place before the
            // list first creates rows. Replacing an entry later does not reach rows that already
            // exist.
            itemView.setOnClickListener(onItemClickListeners.get(0));
            viewHolder = new ItemViewHolder(itemView, onItemClickListeners.get(1));
        }
        return viewHolder;
    }

    public class SeparatorViewHolder extends ViewHolder<Separator> {

        private TextView itemTitle;

        public SeparatorViewHolder(View itemView) {
            super(itemView);
            itemTitle = itemView.findViewById(R.id.item_title);
        }

        @Override
        public void fillData(Separator item) {
            itemTitle.setText(item.getTitle());
        }
    }

    public class ItemViewHolder extends ViewHolder<Measurement> {

        private TextView itemDate;
        private View layoutItemPhoto;
        private TextView itemPhoto;
        private ImageView itemContext;

        private View.OnClickListener contextListener;

        public ItemViewHolder(View itemView, View.OnClickListener contextListener) {
            super(itemView);
            itemDate = itemView.findViewById(R.id.item_name);
            layoutItemPhoto = itemView.findViewById(R.id.layout_item_photo);
            itemPhoto = itemView.findViewById(R.id.item_photo);
            itemContext = itemView.findViewById(R.id.item_context);
            // The row view is stored as the icon's tag so the context listener, which receives the
            // icon, can reach the row it belongs to.
            itemContext.setTag(itemView);
            this.contextListener = contextListener;
        }

        @SuppressWarnings("SetTextI18n")
        @Override
        public void fillData(Measurement item) {
            itemDate.setText(DateFormatter.formatDateFull(item.getDate()));
            int photoCount = item.getPhotoCount();
            // Both branches set visibility because holders are recycled. A row that once showed,
            // say, 3 photos would otherwise keep its label when rebound to a measurement with 0.
            if (photoCount > 0) {
                itemPhoto.setText(String.format(ApplicationGB.getContext().getString(R.string.item_measurement_photos), photoCount));
                layoutItemPhoto.setVisibility(View.VISIBLE);
            } else {
                layoutItemPhoto.setVisibility(View.GONE);
            }
            itemContext.setOnClickListener(contextListener);
        }
    }
}
