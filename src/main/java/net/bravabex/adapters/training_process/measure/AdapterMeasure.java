/*
 * Shows Measure items as list rows with a check box, a formatted title and a context icon.
 * AdapterTypedBase holds the item list and the onItemClickListeners collection. generateViewHolder
 * inflates each row, gives the first listener to the whole row and hands the second to
 * ItemViewHolder. fillData later copies the checked flag and the title from each Measure into the
 * row.
 */
package net.bravabex.adapters.training_process.measure;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.bravabex.R;
import net.bravabex.adapters.AdapterTypedBase;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.utils.Formatter;
import net.bravabex.view_models.Measure;

/**
 * Адаптер списка измерений.
 */

public class AdapterMeasure extends AdapterTypedBase {
    public AdapterMeasure(List<AdapterItem> data) {
        super(data);
    }

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int typeView) {
        ViewHolder viewHolder = null;

        // Only view type 1 gets a holder; any other type falls through and null is returned.
        if (typeView == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_common_multi, parent, false);
            view.setOnClickListener(onItemClickListeners.get(0));
            viewHolder = new ItemViewHolder(view, onItemClickListeners.get(1));
        }
        return viewHolder;
    }

    public class ItemViewHolder extends ViewHolder<Measure> {
        private CheckBox itemChecker;
        private TextView itemName;
        private ImageView itemContext;
        private View.OnClickListener contextListener;

        public ItemViewHolder(View view, View.OnClickListener contextListener) {
            super(view);

            itemChecker = (CheckBox) view.findViewById(R.id.item_checker);
            itemName = (TextView) view.findViewById(R.id.item_name);
            itemContext = (ImageView) view.findViewById(R.id.item_context);
            // The icon carries its row as tag, so the context listener, which receives the icon as
            // the clicked view, can reach the row through getTag.
            itemContext.setTag(view);
            this.contextListener = contextListener;
        }

        @Override
        public void fillData(Measure measure) {
            itemChecker.setChecked(measure.isChecked());
            itemName.setText(Formatter.formatMeasureTitle(measure));
            // Re-attached on every bind, together with the data.
            itemContext.setOnClickListener(contextListener);
        }
    }
}
