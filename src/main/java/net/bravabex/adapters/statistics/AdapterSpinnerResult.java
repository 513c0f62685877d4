/*
 * Names each statistics result type in the spinner; the base class puts the returned name into the
 * row's TextView on every getView and getDropDownView call.
 */
package net.bravabex.adapters.statistics;

import android.app.Activity;

import java.util.List;

import net.bravabex.view_models.ResultStatistics;

/**
 * Spinner of statistics result types, each shown by its name.
 */
public class AdapterSpinnerResult extends AdapterSpinnerBase<ResultStatistics> {

    public AdapterSpinnerResult(Activity activity, int layoutId, int textViewId, List<ResultStatistics> items) {
        super(activity, layoutId, textViewId, items);
    }

    @Override
    protected String getTitle(ResultStatistics item) {
        return item.getName();
    }
}
