/*
 * List adapter that shows measurements as rows holding only a formatted full date. The base class
 * decides each item's view type, but only type 1 gets a holder, built from the body-measure info
 * layout; any other type returns null. No click listeners are attached here, unlike the sibling
 * adapters.
 */
package net.bravabex.adapters.measurement;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.bravabex.R;
import net.bravabex.adapters.AdapterTypedBase;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.utils.DateFormatter;
import net.bravabex.view_models.Measurement;

public class AdapterBodyMeasureInfo extends AdapterTypedBase {

    public AdapterBodyMeasureInfo(List<AdapterItem> items) {
        super(items);
    }

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bodymeasure_info, parent, false);
            viewHolder = new ItemInfoViewHolder(itemView);
        }
        return viewHolder;
    }

    public class ItemInfoViewHolder extends ViewHolder<Measurement> {

        private TextView itemDate;

        public ItemInfoViewHolder(View itemView) {
            super(itemView);
            itemDate = itemView.findViewById(R.id.item_name);
        }

        @SuppressWarnings("SetTextI18n")
        @Override
        public void fillData(Measurement item) {
            // Only the date is shown, and the layout's item_name view serves as the date field.
            itemDate.setText(DateFormatter.formatDateFull(item.getDate()));
        }
    }
}
