/*
 * Turns a mixed list of separators, workouts and banners into rows, picking a layout and holder by
 * view type: 0 for a separator title, 1 for a workout row and 5 for a big banner. Workout rows
 * pass clicks on the whole row to the first shared listener and clicks on the context icon to the
 * second. The banner holder gets the third listener. Each holder finds its child views once and
 * rewrites every one of them in fillData, so recycled rows show only the current item.
 */
package net.bravabex.adapters.training_process;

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
import net.bravabex.db.models.WorkoutDb;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.utils.DateFormatter;
import net.bravabex.view_models.Separator;
import net.bravabex.view_models.Workout;

public class AdapterWorkout extends AdapterTypedBase {

    public AdapterWorkout(List<AdapterItem> items) {
        super(items);
    }

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;

        if (viewType == 0) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_separator, parent, false);
            // Separator rows only show a title and get no click listener.
            viewHolder = new SeparatorViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_workout, parent, false);
            view.setOnClickListener(onItemClickListeners.get(0));
            viewHolder = new ItemViewHolder(view, onItemClickListeners.get(1));
        } else if (viewType == 5) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_banner_big, parent, false);
            // Banner rows reuse the shared BannerViewHolder with the third listener and get no
            // row-level listener here.
            viewHolder = new BannerViewHolder(view, onItemClickListeners.get(2));
        }

        return viewHolder;
    }

    public class ItemViewHolder extends ViewHolder<Workout> {

        private ImageView itemIcon;
        private CircleView itemColor;
        private TextView itemDate;
        private TextView itemName;
        private ImageView itemContext;

        private View.OnClickListener contextListener;

        public ItemViewHolder(View itemView, View.OnClickListener contextListener) {
            super(itemView);
            itemIcon = (ImageView) itemView.findViewById(R.id.item_icon);
            itemColor = (CircleView) itemView.findViewById(R.id.item_color);
            // The date goes into the view with id item_name and the workout name into the view
            // with id item_comment, so these field names do not match the layout ids.
            itemDate = (TextView) itemView.findViewById(R.id.item_name);
            itemName = (TextView) itemView.findViewById(R.id.item_comment);
            itemContext = (ImageView) itemView.findViewById(R.id.item_context);

            // Tagged with the row view so the shared context listener, which receives only the
            // icon, can find the row that was clicked.
            itemContext.setTag(itemView);
            this.contextListener = contextListener;
        }

        @Override
        public void fillData(Workout item) {
            // Only the PLANNED state gets the grey planned icon; every other finished state shows
            // the green done icon.
            if (item.getFinished() == WorkoutDb.FinishedState.PLANNED)
                itemIcon.setBackgroundResource(R.drawable.ic_training_planned_grey_40dp);
            else
                itemIcon.setBackgroundResource(R.drawable.ic_training_done_green_40dp);

            int color = item.getColor();
            // A color of 0 means no color and hides the circle. Any other value, such as
            // 0xFFFF0000, is painted as the background and the circle is made visible again. That
            // second step is needed because a recycled row may have been hidden by an earlier
            // item.
            if (color == 0)
                itemColor.setVisibility(View.GONE);
            else {
                itemColor.setBackgroundColor(color);
                itemColor.setVisibility(View.VISIBLE);
            }

            itemDate.setText(DateFormatter.formatDateFull(item.getDate()));

            String name = item.getName();
            // An empty name collapses its line instead of leaving a blank gap, and a non-empty
            // name restores visibility after recycling.
            if (!name.isEmpty()) {
                itemName.setText(name);
                itemName.setVisibility(View.VISIBLE);
            } else itemName.setVisibility(View.GONE);

            itemContext.setOnClickListener(contextListener);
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
