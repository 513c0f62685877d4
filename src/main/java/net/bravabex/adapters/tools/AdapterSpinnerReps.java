package net.bravabex.adapters.tools;

import android.app.Activity;
import android.widget.ArrayAdapter;

/**
 * Spinner of repetition counts: each entry is shown in the given layout's TextView, both in the
 * closed spinner and in the drop-down rows.
 */
public class AdapterSpinnerReps extends ArrayAdapter<String> {

    public AdapterSpinnerReps(Activity activity, int layoutId, int textViewId, String[] reps) {
        // ArrayAdapter wraps the array as a fixed-size list, so add or remove on this adapter
        // throws.
        super(activity, layoutId, textViewId, reps);
    }
}
