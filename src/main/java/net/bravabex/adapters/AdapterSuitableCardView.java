/*
 * Shows a plain grid of program cards, each with just an icon and a title from a ProgramPayable.
 * Only view type 1 is handled, and a tap on a whole card goes to the listener registered under key
 * 0. The adapter starts with its own empty list, which callers fill through the base class add or
 * setItems. An item whose title is empty becomes an invisible placeholder that still takes up its
 * slot.
 */
package net.bravabex.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.bravabex.R;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.view_models.ProgramPayable;

public class AdapterSuitableCardView extends AdapterTypedBase {

    public AdapterSuitableCardView() {
        super(new ArrayList<AdapterItem>());
    }

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;

        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_suitable_cardview, parent, false);
            view.setOnClickListener(onItemClickListeners.get(0));
            holder = new ItemViewHolder(view);
        }

        return holder;
    }
    public class ItemViewHolder extends ViewHolder<ProgramPayable> {
        private ImageView itemIcon;
        private TextView itemName;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemIcon = (ImageView) itemView.findViewById(R.id.item_icon);
            itemName = (TextView) itemView.findViewById(R.id.item_name);
            // The row's root view is kept in the icon's tag so fillData can change the whole row's
            // visibility.
            itemIcon.setTag(itemView);
        }

        @Override
        public void fillData(ProgramPayable item) {
            View itemView = (View) itemIcon.getTag();
            // INVISIBLE keeps the slot's space, where GONE would not. The else branch sets VISIBLE
            // again because a recycled holder may have been hidden. A null title would throw here.
            if (item.getTitle().isEmpty()) {
                itemView.setVisibility(View.INVISIBLE);
            } else {
                itemView.setVisibility(View.VISIBLE);
                itemIcon.setImageBitmap(item.getBitmap());
                itemName.setText(item.getTitle());
            }
        }
    }
}
