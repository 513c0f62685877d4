/*
 * Configures the shared sort screen for building a complex: complex popup menus, no subtitle and
 * fromComplex true. Its apply action returns the renumbered list to the caller with RESULT_OK and
 * closes.
 */
package net.bravabex.activities.training_process.exercise;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import java.util.ArrayList;

import net.bravabex.R;
import net.bravabex.analytics.AnalyticsSender;
import net.bravabex.view_models.Exercise;

/**
 * Exercises sort by complex creating activity.
 */
public class ActivityExercisesSortComplex extends ActivityExercisesSortBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fields are set before super.onCreate because the base onCreate reads them.
        this.titleId = R.string.toolbar_title_exercises_sort_complex;
        this.subTitle = null;
        this.menuResAdd = R.menu.popup_exercise_sort_complex_add;
        this.menuResEdit = R.menu.popup_exercise_sort_complex_edit;
        this.fromComplex = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean result;
        switch (item.getItemId()) {
            case R.id.toolbar_action_ok:
                AnalyticsSender.get().logEvent("SCR_EXERCISES_SORT_COMPLEX_TOOLBAR_OK");
                final Intent intent = new Intent();
                // The list is renumbered by position before it is returned.
                intent.putParcelableArrayListExtra("list_exercises", (ArrayList<Exercise>)getListExercises());
                setResult(RESULT_OK, intent);
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

}
