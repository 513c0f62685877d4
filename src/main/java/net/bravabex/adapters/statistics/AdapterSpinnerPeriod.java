/*
 * Names each statistics period in the spinner; AdapterSpinnerBase calls getTitle on every bind, so
 * a reused row view gets the name of the period now at its position.
 */
package net.bravabex.adapters.statistics;

import android.app.Activity;

import java.util.List;

import net.bravabex.view_models.PeriodStatistics;

/**
 * Spinner of statistics periods, each shown by its name.
 */
public class AdapterSpinnerPeriod extends AdapterSpinnerBase<PeriodStatistics> {

    public AdapterSpinnerPeriod(Activity activity, int layoutId, int textViewId, List<PeriodStatistics> items) {
        super(activity, layoutId, textViewId, items);
    }

    @Override
    protected String getTitle(PeriodStatistics item) {
        return item.getName();
    }
}
