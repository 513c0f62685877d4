/*
 * Lists complexes with a radio button each, with separator titles between groups. View type 0
 * builds a title row and view type 1 builds a row with a radio button, name, color marker and
 * context icon. Whole-row clicks go to the first shared listener and context-icon clicks to the
 * second. This adapter has no banner type, so only two listeners are read.
 */
package net.bravabex.adapters.training_process.complex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.color.CircleView;

import java.util.List;

import net.bravabex.R;
import net.bravabex.adapters.AdapterTypedBase;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.view_models.Complex;
import net.bravabex.view_models.Separator;

public class AdapterComplexChecked extends AdapterTypedBase {

    public AdapterComplexChecked(List<AdapterItem> items) {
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
                    .inflate(R.layout.item_complex_choose, parent, false);
            // The row itself gets the first listener, while the second is stored by the holder and
            // attached to the context icon when binding.
            view.setOnClickListener(onItemClickListeners.get(0));
            viewHolder = new ItemViewHolder(view, onItemClickListeners.get(1));
        }

        return viewHolder;
    }

    public class ItemViewHolder extends ViewHolder<Complex> {

        private RadioButton itemChecker;
        private TextView itemName;
        private CircleView itemColor;
        private ImageView itemContext;

        private View.OnClickListener contextListener;

        public ItemViewHolder(View itemView, View.OnClickListener contextListener) {
            super(itemView);
            itemChecker = (RadioButton) itemView.findViewById(R.id.item_checker);
            itemName = (TextView) itemView.findViewById(R.id.item_name);
            itemColor = (CircleView) itemView.findViewById(R.id.item_color);
            itemContext = (ImageView) itemView.findViewById(R.id.item_context);

            // The icon carries its row view as a tag, so the shared context listener, given only
            // the icon, can reach the row.
            itemContext.setTag(itemView);
            this.contextListener = contextListener;
        }

        @Override
        public void fillData(Complex item) {
            // The radio button is set from the model's checked flag on every bind, so the
            // selection shown follows the data rather than a recycled view.
            itemChecker.setChecked(item.isChecked());
            itemName.setText(item.getName());
            itemContext.setOnClickListener(contextListener);

            int color = item.getColor();
            // A color of 0 hides the marker. Any other value is painted and the marker is made
            // visible again, which is needed because the recycled row may have been hidden for an
            // earlier item.
            if (color == 0)
                itemColor.setVisibility(View.GONE);
            else {
                itemColor.setBackgroundColor(color);
                itemColor.setVisibility(View.VISIBLE);
            }
        }
    }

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
