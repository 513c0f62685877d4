/*
 * Shows the training days of the program passed in the intent, sorted by day number, and lets the
 * user view a day's exercises, start it as a workout, plan it or skip it. onCreate reads the
 * program, fills the shared items list through updateItems and then builds the recycler, whose
 * adapter wraps that same list, so later refreshes only need notifyDataSetChanged. Starting,
 * planning or skipping a day goes through hideTrainingDay, which marks or deletes the day, reloads
 * the list and closes the screen once no days remain. A showcase tutorial is queued behind the
 * toolbar on every resume.
 */
package net.bravabex.activities.my_programs;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.bravabex.R;
import net.bravabex.activities.ActivityBase;
import net.bravabex.activities.workout.ActivityWorkout;
import net.bravabex.adapters.AdapterTrainingDay;
import net.bravabex.analytics.AnalyticsSender;
import net.bravabex.constants.Prefs;
import net.bravabex.db.daox.ProgramPayableService;
import net.bravabex.db.daox.TrainingDayService;
import net.bravabex.db.daox.WorkoutService;
import net.bravabex.db.models.WorkoutDb;
import net.bravabex.ui.Dialogs;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.ui.view.recycler_view.RecyclerViewGB;
import net.bravabex.ui.view.recycler_view.decorations.DividerItemDecoration;
import net.bravabex.utils.ComparatorFabric;
import net.bravabex.utils.ShowcaseUtils;
import net.bravabex.utils.SystemUtils;
import net.bravabex.utils.UiUtils;
import net.bravabex.view_models.Exercise;
import net.bravabex.view_models.ProgramPayable;
import net.bravabex.view_models.TrainingDay;
import net.bravabex.view_models.Workout;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class ActivityTrainingDays extends ActivityBase {

    /**
     * Null until initRecycler runs; updateItems checks for this because onCreate calls it before
     * the adapter exists.
     */
    private AdapterTrainingDay adapter;
    /**
     * Shared by the adapter and the click handlers. It is cleared and refilled in place, never
     * replaced, so the adapter always reads the current days.
     */
    private List<AdapterItem> items = new ArrayList<>();
    private ProgramPayable program;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every later step reads this program: the subtitle, the day query, the description screen
        // and the SKU check in hideTrainingDay.
        program = (ProgramPayable) getIntent().getParcelableExtra("program_payable");
        initActivity(R.layout.activity_training_days, "");
        UiUtils.initToolbarSubtitle(this, program.getTitle());
        // The list is filled before initRecycler, so the adapter is built over data that is
        // already loaded.
        updateItems();
        initRecycler();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Posting to the toolbar runs the tutorial after work already queued on that view, rather
        // than inside onResume itself.
        findViewById(R.id.toolbar).post(new Runnable() {
            @Override
            public void run() {
                showTutorial();
            }
        });
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The description action is always shown on this screen; onOptionsItemSelected opens it
        // with the same program.
        menu.findItem(R.id.toolbar_action_description).setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.toolbar_action_description: {
                AnalyticsSender.get().logEvent("SCR_TRAINING_DAYS_PROGRAM_DESCRIPTION");
                Intent intent = new Intent(this, ActivityProgramDescription.class);
                intent.putExtra("program_payable", program);
                startActivity(intent);
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Both steps share one sequence id. A step is added only when ShowcaseUtils returns a non-null
     * view, so the sequence may start with one step or none.
     */
    private void showTutorial() {
        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(ActivityTrainingDays.this,
                "activity_training_days_showcase_id");
        View descriptionView = findViewById(R.id.toolbar_action_description);

        MaterialShowcaseView scDescription = ShowcaseUtils.getShowcaseView(this, "activity_training_days_showcase_id_description",
                descriptionView, R.string.showcase_activity_training_days_description);
        if (scDescription != null) {
            sequence.addSequenceItem(scDescription);
        }

        MaterialShowcaseView scTrDays = ShowcaseUtils.getShowcaseView(this, "activity_training_days_showcase_id_full",
                R.string.showcase_activity_training_days);
        if (scTrDays != null) {
            sequence.addSequenceItem(scTrDays);
        }

        sequence.start();
    }

    /**
     * Reloads all days from the database into the shared list. The adapter is notified only once
     * it exists; on the first call from onCreate the recycler is not built yet.
     */
    public void updateItems() {
        if (!items.isEmpty()) {
            items.clear();
        }

        items.addAll(getListTrainingDays());

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private List<AdapterItem> getListTrainingDays() {
        List<TrainingDay> listTrainingDays = ProgramPayableService.findTrainingDaysWithExercises(getHelper(), program);
        // Sorted here by day number, so the order does not depend on the database query.
        Collections.sort(listTrainingDays, ComparatorFabric.getTrainingDayByNumber());
        return UiUtils.convertToAdapterItems(listTrainingDays);
    }

    public void initRecycler() {
        final RecyclerViewGB recyclerView = (RecyclerViewGB) findViewById(R.id.recycler_view);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this);
        int marginLeft = getResources().getDimensionPixelOffset(R.dimen.margin_72);
        dividerItemDecoration.setMarginLeft(marginLeft);
        recyclerView.addItemDecoration(dividerItemDecoration);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        adapter = new AdapterTrainingDay(items);

        // Listener 0 shows the tapped day's exercise list. The day is looked up from items through
        // the recycler and the clicked view.
        adapter.setOnClickListener(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsSender.get().logEvent("SCR_TRAINING_DAYS_ADAPTER_TRAINING_DAY");
                TrainingDay trainingDay = (TrainingDay) SystemUtils.getObjectByView(recyclerView, v, items);
                showInfoDialog(trainingDay);
            }
        });

        // Listener 1 opens a popup. The WORKOUTS_PLAN preference, true when unset, decides which
        // of the two menus is used.
        adapter.setOnClickListener(1, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final int menuId;
                boolean isWorkoutPlain = preferencesDefault.getBoolean(Prefs.WORKOUTS_PLAN, true);
                if (isWorkoutPlain)
                    menuId = R.menu.popup_training_day_with_plan;
                else
                    menuId = R.menu.popup_training_day;
                UiUtils.showPopup(ActivityTrainingDays.this, v, menuId, new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Here the day is resolved from the view stored in v's tag, not from v
                        // itself.
                        TrainingDay trainingDay = (TrainingDay) SystemUtils.getObjectByView(recyclerView, (View) v.getTag(), items);

                        switch (item.getItemId()) {
                            case R.id.popup_item_sequence: {
                                AnalyticsSender.get().logEvent("SCR_TRAINING_DAYS_ADAPTER_TRAINING_DAY");
                                showInfoDialog(trainingDay);
                                return true;
                            }
                            case R.id.popup_item_begin: {
                                AnalyticsSender.get().logEvent("SCR_TRAINING_DAYS_ADAPTER_TRAINING_DAY_BEGIN");
                                startTrainingDay(trainingDay, false);
                                return true;
                            }
                            case R.id.popup_item_plan: {
                                AnalyticsSender.get().logEvent("SCR_TRAINING_DAYS_ADAPTER_TRAINING_DAY_PLAN");
                                startTrainingDay(trainingDay, true);
                                return true;
                            }
                            case R.id.popup_item_skip: {
                                AnalyticsSender.get().logEvent("SCR_TRAINING_DAYS_ADAPTER_TRAINING_DAY_SKIP");
                                showHideDialog(trainingDay);
                                return true;
                            }
                            // Unhandled menu ids return false, so the popup's default handling
                            // applies.
                            default:
                                return false;
                        }
                    }
                });
            }
        });

        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds a numbered list in exercise order. For example, A with set 2 and B with set 0 give
     * "1) #2 A;\n2) B;\n", which is shown as "1) #2 A;\n2) B.". An empty list keeps the
     * empty-exercises message.
     */
    private void showInfoDialog(TrainingDay trainingDay) {
        List<Exercise> listExercises = trainingDay.getExercises();
        // Sorts the list returned by getExercises in place, by exercise number.
        Collections.sort(listExercises, ComparatorFabric.getExerciseByNumber());

        String exercises = getString(R.string.dialog_message_exercises_empty);
        StringBuilder stringExercises = new StringBuilder();
        for (int i = 0; i < listExercises.size(); i++) {
            Exercise exercise = listExercises.get(i);
            String set = "";
            int exerciseSet = exercise.getSet();
            // The "#n " prefix appears only for positive set numbers; zero or negative sets print
            // the name alone.
            if (exerciseSet > 0) {
                set = "#" + String.valueOf(exerciseSet) + " ";
            }

            stringExercises.append((i + 1) + ") " + set + exercise.getName() + ";\n");
        }

        String s = stringExercises.toString();
        // Guarded because the substring would fail on an empty string when there are no exercises.
        if (!s.isEmpty()) {
            // Replace the trailing ";\n" with a period
            exercises = s.substring(0, s.length() - 2) + ".";
        }

        Dialogs.showMessageDialogWithoutButtons(this, trainingDay.getTitle(), exercises);
    }


    /**
     * The day is hidden only when the user confirms with the skip button.
     */
    private void showHideDialog(final TrainingDay trainingDay) {
        Dialogs.showMessageDialog(this,
                trainingDay.getTitle(),
                getString(R.string.dialog_message_skip_training_day),
                getString(R.string.dialog_button_skip),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hideTrainingDay(trainingDay);
                    }
                });
    }

    /**
     * Starting normally is refused while any workout is already started; planning is allowed even
     * then.
     */
    private void startTrainingDay(final TrainingDay trainingDay, boolean plan) {
        WorkoutService service = new WorkoutService(getHelper());
        boolean hasStartedWorkout = service.existsStartedWorkouts();

        if (hasStartedWorkout && !plan) {
            UiUtils.showSnack(this, R.string.message_finish_current_workout);
        } else {
            Workout workout = new Workout();
            if (plan) {
                // Planned workouts are stored as PLANNED; otherwise the new Workout keeps its
                // default finished state.
                workout.setFinished(WorkoutDb.FinishedState.PLANNED);
            }
            List<Exercise> listExercises = trainingDay.getExercises();
            Collections.sort(listExercises, ComparatorFabric.getExerciseByNumber());

            for (Exercise exercise : listExercises) {
                // Every exercise of the day is checked, so the whole day goes into the workout.
                exercise.setChecked(true);
            }

            workout.addExercises(listExercises);
            workout.setName(trainingDay.getTitle());
            WorkoutService workoutService = new WorkoutService(getHelper());
            // Stored before ActivityWorkout is launched with this workout object.
            workoutService.upsert(workout);
            Intent intent = new Intent(this, ActivityWorkout.class);
            intent.putExtra("workout", workout);
            // Without the mode extra, ActivityWorkout gets no mode for a normal start.
            if (plan)
                intent.putExtra("workout_mode", ActivityWorkout.Mode.PLAN);
            startActivity(intent);
            // Runs right after launching, so the day leaves this list whether it was started or
            // only planned.
            hideTrainingDay(trainingDay);
        }
    }
    
    /**
     * Shared by skip, start and plan.
     */
    private void hideTrainingDay(TrainingDay trainingDay) {
        // Days of purchased programs are only marked as started, others are removed
        if (!program.getSku().isEmpty()) {
            TrainingDayService.setStarted(getHelper(), trainingDay);
        } else {
            TrainingDayService.delete(getHelper(), trainingDay);
        }
        // The list is reloaded from the database, so a day marked started or deleted disappears
        // from it.
        updateItems();


        // When the last day is gone, the screen closes instead of showing an empty list.
        if (items.isEmpty()) {
            finish();
        }
    }


}
