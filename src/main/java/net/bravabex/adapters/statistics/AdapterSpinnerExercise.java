/*
 * Gives each exercise its spinner title, the exercise's name; AdapterSpinnerBase calls getTitle
 * for every row it binds, closed or drop-down.
 */
package net.bravabex.adapters.statistics;

import android.app.Activity;

import java.util.List;

import net.bravabex.view_models.Exercise;

/**
 * Spinner of exercises, each shown by its name.
 */
public class AdapterSpinnerExercise extends AdapterSpinnerBase<Exercise> {

    public AdapterSpinnerExercise(Activity activity, int layoutId, int textViewId, List<Exercise> items) {
        super(activity, layoutId, textViewId, items);
    }

    @Override
    protected String getTitle(Exercise item) {
        return item.getName();
    }
}
