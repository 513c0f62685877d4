/*
 * Adapter that lists articles by name. Only view type 1 gets a holder, and other types yield null.
 * The base class listener at entry 0 is attached to the whole row when it is created, so one
 * listener object serves every article row.
 */
package net.bravabex.adapters.reference_book;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.bravabex.R;
import net.bravabex.adapters.AdapterTypedBase;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.view_models.Article;

public class AdapterArticle extends AdapterTypedBase {

    public AdapterArticle(List<AdapterItem> items) {
        super(items);
    }

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article, parent, false);
            itemView.setOnClickListener(onItemClickListeners.get(0));
            viewHolder = new ItemViewHolder(itemView);
        }
        return viewHolder;
    }

    public class ItemViewHolder extends ViewHolder<Article> {

        private TextView itemName;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemName = itemView.findViewById(R.id.item_name);
        }

        @Override
        public void fillData(Article item) {
            // Only the name is bound, so nothing from a previously shown article survives
            // recycling except through this text.
            itemName.setText(item.getName());
        }
    }
}
