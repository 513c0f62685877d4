/*
 * Turns workouts, sets, measures and body measurements loaded through the db services into
 * MPAndroidChart data for statistics screens. The bar path sorts the workouts and rewrites each
 * one's date to its month or week start. It then emits one count per calendar period from the
 * first workout up to now, empty periods included. The line paths load the data inside a window of
 * the last N months and reduce each workout or measurement to one float. They sort those values by
 * date and lay them out with one x label per point, optionally adding a smoothed trend series.
 * GraphicResult is the date/value pair that every path passes along.
 */
package net.bravabex.utils;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import net.bravabex.db.ORMDBHelper;
import net.bravabex.db.daox.BodyMeasureService;
import net.bravabex.db.daox.MeasureService;
import net.bravabex.db.daox.MeasurementService;
import net.bravabex.db.daox.SetService;
import net.bravabex.db.daox.WorkoutService;
import net.bravabex.ui.view.graphics.LineDataGB;
import net.bravabex.view_models.BodyMeasure;
import net.bravabex.view_models.Exercise;
import net.bravabex.view_models.Measure;
import net.bravabex.view_models.Measurement;
import net.bravabex.view_models.PeriodStatistics;
import net.bravabex.view_models.ResultStatistics;
import net.bravabex.view_models.Set;
import net.bravabex.view_models.Workout;

public class StatisticsProcessor {

    /**
     * Returns null for an empty list. The caller's list is sorted in place, and
     * getTotalWorkoutsResults overwrites each workout's date, so the caller's Workout objects come
     * back changed.
     */
    public static BarData getTotalWorkoutsGraphData(List<Workout> workouts, boolean byMonth) {
        if (workouts.isEmpty()) {
            return null;
        }

        // The period builders read workouts.get(0) as the earliest workout, so this ascending sort
        // must come first.
        Collections.sort(workouts, ComparatorFabric.getWorkoutByDateASC());
        final List<GraphicResult> totalWorkoutsResults = getTotalWorkoutsResults(workouts, byMonth);

        final List<String> xValues = new ArrayList<>();
        final List<BarEntry> yValues = new ArrayList<>();

        for (int i = 0; i < totalWorkoutsResults.size(); i++) {
            GraphicResult result = totalWorkoutsResults.get(i);
            if (byMonth) {
                String monthName = DateFormatter.formatDateStatisticsMonth(result.getDate());
                xValues.add(monthName);
            } else {
                String week = DateFormatter.formatDateStatisticsWeek(result.getDate());
                xValues.add(week);
            }
            // The x index is i, the position of the matching label in xValues, so bar i sits under
            // label i.
            yValues.add(new BarEntry(result.getResult(), i));
        }

        BarDataSet set = new BarDataSet(yValues, "");
        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set);

