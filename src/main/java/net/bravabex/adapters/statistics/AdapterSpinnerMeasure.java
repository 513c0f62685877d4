package net.bravabex.adapters.statistics;

import android.app.Activity;

import java.util.List;

import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.utils.Formatter;
import net.bravabex.view_models.Measure;

/**
 * Spinner of an exercise's measures: an item of type 1 holds a Measure, shown as "name (unit)";
 * any other item holds its text, such as the combined "both measures" entry.
 */
public class AdapterSpinnerMeasure extends AdapterSpinnerBase<AdapterItem> {

    public AdapterSpinnerMeasure(Activity activity, int layoutId, int textViewId, List<AdapterItem> items) {
        super(activity, layoutId, textViewId, items);
    }

    @Override
    protected String getTitle(AdapterItem item) {
        // Only type 1 is cast to Measure. An item of any other type must hold a String, or this
        // cast throws ClassCastException.
        return item.getType() == 1
                ? Formatter.formatMeasureTitle((Measure) item.getValue())
                : (String) item.getValue();
    }
}
