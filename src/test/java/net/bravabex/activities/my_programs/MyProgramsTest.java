/*
 * Robolectric tests of the My programs screens. They build a two-day shop program from
 * reference-book exercise ids: Chest with bench press and incline press, and Abs with crunches.
 * For the flow from home, the program goes into the shop's prepaid cache so the app maps and saves
 * it. Otherwise savedMapped stores it already mapped through upsertDeep. The lists load off the
 * main thread, so waitForRows lays each RecyclerView out at a fixed size and polls until the
 * expected rows appear. Results are then checked in the database through the services.
 */
package net.bravabex.activities.my_programs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import net.bravabex.ApplicationGB;
import net.bravabex.R;
import net.bravabex.activities.ActivityHome;
import net.bravabex.activities.mapping.ActivityMappingExercise;
import net.bravabex.activities.mapping.ActivityMappingMeasure;
import net.bravabex.activities.workout.ActivityWorkout;
import net.bravabex.db.ORMDBHelper;
import net.bravabex.db.OpenDbHelperManager;
import net.bravabex.db.daox.ExerciseService;
import net.bravabex.db.daox.MeasureService;
import net.bravabex.db.daox.ProgramPayableService;
import net.bravabex.db.daox.WorkoutService;
import net.bravabex.db.models.ProgramPayableDb;
import net.bravabex.db.models.TrainingDayDb;
import net.bravabex.db.models.WorkoutDb;
import net.bravabex.view_models.Exercise;
import net.bravabex.view_models.Measure;
import net.bravabex.view_models.ProgramPayable;
import net.bravabex.view_models.TrainingDay;
import net.bravabex.view_models.Workout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static net.bravabex.Screens.back;
import static net.bravabex.Screens.confirm;
import static net.bravabex.Screens.dialogMessage;
import static net.bravabex.Screens.fromDrawer;
import static net.bravabex.Screens.home;
import static net.bravabex.Screens.idle;
import static net.bravabex.Screens.next;
import static net.bravabex.Screens.nextStarted;
import static net.bravabex.Screens.popup;
import static net.bravabex.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My programs: a program the shop saved is opened (mapped, saved, its days shown), its days are
 * begun, planned or skipped, restored and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class MyProgramsTest {

    /**
     * A non-empty SKU makes the program a paid one. The free-program test passes an empty SKU
     * instead.
     */
    private static final String PAID_SKU = "bravabex.program.strength";

    /** Bench press (7) is one of the user's exercises from the start; incline press (1) is not. */
    private static final int BENCH_PRESS = 7;
    private static final int INCLINE_PRESS = 1;
    /**
     * Crunches, like bench press, is among the user's own exercises, so mapping finds it and
     * creates nothing new.
     */
    private static final int CRUNCHES = 91;

    /**
     * Home's shop download waits for the shop's server on the app's serial executor; the save of
     * a mapped program must not queue behind it.
     */
    @Before
    public void runAsyncTasksInParallel() {
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Test
    public void openingAShopProgramMapsMeasuresAndExercisesThenShowsItsDays() {
        ActivityHome home = home();
        // The helper home opened is shared by the services below, so they read and write the same
        // database the screens use.
        ORMDBHelper helper = OpenDbHelperManager.getHelper(home);
        // A user of an older version: measures not mapped yet, the weight one renamed.
        MeasureService measureService = new MeasureService(helper);
        Measure load = null;
        // The measure with system id 1 is rebuilt with the same id and unit under the name Load.
        // Every other measure has its system id cleared, so no measure matches by system id yet.
        for (Measure measure : measureService.findAll()) {
            if (measure.getSysId() == 1) {
                load = new Measure(measure.getId(), "Load", measure.getUnit(), 0);
                measureService.upsert(load);
            } else {
                measure.setSysId(0);
                measureService.upsert(measure);
            }
        }
        // Baseline for the exercise count, which must grow by exactly one after saving.
        int exercisesBefore = new ExerciseService(helper).findAll().size();
        ProgramPayable shopProgram = program(helper, PAID_SKU);
        // Putting the program in the prepaid cache lets My programs list it as a card not yet
        // mapped.
        ProgramPayableService.upsertInPrePaidCache(helper, shopProgram);

        ActivityMyPrograms myPrograms = fromDrawer(home, R.id.drawer_item_programs, ActivityMyPrograms.class);
        RecyclerView cards = waitForRows(myPrograms, 1);
        assertEquals("Strength", ((TextView) cards.getChildAt(0).findViewById(R.id.item_name)).getText().toString());
        // Tapping a card that is not mapped starts the measure mapping first.
        cards.getChildAt(0).performClick();

        // Measures first: the renamed weight measure is not found by name, so the user picks it.
        ActivityMappingMeasure measures = nextStarted(myPrograms, ActivityMappingMeasure.class);
        Spinner weightRow = mappingSpinner(measures, measures.getString(R.string.mapping_measure_weight));
        // Position 0 is the choice used when no measure matched, as happens here because Load no
        // longer bears the expected name.
        assertEquals(0, weightRow.getSelectedItemPosition());
        weightRow.setSelection(positionOf(weightRow, "Load"));
        idle();
        shadowOf(measures).clickMenuItem(R.id.toolbar_action_ok);
        assertTrue(measures.isFinishing());
        // Saving the mapping gives Load system id 1, so the measure can be found again by that id.
        assertEquals(load.getId(), measureService.findMeasureBySysId(1).getId());
        assertEquals(Activity.RESULT_OK, shadowOf(measures).getResultCode());
        back(myPrograms, measures);

        // Then exercises: bench press is found among the user's own, incline press stays new.
        ActivityMappingExercise exercises = nextStarted(myPrograms, ActivityMappingExercise.class);
        // Bench press is preselected by name, while incline press keeps position 0 and is created
        // as new.
        Spinner benchRow = mappingSpinner(exercises, "Bench press");
        assertEquals("Bench press", benchRow.getSelectedItem().toString());
        assertEquals(0, mappingSpinner(exercises, "Incline barbell press").getSelectedItemPosition());
        shadowOf(exercises).clickMenuItem(R.id.toolbar_action_ok);
        assertEquals(Activity.RESULT_OK, shadowOf(exercises).getResultCode());
        back(myPrograms, exercises);

        // Saved, then the days are shown.
        ActivityTrainingDays days = nextStarted(myPrograms, ActivityTrainingDays.class);
        // Two rows means both days were saved and loaded, with Chest first.
        RecyclerView rows = waitForRows(days, 2);
        assertEquals("Chest", ((TextView) rows.getChildAt(0).findViewById(R.id.item_comment)).getText().toString());
        // Only incline press became a new exercise; bench press and crunches are the user's own.
        assertEquals(exercisesBefore + 1, new ExerciseService(helper).findAll().size());
        List<TrainingDay> saved = ProgramPayableService.findByIdWithFullStructure(helper, shopProgram.getId()).getTrainingDays();
        assertEquals(2, saved.size());
        for (TrainingDay day : saved) {
            // After the save, no day keeps exercises that still wait for mapping.
            assertTrue(day.getExercisesNoMapping().isEmpty());
        }
    }

    @Test
    public void beginningADayOfAPaidProgramStoresAStartedWorkoutAndMarksTheDayStarted() {
        ActivityHome home = home();
        ORMDBHelper helper = OpenDbHelperManager.getHelper(home);
        // The program is already mapped, so tapping its card opens the days directly.
        ProgramPayable program = savedMapped(helper, PAID_SKU);
        ActivityTrainingDays days = openDays(home);

        // Begins Chest, the first visible day, which holds two exercises.
        popupOfFirstDay(days, R.id.popup_item_begin);

        Workout started = new WorkoutService(helper).findStartedWorkout();
        assertNotNull(started);
        assertEquals("Chest", started.getName());
        Intent intent = shadowOf(days).getNextStartedActivity();
        assertEquals(ActivityWorkout.class.getName(), intent.getComponent().getClassName());
        assertEquals(started.getId(), ((Workout) intent.getParcelableExtra("workout")).getId());
        assertEquals(2, ((Workout) intent.getParcelableExtra("workout")).getListExercises().size());
        // A plain begin sends no mode extra; only planning sets it.
        assertNull(intent.getSerializableExtra("workout_mode"));
        // The day leaves the list but stays in the program, marked started.
        assertEquals(1, visibleDays(days).getAdapter().getItemCount());
        assertEquals(2, ProgramPayableService.findByIdWithFullStructure(helper, program.getId()).getTrainingDays().size());

        // A second workout cannot be begun while one is started, but it can be planned.
        popupOfFirstDay(days, R.id.popup_item_begin);
        // While a workout is started, a second begin starts nothing.
        assertNull(shadowOf(days).getNextStartedActivity());
        popupOfFirstDay(days, R.id.popup_item_plan);
        intent = shadowOf(days).getNextStartedActivity();
        assertEquals(ActivityWorkout.Mode.PLAN, intent.getSerializableExtra("workout_mode"));
        assertEquals(WorkoutDb.FinishedState.PLANNED, ((Workout) intent.getParcelableExtra("workout")).getFinished());
        // Planning takes the last visible day, so with none left the screen finishes.
        assertTrue("no day left, the screen closes", days.isFinishing());
    }

    @Test
    public void restoreBringsBackTheStartedDaysOfAPaidProgram() {
        ActivityHome home = home();
        ORMDBHelper helper = OpenDbHelperManager.getHelper(home);
        ProgramPayable program = savedMapped(helper, PAID_SKU);
        ActivityTrainingDays days = openDays(home);
        // A skipped day of a paid program is kept in the program but drops out of the days found
        // with exercises, leaving one.
        popupOfFirstDay(days, R.id.popup_item_skip);
        confirm();
        assertEquals(1, ProgramPayableService.findTrainingDaysWithExercises(helper, program).size());

        ActivityMyPrograms myPrograms = fromDrawer(home, R.id.drawer_item_programs, ActivityMyPrograms.class);
        popup(waitForRows(myPrograms, 1).getChildAt(0), R.id.popup_item_restore);
        confirm();
        // The restore is polled rather than checked at once, and it is done when both days have
        // exercises again.
        waitFor("restored", () -> ProgramPayableService.findTrainingDaysWithExercises(helper, program).size() == 2);
    }

    @Test
    public void skippingADayOfAFreeProgramRemovesItAndTheSequenceListsTheNextDay() {
        ActivityHome home = home();
        ORMDBHelper helper = OpenDbHelperManager.getHelper(home);
        // An empty SKU makes the program free. Skipping there removes the day from the program
        // itself.
        ProgramPayable program = savedMapped(helper, "");
        ActivityTrainingDays days = openDays(home);

        popupOfFirstDay(days, R.id.popup_item_skip);
        confirm();

        assertEquals(1, ProgramPayableService.findByIdWithFullStructure(helper, program.getId()).getTrainingDays().size());
        RecyclerView rows = visibleDays(days);
        assertEquals(1, rows.getAdapter().getItemCount());
        rows.getChildAt(0).performClick();
        // Only Abs is left. Its sequence dialog lists crunches under the number 1 that exercise()
        // gave it.
        assertEquals("1) Crunches.", dialogMessage());
    }

    @Test
    public void theCardMenuShowsTheProgramsDescription() {
        ActivityHome home = home();
        savedMapped(OpenDbHelperManager.getHelper(home), PAID_SKU);
        ActivityMyPrograms myPrograms = fromDrawer(home, R.id.drawer_item_programs, ActivityMyPrograms.class);

        popup(waitForRows(myPrograms, 1).getChildAt(0), R.id.popup_item_description);

        ActivityProgramDescription description = next(myPrograms, ActivityProgramDescription.class);
        WebView page = description.findViewById(R.id.web_view);
        // The description page shows the program's HTML, loaded through loadDataWithBaseURL.
        assertEquals("<p>Three months of strength.</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void deletingAProgramRemovesItsCard() {
        ActivityHome home = home();
        ORMDBHelper helper = OpenDbHelperManager.getHelper(home);
        savedMapped(helper, PAID_SKU);
        ActivityMyPrograms myPrograms = fromDrawer(home, R.id.drawer_item_programs, ActivityMyPrograms.class);

        popup(waitForRows(myPrograms, 1).getChildAt(0), R.id.popup_item_delete);
        confirm();

        // Deletion is polled until the adapter is empty, and then the database must hold no
        // program at all.
        waitFor("card removed", () -> ((RecyclerView) myPrograms.findViewById(R.id.recycler_view))
                .getAdapter().getItemCount() == 0);
        assertTrue(ProgramPayableService.findAllWithoutTrainingDays(helper).isEmpty());
    }

    /*
     * Programs as the shop and the mapping save them
     */

    /** Two days, as the shop downloads them: exercises by reference-book id, not mapped yet. */
    private static ProgramPayable program(ORMDBHelper helper, String sku) {
        // The program's id starts at 0. The shop text becomes the description, and a small 4 by 4
        // bitmap stands in as its image.
        ProgramPayable program = new ProgramPayable(
                new ProgramPayableDb(0, "Strength", "<p>Three months of strength.</p>", null, sku),
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        TrainingDay chest = TrainingDay.buildFromDB(new TrainingDayDb(0, "Chest", 1, false));
        // Numbers 1 and 2 set the order of the exercises within the day.
        chest.setExercisesNoMapping(Arrays.asList(exercise(helper, BENCH_PRESS, 1), exercise(helper, INCLINE_PRESS, 2)));
        TrainingDay abs = TrainingDay.buildFromDB(new TrainingDayDb(0, "Abs", 2, false));
        abs.setExercisesNoMapping(Arrays.asList(exercise(helper, CRUNCHES, 1)));
        program.setTrainingDays(new ArrayList<>(Arrays.asList(chest, abs)));
        return program;
    }

    /** The program as AsyncProgramSaveToDB stores it once its exercises are mapped. */
    private static ProgramPayable savedMapped(ORMDBHelper helper, String sku) {
        ProgramPayable program = program(helper, sku);
        for (TrainingDay day : program.getTrainingDays()) {
            day.prepareNonMappedExercisesForMapping();
        }
        // The tests read this program back by the id it holds after this save.
        ProgramPayableService.upsertDeep(helper, program);
        return program;
    }

    /** As the shop builds it from the reference-book id. */
    private static Exercise exercise(ORMDBHelper helper, int refId, int number) {
        Exercise exercise = Exercise.buildFromExerciseRefBook(helper,
                ApplicationGB.getInstance().getReferenceBook().getExerciseByRefId(refId));
        exercise.setNumber(number);
        return exercise;
    }

    /*
     * Steps
     */

    /** Drawer, My programs, tap the card: a mapped program opens at its days. */
    private static ActivityTrainingDays openDays(ActivityHome home) {
        ActivityMyPrograms myPrograms = fromDrawer(home, R.id.drawer_item_programs, ActivityMyPrograms.class);
        // This helper is only for mapped programs, since it expects the days screen to start
        // straight from the card.
        waitForRows(myPrograms, 1).getChildAt(0).performClick();
        ActivityTrainingDays days = nextStarted(myPrograms, ActivityTrainingDays.class);
        waitForRows(days, 2);
        return days;
    }

    private static void popupOfFirstDay(ActivityTrainingDays days, int itemId) {
        // Lays the list out first so the first visible day exists as a child before its popup is
        // opened.
        popup(visibleDays(days).getChildAt(0), itemId);
    }

    private static RecyclerView visibleDays(Activity activity) {
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        layout(rows);
        return rows;
    }

    /** Waits for the list a screen loads off the main thread to show the rows. */
    private static RecyclerView waitForRows(Activity activity, int count) {
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        // Lays out again on each poll so newly loaded data turns into children. The child count
        // must equal count exactly.
        waitFor(count + " rows", () -> {
            layout(rows);
            return rows.getChildCount() == count;
        });
        return rows;
    }

    private static void layout(View view) {
        // A fixed 1080 by 1920 size lets the list lay out its children even when the window gave
        // it none, with room for these short lists.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static Spinner mappingSpinner(Activity mapping, String title) {
        ViewGroup container = mapping.findViewById(R.id.container_mapping);
        for (int i = 0; i < container.getChildCount(); i++) {
            View row = container.getChildAt(i);
            // Mapping rows are matched by their exact title, and the spinner of the first match is
            // returned.
            if (title.equals(((TextView) row.findViewById(R.id.mapping_title)).getText().toString())) {
                return row.findViewById(R.id.mapping_spinner);
            }
        }
        throw new AssertionError("no mapping row " + title);
    }

    private static int positionOf(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // Matched with startsWith so the choice's text may go on after the given name.
            if (spinner.getItemAtPosition(i).toString().startsWith(text)) {
                return i;
            }
        }
        throw new AssertionError("no choice " + text);
    }

}
