/*
 * Robolectric tests that drive the complex screens of the training process through clicks, popup
 * items and menu actions, starting each time from the home screen and its drawer. Each test moves
 * to a new screen with next and returns with back, so the steps must run in the order a user would
 * take them. The assertions rest on the seeded data: a program named My first program with
 * complexes Day 1 to Day 3, their exercises and an exercise catalogue. Saved results are read back
 * through the complexes, exercisesOf and workouts helpers as well as from the lists on screen.
 */
package net.bravabex.activities.training_process.complex;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.ColorChooserDialog;

import net.bravabex.R;
import net.bravabex.activities.ActivityHome;
import net.bravabex.activities.training_process.ActivityPrograms;
import net.bravabex.activities.training_process.ActivityTrainingProcess;
import net.bravabex.activities.training_process.exercise.ActivityExercisesChoose;
import net.bravabex.activities.training_process.exercise.ActivityExercisesSortComplex;
import net.bravabex.activities.workout.ActivityWorkout;
import net.bravabex.constants.Prefs;
import net.bravabex.db.models.WorkoutDb.FinishedState;
import net.bravabex.preferences.singletons.SingleDefaultPreferences;
import net.bravabex.view_models.Complex;
import net.bravabex.view_models.Workout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static net.bravabex.Screens.back;
import static net.bravabex.Screens.confirm;
import static net.bravabex.Screens.fromDrawer;
import static net.bravabex.Screens.home;
import static net.bravabex.Screens.idle;
import static net.bravabex.Screens.next;
import static net.bravabex.Screens.parameterValue;
import static net.bravabex.Screens.popup;
import static net.bravabex.Screens.row;
import static net.bravabex.Screens.snack;
import static net.bravabex.Screens.type;
import static net.bravabex.Screens.workouts;
import static net.bravabex.activities.training_process.TrainingSteps.complexes;
import static net.bravabex.activities.training_process.TrainingSteps.exercisesOf;
import static net.bravabex.activities.training_process.TrainingSteps.subscribe;
import static net.bravabex.activities.training_process.TrainingSteps.tab;
import static net.bravabex.activities.training_process.TrainingSteps.tap;
import static net.bravabex.activities.training_process.TrainingSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Complexes: the tab, the editor with its program and exercise list, and a workout from one. */
@RunWith(RobolectricTestRunner.class)
public class ComplexTest {

