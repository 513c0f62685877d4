/*
 * Robolectric tests for the screens that build an ordered exercise list, once for a new workout
 * and once inside a seeded complex, driven from the home screen through clicks, popups and menu
 * actions. The private helpers hold the shared paths: newWorkout and editComplex reach a screen
 * that owns a list, chooseExercises and listOf work with the list, and save applies the list and
 * then saves the complex. save needs a sort screen already opened by listOf. Results are checked
 * on screen first and then in storage through workouts, complexes and exercisesOf.
 */
package net.bravabex.activities.training_process.exercise;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import net.bravabex.R;
import net.bravabex.activities.training_process.ActivityTrainingProcess;
import net.bravabex.activities.training_process.complex.ActivityComplexAdd;
import net.bravabex.activities.workout.ActivityWorkout;
import net.bravabex.db.models.WorkoutDb.FinishedState;
import net.bravabex.view_models.Exercise;
import net.bravabex.view_models.Workout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static net.bravabex.Screens.back;
import static net.bravabex.Screens.choose;
import static net.bravabex.Screens.fromDrawer;
import static net.bravabex.Screens.home;
import static net.bravabex.Screens.idle;
import static net.bravabex.Screens.next;
import static net.bravabex.Screens.popup;
import static net.bravabex.Screens.row;
import static net.bravabex.Screens.shownDialog;
import static net.bravabex.Screens.type;
import static net.bravabex.Screens.workouts;
import static net.bravabex.activities.training_process.TrainingSteps.action;
import static net.bravabex.activities.training_process.TrainingSteps.complexes;
import static net.bravabex.activities.training_process.TrainingSteps.drag;
import static net.bravabex.activities.training_process.TrainingSteps.exercisesOf;
import static net.bravabex.activities.training_process.TrainingSteps.subscribe;
import static net.bravabex.activities.training_process.TrainingSteps.tab;
import static net.bravabex.activities.training_process.TrainingSteps.tap;
import static net.bravabex.activities.training_process.TrainingSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Building a list of exercises: for a new workout and in a complex. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseListTest {

    @Test
    public void aNewWorkoutFromChosenExercisesIsStoredAsStarted() {
        ActivityExercisesSortWorkout sort = newWorkout();
        // Begin is hidden while the list is empty; once exercises are chosen it shows, and plan
        // shows with it.
        assertFalse(action(sort, R.id.toolbar_action_begin).isVisible());
        chooseExercises(sort, "Crunches", "Bench press");
        assertTrue(action(sort, R.id.toolbar_action_begin).isVisible());
        assertTrue(action(sort, R.id.toolbar_action_plan).isVisible());
        tap(sort, R.id.toolbar_action_begin);

        // Begin starts the workout screen without a workout_mode extra, unlike planning from a
        // complex, which passes PLAN.
        Intent intent = shadowOf(sort).getNextStartedActivity();
        assertEquals(ActivityWorkout.class.getName(), intent.getComponent().getClassName());
        assertNull(intent.getSerializableExtra("workout_mode"));
        // The workout in the intent must be the one stored as started, and it must hold both
        // chosen exercises.
        Workout started = workouts().findStartedWorkout();
        assertEquals(((Workout) intent.getParcelableExtra("workout")).getId(), started.getId());
        List<Exercise> exercises = started.getListExercises();
        assertEquals(2, exercises.size());
        assertEquals(FinishedState.STARTED, started.getFinished());
        assertTrue(sort.isFinishing());
    }

    @Test
    public void combiSetsWaitForASubscription() {
        ActivityExercisesSortWorkout sort = newWorkout();
        chooseExercises(sort, "Crunches", "Bench press");
        RecyclerView list = sort.findViewById(R.id.recycler_view);
        // This first attempt comes before subscribe, and every combi-set label is still empty
        // afterwards, so it is not kept and applied once the user subscribes.
        popup(row(list, "Crunches"), R.id.popup_item_combi_set_add);
        subscribe(sort);
        assertEquals("", texts(list, R.id.item_combi_set));

        popup(row(list, "Crunches"), R.id.popup_item_combi_set_add);
        choose(0);  // new (#1)
        // Now that a set exists, the dialog for the second row offers two entries.
        popup(row(list, "Bench press"), R.id.popup_item_combi_set_add);
        assertEquals(2, ((android.support.v7.app.AlertDialog) shownDialog()).getListView().getCount());
        choose(0);  // #1
        assertEquals("1|1", texts(list, R.id.item_combi_set));
        // Begin stores the workout; each of its exercises carries set number 1, so the grouping
        // made on screen is kept.
        tap(sort, R.id.toolbar_action_begin);
        for (Exercise exercise : workouts().findStartedWorkout().getListExercises()) {
            assertEquals(1, exercise.getSet());
        }
    }

    @Test
    public void reorderAndReplaceAreKeptAfterSaving() {
        ActivityComplexAdd edit = editComplex("Day 3");
        ActivityExercisesSortComplex sort = listOf(edit);
        RecyclerView list = sort.findViewById(R.id.recycler_view);
        // The seeded order of Day 3.
        assertEquals("Standing overhead press|Close-grip bench press|Standing barbell curl",
                texts(list, R.id.item_name));
        // drag moves the row to position 1, counted from zero, so the first two rows swap.
        drag(list, row(list, "Standing overhead press"), 1);
        assertEquals("Close-grip bench press|Standing overhead press|Standing barbell curl",
                texts(list, R.id.item_name));

        // Replace opens a picker that leaves out the exercise being replaced; the pick takes over
        // its position at the end of the list.
        popup(row(list, "Standing barbell curl"), R.id.popup_item_replace);
        ActivityExercisesReplace replace = next(sort, ActivityExercisesReplace.class);
        RecyclerView others = replace.findViewById(R.id.recycler_view);
        assertFalse(texts(others, R.id.item_name).contains("Standing barbell curl"));
        row(others, "Crunches").performClick();
        tap(replace, R.id.toolbar_action_ok);
        back(sort, replace);
        assertEquals("Close-grip bench press|Standing overhead press|Crunches", texts(list, R.id.item_name));

        // After saving, the numbered list shows that both the new order and the replacement were
        // kept.
        save(edit, sort);
        assertEquals("1 Close-grip bench press, 2 Standing overhead press, 3 Crunches",
                exercisesOf(edit, 3));
    }

    @Test
    public void removeAndCommentAreKeptAfterSaving() {
        ActivityComplexAdd edit = editComplex("Day 1");
        ActivityExercisesSortComplex sort = listOf(edit);
        RecyclerView list = sort.findViewById(R.id.recycler_view);
        // Removing Bench press from the list leaves only Bent-over barbell row.
        popup(row(list, "Bench press"), R.id.popup_item_delete_from_list);
        assertEquals("Bent-over barbell row", texts(list, R.id.item_name));
        // This comment belongs to the exercise's place in the complex and is read back with
        // getCommentComplex, not getComment.
        popup(row(list, "Bent-over barbell row"), R.id.popup_item_comment);
        type("Slow");

        save(edit, sort);
        assertEquals("1 Bent-over barbell row", exercisesOf(edit, 1));
        assertEquals("Slow", complexes(edit).findExercisesByComplexId(1).get(0).getCommentComplex());
    }

    /** The hub's new-workout button, "exercises" in its dialog. */
    private static ActivityExercisesSortWorkout newWorkout() {
        ActivityTrainingProcess hub = fromDrawer(home(), R.id.drawer_item_training_process,
                ActivityTrainingProcess.class);
        hub.findViewById(R.id.floating_action_button).performClick();
        // idle lets the dialog appear before shownDialog reads it.
        idle();
        shownDialog().findViewById(R.id.item_exercises).performClick();
        return next(hub, ActivityExercisesSortWorkout.class);
    }

    /**
     * Opens the chooser from the list footer, ticks each named exercise in the given order,
     * confirms with OK and returns to the sort screen; it accepts any sort screen, though the
     * tests here pass the workout one.
     */
    private static void chooseExercises(ActivityExercisesSortBase sort, String... names) {
        sort.findViewById(R.id.footer_layuot).performClick();
        ActivityExercisesChoose choose = next(sort, ActivityExercisesChoose.class);
        RecyclerView list = choose.findViewById(R.id.recycler_view);
        for (String name : names) {
            row(list, name).performClick();
        }
        tap(choose, R.id.toolbar_action_ok);
        back(sort, choose);
    }

    /**
     * Opens the editor for the named complex through the edit item of its row on the complexes tab
     * (tab 2).
     */
    private static ActivityComplexAdd editComplex(String name) {
        ActivityTrainingProcess hub = fromDrawer(home(), R.id.drawer_item_training_process,
                ActivityTrainingProcess.class);
        popup(row(tab(hub, 2), name), R.id.popup_item_edit);
        return next(hub, ActivityComplexAdd.class);
    }

    /**
     * Opens the complex's exercise list from the editor; changes made there reach storage only
     * through save.
     */
    private static ActivityExercisesSortComplex listOf(ActivityComplexAdd edit) {
        edit.findViewById(R.id.parameter_list_exercises).performClick();
        return next(edit, ActivityExercisesSortComplex.class);
    }

    /** Applies the list and saves the complex. */
    private static void save(ActivityComplexAdd edit, ActivityExercisesSortComplex sort) {
        tap(sort, R.id.toolbar_action_ok);
        back(edit, sort);
        tap(edit, R.id.toolbar_action_ok);
        // The editor only finishes when the save is accepted, so a refused save fails the test
        // here.
        assertTrue(edit.isFinishing());
    }
}
