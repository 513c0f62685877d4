/*
 * Gives each body measure its spinner title from Formatter.formatBodyMeasureTitle;
 * AdapterSpinnerBase writes that title into the row's TextView in both the closed spinner and the
 * drop-down.
 */
package net.bravabex.adapters.statistics;

import android.app.Activity;

import java.util.List;

import net.bravabex.utils.Formatter;
import net.bravabex.view_models.BodyMeasure;

/**
 * Spinner of body measures, each shown as "name (unit)".
 */
public class AdapterSpinnerBodyMeasure extends AdapterSpinnerBase<BodyMeasure> {

    public AdapterSpinnerBodyMeasure(Activity activity, int layoutId, int textViewId, List<BodyMeasure> items) {
        super(activity, layoutId, textViewId, items);
    }

    @Override
    protected String getTitle(BodyMeasure item) {
        return Formatter.formatBodyMeasureTitle(item);
    }
}