    @Test
    public void aComplexOfThreeExercisesInANewProgramIsSavedAndListedUnderIt() {
        ActivityHome home = home();
        ActivityTrainingProcess hub = fromDrawer(home, R.id.drawer_item_training_process,
                ActivityTrainingProcess.class);
        // Tab index 2 is the complexes tab here; its floating button opens the complex editor in
        // add mode.
        tab(hub, 2);
        hub.findViewById(R.id.floating_action_button).performClick();
        ActivityComplexAdd add = next(hub, ActivityComplexAdd.class);
        ((EditText) add.findViewById(R.id.title_name)).setText("Legs");
        // The comment parameter opens a text dialog, and type enters Heavy into it; the assertions
        // below read it back as the complex's comment.
        add.findViewById(R.id.parameter_comment).performClick();
        type("Heavy");

        add.findViewById(R.id.parameter_program).performClick();
        ActivityPrograms programs = next(add, ActivityPrograms.class);
        // The footer of the programs list adds a program; the name typed in its dialog is then
        // listed after the seeded one.
        programs.findViewById(R.id.footer_layuot).performClick();
        type("Summer");
        RecyclerView list = programs.findViewById(R.id.recycler_view);
        // texts joins the item_name values with '|' in list order, so this also checks that Summer
        // comes after My first program.
        assertEquals("My first program|Summer", texts(list, R.id.item_name));
        // Selecting the row and confirming with OK hands the chosen program back to the editor,
        // and back returns to it.
        row(list, "Summer").performClick();
        tap(programs, R.id.toolbar_action_ok);
        back(add, programs);

        add.findViewById(R.id.parameter_list_exercises).performClick();
        // The sort screen holds the complex's list; its footer opens the chooser, where several
        // exercises can be ticked in one visit.
        ActivityExercisesSortComplex sort = next(add, ActivityExercisesSortComplex.class);
        sort.findViewById(R.id.footer_layuot).performClick();
        ActivityExercisesChoose choose = next(sort, ActivityExercisesChoose.class);
        list = choose.findViewById(R.id.recycler_view);
        // They are ticked as Crunches, Barbell squat, Bench press, yet the stored list checked
        // below is numbered 1 Barbell squat, 2 Bench press, 3 Crunches, so the stored order does
        // not follow the order of ticking.
        for (String name : new String[]{"Crunches", "Barbell squat", "Bench press"}) {
            row(list, name).performClick();
        }
        tap(choose, R.id.toolbar_action_ok);
        back(sort, choose);
        tap(sort, R.id.toolbar_action_ok);
        back(add, sort);
        tap(add, R.id.toolbar_action_ok);
        // The editor only finishes when the save is accepted, so this checks that the name,
        // program and list passed.
        assertTrue(add.isFinishing());

        // The seed holds complexes 1 to 3, so the new one is expected under id 4.
        Complex saved = complexes(add).findById(4);
        assertEquals("Legs", saved.getName());
        assertEquals("Heavy", saved.getComment());
        assertEquals("Summer", saved.getProgram().getName());
        assertEquals("1 Barbell squat, 2 Bench press, 3 Crunches", exercisesOf(add, 4));

        // A fresh hub is opened from the drawer before the tab is read again.
        hub = fromDrawer(home, R.id.drawer_item_training_process, ActivityTrainingProcess.class);
        list = tab(hub, 2);
        // item_title rows are the program headers and item_name rows the complexes; Legs comes
        // after Day 3, and Summer is the second header.
        assertEquals("My first program|Summer", texts(list, R.id.item_title));
        assertEquals("Day 1|Day 2|Day 3|Legs", texts(list, R.id.item_name));
    }

    @Test
    public void editCopyAndDeleteFromTheComplexesTab() {
        ActivityHome home = home();
        ActivityTrainingProcess hub = fromDrawer(home, R.id.drawer_item_training_process,
                ActivityTrainingProcess.class);
        RecyclerView list = tab(hub, 2);
        // popup opens the row's menu and picks the item; edit opens the same editor as add, but
        // with the edit title.
        popup(row(list, "Day 3"), R.id.popup_item_edit);
        ActivityComplexAdd edit = next(hub, ActivityComplexAdd.class);
        assertEquals(edit.getString(R.string.toolbar_title_complex_edit), edit.getSupportActionBar().getTitle());
        ((EditText) edit.findViewById(R.id.title_name)).setText("Arms");
        tap(edit, R.id.toolbar_action_ok);
        // Renaming keeps the id of Day 3 and its three exercises.
        assertEquals("Arms", complexes(edit).findById(3).getName());
        assertEquals(3, complexes(edit).findExercisesByComplexId(3).size());

        // Copy opens the editor filled from Day 1; saving it unchanged creates id 4 with the same
        // name.
        popup(row(list, "Day 1"), R.id.popup_item_copy);
        ActivityComplexAdd copy = next(hub, ActivityComplexAdd.class);
        tap(copy, R.id.toolbar_action_ok);
        // The editor hands the new id back as the complex_id extra of its result; if the extra
        // were missing, the default 0 would fail the assertion.
        assertEquals(4, shadowOf(copy).getResultIntent().getLongExtra("complex_id", 0));
        assertEquals("Day 1", complexes(copy).findById(4).getName());
        assertEquals("1 Bench press, 2 Bent-over barbell row", exercisesOf(copy, 4));
        // Day 1 keeps its own two exercises, so the copy got new rows instead of taking them from
        // the source.
        assertEquals("1 Bench press, 2 Bent-over barbell row", exercisesOf(copy, 1));

        popup(row(list, "Day 2"), R.id.popup_item_delete);
        // Delete asks first; confirm accepts the dialog.
        confirm();
        // The same list view, read again: Arms has replaced Day 3, Day 2 is gone and the copy
        // shows as a second Day 1.
        assertEquals("Arms|Day 1|Day 1", texts(list, R.id.item_name));
    }

