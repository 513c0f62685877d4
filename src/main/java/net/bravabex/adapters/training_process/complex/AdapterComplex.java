/*
 * Shows complexes in a list with separator titles and a big banner, choosing the holder by view
 * type: 0 for a separator, 1 for a complex row and 5 for a banner. A complex row sends whole-row
 * clicks to the first shared listener and context-icon clicks to the second, and the banner takes
 * the third. fillData rewrites the name, the context listener and the color marker on every bind.
 */
package net.bravabex.adapters.training_process.complex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.color.CircleView;

import java.util.List;

import net.bravabex.R;
import net.bravabex.adapters.AdapterTypedBase;
import net.bravabex.adapters.items.BannerViewHolder;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.view_models.Complex;
import net.bravabex.view_models.Separator;

public class AdapterComplex extends AdapterTypedBase {

    public AdapterComplex(List<AdapterItem> items) {
        super(items);
    }

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;

        if (viewType == 0) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_separator, parent, false);
            viewHolder = new SeparatorViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_complex, parent, false);
            // The row view receives the first listener at creation; the second is stored by the
            // holder and attached to the context icon on each bind.
            view.setOnClickListener(onItemClickListeners.get(0));
            viewHolder = new ItemViewHolder(view, onItemClickListeners.get(1));
        } else if (viewType == 5) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_banner_big, parent, false);
            viewHolder = new BannerViewHolder(view, onItemClickListeners.get(2));
        }

        return viewHolder;
    }

    public class ItemViewHolder extends ViewHolder<Complex> {

        private TextView itemName;
        private CircleView itemColor;
        private ImageView itemContext;

        private View.OnClickListener contextListener;

        public ItemViewHolder(View itemView, View.OnClickListener contextListener) {
            super(itemView);
            itemName = (TextView) itemView.findViewById(R.id.item_name);
            itemColor = (CircleView) itemView.findViewById(R.id.item_color);
            itemContext = (ImageView) itemView.findViewById(R.id.item_context);

            // The icon holds its row view as a tag so the shared context listener can tell which
            // row's icon was clicked.
            itemContext.setTag(itemView);
            this.contextListener = contextListener;
        }

        @Override
        public void fillData(Complex item) {
            itemName.setText(item.getName());
            itemContext.setOnClickListener(contextListener);

            int color = item.getColor();
            // A color of 0 hides the marker. Any other value, for example 0xFF00FF00, paints the
            // circle and sets it visible again, which undoes a GONE left by an earlier item bound
            // to this recycled row.
            if (color == 0)
                itemColor.setVisibility(View.GONE);
            else {
                itemColor.setBackgroundColor(color);
                itemColor.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Separator rows only show a title and take no click listener.
     */
    public class SeparatorViewHolder extends ViewHolder<Separator> {

        private TextView itemTitle;

        public SeparatorViewHolder(View itemView) {
            super(itemView);
            itemTitle = (TextView) itemView.findViewById(R.id.item_title);
        }

        @Override
        public void fillData(Separator item) {
            itemTitle.setText(item.getTitle());
        }
    }
}
