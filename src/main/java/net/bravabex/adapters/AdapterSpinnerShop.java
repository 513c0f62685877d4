package net.bravabex.adapters;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner of a shop filter (sex, level, aim, age): each entry is shown in the given layout's
 * TextView, both in the closed spinner and in the drop-down rows.
 */
public class AdapterSpinnerShop extends ArrayAdapter<String> {

    public AdapterSpinnerShop(Activity activity, int layoutId, int textViewId, List<String> items) {
        // textViewId picks the TextView in the layout that gets each string, so the layout root
        // need not be a TextView.
        super(activity, layoutId, textViewId, items);
    }
}