    @Test
    public void colourIsForSubscribersOnly() {
        ActivityTrainingProcess hub = fromDrawer(home(), R.id.drawer_item_training_process,
                ActivityTrainingProcess.class);
        popup(row(tab(hub, 2), "Day 1"), R.id.popup_item_edit);
        ActivityComplexAdd edit = next(hub, ActivityComplexAdd.class);
        // Without a subscription the colour parameter opens no chooser; idle runs the pending work
        // before findVisible looks for it.
        edit.findViewById(R.id.parameter_color).performClick();
        idle();
        assertNull(ColorChooserDialog.findVisible(edit, ColorChooserDialog.TAG_PRIMARY));
        // After subscribe the same click shows the colour chooser.
        subscribe(edit);

        edit.findViewById(R.id.parameter_color).performClick();
        idle();
        MaterialDialog chooser = (MaterialDialog) ColorChooserDialog
                .findVisible(edit, ColorChooserDialog.TAG_PRIMARY).getDialog();
        GridView colours = (GridView) chooser.findViewById(R.id.md_grid);
        // The first swatch is picked and the positive button applies it; idle after each click
        // lets the dialog update before the next step.
        colours.getChildAt(0).performClick();
        idle();
        chooser.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals(edit.getString(R.string.color_set), parameterValue(edit, R.id.parameter_color));
        tap(edit, R.id.toolbar_action_ok);
        // Day 1 is id 1; a colour other than 0 shows that the choice was saved with it.
        assertNotEquals(0, complexes(edit).findById(1).getColor());
    }

    @Test
    public void aWorkoutFromATickedComplexIsStoredAsPlanned() {
        ActivityHome home = home();
        // Set as in the settings, after the first start has migrated the preferences.
        SingleDefaultPreferences.getInstance().setString(Prefs.WORKOUTS_CHOICE, Prefs.WORKOUTS_CHOICE_VALUE_3);
        ActivityTrainingProcess hub = fromDrawer(home, R.id.drawer_item_training_process,
                ActivityTrainingProcess.class);
        // With this workouts choice the floating button leads straight to the complex chooser, not
        // to the dialog that ExerciseListTest goes through.
        hub.findViewById(R.id.floating_action_button).performClick();
        ActivityComplexChoose choose = next(hub, ActivityComplexChoose.class);
        // Planning with nothing ticked is refused with a snackbar.
        tap(choose, R.id.toolbar_action_plan);
        assertEquals(choose.getString(R.string.message_choose_complex), snack(choose));

        RecyclerView list = choose.findViewById(R.id.recycler_view);
        assertEquals("Day 1|Day 2|Day 3", texts(list, R.id.item_name));
        // After Day 3 is ticked, plan starts the workout screen in PLAN mode, with the workout
        // already written as PLANNED.
        row(list, "Day 3").performClick();
        tap(choose, R.id.toolbar_action_plan);

        Intent intent = shadowOf(choose).getNextStartedActivity();
        assertEquals(ActivityWorkout.class.getName(), intent.getComponent().getClassName());
        assertEquals(ActivityWorkout.Mode.PLAN, intent.getSerializableExtra("workout_mode"));
        // The id from the parcelled workout is looked up again, so the checks run against the
        // stored row.
        Workout stored = workouts().findById(((Workout) intent.getParcelableExtra("workout")).getId());
        assertEquals(FinishedState.PLANNED, stored.getFinished());
        assertEquals("Day 3", stored.getName());
        assertEquals(3, stored.getComplexId());
        // Day 3 has three exercises, and all three are copied into the workout.
        assertEquals(3, workouts().findExercisesByWorkoutId(stored.getId(), false).size());
        assertTrue(choose.isFinishing());
    }
}
