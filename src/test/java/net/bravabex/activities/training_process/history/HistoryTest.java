/*
 * Robolectric tests that go from home through the drawer to the training-process hub, open a
 * workout's history screen by tapping its row in the hub's first tab, and check what that screen
 * shows and which screens its toolbar and popup actions start. setUp runs loadInPlace before every
 * test, and historyOf is the path each test shares to reach the history screen. Views are
 * inspected with row, hasText and texts, and started screens are read from the intents
 * Robolectric's shadow records. The names and numbers asserted, such as Day 1, Bench press and
 * 82.5, rely on the data set up before each test.
 */
package net.bravabex.activities.training_process.history;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.bravabex.R;
import net.bravabex.activities.training_process.ActivityTrainingProcess;
import net.bravabex.activities.workout.ActivityWorkout;
import net.bravabex.constants.Prefs;
import net.bravabex.db.daox.WorkoutService;
import net.bravabex.db.models.WorkoutDb.FinishedState;
import net.bravabex.preferences.singletons.SingleDefaultPreferences;
import net.bravabex.view_models.Workout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static net.bravabex.Screens.fromDrawer;
import static net.bravabex.Screens.hasText;
import static net.bravabex.Screens.home;
import static net.bravabex.Screens.next;
import static net.bravabex.Screens.popup;
import static net.bravabex.Screens.row;
import static net.bravabex.Screens.snack;
import static net.bravabex.Screens.workouts;
import static net.bravabex.activities.training_process.TrainingSteps.action;
import static net.bravabex.activities.training_process.TrainingSteps.loadInPlace;
import static net.bravabex.activities.training_process.TrainingSteps.tab;
import static net.bravabex.activities.training_process.TrainingSteps.tap;
import static net.bravabex.activities.training_process.TrainingSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** History of a workout and of an exercise, opened from the workouts list. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Before
    public void setUp() {
        // Every test below depends on this running first, since the workouts and sets it expects
        // are not created anywhere in this class.
        loadInPlace();
    }

    @Test
    public void workoutHistoryShowsItsSetsAndTotals() {
        ActivityHistoryWorkout history = historyOf("Day 1");
        RecyclerView list = history.findViewById(R.id.recycler_view);

        String parameters = texts(list, R.id.parameter_value);
        // The parameter values come back joined by "|", so this prefix checks that the comment
        // comes first and the duration 0:56:12 comes second.
        assertTrue(parameters, parameters.startsWith("Felt strong today, a good workout|0:56:12|"));
        // Workload: 50×20 + 75×10 + 77.5×9 + 80×8 + 82.5×7 = 3665 and 55×12 + 2×57.5×11 + 60×10 = 2525.
        assertTrue(parameters, parameters.contains("6190"));
        View bench = row(list, "Bench press");
        // With sums on, the bench row shows Σ, the rep total 20+10+9+8+7 = 54 and the weight total
        // 50+75+77.5+80+82.5 = 365, plus its own workload of 3665.
        assertTrue(hasText(bench, "\u03A3") && hasText(bench, "54") && hasText(bench, "365"));
        assertTrue(hasText(bench, "3665"));

        tap(history, R.id.toolbar_action_history_share_workout);
        // Sharing starts a chooser, so the actual send intent is the one wrapped in the chooser's
        // EXTRA_INTENT.
        Intent send = shadowOf(history).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Bench press") && text.contains("Day 1"));
    }

    @Test
    public void historyPreferencesHideSumsAndWorkload() {
        // Both preferences are turned off before the history screen opens, so the screen is built
        // with them already off.
        SingleDefaultPreferences.getInstance().setBoolean(Prefs.HISTORY_SUM, false);
        SingleDefaultPreferences.getInstance().setBoolean(Prefs.HISTORY_WORKLOAD, false);
        ActivityHistoryWorkout history = historyOf("Day 1");

        View bench = row(history, "Bench press");
        // The set values, such as the heaviest bench set of 82.5, still show; only the Σ totals
        // and the workload disappear.
        assertTrue(hasText(bench, "82.5"));
        assertFalse(hasText(bench, "\u03A3") || hasText(bench, "365") || hasText(bench, "3665"));
    }

    @Test
    public void exerciseHistoryFromTheWorkoutOpensItsWorkoutToEdit() {
        ActivityHistoryWorkout history = historyOf("Day 1");
        popup(row(history, "Bench press"), R.id.popup_item_history);
        ActivityHistoryExercise exercise = next(history, ActivityHistoryExercise.class);
        assertEquals("Bench press", exercise.getSupportActionBar().getTitle());
        assertEquals("Chest", exercise.getSupportActionBar().getSubtitle());

        RecyclerView list = exercise.findViewById(R.id.recycler_view);
        // The exercise history lists a single entry here, and that entry carries the 82.5 set from
        // Day 1.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(hasText(list.getChildAt(0), "82.5"));
        popup(list.getChildAt(0), R.id.popup_item_edit);
        // Editing from the exercise history opens the workout screen in EDIT mode for workout 1,
        // with a temp copy holding its two exercises and the flag that asks for the temp id to be
        // saved.
        Intent edit = shadowOf(exercise).getNextStartedActivity();
        assertEquals(ActivityWorkout.class.getName(), edit.getComponent().getClassName());
        assertEquals(ActivityWorkout.Mode.EDIT, edit.getSerializableExtra("workout_mode"));
        assertEquals(1, ((Workout) edit.getParcelableExtra("workout")).getId());
        assertEquals(2, ((Workout) edit.getParcelableExtra("temp_workout")).getListExercises().size());
        assertTrue(edit.getBooleanExtra("save_temp_workout_id", false));
    }

    @Test
    public void aPlannedWorkoutBeginsFromItsHistoryOnlyWithoutAStartedOne() {
        ActivityHistoryWorkout history = historyOf("Day 2");
        tap(history, R.id.toolbar_action_history_edit);
        Intent edit = shadowOf(history).getNextStartedActivity();
        // Editing a planned workout from its history opens the workout screen in PLAN mode, not
        // EDIT.
        assertEquals(ActivityWorkout.Mode.PLAN, edit.getSerializableExtra("workout_mode"));

        WorkoutService workouts = workouts();
        // Marking workout 1 STARTED creates another workout in progress; Begin stays visible, but
        // tapping it only shows a snack and starts nothing.
        Workout other = workouts.findById(1);
        other.setFinished(FinishedState.STARTED);
        workouts.updateWorkoutOnly(other);
        assertTrue(action(history, R.id.toolbar_action_history_begin).isVisible());
        tap(history, R.id.toolbar_action_history_begin);
        assertEquals(history.getString(R.string.message_finish_current_workout), snack(history));
        assertNull(shadowOf(history).getNextStartedActivity());

        // Once workout 1 is FINISHED again, Begin starts workout 2, stores it as STARTED and
        // closes the history screen.
        other.setFinished(FinishedState.FINISHED);
        workouts.updateWorkoutOnly(other);
        tap(history, R.id.toolbar_action_history_begin);
        Workout begun = shadowOf(history).getNextStartedActivity().getParcelableExtra("workout");
        assertEquals(2, begun.getId());
        assertEquals(FinishedState.STARTED, workouts.findById(2).getFinished());
        assertTrue(history.isFinishing());
    }

    private static ActivityHistoryWorkout historyOf(String workout) {
        ActivityTrainingProcess hub = fromDrawer(home(), R.id.drawer_item_training_process,
                ActivityTrainingProcess.class);
        row(tab(hub, 0), workout).performClick();
        return next(hub, ActivityHistoryWorkout.class);
    }
}
