/*
 * Configures the shared sort screen for use before a workout, with fromComplex false so the begin
 * and plan actions are available. Either action saves a new Workout built from the renumbered
 * list, optionally dated from the calendar extra, then opens the workout screen and finishes. Plan
 * differs from begin by marking the workout PLANNED and opening the workout screen in plan mode.
 */
package net.bravabex.activities.training_process.exercise;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import java.util.List;

import net.bravabex.R;
import net.bravabex.activities.workout.ActivityWorkout;
import net.bravabex.analytics.AnalyticsSender;
import net.bravabex.db.daox.WorkoutService;
import net.bravabex.db.models.WorkoutDb;
import net.bravabex.view_models.Exercise;
import net.bravabex.view_models.Workout;

/**
 * Exercises sort before workout start activity.
 */
public class ActivityExercisesSortWorkout extends ActivityExercisesSortBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, which reads these fields.
        this.titleId = R.string.toolbar_title_exercises_sort_workout;
        this.subTitle = getString(R.string.toolbar_subtitle_exercises_sort_workout);
        this.menuResAdd = R.menu.popup_exercise_sort_workout_add;
        this.menuResEdit = R.menu.popup_exercise_sort_workout_edit;
        this.fromComplex = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean result;
        boolean plan = false;
        switch (item.getItemId()) {
            // Falls through into the begin case on purpose, with plan set to true.
            case R.id.toolbar_action_plan:
                plan = true;
            case R.id.toolbar_action_begin:
                AnalyticsSender.get().logEvent("SCR_EXERCISES_SORT_WORKOUT_TOOLBAR_OK");
                // A value of 0 means no calendar date was passed, and the new Workout keeps its
                // own default date.
                final long date = getIntent().getLongExtra("workout_date_from_calendar", 0);
                final List<Exercise> listExercises = getListExercises();
                final Workout workout = new Workout();

                if (plan) workout.setFinished(WorkoutDb.FinishedState.PLANNED);
                if (date != 0) workout.setDate(date);

                workout.addExercises(listExercises);
                final WorkoutService workoutService = new WorkoutService(getHelper());
                // Saved before the workout screen opens, and the saved Workout is passed to that
                // screen as an extra.
                workoutService.upsert(workout);

                final Intent intent = new Intent(this, ActivityWorkout.class);
                intent.putExtra("workout", workout);
                // The plan mode and the calendar flag are passed only for a planned workout.
                if (plan) {
                    intent.putExtra("workout_mode", ActivityWorkout.Mode.PLAN);
                    intent.putExtra("start_workout_from_calendar", getIntent()
                            .getBooleanExtra("start_workout_from_calendar", false));
                }
                startActivity(intent);
                // Finishes so that going back from the workout screen does not return to this sort
                // screen.
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

}
