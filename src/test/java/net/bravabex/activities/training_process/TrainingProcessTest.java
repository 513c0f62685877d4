/*
 * Robolectric tests of the training-process hub. Its tabs hold the workouts list on tab 0 and
 * start the exercise editor on tab 1 and the complex editor on tab 2. Each test opens the hub from
 * the home drawer over the seeded workouts Day 1 and Day 2 and drives row popups and the floating
 * buttons. Started intents are checked through Robolectric's activity shadow, and stored workouts
 * through the workouts() helper. The WORKOUTS_PLAN preference decides whether copying a workout
 * first asks to begin or plan, and a second begin is refused while one workout is started.
 */
package net.bravabex.activities.training_process;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.bravabex.R;
import net.bravabex.activities.ActivityHome;
import net.bravabex.activities.training_process.complex.ActivityComplexAdd;
import net.bravabex.activities.training_process.exercise.ActivityExerciseAdd;
import net.bravabex.activities.workout.ActivityWorkout;
import net.bravabex.constants.Prefs;
import net.bravabex.db.models.WorkoutDb.FinishedState;
import net.bravabex.preferences.singletons.SingleDefaultPreferences;
import net.bravabex.view_models.Complex;
import net.bravabex.view_models.Exercise;
import net.bravabex.view_models.Workout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static net.bravabex.Screens.choose;
import static net.bravabex.Screens.confirm;
import static net.bravabex.Screens.fromDrawer;
import static net.bravabex.Screens.home;
import static net.bravabex.Screens.idle;
import static net.bravabex.Screens.popup;
import static net.bravabex.Screens.row;
import static net.bravabex.Screens.shownDialog;
import static net.bravabex.Screens.snack;
import static net.bravabex.Screens.workouts;
import static net.bravabex.activities.training_process.TrainingSteps.tab;
import static net.bravabex.activities.training_process.TrainingSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The training-process hub and its workouts list. */
@RunWith(RobolectricTestRunner.class)
public class TrainingProcessTest {

    @Test
    public void hubFromTheDrawerShowsTheSeedWorkoutsAndAddsByTab() {
        ActivityHome home = home();
        ActivityTrainingProcess hub = fromDrawer(home, R.id.drawer_item_training_process,
                ActivityTrainingProcess.class);

        // Newest first: the planned "Day 2" (tomorrow) above the finished "Day 1" (yesterday).
        assertEquals("Day 2|Day 1", texts(tab(hub, 0), R.id.item_comment));
        // With no started workout the continue button is hidden, and the main button on tab 0
        // opens a dialog holding an exercise list.
        assertEquals(View.GONE, hub.findViewById(R.id.fab_continue).getVisibility());
        hub.findViewById(R.id.floating_action_button).performClick();
        idle();
        assertNotNull(shownDialog().findViewById(R.id.item_exercises));
        shownDialog().dismiss();

        // On tabs 1 and 2 the same floating button starts an editor instead, each passed a parcel
        // with id 0 under its own extra key.
        tab(hub, 1);
        hub.findViewById(R.id.floating_action_button).performClick();
        Intent exercise = shadowOf(hub).getNextStartedActivity();
        assertEquals(ActivityExerciseAdd.class.getName(), exercise.getComponent().getClassName());
        assertEquals(0, ((Exercise) exercise.getParcelableExtra("exercise")).getId());

        tab(hub, 2);
        hub.findViewById(R.id.floating_action_button).performClick();
        Intent complex = shadowOf(hub).getNextStartedActivity();
        assertEquals(ActivityComplexAdd.class.getName(), complex.getComponent().getClassName());
        assertEquals(0, ((Complex) complex.getParcelableExtra("complex")).getId());
    }

