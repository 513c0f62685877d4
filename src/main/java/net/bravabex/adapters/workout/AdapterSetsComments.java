/*
 * Shows comment strings as selectable rows, each with a context icon. generateViewHolder gives the
 * first onItemClickListeners entry to the row and the second to ItemViewHolder. The holder
 * attaches that listener to the icon on every fillData, together with the text.
 */
package net.bravabex.adapters.workout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.bravabex.R;
import net.bravabex.adapters.AdapterTypedBase;
import net.bravabex.ui.view.recycler_view.AdapterItem;

/**
 * Адаптер подсказок-комментариев для подходов.
 */

public class AdapterSetsComments extends AdapterTypedBase {
    public AdapterSetsComments(List<AdapterItem> data) {
        super(data);
    }

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int typeView) {
        ViewHolder viewHolder = null;

        // Other view types get no holder and null is returned.
        if (typeView == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_common_dialog, parent, false);
            view.setOnClickListener(onItemClickListeners.get(0));
            viewHolder = new ItemViewHolder(view, onItemClickListeners.get(1));
        }
        return viewHolder;
    }

    public class ItemViewHolder extends ViewHolder<String> {
        private TextView itemName;
        private ImageView itemContext;
        private View.OnClickListener contextListener;

        public ItemViewHolder(View view, View.OnClickListener contextListener) {
            super(view);

            itemName = (TextView) view.findViewById(R.id.item_name);
            itemContext = (ImageView) view.findViewById(R.id.item_context);
            // The row is stored as the icon's tag, so the context listener can get from the
            // clicked icon back to its row.
            itemContext.setTag(view);
            this.contextListener = contextListener;
        }

        @Override
        public void fillData(String comment) {
            itemName.setText(comment);
            itemContext.setOnClickListener(contextListener);
        }
    }
}
