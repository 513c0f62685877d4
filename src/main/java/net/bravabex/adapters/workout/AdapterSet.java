/*
 * Shows Set rows: the set number, a check icon for the fix state, an optional comment and one
 * block per measure with name, unit, value and the change against getPreviousWorkoutValue. View
 * type 1 is a full row with click, long-click and context listeners. View type 3 inflates
 * empty_fab with the same holder class and no context listener. fillData rebuilds the measure
 * blocks on each bind, and initMeasureDelta adds the difference line to each.
 */
package net.bravabex.adapters.workout;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import net.bravabex.ApplicationGB;
import net.bravabex.R;
import net.bravabex.adapters.AdapterTypedBase;
import net.bravabex.db.models.SetDb;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.utils.ComparatorFabric;
import net.bravabex.utils.Formatter;
import net.bravabex.utils.UiUtils;
import net.bravabex.view_models.Measure;
import net.bravabex.view_models.Set;

/**
 * Адаптер списка подходов.
 */

public class AdapterSet extends AdapterTypedBase {
    /**
     * Used only to inflate the per-measure blocks in fillData.
     */
    private Activity activity;
    private View.OnLongClickListener listener;

    public AdapterSet(List<AdapterItem> data, Activity activity,
                      View.OnLongClickListener onLongClickListener) {
        super(data);
        this.activity = activity;
        listener = onLongClickListener;
    }

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int typeView) {
        ViewHolder viewHolder = null;

        if (typeView == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_set, parent, false);
            view.setOnClickListener(onItemClickListeners.get(0));
            view.setOnLongClickListener(listener);
            viewHolder = new ItemViewHolder(view, onItemClickListeners.get(1));

        } else if (typeView == 3) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.empty_fab, parent, false);
            viewHolder = new ItemViewHolder(view, null);
        }
        return viewHolder;
    }

    public class ItemViewHolder extends ViewHolder<Set> {
        private TextView itemSetNumber;
        private ImageView itemIconPlan;
        private TextView itemComment;
        private ImageView itemContext;
        private LinearLayout layoutSetValues;
        private View.OnClickListener contextListener;

        public ItemViewHolder(View view, View.OnClickListener contextListener) {
            super(view);

            itemSetNumber = (TextView) view.findViewById(R.id.item_set_number);
            itemIconPlan = (ImageView) view.findViewById(R.id.item_icon_plan);
            itemComment = (TextView) view.findViewById(R.id.item_comment);
            itemContext = (ImageView) view.findViewById(R.id.item_context);
            // Only itemContext is null-checked; the other fields keep whatever findViewById finds
            // in the inflated layout.
            if (itemContext != null)
                itemContext.setTag(view);
            layoutSetValues = (LinearLayout) view.findViewById(R.id.layout_set_values);
            this.contextListener = contextListener;
        }

        @Override
        public void fillData(Set set) {
            // A null set leaves the row as inflated.
            if (set == null)
                return;
            itemSetNumber.setText(String.valueOf(set.getNumber()));
            itemIconPlan.setBackgroundResource(set.getFixState() == SetDb.FixState.FIXED ?
                    R.drawable.ic_check_green_20dp : R.drawable.ic_check_white_20dp);
            String comment = set.getComment();
            // getComment has to return a non-null string here; an empty one hides the comment
            // line.
            if (!comment.isEmpty()) {
                itemComment.setText(comment);
                itemComment.setVisibility(View.VISIBLE);
            } else {
                itemComment.setVisibility(View.GONE);
            }

            itemContext.setOnClickListener(contextListener);

            // A recycled row still holds the measure blocks of its previous set, so they are
            // removed before new ones are added.
            layoutSetValues.removeAllViews();

            List<Measure> measures = set.getListMeasures();
            // Sorts the list returned by getListMeasures in place, so the blocks appear in
            // comparator order.
            Collections.sort(measures, ComparatorFabric.getMeasureByName());
            for (int i = 0; i < measures.size(); ++i) {
                final Measure measure = measures.get(i);
                final View layoutMeasureInfo =
                        UiUtils.getViewById(activity, R.layout.set_measure_value);
                final TextView tvAnyInfo =
                        (TextView) layoutMeasureInfo.findViewById(R.id.set_measure_name);
                tvAnyInfo.setText(measure.getName());
                final TextView tvAnyInfo1 =
                        (TextView) layoutMeasureInfo.findViewById(R.id.set_measure_unit);
                tvAnyInfo1.setText("(" + measure.getUnit() + ")");
                final TextView tvAnyInfo2 =
                        (TextView) layoutMeasureInfo.findViewById(R.id.set_measure_value);
                tvAnyInfo2.setText(measure.getValue());

                initMeasureDelta(layoutMeasureInfo, measure);

                // The last block gets all its padding set to zero, so no spacing follows the final
                // measure.
                if (i == measures.size() - 1)
                    layoutMeasureInfo.setPadding(0, 0, 0, 0);
                layoutSetValues.addView(layoutMeasureInfo);
            }
        }

        /**
         * Parses current and previous values as BigDecimal and shows their formatted difference.
         * If formatValue gives "2.5" for current "52.5" and previous "50", the line reads "+2.5"
         * in the up color. A negative result such as "-2.5" is shown with the Unicode minus sign
         * in the down color.
         */
        private void initMeasureDelta(View layoutMeasureInfo, Measure measure) {
            final TextView tvValueDelta =
                    (TextView) layoutMeasureInfo.findViewById(R.id.set_measure_delta);

            String previousValue = measure.getPreviousWorkoutValue();
            if (previousValue != null) {
                try {
                    final BigDecimal currentBigDecimalValue = new BigDecimal(measure.getValue());
                    final BigDecimal previousBigDecimalValue = new BigDecimal(previousValue);
                    final BigDecimal delta =
                            currentBigDecimalValue.subtract(previousBigDecimalValue);
                    String strDelta = Formatter.formatValue(delta.toString());
                    // A zero delta changes nothing, so the line keeps the visibility it was
                    // inflated with or had from an earlier bind.
                    if (!strDelta.equals("0")) {
                        tvValueDelta.setText(!strDelta.startsWith("-") ? "+" + strDelta :
                                '\u2212' + strDelta.substring(1));
                        tvValueDelta.setTextColor(ContextCompat.getColor(
                                ApplicationGB.getContext(),
                                !strDelta.startsWith("-") ?
                                        R.color.set_delta_up : R.color.set_delta_down));
                        tvValueDelta.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tvValueDelta.setVisibility(View.GONE);
                }

            } else {
                tvValueDelta.setVisibility(View.GONE);
            }
        }
    }
}
