/*
 * Binds Program entries into list rows that show a radio button for the checked state, the name
 * and a context icon. generateViewHolder builds a holder only for view type 1. That row sends
 * clicks on the whole row to the first shared listener and clicks on the context icon to the
 * second. ItemViewHolder looks up its child views once when it is created and refills them from
 * the model in fillData each time the row is bound.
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
import net.bravabex.view_models.Program;

public class AdapterProgram extends AdapterTypedBase {

    public AdapterProgram(List<AdapterItem> items) {
        super(items);
    }

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;

        if (viewType == 1) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_common_single, parent, false);
            // The row view gets the first listener directly, while the context icon's listener is
            // handed to the holder and attached during binding.
            view.setOnClickListener(onItemClickListeners.get(0));
            viewHolder = new ItemViewHolder(view, onItemClickListeners.get(1));
        }

        return viewHolder;
    }

    public class ItemViewHolder extends ViewHolder<Program> {

        private RadioButton itemChecker;
        private TextView itemName;
        private ImageView itemContext;

        private View.OnClickListener contextListener;

        public ItemViewHolder(View itemView, View.OnClickListener contextListener) {
            super(itemView);
            itemChecker = (RadioButton) itemView.findViewById(R.id.item_checker);
            itemName = (TextView) itemView.findViewById(R.id.item_name);
            itemContext = (ImageView) itemView.findViewById(R.id.item_context);

            // The icon carries its row view as a tag, so the shared context listener, which is
            // only given the icon when clicked, can reach the row through getTag.
            itemContext.setTag(itemView);
            this.contextListener = contextListener;
        }

        @Override
        public void fillData(Program item) {
            // The radio button is set from the model on every bind, so a recycled row never keeps
            // the previous item's selection.
            itemChecker.setChecked(item.isChecked());
            itemName.setText(item.getName());
            itemContext.setOnClickListener(contextListener);
        }
    }
}
