/*
 * Shows one workout's history: parameter rows for the comment, the duration and the total
 * workload, then one row per exercise. It also offers a toolbar menu to begin a planned workout,
 * edit it or share it. Setting a nonzero workoutId makes the base class reload on every start, so
 * changes made in ActivityWorkout appear when the user returns. getList refreshes the workout's
 * fields, possibly switching to an id left in IdTempUtils, then builds the rows. beginWorkout and
 * editWorkout both attach the workout's exercises and open ActivityWorkout with it.
 */
package net.bravabex.activities.training_process.history;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.bravabex.R;
import net.bravabex.activities.workout.ActivityWorkout;
import net.bravabex.db.daox.WorkoutService;
import net.bravabex.db.models.WorkoutDb;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.utils.ComparatorFabric;
import net.bravabex.utils.DateFormatter;
import net.bravabex.utils.Formatter;
import net.bravabex.utils.IdTempUtils;
import net.bravabex.utils.ShareUtils;
import net.bravabex.utils.UiUtils;
import net.bravabex.view_models.Exercise;
import net.bravabex.view_models.Measure;
import net.bravabex.view_models.ParameterHistory;
import net.bravabex.view_models.Set;
import net.bravabex.view_models.Workout;
import net.bravabex.view_models.WorkoutHistory;

public class ActivityHistoryWorkout extends ActivityHistoryBase {

