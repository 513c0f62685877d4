/*
 * ArrayAdapter that shows each Rep as a row of four text fields: rep count, weight, percentage and
 * weight at that percentage. getView builds a row the first time, caching its text views in a
 * holder stored as the row's tag. When the list passes back a recycled view, both the row and its
 * holder are reused.
 */
package net.bravabex.adapters.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.bravabex.R;
import net.bravabex.view_models.Rep;

public class AdapterListViewPercentage extends ArrayAdapter<Rep> {

    /**
     * Despite its name, this id is inflated as a whole row layout. It is kept here because getView
     * does the inflating itself.
     */
    private int resourceId = 0;

    public AdapterListViewPercentage(Context context, int textViewResourceId, List<Rep> objects) {
        super(context, textViewResourceId, objects);
        this.resourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout view;
        ViewHolder holder;
        if (convertView == null) {
            // Each new row is a fresh LinearLayout with the layout inflated into it. Because of
            // this, a recycled view can always be cast back to LinearLayout.
            view = new LinearLayout(getContext());
            String inflater = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater li;
            li = (LayoutInflater) getContext().getSystemService(inflater);
            li.inflate(resourceId, view);
            holder = new ViewHolder();
            holder.numberReps = view.findViewById(R.id.number_reps);
            holder.weightReps = view.findViewById(R.id.weight_reps);
            holder.percentageReps = view.findViewById(R.id.percentage_reps);
            holder.weightPercentageReps = view.findViewById(R.id.weight_percentage_reps);
            view.setTag(holder);
        } else {
            view = (LinearLayout) convertView;
            holder = (ViewHolder)view.getTag();
        }
        Rep reps = getItem(position);
        holder.numberReps.setText(reps.getNumber());
        holder.weightReps.setText(reps.getWeight());
        holder.percentageReps.setText(reps.getPercentage());
        holder.weightPercentageReps.setText(reps.getWeightPercentage());
        view.setClickable(true);
        return view;
    }

    private static class ViewHolder {
        TextView numberReps;
        TextView weightReps;
        TextView percentageReps;
        TextView weightPercentageReps;
    }
}
