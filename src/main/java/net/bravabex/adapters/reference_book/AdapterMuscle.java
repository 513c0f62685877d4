/*
 * Adapter that lists muscles with an icon and a name. Only view type 1 gets a holder, inflated
 * from the muscle layout, and other types yield null. The base class listener at entry 0 is
 * attached to each row when it is created.
 */
package net.bravabex.adapters.reference_book;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.bravabex.R;
import net.bravabex.adapters.AdapterTypedBase;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.view_models.Muscle;

public class AdapterMuscle extends AdapterTypedBase {

    public AdapterMuscle(List<AdapterItem> items) {
        super(items);
    }

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_muscle, parent, false);
            itemView.setOnClickListener(onItemClickListeners.get(0));
            viewHolder = new ItemViewHolder(itemView);
        }
        return viewHolder;
    }

    public class ItemViewHolder extends ViewHolder<Muscle> {

        private ImageView itemIcon;
        private TextView itemName;

        public ItemViewHolder(View itemView) {
            super(itemView);

            itemIcon = itemView.findViewById(R.id.item_icon);
            itemName = itemView.findViewById(R.id.item_name);
        }

        @Override
        public void fillData(Muscle item) {
            // Both the icon and the name are reset on every bind, so a recycled row never keeps
            // another muscle's picture or label.
            itemIcon.setBackgroundResource(item.getIcon());
            itemName.setText(item.getName());
        }
    }
}