        final BarData data = new BarData(xValues, dataSets);
        return data;
    }

    /**
     * First rounds every workout date to the start of its month or week, then counts workouts per
     * period.
     */
    private static List<GraphicResult> getTotalWorkoutsResults(List<Workout> workouts, boolean byMonth) {
        Calendar roundedDate = Calendar.getInstance();
        for (Workout workout : workouts) {
            // Integer division drops the sub-second part before rounding; for example 1500 ms
            // becomes 1 s and then 1000 ms.
            long workoutDateSec = workout.getDate() / 1000; // by seconds
            roundedDate.setTimeInMillis(workoutDateSec * 1000);
            if (byMonth) {
                DateUtils.setMonthStart(roundedDate);
            } else {
                DateUtils.setWeekStart(roundedDate);
            }
            // Counting compares dates with ==, so a workout is counted only if its rounded date
            // equals the exact instant built for a period.
            workout.setDate(roundedDate.getTimeInMillis());
        }

        final List<GraphicResult> totalWorkoutsResults;
        if (byMonth) {
            totalWorkoutsResults = getWorkoutResultsByMonth(workouts);
        } else {
            totalWorkoutsResults = getWorkoutResultsByWeek(workouts);
        }
        return totalWorkoutsResults;
    }

    /**
     * Emits one result per month from the first workout's month through the current month, with 0
     * for months without workouts. For example, if the first workout is in month 10 (zero-based)
     * of year Y and today is month 1 of Y+1, the results are Y/10, Y/11, Y+1/0 and Y+1/1, four
     * bars in all.
     */
    private static List<GraphicResult> getWorkoutResultsByMonth(List<Workout> workouts) {
        final List<GraphicResult> totalWorkoutsResults = new ArrayList<>();

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(workouts.get(0).getDate());
        // first workout
        int firstWorkoutYear = c.get(Calendar.YEAR);
        int firstWorkoutMonth = c.get(Calendar.MONTH);

        int curYear = Calendar.getInstance().get(Calendar.YEAR);
        int curMonth = Calendar.getInstance().get(Calendar.MONTH);

        // If the first workout's year is later than the current year, the loop never runs and the
        // list is empty.
        for (int year = firstWorkoutYear; year <= curYear; year++) {
            int firstMonth = 0;
            int lastMonth = 11;
            if (year == firstWorkoutYear) {
                firstMonth = firstWorkoutMonth;
            }
            if (year == curYear) {
                lastMonth = curMonth;
            }
            for (int m = firstMonth; m <= lastMonth; m++) {
                int amount = 0;
                // Midnight on the first of month m in the default time zone; only workouts whose
                // rounded date equals this instant are counted for the month.
                Calendar date = new GregorianCalendar(year, m, 1);
                for (Workout workout : workouts) {
                    // Every workout is compared against every period, so the cost grows with
                    // periods times workouts.
                    if (workout.getDate() == date.getTimeInMillis()) {
                        amount++;
                    }
                }
                GraphicResult result = new GraphicResult(date.getTimeInMillis(), amount);
                totalWorkoutsResults.add(result);
            }
        }
        return totalWorkoutsResults;
    }

    /**
     * Works the same way as the monthly version but walks weeks of the year through
     * DateUtils.getWeekOfYear. Full years run up to week 53.
     */
    private static List<GraphicResult> getWorkoutResultsByWeek(List<Workout> workouts) {
        final List<GraphicResult> totalWorkoutsResults = new ArrayList<>();

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(workouts.get(0).getDate());
        // first workout
        int firstWorkoutYear = c.get(Calendar.YEAR);
        int firstWorkoutWeekOfYear = DateUtils.getWeekOfYear(c);

        int curYear = Calendar.getInstance().get(Calendar.YEAR);
        int curWeekOfYear = DateUtils.getWeekOfYear(Calendar.getInstance());

        for (int year = firstWorkoutYear; year <= curYear; year++) {
            int firstWeek = 1;
            int lastWeek = 53;

            // When DateUtils.yearStartsFromBeginningDay(year) is false, numbering for that year
            // starts at week 2. The first and current years then replace the bounds with the first
            // workout's week and the current week.
            if (!DateUtils.yearStartsFromBeginningDay(year)) {
                firstWeek++;
            }

            if (year == firstWorkoutYear) {
                firstWeek = firstWorkoutWeekOfYear;
            }
            if (year == curYear) {
                lastWeek = curWeekOfYear;
            }
            for (int w = firstWeek; w <= lastWeek; w++) {
                int amount = 0;
                // Starts from the year with hour, minute and second at 0. The first day of week
                // and the day of week both come from DateUtils.getDayOfWeek, so the calendar
                // resolves to that day of week w.
                Calendar date = new GregorianCalendar(year, 0, 0, 0, 0, 0);
                date.setFirstDayOfWeek(DateUtils.getDayOfWeek());
                date.set(Calendar.DAY_OF_WEEK, DateUtils.getDayOfWeek());
                date.set(Calendar.WEEK_OF_YEAR, w);

                for (Workout workout : workouts) {
                    if (workout.getDate() == date.getTimeInMillis()) {
                        amount++;
                    }
                }
                GraphicResult result = new GraphicResult(date.getTimeInMillis(), amount);
                totalWorkoutsResults.add(result);
            }
        }

        return totalWorkoutsResults;
    }


    /**
     * Charts, for each finished workout of the exercise inside the period, the total workload over
     * its sets.
     */
    public static LineDataGB getWorkoutWorkloadsLinearGraphData(ORMDBHelper helper, Exercise ex,
                                                                PeriodStatistics period, boolean hasTrend) {
        List<Workout> workouts = getWorkoutsByExerciseIdBetweenDates(helper, ex.getId(), period);
        List<GraphicResult> workoutResults = getWorkoutWorkloadResults(helper, workouts, ex);

        sortResultsByDate(workoutResults);

        LineDataGB data = buildData(workoutResults, hasTrend);
        return data;
    }

    /**
     * Workouts without any measures for the exercise produce no point at all, so they do not
     * appear as zeros.
     */
    private static List<GraphicResult> getWorkoutWorkloadResults(ORMDBHelper helper, List<Workout> workouts,
                                                                 Exercise ex) {
        final List<GraphicResult> workoutResults = new ArrayList<>();
        for (Workout workout : workouts) {
            MeasureService service = new MeasureService(helper);
            Map<Long, List<Measure>> measuresBySet = service.findMeasuresForSetsByWorkoutAndExerciseForStatistics(workout.getId(), ex.getId());
            if (!measuresBySet.isEmpty()) {
                float result = getWorkloadValue(measuresBySet, helper);
                GraphicResult resultWorkout = new GraphicResult(workout.getDate(), result);
                workoutResults.add(resultWorkout);
            }
        }
        return workoutResults;
    }

    /**
     * Sums the per-set workloads from UiUtils exactly in BigDecimal and converts the total to
     * float only at the end, through its string form.
     */
    private static Float getWorkloadValue(Map<Long, List<Measure>> measuresBySet, ORMDBHelper helper) {
        BigDecimal sum = new BigDecimal("0");
        for (List<Measure> measureOneSet : measuresBySet.values()) {
            BigDecimal workloadOneSet = UiUtils.calculateWorkloadListMeasures(measureOneSet, helper);
            sum = sum.add(workloadOneSet);
        }
        float value = Float.valueOf(sum.toString());
        // Zero or negative totals become 0; the negated comparison also turns NaN into 0.
        if (!(value > 0f)) {
            value = 0f;
        }
        return value;
    }


    /**
     * Charts one measure of the exercise per workout, reduced by the chosen MIN, MAX, AVERAGE or
     * SUM.
     */
    public static LineDataGB getWorkoutOtherLinearGraphData(ORMDBHelper helper, Exercise ex, Measure measure,
                                                            PeriodStatistics period, ResultStatistics result,
                                                            boolean hasTrend) {
        List<Workout> workouts = getWorkoutsByExerciseIdBetweenDates(helper, ex.getId(), period);
        List<GraphicResult> workoutResults = getWorkoutOtherResults(helper, workouts, ex, measure, result);

        sortResultsByDate(workoutResults);

        LineDataGB data = buildData(workoutResults, hasTrend);
        return data;
    }

    /**
     * Plots two measures on one chart without a trend line. Returns null when neither measure has
     * any point in the period.
     */
    public static LineDataGB getWorkoutOtherLinearGraphData(ORMDBHelper helper, Exercise ex, Measure firstMeasure,
                                                            Measure secondMeasure, PeriodStatistics period,
                                                            ResultStatistics result) {

        List<Workout> workouts = getWorkoutsByExerciseIdBetweenDates(helper, ex.getId(), period);
        ArrayList<LineDataSet> dataSets = new ArrayList<>();
        List<String> xValues = null;

        List<Measure> measures = new ArrayList<Measure>() {{
            add(firstMeasure);
            add(secondMeasure);
        }};

        List<List<GraphicResult>> resultsByMeasure = new ArrayList<>();
        List<Long> dates = new ArrayList<>();
        for (Measure measure : measures) {
            List<GraphicResult> workoutResults = getWorkoutOtherResults(helper, workouts, ex, measure, result);

            sortResultsByDate(workoutResults);
            resultsByMeasure.add(workoutResults);
            for (GraphicResult workoutResult : workoutResults) {
                // Collects each distinct date once across both series, so a shared x axis can hold
                // both.
                if (!dates.contains(workoutResult.getDate())) {
                    dates.add(workoutResult.getDate());
                }
            }
        }

        // The x labels are the dates of both series together, and each point is placed at the
        // index of its own date.
        Collections.sort(dates);
        // xValues stays null when there are no dates, which makes the method return null.
        if (!dates.isEmpty()) {
            xValues = getXValues(dates);
        }

        for (int m = 0; m < measures.size(); m++) {
            // A measure with no results gives a null set and is left out. For example, with dates
            // [d1, d2, d3] and points at d1 and d3, that series gets x indexes 0 and 2.
            LineDataSet set = buildSet(resultsByMeasure.get(m), dates, measures.get(m).getName());
            if (set != null) {
                dataSets.add(set);
            }
        }

        return (xValues != null) && !dataSets.isEmpty()
                ? new LineDataGB(xValues, dataSets)
                : null;
    }

    /**
     * Produces one formatted label per distinct date, in the order of the sorted dates list.
     */
    private static List<String> getXValues(List<Long> dates) {
        ArrayList<String> xValues = new ArrayList<>();
        for (int i = 0; i < dates.size(); i++) {
            String formattedDate = DateFormatter.formatDateStatistics(dates.get(i));
            xValues.add(formattedDate);
        }
        return xValues;
    }

    /**
     * Places each result at the index of its date in dates.
     */
    private static LineDataSet buildSet(List<GraphicResult> results, List<Long> dates, String label) {
        // Returns null for no results. Each result's date was added to dates by the caller, so
        // indexOf finds it.
        final LineDataSet set;
        if (results.isEmpty()) {
            set = null;
        } else {

            ArrayList<Entry> yValues = new ArrayList<>();

            for (int i = 0; i < results.size(); i++) {
                yValues.add(new Entry(results.get(i).getResult(), dates.indexOf(results.get(i).getDate())));
            }

            set = new LineDataSet(yValues, label);
        }
        return set;
    }

    /**
     * Gives one label and one point per result at index i, so two results on the same date get two
     * labels. Returns null for an empty list.
     */
    private static LineDataGB buildData(List<GraphicResult> results, boolean hasTrend) {
        final LineDataGB data;
        if (results.isEmpty()) {
            data = null;
        } else {

            ArrayList<String> xValues = new ArrayList<>();
            ArrayList<Entry> yValues = new ArrayList<>();

            for (int i = 0; i < results.size(); i++) {
                GraphicResult result = results.get(i);
                String formattedDate = DateFormatter.formatDateStatistics(result.getDate());
                xValues.add(formattedDate);
                yValues.add(new Entry(result.getResult(), i));
            }
            LineDataSet set = new LineDataSet(yValues, "");

            ArrayList<LineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set);

            // A trend needs more than two points, since buildTrend averages each interior point
            // with its neighbours.
            if (hasTrend && (xValues.size() > 2)) {
                LineDataSet trend = buildTrend(set);
                dataSets.add(trend);
            }

            data = new LineDataGB(xValues, dataSets);
            // The trend flag is set only when a trend set was actually added above.
            if (hasTrend && (xValues.size() > 2)) {
                data.setHasTrend(hasTrend);
            }
        }
        return data;
    }

    /**
     * Smooths the series with a three-point moving average. The first and last Entry objects are
     * reused unchanged, and each interior point i becomes the mean of points i-1, i and i+1. For
     * example, values 2, 4, 9, 1 give 2, 5, about 4.67 and 1.
     */
    private static LineDataSet buildTrend(LineDataSet set) {
        List<Entry> yValues = set.getYVals();
        List<Entry> trendY = new ArrayList<>();
        trendY.add(yValues.get(0));
        for (int i = 1; i < yValues.size() - 1; i++) {
            float prevValue = yValues.get(i - 1).getVal();
            float curValue = yValues.get(i).getVal();
            float nextValue = yValues.get(i + 1).getVal();
            float pointY = (prevValue + curValue + nextValue) / 3;
            trendY.add(new Entry(pointY, i));
        }
        trendY.add(yValues.get(yValues.size() - 1));
        return new LineDataSet(trendY, "");
    }

    /**
     * The window runs from the period's month count before now up to now.
     */
    private static List<Workout> getWorkoutsByExerciseIdBetweenDates(ORMDBHelper helper, long exId, PeriodStatistics period) {
        Calendar calendar = Calendar.getInstance();
        Long dateTo = calendar.getTimeInMillis();
        // getDateFrom moves the shared calendar back, so dateTo must be read before this call.
        Long dateFrom = getDateFrom(calendar, period);

        WorkoutService workoutService = new WorkoutService(helper);
        return workoutService.findFinishedWorkoutsByExerciseIdBetweenDates(exId, dateFrom, dateTo);
    }

    /**
     * Mutates the given calendar. For example, a month count of 3 moves it three months back and
     * returns that instant.
     */
    private static long getDateFrom(Calendar cal, PeriodStatistics period) {
        cal.add(Calendar.MONTH, -period.getMonthCount());
        return cal.getTimeInMillis();
    }


    /**
     * A workout produces a point only if it has sets for the exercise and one of those sets
     * carries the measure.
     */
    private static List<GraphicResult> getWorkoutOtherResults(ORMDBHelper helper, List<Workout> workouts,
                                                              Exercise ex, Measure measure,
                                                              ResultStatistics resultType) {
        List<GraphicResult> workoutResults = new ArrayList<>();
        SetService service = new SetService(helper);
        for (Workout workout : workouts) {
            final Map<Long, Set> sets = service.findByWorkoutAndExerciseForStatistics(workout.getId(), ex.getId());
            if (!sets.isEmpty() && hasMeasure(sets, measure)) {
                Float result = calculateWorkoutOtherResult(helper, workout, ex, measure, resultType);
                GraphicResult resultWorkout = new GraphicResult(workout.getDate(), result);
                workoutResults.add(resultWorkout);
            }
        }
        return workoutResults;
    }

    /**
     * Returns true at the first set whose measure list has a measure with the same id as the given
     * one.
     */
    private static boolean hasMeasure(Map<Long, Set> sets, Measure measure) {
        boolean found;
        final List<Set> listSets = new ArrayList<>(sets.values());

        for (Set set : listSets) {
            final List<Measure> listMeasures = set.getListMeasures();
            for (Measure msr : listMeasures) {
                if (msr.getId() == measure.getId()) {
                    found = true;
                    return found;
                }
            }
        }

        found = false;
        return found;
    }

    /**
     * Returns 0 when the workout has no values for this measure, and also for a result type the
     * switch does not handle.
     */
    private static Float calculateWorkoutOtherResult(ORMDBHelper helper, Workout workout,
                                                     Exercise ex, Measure measure,
                                                     ResultStatistics resultType) {
        MeasureService service = new MeasureService(helper);
        float result = 0f;

        final Map<Long, Measure> setMeasures = service.findMeasuresForSetsByWorkoutAndExercise(workout.getId(), ex.getId(), measure.getId());

        if (setMeasures.isEmpty()) {
            return result;
        }

        switch (resultType.getType()) {
            case MIN:
                result = getMinSetValue(setMeasures);
                break;

            case MAX:
                result = getMaxValue(setMeasures);
                break;

            case AVERAGE:
                result = getAverageValue(setMeasures);
                break;

            case SUM:
                result = getSumValue(setMeasures);
                break;

            default:
                break;
        }

        return result;
    }

    /**
     * Like the other aggregates, a value that fails to parse here is treated as 0.
     */
    private static Float getMinSetValue(Map<Long, Measure> measuresBySet) {
        // Starts at Float.MAX_VALUE, so any parsed value replaces it. For example, values "5" and
        // "x" give 0, because the unparseable entry counts as 0.
        float min = Float.MAX_VALUE;
        for (Measure measure : measuresBySet.values()) {
            float measureValue = 0f;
            try {
                measureValue = Float.parseFloat(measure.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (measureValue < min) {
                min = measureValue;
            }
        }
        return min;
    }

    private static Float getMaxValue(Map<Long, Measure> measuresBySet) {
        // Uses -Float.MAX_VALUE, the most negative finite float, so negative values can still
        // become the maximum.
        float maxValue = -Float.MAX_VALUE;
        for (Measure measure : measuresBySet.values()) {
            float measureValue = 0f;
            try {
                measureValue = Float.parseFloat(measure.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (measureValue > maxValue) {
                maxValue = measureValue;
            }
        }
        return maxValue;
    }

    /**
     * Unparseable values add 0 to the sum.
     */
    private static Float getSumValue(Map<Long, Measure> measuresBySet) {
        float sum = 0;
        for (Measure measure : measuresBySet.values()) {
            float measureValue = 0f;
            try {
                measureValue = Float.parseFloat(measure.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
            sum = sum + measureValue;
        }
        return sum;
    }

    /**
     * Divides the sum by the number of entries, unparseable ones included. For example, "4", "6"
     * and "x" give 10 / 3, about 3.33.
     */
    private static Float getAverageValue(Map<Long, Measure> measuresBySet) {
        float avgValue = 0f;
        if (!measuresBySet.isEmpty()) {
            Float sumValue = getSumValue(measuresBySet);
            avgValue = sumValue / measuresBySet.size();
        }
        return avgValue;
    }

    /**
     * Charts the value of one body measure across all measurements in the period.
     */
    public static LineDataGB getMeasurementsLinearGraphData(ORMDBHelper helper, BodyMeasure bodyMeasure,
                                                            PeriodStatistics period, boolean hasTrend) {
        Calendar calendar = Calendar.getInstance();
        long dateTo = calendar.getTimeInMillis();
        // dateTo is read before getDateFrom moves the calendar back.
        long dateFrom = getDateFrom(calendar, period);

        MeasurementService service = new MeasurementService(helper);
        List<Measurement> measurements = service.findBetweenDatesForStatistics(dateFrom, dateTo);

        List<GraphicResult> measurementResults = getMeasurementResults(helper, measurements, bodyMeasure);

        // The map iteration in getMeasurementResults fixes no order, so the results are sorted by
        // date here before charting.
        sortResultsByDate(measurementResults);
        LineDataGB data = buildData(measurementResults, hasTrend);
        return data;
    }

    /**
     * Sorts in place, oldest first; the long dates are widened to double for the comparison.
     */
    private static void sortResultsByDate(List<GraphicResult> results) {
        Collections.sort(results, new Comparator<GraphicResult>() {
            @Override
            public int compare(GraphicResult object1, GraphicResult object2) {
                return Double.compare(object1.getDate(), object2.getDate());
            }
        });
    }

    private static List<GraphicResult> getMeasurementResults(ORMDBHelper helper, List<Measurement> measurements,
                                                             BodyMeasure bodyMeasure) {
        BodyMeasureService service = new BodyMeasureService(helper);
        Map<Measurement, BodyMeasure> bodyMeasureValues = service.findBodyMeasuresForMeasurement(measurements, bodyMeasure);

        List<GraphicResult> results = new ArrayList<>();

        for (Map.Entry<Measurement, BodyMeasure> entry : bodyMeasureValues.entrySet()) {
            String bodyMeasureValueStr = entry.getValue().getValue();
            // No fallback to 0 here: a non-numeric stored value throws NumberFormatException out
            // of this method.
            Float result = Float.parseFloat(bodyMeasureValueStr);
            GraphicResult measurementResult = new GraphicResult(entry.getKey().getDate(), result);
            results.add(measurementResult);
        }

        return results;
    }

    /**
     * Holds one chart point as an epoch-millisecond date and a float value, with no setters. The
     * constructor takes date first, then result.
     */
    public static class GraphicResult {
        private float result;
        private long date;

        public GraphicResult(long date, float result) {
            this.result = result;
            this.date = date;
        }

        public float getResult() {
            return result;
        }

        public long getDate() {
            return date;
        }
    }
}