    private Workout workout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Here reloads are driven by workoutId being nonzero, not by showButtonEdit.
        showButtonEdit = false;
        workout = getIntent().getParcelableExtra("workout");
        // A nonzero id makes the base class call inits on every later onStart.
        workoutId = workout.getId();
        initActivity(R.layout.activity_history, DateFormatter.formatDateFull(workout.getDate()));
        getSupportActionBar().setSubtitle(workout.getName());
    }

    @Override
    protected List<AdapterItem> getList() {
        WorkoutService workoutService = new WorkoutService(getHelper());
        refreshWorkoutParameters(workoutService);
        List<AdapterItem> items = new ArrayList<>();
        // Row order is fixed: the comment, then the duration when the workout is finished, then
        // the workload, then the exercises.
        initParameterComment(items);
        initParameterDuration(items);
        List<WorkoutHistory> listWorkoutHistories = workoutService.findWorkoutHistory(workout.getId());
        // Sorted by exercise number before both the workload row and the exercise rows use the
        // list.
        Collections.sort(listWorkoutHistories, ComparatorFabric.getWorkoutHistoryByExerciseNumberASC());
        initParameterWorkload(listWorkoutHistories, items);
        for (WorkoutHistory workoutHistory : listWorkoutHistories) {
            List<Set> listSets = workoutHistory.getListSets();
            Collections.sort(listSets, ComparatorFabric.getSetByNumber());
            List<Measure> listMeasures = workoutHistory.getListAllMeasures();
            Collections.sort(listMeasures, ComparatorFabric.getMeasureByName());
            items.add(new AdapterItem(workoutHistory, 1));
        }
        return items;
    }

    private void refreshWorkoutParameters(WorkoutService workoutService) {
        // A nonzero id stored in IdTempUtils replaces the workout's id and is then cleared, so it
        // is applied only once; editWorkout passes save_temp_workout_id to ActivityWorkout.
        long workoutId = IdTempUtils.getId();
        if (workoutId != 0) {
            workout.setId(workoutId);
            IdTempUtils.clear();
        }
        // Reloads the date, duration, comment and name so that edits made elsewhere show up; the
        // toolbar is then updated on the UI thread.
        Workout workoutTemp = workoutService.findById(workout.getId());
        workout.setDate(workoutTemp.getDate());
        workout.setDuration(workoutTemp.getDuration());
        workout.setComment(workoutTemp.getComment());
        workout.setName(workoutTemp.getName());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSupportActionBar().setTitle(DateFormatter.formatDateFull(workout.getDate()));
                getSupportActionBar().setSubtitle(workout.getName());
            }
        });
    }

    private void initParameterComment(List<AdapterItem> items) {
        // R.string.no_comment is passed to Formatter as the fallback text for the comment row.
        String comment = Formatter.formatParameterValue(this, workout.getComment(), R.string.no_comment);
        ParameterHistory parameterHistoryComment = new ParameterHistory(
                R.drawable.ic_comment_text_outline_green_24dp,
                getString(R.string.parameter_comment),
                comment
        );
        // Type code 2 marks parameter rows, as distinct from the exercise rows, which use 1.
        items.add(new AdapterItem(parameterHistoryComment, 2));
    }

    private void initParameterDuration(List<AdapterItem> items) {
        // Only a FINISHED workout gets a duration row.
        if (workout.getFinished() == WorkoutDb.FinishedState.FINISHED) {
            ParameterHistory parameterHistoryDuration = new ParameterHistory(
                    R.drawable.ic_timelapse_green_24dp,
                    getString(R.string.parameter_duration_workout),
                    DateFormatter.formatDuration(workout.getDuration())
            );
            items.add(new AdapterItem(parameterHistoryDuration, 2));
        }
    }

    private void initParameterWorkload(List<WorkoutHistory> listWorkoutHistories, List<AdapterItem> items) {
        // An empty history gets no workload row at all.
        if (!listWorkoutHistories.isEmpty()) {
            List<Exercise> exercises = new ArrayList<>();
            for (WorkoutHistory workoutHistory : listWorkoutHistories) {
                Exercise exercise = workoutHistory.getExercise();
                // Attaches each entry's sets to its exercise, changing that exercise object, so
                // that getTotalWorkload can total over them.
                exercise.addSets(workoutHistory.getListSets());
                exercises.add(exercise);
            }
            ParameterHistory parameterHistoryWorkload = new ParameterHistory(
                    R.drawable.ic_cube_outline_green_24dp,
                    getString(R.string.parameter_workload),
                    UiUtils.getTotalWorkload(getHelper(), exercises, false, true)
            );
            items.add(new AdapterItem(parameterHistoryWorkload, 2));
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The begin action is shown only when the state is PLANNED.
        boolean isStartedWorkout = workout.getFinished() == WorkoutDb.FinishedState.PLANNED;
        if (isStartedWorkout) {
            MenuItem itemDoWorkout = menu.findItem(R.id.toolbar_action_history_begin).setVisible(true);
            setMarginsForToolbarActions(itemDoWorkout, R.drawable.ic_play_box_outline_grey600_24dp);
        }
        // The edit and share actions are shown in every state.
        MenuItem itemEditWorkout = menu.findItem(R.id.toolbar_action_history_edit).setVisible(true);
        setMarginsForToolbarActions(itemEditWorkout, R.drawable.ic_pencil_grey600_24dp);
        MenuItem itemShareWorkout = menu.findItem(R.id.toolbar_action_history_share_workout).setVisible(true);
        setMarginsForToolbarActions(itemShareWorkout, R.drawable.ic_share_variant_grey600_24dp);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        switch (item.getItemId()) {
            case R.id.toolbar_action_history_begin:
                // Only one started workout may exist at a time, as in the workouts list.
                if (new WorkoutService(getHelper()).existsStartedWorkouts()) {
                    UiUtils.showSnack(this, R.string.message_finish_current_workout);
                } else {
                    beginWorkout();
                    // RESULT_OK tells the caller that a workout was begun, and this screen closes
                    // behind ActivityWorkout.
                    setResult(RESULT_OK);
                    finish();
                }
                consumed = true;
                break;
            case R.id.toolbar_action_history_edit:
                editWorkout();
                consumed = true;
                break;
            case R.id.toolbar_action_history_share_workout:
                ShareUtils.shareWorkout(this, workout, getHelper());
                consumed = true;
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }

    private void beginWorkout() {
        // Beginning stamps the current time as the date, marks the workout STARTED and saves it
        // before ActivityWorkout opens.
        workout.setDate(System.currentTimeMillis());
        workout.setFinished(WorkoutDb.FinishedState.STARTED);
        WorkoutService workoutService = new WorkoutService(getHelper());
        workoutService.updateWorkoutOnly(workout);
        // The exercises are attached so that the parcelled workout carries them to
        // ActivityWorkout.
        List<Exercise> listExercises = workoutService.findExercisesByWorkoutId(workout.getId(), true);
        workout.addExercises(listExercises);
        Intent intent = new Intent(this, ActivityWorkout.class);
        intent.putExtra("workout", workout);
        startActivity(intent);
    }

    private void editWorkout() {
        WorkoutService workoutService = new WorkoutService(getHelper());
        List<Exercise> listExercises = workoutService.findExercisesByWorkoutId(workout.getId(), true);
        workout.addExercises(listExercises);
        Intent intent = new Intent(this, ActivityWorkout.class);
        intent.putExtra("workout", workout);
        intent.putExtra(
                "workout_mode",
                workout.getFinished() != WorkoutDb.FinishedState.PLANNED ? ActivityWorkout.Mode.EDIT : ActivityWorkout.Mode.PLAN
        );
        // A temporary copy of the workout from WorkoutService is sent along with the workout
        // itself.
        intent.putExtra("temp_workout", workoutService.getTempWorkout(workout));
        intent.putExtra("save_temp_workout_id", true);
        startActivity(intent);
    }

}
