/*
 * Checks the graph data StatisticsProcessor builds from the database: the workload and measure
 * lines, the three-point trend, and the monthly bars for total workouts. setUp gets the database
 * helper, the exercise with ref id 7, and the period and result lists built from the app's string
 * arrays in display order. Each test adds its own workouts through workout(), which stores a
 * workout with this exercise and its sets the same way the workout screen does. It then reads the
 * x values and the y values of the first data set.
 */
package net.bravabex.utils;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;

import net.bravabex.R;
import net.bravabex.db.ORMDBHelper;
import net.bravabex.db.daox.ExerciseService;
import net.bravabex.db.daox.MeasureService;
import net.bravabex.db.daox.SetService;
import net.bravabex.db.daox.WorkoutService;
import net.bravabex.db.models.SetDb;
import net.bravabex.db.models.WorkoutDb;
import net.bravabex.ui.view.graphics.LineDataGB;
import net.bravabex.view_models.Exercise;
import net.bravabex.view_models.Measure;
import net.bravabex.view_models.PeriodStatistics;
import net.bravabex.view_models.ResultStatistics;
import net.bravabex.view_models.Set;
import net.bravabex.view_models.Workout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static net.bravabex.Screens.database;
import static net.bravabex.Screens.fixedSet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules of the graphs: periods count months back from now, the edges of the result types
 * (the values per type are checked through the statistics screen), the trend is a three-point
 * average, and the total-workouts bars cover every month. The fresh install already holds one
 * finished workout of the exercise (yesterday, five sets of weight and reps).
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsProcessorTest {

    private ORMDBHelper helper;
    private Exercise exercise;
    private List<PeriodStatistics> periods;
    private List<ResultStatistics> results;

    @Before
    public void setUp() {
        helper = database();
        // The exercise with ref id 7 is the one the sample workout uses, so its data always holds
        // yesterday's point.
        exercise = new ExerciseService(helper).findExerciseByRefId(7);
        periods = PeriodStatistics.buildPeriodsByOrder(RuntimeEnvironment.getApplication()
                .getResources().getStringArray(R.array.array_periods_statistics));
        results = ResultStatistics.buildResultsByOrder(RuntimeEnvironment.getApplication()
                .getResources().getStringArray(R.array.array_results_statistics));
    }

    @Test
    public void periodsReachBackTheirMonthsAndOnlyFinishedWorkoutsCount() {
        // Worked case: the 1-month and 3-month periods reach only yesterday (100 days is more than
        // 3 months), giving 1 point; the 6, 12 and 1000-month periods also reach the workout 100
        // days ago, giving 2. The planned workout 5 days ago never counts.
        workout(-100, WorkoutDb.FinishedState.FINISHED, fixedSet(1, "40", "10"));
        workout(-5, WorkoutDb.FinishedState.PLANNED, fixedSet(1, "90", "10"));

        List<Integer> months = new ArrayList<>();
        List<Integer> points = new ArrayList<>();
        for (PeriodStatistics period : periods) {
            months.add(period.getMonthCount());
            points.add(StatisticsProcessor.getWorkoutWorkloadsLinearGraphData(helper, exercise, period, false)
                    .getXVals().size());
        }
        assertEquals(Arrays.asList(1, 3, 6, 12, 1000), months);
        assertEquals(Arrays.asList(1, 1, 2, 2, 2), points);
    }

    @Test
    public void negativeWorkloadIsShownAsZeroAndMissingMeasureSkipsTheWorkout() {
        // A single set of -20 x 5 gives a workload of -100, which the graph shows as 0, ahead of
        // yesterday's sample value.
        workout(-10, WorkoutDb.FinishedState.FINISHED, fixedSet(1, "-20", "5"));
        Measure distance = new MeasureService(helper).findMeasureBySysId(
                RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.db_system_measure_distance_sys_id));
        PeriodStatistics month = periods.get(0);

        assertEquals(Arrays.asList(0f, 3665f), values(
                StatisticsProcessor.getWorkoutWorkloadsLinearGraphData(helper, exercise, month, false)));
        // Neither workout in range has a distance value, so no graph is built and the call returns
        // null.
        assertNull(StatisticsProcessor.getWorkoutOtherLinearGraphData(
                helper, exercise, distance, month, results.get(0), false));
    }

    @Test
    public void trendIsAThreePointAverageFromThreePointsOn() {
        workout(-20, WorkoutDb.FinishedState.FINISHED, fixedSet(1, "30", "10"));
        PeriodStatistics month = periods.get(0);
        LineDataGB two = StatisticsProcessor.getWorkoutWorkloadsLinearGraphData(helper, exercise, month, true);
        // With two points there is only the data line, and no trend set.
        assertEquals(1, two.getDataSetCount());
        assertFalse(two.hasTrend());

        workout(-10, WorkoutDb.FinishedState.FINISHED, fixedSet(1, "60", "10"));
        LineDataGB three = StatisticsProcessor.getWorkoutWorkloadsLinearGraphData(helper, exercise, month, true);
        assertTrue(three.hasTrend());
        // Workloads are weight times reps: 30 x 10 = 300 and 60 x 10 = 600, followed by the sample
        // workout's workload.
        assertEquals(Arrays.asList(300f, 600f, 3665f), values(three));
        List<Float> trend = new ArrayList<>();
        for (Entry entry : three.getDataSets().get(1).getYVals()) {
            trend.add(entry.getVal());
        }
        // The trend keeps the first and last points, and each inner point is the average of itself
        // and its two neighbours.
        assertEquals(Arrays.asList(300f, (300f + 600f + 3665f) / 3, 3665f), trend);
        // With the trend flag off there is a single data set even when three points exist.
        assertEquals(1, StatisticsProcessor.getWorkoutWorkloadsLinearGraphData(helper, exercise, month, false)
                .getDataSetCount());
    }

    @Test
    public void twoMeasuresArePlottedAtTheirOwnDatesAndABlankValueCountsAsZero() {
        // The first set has a blank weight, which is plotted as 0; neither set has reps.
        workout(-10, WorkoutDb.FinishedState.FINISHED, weightOnly(1, ""), weightOnly(2, "50"));
        MeasureService measures = new MeasureService(helper);
        Measure weight = measures.findMeasureBySysId(1);
        Measure reps = measures.findMeasureBySysId(2);

        LineDataGB both = StatisticsProcessor.getWorkoutOtherLinearGraphData(
                helper, exercise, weight, reps, periods.get(0), results.get(1));
        // The x axis joins the dates of both measures: the workout 10 days ago and yesterday.
        assertEquals(2, both.getXVals().size());
        assertEquals(Arrays.asList(0f, 50f), values(both));
        // Reps were done only yesterday, the second date.
        assertEquals(1, both.getDataSets().get(1).getYVals().size());
        assertEquals(1, both.getDataSets().get(1).getYVals().get(0).getXIndex());
    }

    @Test
    public void totalWorkoutsHaveABarForEveryMonthUpToNow() {
        Calendar twoMonthsAgo = Calendar.getInstance();
        twoMonthsAgo.add(Calendar.MONTH, -2);
        Workout old = new Workout(twoMonthsAgo.getTimeInMillis(), 0, 0, WorkoutDb.FinishedState.FINISHED, "", "");
        Workout recent = new Workout(System.currentTimeMillis(), 0, 0, WorkoutDb.FinishedState.FINISHED, "", "");
        Workout alsoRecent = new Workout(System.currentTimeMillis(), 0, 0, WorkoutDb.FinishedState.FINISHED, "", "");

        BarData data = StatisticsProcessor.getTotalWorkoutsGraphData(
                new ArrayList<>(Arrays.asList(recent, old, alsoRecent)), true);
        List<Float> bars = new ArrayList<>();
        for (BarEntry entry : data.getDataSets().get(0).getYVals()) {
            bars.add(entry.getVal());
        }
        // The month two months back has 1 workout, last month has none but still gets a bar, and
        // this month has 2.
        assertEquals(Arrays.asList(1f, 0f, 2f), bars);
        assertEquals(3, data.getXVals().size());
        // An empty list gives null rather than an empty chart.
        assertNull(StatisticsProcessor.getTotalWorkoutsGraphData(new ArrayList<Workout>(), true));
    }

    // ---------------------------------------------------------------- data

    /** A workout of the exercise, days from now, with its sets, as the workout screen stores it. */
    private void workout(int days, WorkoutDb.FinishedState state, Set... sets) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, days);
        Workout workout = new Workout(date.getTimeInMillis(), 0, 0, state, "", "");
        // The exercise gets position 1 in the workout before it is added.
        exercise.setNumber(1);
        workout.addExercise(exercise);
        new WorkoutService(helper).upsert(workout);
        // The sets can only be stored after upsert has given the workout its id.
        new SetService(helper).bulkUpsert(Arrays.asList(sets), exercise.getId(), workout.getId());
    }

    /** A set that holds the weight alone. */
    private Set weightOnly(int number, String weight) {
        // A fresh copy of the measure with sys id 1 is looked up for each set, so each set holds
        // its own value.
        Measure measure = new MeasureService(helper).findMeasureBySysId(1);
        measure.setValue(weight);
        Set set = new Set(number, SetDb.FixState.FIXED, "");
        set.addMeasures(Arrays.asList(measure));
        return set;
    }

    private static List<Float> values(LineDataGB data) {
        List<Float> values = new ArrayList<>();
        // Only the first data set is read, which is the data line; the trend, when there is one,
        // is data set 1.
        for (Entry entry : data.getDataSets().get(0).getYVals()) {
            values.add(entry.getVal());
        }
        return values;
    }
}
