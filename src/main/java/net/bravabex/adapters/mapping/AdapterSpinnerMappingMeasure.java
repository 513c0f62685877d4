package net.bravabex.adapters.mapping;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.List;

import net.bravabex.view_models.Measure;

/**
 * Spinner of the user's measures to map a system measure to: each measure is shown by its title
 * (Measure.toString) in the given layout's TextView, both in the closed spinner and in the
 * drop-down rows.
 */
public class AdapterSpinnerMappingMeasure extends ArrayAdapter<Measure> {

    public AdapterSpinnerMappingMeasure(Activity activity, int layoutId, int textViewId, List<Measure> measures) {
        // Each row shows Measure.toString in the TextView with textViewId, so changing toString
        // changes the text shown.
        super(activity, layoutId, textViewId, measures);
    }
}
