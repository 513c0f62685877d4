/*
 * Lists exercises with a radio button each, with separator titles between groups. View type 0
 * builds a title row and view type 1 builds a row with a radio button, name and context icon.
 * Whole-row clicks go to the first shared listener and context-icon clicks to the second. The
 * radio buttons only mirror each model's checked flag; nothing here unchecks other rows.
 */
package net.bravabex.adapters.training_process.exercise;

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
import net.bravabex.view_models.Exercise;
import net.bravabex.view_models.Separator;

public class AdapterExerciseReplace extends AdapterTypedBase {

    public AdapterExerciseReplace(List<AdapterItem> items) {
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
                    .inflate(R.layout.item_common_single, parent, false);
            // The row view gets the first listener at creation; the context icon's listener is
            // handed to the holder and attached on bind.
            view.setOnClickListener(onItemClickListeners.get(0));
            viewHolder = new ItemViewHolder(view, onItemClickListeners.get(1));
        }

        return viewHolder;
    }

    public class ItemViewHolder extends ViewHolder<Exercise> {

        private RadioButton itemChecker;
        private TextView itemName;
        private ImageView itemContext;

        private View.OnClickListener contextListener;

        public ItemViewHolder(View itemView, View.OnClickListener contextListener) {
            super(itemView);
            itemChecker = (RadioButton) itemView.findViewById(R.id.item_checker);
            itemName = (TextView) itemView.findViewById(R.id.item_name);
            itemContext = (ImageView) itemView.findViewById(R.id.item_context);

            // The icon carries its row view as a tag, so the shared context listener, given only
            // the icon, can reach the row through getTag.
            itemContext.setTag(itemView);
            this.contextListener = contextListener;
        }

        @Override
        public void fillData(Exercise item) {
            // The checked state is set from the model on every bind, so a recycled row never shows
            // the previous item's selection.
            itemChecker.setChecked(item.isChecked());
            itemName.setText(item.getName());
            itemContext.setOnClickListener(contextListener);
        }
    }

    public class SeparatorViewHolder extends ViewHolder<Separator> {

        private TextView itemTitle;

        /**
         * Separator rows show only a title and have no click handling.
         */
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
