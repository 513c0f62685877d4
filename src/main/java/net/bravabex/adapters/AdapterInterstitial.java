/*
 * Lays out an interstitial screen as a typed RecyclerView list. View type 6 is a header with a
 * close control, type 1 is a card built entirely from resource ids in an InterstitialCard, and
 * type 7 is a footer that shows a plain String. Because the base adapter passes item values
 * unchecked, each item's value must match its type's holder: an InterstitialCard for type 1 and a
 * String for type 7. A mismatch fails with a ClassCastException at bind time. The header's close
 * control uses the listener registered under key 3.
 */
package net.bravabex.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.bravabex.R;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.view_models.InterstitialCard;

public class AdapterInterstitial extends AdapterTypedBase {

    public AdapterInterstitial(List<AdapterItem> items) {
        super(items);
    }

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;

        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.interstitial_item, parent, false);
            holder = new ItemViewHolder(view);
        } else if (viewType == 6) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.interstitial_header_item, parent, false);
            // The close listener is read once, when the header holder is created. Registering a
            // new one under key 3 later does not reach headers that already exist.
            holder = new HeaderItemViewHolder(view, onItemClickListeners.get(3));
        } else if (viewType == 7) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.interstitial_footer_item, parent, false);
            holder = new FooterItemViewHolder(view);
        }
        return holder;
    }

    public class ItemViewHolder extends ViewHolder<InterstitialCard> {

        private ImageView itemImage;
        private TextView itemTitle;
        private TextView itemInfo;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemImage = (ImageView) itemView.findViewById(R.id.image);
            itemTitle = (TextView) itemView.findViewById(R.id.title);
            itemInfo = (TextView) itemView.findViewById(R.id.info);
        }

        @Override
        public void fillData(InterstitialCard item) {
            // All three values are resource ids. setText(int) resolves its argument as a string
            // resource, not as a number to display.
            itemImage.setImageResource(item.getImageDrawableId());
            itemTitle.setText(item.getTitleStringId());
            itemInfo.setText(item.getInfoStringId());
        }
    }

    /**
     * Shows the item's String value as-is in the price_text view.
     */
    public class FooterItemViewHolder extends ViewHolder<String> {

        private TextView text;

        FooterItemViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.price_text);
        }

        @Override
        public void fillData(String item) {
            text.setText(item);
        }
    }

    public class HeaderItemViewHolder extends ViewHolder<Object> {

        private View closeView;
        private View.OnClickListener closeListener;

        HeaderItemViewHolder(View itemView, View.OnClickListener closeListener) {
            super(itemView);
            closeView = itemView.findViewById(R.id.close_view);
            this.closeListener = closeListener;
        }

        @Override
        public void fillData(Object item) {
            // The item value is ignored. Binding only rewires the close control to the listener
            // captured at creation.
            closeView.setOnClickListener(closeListener);
        }
    }
}