    @Test
    public void theHubReopensOnTheLastTab() {
        ActivityHome home = home();
        // A separate hub is built, switched to tab 2, then paused and stopped; the hub opened
        // afterwards from the drawer must start on page 2, so the selected tab outlives its
        // instance.
        ActivityController<ActivityTrainingProcess> controller =
                Robolectric.buildActivity(ActivityTrainingProcess.class).setup();
        tab(controller.get(), 2);
        controller.pause().stop();

        ActivityTrainingProcess hub = fromDrawer(home, R.id.drawer_item_training_process,
                ActivityTrainingProcess.class);
        assertEquals(2, ((ViewPager) hub.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void beginningAPlannedWorkoutShowsContinue() {
        ActivityHome home = home();
        ActivityTrainingProcess hub = fromDrawer(home, R.id.drawer_item_training_process,
                ActivityTrainingProcess.class);
        // Beginning the planned Day 2 opens the workout screen with its two exercises and stores
        // the workout as STARTED.
        popup(row(tab(hub, 0), "Day 2"), R.id.popup_item_begin);

        Workout begun = workoutOf(shadowOf(hub).getNextStartedActivity());
        assertEquals(FinishedState.STARTED, workouts().findById(begun.getId()).getFinished());
        assertEquals(2, begun.getListExercises().size());

        // Back in the hub the started workout is continued, not a new one added.
        hub = fromDrawer(home, R.id.drawer_item_training_process, ActivityTrainingProcess.class);
        // The started workout leaves the list, the add button hides and the continue button shows;
        // continuing reopens the same workout id with the same two exercises rather than creating
        // one.
        assertEquals("Day 1", texts(tab(hub, 0), R.id.item_comment));
        assertEquals(View.GONE, hub.findViewById(R.id.floating_action_button).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.fab_continue).getVisibility());
        hub.findViewById(R.id.fab_continue).performClick();
        Workout continued = workoutOf(shadowOf(hub).getNextStartedActivity());
        assertEquals(begun.getId(), continued.getId());
        assertEquals(2, continued.getListExercises().size());
    }

    @Test
    public void deleteAndPlannedCopyChangeTheList() {
        ActivityHome home = home();
        ActivityTrainingProcess hub = fromDrawer(home, R.id.drawer_item_training_process,
                ActivityTrainingProcess.class);
        RecyclerView list = tab(hub, 0);
        popup(row(list, "Day 2"), R.id.popup_item_delete);
        confirm();
        assertEquals("Day 1", texts(list, R.id.item_comment));

        // Copying with choice 1 plans: the workout screen gets mode PLAN, and the stored copy is a
        // PLANNED Day 1 with both exercises, so the list then shows Day 1 twice.
        popup(row(list, "Day 1"), R.id.popup_item_copy);
        choose(1);  // plan
        Intent intent = shadowOf(hub).getNextStartedActivity();
        assertEquals(ActivityWorkout.Mode.PLAN, intent.getSerializableExtra("workout_mode"));
        Workout copy = workouts().findById(workoutOf(intent).getId());
        assertEquals(FinishedState.PLANNED, copy.getFinished());
        assertEquals("Day 1", copy.getName());
        List<Exercise> exercises = workouts().findExercisesByWorkoutId(copy.getId(), false);
        assertEquals(2, exercises.size());

        hub = fromDrawer(home, R.id.drawer_item_training_process, ActivityTrainingProcess.class);
        assertEquals("Day 1|Day 1", texts(tab(hub, 0), R.id.item_comment));
    }

    @Test
    public void onlyOneWorkoutIsStartedAtATime() {
        ActivityTrainingProcess hub = fromDrawer(home(), R.id.drawer_item_training_process,
                ActivityTrainingProcess.class);
        RecyclerView list = tab(hub, 0);
        popup(row(list, "Day 1"), R.id.popup_item_copy);
        // Choice 0 begins the copy: no mode extra is sent, and the copy becomes the workout that
        // findStartedWorkout returns.
        choose(0);  // begin
        Intent intent = shadowOf(hub).getNextStartedActivity();
        assertNull(intent.getSerializableExtra("workout_mode"));
        Workout started = workouts().findStartedWorkout();
        assertEquals(workoutOf(intent).getId(), started.getId());
        assertEquals(2, started.getListExercises().size());

        // While that copy is started, beginning Day 2 only shows the finish-first snackbar, and
        // copying with begin, or with planning turned off, starts nothing.
        String finishFirst = hub.getString(R.string.message_finish_current_workout);
        popup(row(list, "Day 2"), R.id.popup_item_begin);
        assertEquals(finishFirst, snack(hub));
        popup(row(list, "Day 1"), R.id.popup_item_copy);
        choose(0);
        assertNull(shadowOf(hub).getNextStartedActivity());
        // Without the plan choice a copy begins at once: refused as well.
        SingleDefaultPreferences.getInstance().setBoolean(Prefs.WORKOUTS_PLAN, false);
        popup(row(list, "Day 1"), R.id.popup_item_copy);
        assertNull(shadowOf(hub).getNextStartedActivity());
        // The count of 3 is unchanged by the refused attempts, and workout 2 keeps its PLANNED
        // state.
        assertEquals(3, workouts().findAll().size());
        assertEquals(FinishedState.PLANNED, workouts().findById(2).getFinished());

        // Planning is still allowed.
        SingleDefaultPreferences.getInstance().setBoolean(Prefs.WORKOUTS_PLAN, true);
        // Planning a copy is still allowed alongside the started workout and adds a fourth
        // workout.
        popup(row(list, "Day 1"), R.id.popup_item_copy);
        choose(1);
        assertNotNull(shadowOf(hub).getNextStartedActivity());
        assertEquals(4, workouts().findAll().size());
    }

    @Test
    public void withoutPlanningACopyBeginsAtOnce() {
        ActivityHome home = home();
        // The preference is switched off before the hub is built, and the copy opened from the
        // popup is then stored as STARTED.
        SingleDefaultPreferences.getInstance().setBoolean(Prefs.WORKOUTS_PLAN, false);
        ActivityTrainingProcess hub = fromDrawer(home, R.id.drawer_item_training_process,
                ActivityTrainingProcess.class);
        popup(row(tab(hub, 0), "Day 1"), R.id.popup_item_copy);

        // No begin-or-plan choice: the copy is already open.
        Workout copy = workoutOf(shadowOf(hub).getNextStartedActivity());
        assertEquals(FinishedState.STARTED, workouts().findById(copy.getId()).getFinished());
    }

    @Test
    public void shareSendsTheWorkoutAsText() {
        ActivityTrainingProcess hub = fromDrawer(home(), R.id.drawer_item_training_process,
                ActivityTrainingProcess.class);
        popup(row(tab(hub, 0), "Day 1"), R.id.popup_item_share);

        // Share goes through the system chooser, which wraps an ACTION_SEND intent; the sent text
        // is also the assertion message, so a failing check prints what was sent.
        Intent chooser = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Day 1") && text.contains("Bench press")
                && text.contains("0:56:12") && text.contains("82.5"));
    }

    /**
     * Checks that the intent targets the workout screen and returns the Workout parcel under its
     * workout extra; tests then look up the stored workout by its id.
     */
    private static Workout workoutOf(Intent intent) {
        assertEquals(ActivityWorkout.class.getName(), intent.getComponent().getClassName());
        return intent.getParcelableExtra("workout");
    }
}
