/*
 * Binds Group items to single-choice list rows, each showing a checked state and a name. Every row
 * takes two listeners from the base adapter's onItemClickListeners list: index 0 handles taps on
 * the whole row, and index 1 handles taps on its context icon.
 */
package net.bravabex.adapters.training_process;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import net.bravabex.R;
import net.bravabex.adapters.AdapterTypedBase;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.view_models.Group;

public class AdapterGroup extends AdapterTypedBase {

    public AdapterGroup(List<AdapterItem> listItems) {
        super(listItems);
    }

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int mode) {
        ViewHolder vh = null;
        // Only view type 1 builds a holder. Any other type returns null.
        if (mode == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_single, parent, false);
            itemView.setOnClickListener(onItemClickListeners.get(0));
            // Both listeners are read when the holder is created, so the listener list must
            // already hold entries at indexes 0 and 1 by then.
            vh = new ItemViewHolder(itemView, onItemClickListeners.get(1));
        }
        return vh;
    }

    public class ItemViewHolder extends ViewHolder<Group> {
        private RadioButton itemChecker;
        private TextView itemName;
        private ImageView itemContext;
        private View.OnClickListener contextListener;

        public ItemViewHolder(View view, View.OnClickListener contextListener) {
            super(view);
            itemChecker = (RadioButton) view.findViewById(R.id.item_checker);
            itemName = (TextView) view.findViewById(R.id.item_name);
            itemContext = (ImageView) view.findViewById(R.id.item_context);
            // The icon stores its row view as its tag, so the shared context listener can get back
            // to the row from the clicked icon.
            itemContext.setTag(view);
            this.contextListener = contextListener;
        }

        @Override
        public void fillData(Group item) {
            itemChecker.setChecked(item.isChecked());
            itemName.setText(item.getName());
            itemContext.setOnClickListener(contextListener);
        }

    }

}
