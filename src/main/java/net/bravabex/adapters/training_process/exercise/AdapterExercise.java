/*
 * Shows exercises in a list with separator titles and a big banner, choosing the holder by view
 * type: 0 for a separator, 1 for an exercise row and 5 for a banner. An exercise row shows only
 * the name and a context icon. Whole-row clicks go to the first shared listener and context-icon
 * clicks to the second, and the banner gets the third. Holders find their child views once and
 * refill them in fillData on every bind.
 */
package net.bravabex.adapters.training_process.exercise;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.bravabex.R;
import net.bravabex.adapters.AdapterTypedBase;
import net.bravabex.adapters.items.BannerViewHolder;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.view_models.Exercise;
import net.bravabex.view_models.Separator;

public class AdapterExercise extends AdapterTypedBase {

    public AdapterExercise(List<AdapterItem> items) {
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
                    .inflate(R.layout.item_common, parent, false);
            // The row view gets the first listener directly; the context icon's listener is passed
            // to the holder and attached in fillData.
            view.setOnClickListener(onItemClickListeners.get(0));
            viewHolder = new ItemViewHolder(view, onItemClickListeners.get(1));
        } else if (viewType == 5) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_banner_big, parent, false);
            // Banner rows use the shared BannerViewHolder with the third listener and no row-level
            // listener.
            viewHolder = new BannerViewHolder(view, onItemClickListeners.get(2));
        }

        return viewHolder;
    }

    public class ItemViewHolder extends ViewHolder<Exercise> {

        private TextView itemName;
        private ImageView itemContext;

        private View.OnClickListener contextListener;

        public ItemViewHolder(View itemView, View.OnClickListener contextListener) {
            super(itemView);
            itemName = (TextView) itemView.findViewById(R.id.item_name);
            itemContext = (ImageView) itemView.findViewById(R.id.item_context);

            // Tagged with the row view so the shared context listener, which is handed only the
            // icon, can find the clicked row through getTag.
            itemContext.setTag(itemView);
            this.contextListener = contextListener;
        }

        @Override
        public void fillData(Exercise item) {
            itemName.setText(item.getName());
            itemContext.setOnClickListener(contextListener);
        }
    }

    public class SeparatorViewHolder extends ViewHolder<Separator> {

        private TextView itemTitle;

        /**
         * Separator rows show a title only and have no click handling.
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
