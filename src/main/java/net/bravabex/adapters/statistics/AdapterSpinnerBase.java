package net.bravabex.adapters.statistics;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Spinner of the statistics screens: each item is shown by its title in the given layout's
 * TextView, both in the closed spinner and in the drop-down rows.
 */
public abstract class AdapterSpinnerBase<T> extends ArrayAdapter<T> {

    /**
     * Kept to find the same TextView again after ArrayAdapter has built or reused the row.
     */
    private int textViewId;

    public AdapterSpinnerBase(Activity activity, int layoutId, int textViewId, List<T> items) {
        super(activity, layoutId, textViewId, items);
        this.textViewId = textViewId;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // super writes item.toString into the TextView first; setTitle then overwrites it, so
        // getTitle decides the text shown.
        return setTitle(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        // The drop-down rows are built separately, so they need the same overwrite as the closed
        // spinner.
        return setTitle(super.getDropDownView(position, convertView, parent), position);
    }

    /**
     * Text shown for the item, in the closed spinner and in the drop-down rows.
     */
    protected abstract String getTitle(T item);

    private View setTitle(View view, int position) {
        TextView name = view.findViewById(textViewId);
        name.setText(getTitle(getItem(position)));
        return view;
    }
}
