/*
 * Shows the history of one exercise, passed in as the parcelable "exercise" extra. onCreate sets
 * exerciseId and the edit-button flag. onStart checks that the exercise still exists before the
 * base class loads. getList reloads the exercise's name and group, updates the toolbar, and
 * returns one row per history entry, with the newest workout first and sets and measures sorted.
 */
package net.bravabex.activities.training_process.history;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.bravabex.R;
import net.bravabex.db.daox.ExerciseService;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.utils.ComparatorFabric;
import net.bravabex.view_models.Exercise;
import net.bravabex.view_models.ExerciseHistory;
import net.bravabex.view_models.Group;
import net.bravabex.view_models.Measure;
import net.bravabex.view_models.Set;

public class ActivityHistoryExercise extends ActivityHistoryBase {

    private Exercise exercise;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to false; with false and workoutId left at 0, the base class loads only on the
        // first start.
        showButtonEdit = getIntent().getBooleanExtra("show_button_edit", false);
        exercise = getIntent().getParcelableExtra("exercise");
        exerciseId = exercise.getId();
        initActivity(R.layout.activity_history, exercise.getName());
        initToolbarSubtitle();
    }

    @Override
    protected void onStart() {
        // Close the screen if the exercise can no longer be found
        ExerciseService exerciseService = new ExerciseService(getHelper());
        try {
            // A RuntimeException from findById is taken to mean the exercise is gone.
            exerciseService.findById(exercise.getId());
        } catch (RuntimeException e) {
            e.printStackTrace();
            closeActivity = true;
        }
        // Must run after the check so that closeActivity is already set when the base class
        // decides whether to load or finish.
        super.onStart();
    }

    @Override
    protected List<AdapterItem> getList() {
        ExerciseService exerciseService = new ExerciseService(getHelper());
        // The name and group may have been changed elsewhere since the intent was built, so they
        // are reloaded on every load.
        refreshExerciseParameters(exerciseService);
        List<AdapterItem> items = new ArrayList<>();
        List<ExerciseHistory> listExerciseHistories = exerciseService.findExerciseHistory(exercise.getId());
        Collections.sort(listExerciseHistories, ComparatorFabric.getExerciseHistoryByWorkoutDateDESC());
        for (ExerciseHistory exerciseHistory : listExerciseHistories) {
            List<Set> listSets = exerciseHistory.getListSets();
            // The sets and measures are sorted in place, so the adapter reads them already in
            // order.
            Collections.sort(listSets, ComparatorFabric.getSetByNumber());
            List<Measure> listMeasures = exerciseHistory.getListAllMeasures();
            Collections.sort(listMeasures, ComparatorFabric.getMeasureByName());
            // Each history entry becomes one row with type code 1, the same code the workout
            // history uses for its exercise rows.
            items.add(new AdapterItem(exerciseHistory, 1));
        }
        return items;
    }

    private void refreshExerciseParameters(ExerciseService exerciseService) {
        Exercise exerciseTemp = exerciseService.findById(exercise.getId());
        exercise.setName(exerciseTemp.getName());
        exercise.setGroup(exerciseTemp.getGroup());
        // getList runs in the background, so the toolbar updates are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSupportActionBar().setTitle(exercise.getName());
                initToolbarSubtitle();
            }
        });
    }

    private void initToolbarSubtitle() {
        Group group = exercise.getGroup();
        // The exercise may have no group, so a null group is handled here.
        String s = group != null ? group.getName() : "";
        getSupportActionBar().setSubtitle(s);
    }


}
