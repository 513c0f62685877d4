/*
 * Builds plain-text summaries of workouts, single-exercise histories and body measurements, and
 * hands them to the system share chooser. Each builder appends a dated header and the item's
 * details, partly loaded through database services created on the given helper. They all finish
 * with the same footer of question, hashtags, usage text and store link, and the text is sent as
 * an ACTION_SEND of type text/plain.
 */
package net.bravabex.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.bravabex.R;
import net.bravabex.db.ORMDBHelper;
import net.bravabex.db.daox.ExerciseService;
import net.bravabex.db.daox.MeasureService;
import net.bravabex.db.daox.SetService;
import net.bravabex.db.daox.WorkoutService;
import net.bravabex.view_models.BodyMeasure;
import net.bravabex.view_models.Exercise;
import net.bravabex.view_models.ExerciseHistory;
import net.bravabex.view_models.Measure;
import net.bravabex.view_models.Measurement;
import net.bravabex.view_models.Set;
import net.bravabex.view_models.Workout;
import net.bravabex.view_models.WorkoutHistory;

public class ShareUtils {

    /**
     * Wraps the text in a send intent inside a chooser whose title comes from a string resource.
     */
    private static void showShareDialog(Activity activity, String share) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, share);
        shareIntent.setType("text/plain");
        activity.startActivity(
                Intent.createChooser(
                        shareIntent,
                        activity.getString(R.string.choose_client)));
    }

    /**
     * Shares the app text, hashtags and store link, separated by blank lines.
     */
    public static void shareApp(Activity activity) {
        showShareDialog(
                activity,
                activity.getString(R.string.share_app) +
                        "\n\n" + activity.getString(R.string.gb_share_hashtags) +
                        "\n\n" + activity.getString(R.string.google_play_link));
    }

    /**
     * Appends, in order: a dated header, the name if it is non-empty, the duration if it is
     * non-zero, and the total workload if there are any exercises. Then come each exercise's
     * numbered sets and the footer.
     */
    public static void shareWorkout(Activity activity, Workout workout, ORMDBHelper helper) {
        StringBuilder text = new StringBuilder();

        text.append(String.format(activity.getString(R.string.share_header_workout),
                DateFormatter.formatDateShare(workout.getDate())))
                .append("\n\n");

        String workoutName = workout.getName();
        if (!workoutName.isEmpty()) {
            text.append(activity.getString(R.string.share_workout_name))
                    .append("\n")
                    .append(workoutName)
                    .append("\n\n");
        }

        long workoutDuration = workout.getDuration();
        if (workoutDuration != 0) {
            text.append(activity.getString(R.string.share_workout_duration))
                    .append("\n")
                    .append(DateFormatter.formatDuration(workoutDuration))
                    .append("\n\n");
        }

        WorkoutService workoutService = new WorkoutService(helper);
        List<Exercise> listExercises = workoutService.findExercisesByWorkoutId(workout.getId(), true);
        // Exercises are sorted by number, and each one gets its sets from the database before the
        // workload line is built from the same list.
        if (!listExercises.isEmpty()) {
            Collections.sort(listExercises, ComparatorFabric.getExerciseByNumber());

            for (Exercise exercise : listExercises) {
                initSetsFromDB(exercise, helper, workout);
            }

            initWorkoutWorkload(activity, text, helper, listExercises);
        }

        // Exercises with no sets print nothing. A blank line follows each printed exercise except
        // the one in last list position.
        for (int i = 0; i < listExercises.size(); i++) {
            Exercise exercise = listExercises.get(i);
            List<Set> listSets = exercise.getListSets();

            if (!listSets.isEmpty()) {
                // The sets come from a map's values, so they are sorted by number here before
                // printing.
                Collections.sort(listSets, ComparatorFabric.getSetByNumber());

                text.append(exercise.getName()).append("\n\n");

                initExerciseSets(text, listSets);

                if (i < listExercises.size() - 1) {
                    text.append("\n");
                }
            }
        }

        addEnd(activity, text);

        showShareDialog(
                activity,
                text.toString()
        );
    }

    /**
     * Loads this exercise's sets for this workout from the database and attaches them to the
     * exercise object.
     */
    private static void initSetsFromDB(Exercise exercise, ORMDBHelper helper, Workout workout) {
        SetService setService = new SetService(helper);
        Map<Long, Set> sets = setService.findByWorkoutAndExercise(workout.getId(), exercise.getId());
        Collection<Set> listSets = sets.values();
        exercise.addSets(listSets);
    }

    private static void initWorkoutWorkload(Activity activity, StringBuilder text, ORMDBHelper helper,
                                            List<Exercise> listExercises) {
        String workload = UiUtils.getTotalWorkload(helper, listExercises, false, true);
        text.append(activity.getString(R.string.share_workout_workload))
                .append("\n")
                .append(workload)
                .append("\n\n");
    }

    /**
     * The workout is looked up only for its date; the exercise and sets come from the history
     * object.
     */
    public static void shareWorkoutHistory(Activity activity,
                                           WorkoutHistory workoutHistory, ORMDBHelper helper,
                                           long workoutId) {
        WorkoutService workoutService = new WorkoutService(helper);
        Workout workout = workoutService.findById(workoutId);
        long workoutDate = workout.getDate();

        Exercise exercise = workoutHistory.getExercise();
        List<Set> listSets = workoutHistory.getListSets();

        showShareDialog(activity, getText(activity, exercise, workoutDate, listSets, helper));
    }

    public static void shareExerciseHistory(Activity activity,
                                            ExerciseHistory exerciseHistory, ORMDBHelper helper,
                                            long exerciseId) {
        ExerciseService exerciseService = new ExerciseService(helper);
        Exercise exercise = exerciseService.findById(exerciseId);
        // findById gives no measures; getText needs them to add the tonnage or the sum of reps.
        exercise.addMeasures(new MeasureService(helper).findMeasuresByExerciseId(exerciseId));

        Workout workout = exerciseHistory.getWorkout();
        long workoutDate = workout.getDate();

        List<Set> listSets = exerciseHistory.getListSets();

        showShareDialog(activity, getText(activity, exercise, workoutDate, listSets, helper));
    }

    /**
     * Appends a dated header, the exercise name in upper case and the numbered sets, then one
     * summary line and the footer. The weight measure takes precedence: an exercise that has both
     * weight and reps gets only the tonnage line. It gets no summary line at all when that tonnage
     * formats as "0".
     */
    private static String getText(Activity activity,
                                  Exercise exercise,
                                  long workoutDate,
                                  List<Set> listSets,
                                  ORMDBHelper helper) {
        StringBuilder text = new StringBuilder();

        text.append(String.format(activity.getString(R.string.share_header_exercise),
                DateFormatter.formatDateShare(workoutDate)))
                .append("\n\n");

        text.append(exercise.getName().toUpperCase()).append("\n\n");

        initExerciseSets(text, listSets);

        Resources res = activity.getResources();
        // Integer resources give the system ids that identify the weight and reps measures.
        int measureWeightSysId = res.getInteger(R.integer.db_system_measure_weight_sys_id);
        int measureRepSysId = res.getInteger(R.integer.db_system_measure_rep_sys_id);

        List<Measure> listMeasures = exercise.getListMeasures();

        if (UiUtils.contains(listMeasures, measureWeightSysId)) {
            BigDecimal total = UiUtils.calculateWorkload(listSets, helper, true);
            String t = Formatter.formatValue(total.toString());

            // Compared on the formatted string, so a zero total leaves the tonnage line out.
            if (!t.equals("0")) {
                MeasureService measureService = new MeasureService(helper);
                Measure measure = measureService.findMeasureBySysId(measureWeightSysId);
                text.append("\n")
                        .append(String.format(activity.getString(R.string.share_exercise_tonnage), t))
                        .append(" ")
                        .append(measure.getUnit())
                        .append("\n");
            }
        } else if (UiUtils.contains(listMeasures, measureRepSysId)) {
            text.append("\n")
                    .append(String.format(activity.getString(R.string.share_exercise_sum_reps),
                            getSumReps(listSets, measureRepSysId, helper)))
                    .append("\n");
        }

        addEnd(activity, text);

        return text.toString();
    }

    /**
     * Numbers sets from 1 and joins each set's measures as value and unit, separated by a
     * multiplication sign. The measures are sorted by name in place, which reorders the set's own
     * list.
     */
    private static void initExerciseSets(StringBuilder text, List<Set> listSets) {
        for (int i = 0; i < listSets.size(); i++) {
            Set set = listSets.get(i);

            text.append(i + 1).append(". ");
            List<Measure> listMeasures = set.getListMeasures();

            Collections.sort(listMeasures, ComparatorFabric.getMeasureByName());

            for (int j = 0; j < listMeasures.size(); j++) {
                Measure measure = listMeasures.get(j);
                text.append(measure.getValue()).append(" ").append(measure.getUnit());
                if (j < listMeasures.size() - 1) {
                    text.append(" \u00D7 ");
                }
            }
            text.append("\n");
        }
    }

    /**
     * Adds up the values of only the measures whose system id is the reps id. A value that cannot
     * be parsed counts as 0, so "10", "8" and "x" sum to 18. The unit is then looked up by the
     * same id.
     */
    private static String getSumReps(List<Set> listSets, int measureRepSysId, ORMDBHelper helper) {
        BigDecimal sum = new BigDecimal("0");
        for (Set set : listSets) {
            List<Measure> listMeasures = set.getListMeasures();
            for (Measure measure : listMeasures) {
                if (measure.getSysId() == measureRepSysId) {
                    String value = measure.getValue();

                    BigDecimal measureValue;
                    try {
                        measureValue = new BigDecimal(value);
                    } catch (Exception e) {
                        e.printStackTrace();
                        measureValue = new BigDecimal("0");
                    }
                    sum = sum.add(measureValue);
                }
            }
        }

        MeasureService measureService = new MeasureService(helper);
        Measure measure = measureService.findMeasureBySysId(measureRepSysId);
        return Formatter.formatValue(sum.toString()) + " " + measure.getUnit();
    }

    /**
     * Appends a dated header and the comment if it is non-empty. Then comes one "name: value unit"
     * line per body measure, sorted by name in place on the measurement's own list, followed by
     * the footer.
     */
    public static void shareMeasurement(Activity activity, Measurement measurement) {
        StringBuilder text = new StringBuilder();

        text.append(String.format(activity.getString(R.string.share_header_measurement),
                DateFormatter.formatDateShare(measurement.getDate())))
                .append("\n\n");

        String comment = measurement.getComment();
        if (!comment.isEmpty()) {
            text.append(comment)
                    .append("\n\n");
        }

        List<BodyMeasure> listBodyMeasures = measurement.getListBodyMeasures();

        Collections.sort(listBodyMeasures, ComparatorFabric.getBodyMeasureByName());

        for (BodyMeasure bodyMeasure : listBodyMeasures) {
            String name = bodyMeasure.getName();
            String value = bodyMeasure.getValue();
            String unit = bodyMeasure.getUnit();

            text.append(name)
                    .append(": ")
                    .append(value)
                    .append(" ")
                    .append(unit)
                    .append("\n");
        }

        addEnd(activity, text);

        showShareDialog(
                activity,
                text.toString()
        );
    }

    /**
     * Starts with a newline and ends with the store link with no trailing newline, so it has to be
     * the last thing appended.
     */
    private static void addEnd(Activity activity, StringBuilder text) {
        text.append("\n").append(activity.getString(R.string.share_question))
                .append("\n\n");

        text.append(activity.getString(R.string.gb_share_hashtags))
                .append("\n\n");

        text.append(activity.getString(R.string.share_use))
                .append("\n\n");

        text.append(activity.getString(R.string.google_play_link));
    }

}
