/*
 * Tests the statistics screen's exercise and measurement tabs against known data. The @Before
 * method adds a workout and a weight measurement dated 40 days back beside those of the fresh
 * install, so the one-month and three-month periods show different numbers of points. Each check
 * selects spinner positions in a tab's view, idles the looper, then reads the LineData of the
 * tab's graph, rounded to two decimals. Other tests reach the same tab from a training-process
 * popup or the full-screen view, and check the subscription banner a free user sees.
 */
package net.bravabex.activities.statistics;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Spinner;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import net.bravabex.R;
import net.bravabex.activities.subscription.ActivitySubscription;
import net.bravabex.activities.training_process.ActivityTrainingProcess;
import net.bravabex.db.ORMDBHelper;
import net.bravabex.db.daox.BodyMeasureService;
import net.bravabex.db.daox.ExerciseService;
import net.bravabex.db.daox.MeasurementService;
import net.bravabex.db.daox.SetService;
import net.bravabex.db.daox.WorkoutService;
import net.bravabex.db.models.WorkoutDb;
import net.bravabex.fragments.statistics.FragmentStatisticsBase;
import net.bravabex.fragments.statistics.FragmentStatisticsExercises;
import net.bravabex.fragments.statistics.FragmentStatisticsMeasurements;
import net.bravabex.preferences.singletons.SingleSystemPreferences;
import net.bravabex.ui.view.graphics.LinearGraphic;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.utils.DateFormatter;
import net.bravabex.view_models.BodyMeasure;
import net.bravabex.view_models.Exercise;
import net.bravabex.view_models.Measure;
import net.bravabex.view_models.Measurement;
import net.bravabex.view_models.Set;
import net.bravabex.view_models.Workout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static net.bravabex.Screens.database;
import static net.bravabex.Screens.fixedSet;
import static net.bravabex.Screens.fromDrawer;
import static net.bravabex.Screens.home;
import static net.bravabex.Screens.idle;
import static net.bravabex.Screens.next;
import static net.bravabex.Screens.popup;
import static net.bravabex.Screens.row;
import static net.bravabex.activities.training_process.TrainingSteps.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Statistics from the drawer over the fresh install's finished workout and measurement (both of
 * yesterday) and one more of each, 40 days ago, stored as the workout and measurement screens
 * store them.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /**
     * Positions in the periods spinner.
     */
    private static final int ONE_MONTH = 0;
    private static final int THREE_MONTHS = 1;
    /**
     * Positions in the results spinner; selecting WORKLOAD hides the measure spinner.
     */
    private static final int MAX = 0;
    private static final int MIN = 1;
    private static final int AVERAGE = 2;
    private static final int SUM = 3;
    private static final int WORKLOAD = 4;

    /**
     * The exercise found by reference id 7, which every exercise-tab check selects.
     */
    private Exercise exercise;
    private long fortyDaysAgo;
    private long yesterday;

    @Before
    public void secondWorkoutAndMeasurement() {
        // The graphs are computed in a task; here it runs as soon as it is started.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ORMDBHelper helper = database();
        exercise = new ExerciseService(helper).findExerciseByRefId(7);
        Calendar calendar = Calendar.getInstance();
        // 40 days back falls outside one month and inside three, which the period assertions rely
        // on.
        calendar.add(Calendar.DAY_OF_MONTH, -40);
        fortyDaysAgo = calendar.getTimeInMillis();

        Workout workout = new Workout(fortyDaysAgo, 3000000L, 0, WorkoutDb.FinishedState.FINISHED, "", "Legs");
        exercise.setNumber(1);
        workout.addExercise(exercise);
        new WorkoutService(helper).upsert(workout);
        List<Set> sets = Arrays.asList(fixedSet(1, "60", "12"), fixedSet(2, "70", "10"));
        // Sets are stored after the workout upsert, so workout.getId() is the stored id. Weights
        // 60 and 70 with 12 and 10 reps give the old workload 60*12 + 70*10 = 1420.
        new SetService(helper).bulkUpsert(sets, exercise.getId(), workout.getId());

        Measurement measurement = new Measurement();
        measurement.setDate(fortyDaysAgo);
        measurement.setFolderName(fortyDaysAgo);
        BodyMeasure weight = weight(helper);
        // The old weight, 66, is the first point of the measurement graph; the fresh install's
        // 64.5 is the second.
        weight.setValue("66");
        measurement.addBodyMeasures(Arrays.asList(weight));
        new MeasurementService(helper).upsert(measurement);
        // Takes the date of the first measurement findAll returns as yesterday's; the x-label
        // check later expects it after the 40-day date.
        yesterday = new MeasurementService(helper).findAll().get(0).getDate();
    }

    @Test
    public void exerciseTabPlotsEachResultPerWorkoutDate() {
        ActivityStatistics statistics = statistics();
        FragmentStatisticsExercises tab = fragment(statistics, FragmentStatisticsExercises.class);
        View view = tab.getView();
        select(view, R.id.spinner_statistics_exercises, positionOf(view, exercise));
        select(view, R.id.spinner_statistics_measures, 0);
        Measure first = (Measure) ((AdapterItem) spinner(view, R.id.spinner_statistics_measures)
                .getSelectedItem()).getValue();
        // The exercise's measures may come in either order, so weightFirst picks which expected
        // series applies.
        boolean weightFirst = first.getSysId() == 1;
        select(view, R.id.spinner_statistics_periods, THREE_MONTHS);

        select(view, R.id.spinner_statistics_results, MAX);
        // The first point is the old workout (70 kg or 12 reps); the second comes from the fresh
        // install's workout.
        assertPoints(tab, weightFirst ? new float[]{70, 82.5f} : new float[]{12, 20});
        select(view, R.id.spinner_statistics_results, MIN);
        assertPoints(tab, weightFirst ? new float[]{60, 50} : new float[]{10, 7});
        select(view, R.id.spinner_statistics_results, AVERAGE);
        assertPoints(tab, weightFirst ? new float[]{65, 73} : new float[]{11, 10.8f});
        select(view, R.id.spinner_statistics_results, SUM);
        // Dividing sum by average gives the newer workout's set count: 365 / 73 = 5 and 54 / 10.8
        // = 5.
        assertPoints(tab, weightFirst ? new float[]{130, 365} : new float[]{22, 54});
        select(view, R.id.spinner_statistics_results, WORKLOAD);
        assertEquals(View.GONE, spinner(view, R.id.spinner_statistics_measures).getVisibility());
        // Workload does not depend on the measure choice, so one series fits both orders.
        assertPoints(tab, new float[]{1420, 3665});

        // One month leaves out the workout of 40 days ago; "both" draws weight and reps.
        select(view, R.id.spinner_statistics_periods, ONE_MONTH);
        assertPoints(tab, new float[]{3665});
        select(view, R.id.spinner_statistics_results, MAX);
        select(view, R.id.spinner_statistics_periods, THREE_MONTHS);
        // Measure position 2 draws two data sets, one per measure, in the order the measures are
        // listed.
        select(view, R.id.spinner_statistics_measures, 2);
        LineData both = tab.getLinearGraphic().getLineData();
        assertEquals(2, both.getDataSetCount());
        assertEquals(Arrays.asList(70f, 82.5f), values(both.getDataSets().get(weightFirst ? 0 : 1)));
        assertEquals(Arrays.asList(12f, 20f), values(both.getDataSets().get(weightFirst ? 1 : 0)));
    }

    @Test
    public void anExerciseWithoutMeasuresRedrawsTheGraphAndTheNextGetsItsMeasuresBack() {
        Exercise plank = new Exercise("Plank");
        // Stored before the statistics screen opens, so the exercise spinner offers it.
        new ExerciseService(database()).upsert(plank);
        FragmentStatisticsExercises tab = workloadOverThreeMonths(statistics());
        View view = tab.getView();
        assertPoints(tab, new float[]{1420, 3665});

        select(view, R.id.spinner_statistics_exercises, positionOf(view, plank));
        // Selecting an exercise without measures leaves the graph with no data sets.
        assertEquals(0, tab.getLinearGraphic().getLineData().getDataSetCount());
        select(view, R.id.spinner_statistics_exercises, positionOf(view, exercise));
        // Switching back must enable the measure spinner again.
        assertTrue(spinner(view, R.id.spinner_statistics_measures).isEnabled());
    }

    @Test
    public void measurementsTabPlotsTheBodyMeasurePerPeriod() {
        ActivityStatistics statistics = statistics();
        FragmentStatisticsMeasurements tab = fragment(statistics, FragmentStatisticsMeasurements.class);
        View view = tab.getView();
        Spinner bodyMeasures = spinner(view, R.id.spinner_statistics_bodymeasures);
        for (int i = 0; i < bodyMeasures.getCount(); i++) {
            // Compared by id with the weight body measure, looked up by its resource name.
            if (((BodyMeasure) bodyMeasures.getItemAtPosition(i)).getId() == weight(database()).getId()) {
                select(view, R.id.spinner_statistics_bodymeasures, i);
            }
        }
        select(view, R.id.spinner_statistics_periods, THREE_MONTHS);
        assertPoints(tab, new float[]{66, 64.5f});
        // X labels are the two measurement dates formatted for statistics, oldest first.
        assertEquals(Arrays.asList(DateFormatter.formatDateStatistics(fortyDaysAgo),
                DateFormatter.formatDateStatistics(yesterday)), tab.getLinearGraphic().getLineData().getXVals());
        select(view, R.id.spinner_statistics_periods, ONE_MONTH);
        assertPoints(tab, new float[]{64.5f});
    }

    @Test
    public void fullScreenGetsTheSamePoints() {
        ActivityStatistics statistics = statistics();
        FragmentStatisticsExercises tab = workloadOverThreeMonths(statistics);

        // The full-screen menu item opens a screen that must draw the same labels and values as
        // the tab.
        shadowOf(statistics).clickMenuItem(R.id.toolbar_action_graph_fullscreen);
        ActivityStatisticsFullScreen fullScreen = next(statistics, ActivityStatisticsFullScreen.class);
        LineData shown = ((LinearGraphic) fullScreen.findViewById(R.id.graphic)).getLineData();
        LineData inTab = tab.getLinearGraphic().getLineData();
        assertEquals(inTab.getXVals(), shown.getXVals());
        assertEquals(1, shown.getDataSetCount());
        assertEquals(values(inTab.getDataSets().get(0)), values(shown.getDataSets().get(0)));
    }

    @Test
    public void exercisePopupOpensStatisticsOfThatExerciseOnly() {
        // Preset so the results spinner opens on workload; the test then selects only the period.
        SingleSystemPreferences.getInstance().setStatisticsSpinnerResultPos(WORKLOAD);
        ActivityTrainingProcess process =
                fromDrawer(home(), R.id.drawer_item_training_process, ActivityTrainingProcess.class);
        // Opens this exercise's popup in the training process list and picks statistics.
        popup(row(tab(process, 1), exercise.getName()), R.id.popup_item_statistics);
        ActivityStatistics statistics = next(process, ActivityStatistics.class);

        // Opened for one exercise, the screen hides its tabs and has no measurement tab.
        assertEquals(View.GONE, statistics.findViewById(R.id.tab_layout).getVisibility());
        assertNull(fragmentOrNull(statistics, FragmentStatisticsMeasurements.class));
        FragmentStatisticsExercises tab = fragment(statistics, FragmentStatisticsExercises.class);
        assertEquals(exercise.getId(), tab.getCurrentExercise().getId());
        select(tab.getView(), R.id.spinner_statistics_periods, THREE_MONTHS);
        assertPoints(tab, new float[]{1420, 3665});
    }

    @Test
    public void freeUserSeesTheSubscriptionBannerOverTheGraph() {
        ActivityStatistics statistics = statistics();
        for (Class<? extends FragmentStatisticsBase> type : Arrays.asList(
                FragmentStatisticsExercises.class, FragmentStatisticsMeasurements.class)) {
            View view = fragment(statistics, type).getView();
            assertEquals(View.VISIBLE, view.findViewById(R.id.big_banner_view).getVisibility());
            // getNextStartedActivity consumes each intent, so each pass of the loop checks the one
            // its own click started.
            view.findViewById(R.id.try_free_button).performClick();
            assertEquals(ActivitySubscription.class.getName(),
                    shadowOf(statistics).getNextStartedActivity().getComponent().getClassName());
        }
    }

    // ---------------------------------------------------------------- steps

    private static ActivityStatistics statistics() {
        return fromDrawer(home(), R.id.drawer_item_statistics, ActivityStatistics.class);
    }

    /** The exercise tab showing the workload of the exercise over three months. */
    private FragmentStatisticsExercises workloadOverThreeMonths(ActivityStatistics statistics) {
        FragmentStatisticsExercises tab = fragment(statistics, FragmentStatisticsExercises.class);
        View view = tab.getView();
        select(view, R.id.spinner_statistics_exercises, positionOf(view, exercise));
        select(view, R.id.spinner_statistics_periods, THREE_MONTHS);
        select(view, R.id.spinner_statistics_results, WORKLOAD);
        return tab;
    }

    private static <T extends Fragment> T fragment(ActivityStatistics statistics, Class<T> type) {
        T fragment = fragmentOrNull(statistics, type);
        // Fails the test with the type's simple name when no such fragment is attached.
        assertTrue("no " + type.getSimpleName(), fragment != null);
        return fragment;
    }

    private static <T extends Fragment> T fragmentOrNull(FragmentActivity statistics, Class<T> type) {
        // Returns the first fragment of the type in the support manager's list, or null if there
        // is none.
        for (Fragment fragment : statistics.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static Spinner spinner(View view, int id) {
        return view.findViewById(id);
    }

    private static void select(View view, int spinnerId, int position) {
        spinner(view, spinnerId).setSelection(position);
        // idle lets the posted selection callback and the redraw run before anything is read.
        idle();
    }

    private static int positionOf(View view, Exercise exercise) {
        Spinner exercises = spinner(view, R.id.spinner_statistics_exercises);
        for (int i = 0; i < exercises.getCount(); i++) {
            if (((Exercise) exercises.getItemAtPosition(i)).getId() == exercise.getId()) {
                return i;
            }
        }
        // Reached only when the spinner does not list the exercise.
        throw new AssertionError("exercise not offered");
    }

    private static void assertPoints(FragmentStatisticsBase tab, float[] expected) {
        LineData data = tab.getLinearGraphic().getLineData();
        List<Float> wanted = new ArrayList<>();
        for (float value : expected) {
            wanted.add(value);
        }
        assertEquals(wanted, values(data.getDataSets().get(0)));
        // Requires one x label per point, so extra or missing labels fail as well.
        assertEquals(expected.length, data.getXVals().size());
    }

    private static List<Float> values(LineDataSet set) {
        List<Float> values = new ArrayList<>();
        for (Entry entry : set.getYVals()) {
            // Rounds to two decimals to drop float noise: 10.8000001 * 100 rounds to 1080, giving
            // 10.8.
            values.add(Math.round(entry.getVal() * 100) / 100f);
        }
        return values;
    }

    private static BodyMeasure weight(ORMDBHelper helper) {
        // Looks the weight up by its localized name from the resources, and fails the test if it
        // is absent.
        String name = RuntimeEnvironment.getApplication().getString(R.string.db_bodymeasure_weight_name);
        for (BodyMeasure bodyMeasure : new BodyMeasureService(helper).findAll()) {
            if (bodyMeasure.getName().equals(name)) {
                return bodyMeasure;
            }
        }
        throw new AssertionError("no weight");
    }

}
