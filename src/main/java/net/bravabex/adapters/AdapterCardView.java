/*
 * Shows a list of program cards with an optional banner row, built on the typed base adapter. View
 * type 1 inflates a card bound to a ProgramPayable, and view type 5 inflates a banner that binds
 * no data. Click listeners come from the base class map by key: 0 for a whole card, 1 for a card's
 * context icon and 2 for the banner. They are read only when a holder is created, so they must be
 * registered before the list first lays out rows.
 */
package net.bravabex.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.bravabex.R;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.view_models.ProgramPayable;

public class AdapterCardView extends AdapterTypedBase {

    public AdapterCardView() {
        super(new ArrayList<AdapterItem>());
    }

    public AdapterCardView(List<AdapterItem> users) {
        super(users);
    }

    /**
     * Removes whatever item is last, so the banner must have been appended last. On an empty list
     * the position is -1 and the remove call throws IndexOutOfBoundsException. Notifying just that
     * one position lets RecyclerView animate the removal without rebinding the other rows.
     */
    public void removeBanner() {
        int position = getItemCount() - 1;
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;

        // Only view types 1 and 5 are handled here. Any other type must be built by a different
        // adapter.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cardview, parent, false);
            view.setOnClickListener(onItemClickListeners.get(0));
            holder = new ItemViewHolder(view, onItemClickListeners.get(1));
        } else if (viewType == 5) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cardview_banner, parent, false);
            view.setOnClickListener(onItemClickListeners.get(2));
            holder = new BannerItemViewHolder(view);
        }

        return holder;
    }

    public class ItemViewHolder extends ViewHolder<ProgramPayable> {
        private ImageView itemIcon;
        private ImageView itemContext;
        private TextView itemName;
        private TextView itemPrice;
        private View itemPromotion;
        private View.OnClickListener contextListener;

        public ItemViewHolder(View itemView, View.OnClickListener contextListener) {
            super(itemView);
            itemIcon = (ImageView) itemView.findViewById(R.id.item_icon);
            itemPromotion = itemView.findViewById(R.id.item_promotion);
            itemName = (TextView) itemView.findViewById(R.id.item_name);
            itemPrice = (TextView) itemView.findViewById(R.id.item_price);
            itemContext = (ImageView) itemView.findViewById(R.id.item_context);
            // The row's root view is kept in the context icon's tag. fillData can then toggle the
            // whole row, and the context listener can reach the row from the clicked icon.
            itemContext.setTag(itemView);
            this.contextListener = contextListener;
        }

        @Override
        public void fillData(ProgramPayable item) {
            View itemView = (View) itemContext.getTag();
            // An empty title marks a placeholder slot. INVISIBLE keeps the card's space in the
            // grid, where GONE would collapse it. Each branch resets every view it touches because
            // holders are recycled between items.
            if (item.getTitle().isEmpty()) {
                itemView.setVisibility(View.INVISIBLE);
            } else {
                itemView.setVisibility(View.VISIBLE);
                itemIcon.setImageBitmap(item.getBitmap());
                itemName.setText(item.getTitle());
                String productSKU = item.getProductSKU();
                // With no SKU the item is shown without end padding and with its context icon.
                // With a SKU the name gets margin_8 end padding, the price text is set while its
                // view stays GONE, the icon is hidden, and the promotion badge appears only when
                // getSpecialProposal() equals "Y" exactly.
                if (TextUtils.isEmpty(productSKU)) {
                    itemName.setPadding(0, 0, 0, 0);
                    itemPrice.setVisibility(View.GONE);
                    itemContext.setVisibility(View.VISIBLE);
                    itemPromotion.setVisibility(View.GONE);
                } else {
                    itemName.setPadding(0, 0, itemName.getContext().getResources().getDimensionPixelOffset(R.dimen.margin_8), 0);
                    String priceText = item.getPriceString();
                    itemPrice.setText(priceText);
                    itemPrice.setVisibility(View.GONE);
                    itemContext.setVisibility(View.GONE);
                    String isSpecialProposal = item.getSpecialProposal();
                    itemPromotion.setVisibility(isSpecialProposal.equals("Y") ? View.VISIBLE : View.GONE);
                }
                // The listener is reattached on every bind. Its click handler receives the icon,
                // and getTag() on it yields the row view.
                itemContext.setOnClickListener(contextListener);
            }
        }
    }

    /**
     * Holds a banner whose content lives entirely in its layout, so the item value passed to
     * fillData is ignored.
     */
    public class BannerItemViewHolder extends ViewHolder<Object> {
        BannerItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void fillData(Object item) {
        }
    }
}
