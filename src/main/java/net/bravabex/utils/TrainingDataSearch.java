/*
 * Finds data from the latest earlier workout of an exercise. Both public methods load every
 * workout containing the exercise and keep those dated strictly before the current workout's date.
 * They sort those ascending and use the last one. One method returns a single set by number with
 * its measures attached; the other returns all of that workout's sets without adding measures.
 * Both return null when no earlier workout exists.
 */
package net.bravabex.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.bravabex.db.ORMDBHelper;
import net.bravabex.db.daox.MeasureService;
import net.bravabex.db.daox.SetService;
import net.bravabex.db.daox.WorkoutService;
import net.bravabex.view_models.Measure;
import net.bravabex.view_models.Set;
import net.bravabex.view_models.Workout;

public class TrainingDataSearch {

    /**
     * Get set from the last workout before current workout by exercise Id and Set Number.
     */
    public static Set getSetFromPreviousWorkout(ORMDBHelper helper, long currentWorkoutDate,
                                                long exerciseId, int setNumber) {

        WorkoutService workoutService = new WorkoutService(helper);
        List<Workout> workouts = workoutService.findWorkoutsByExerciseId(exerciseId);
        // Returns null, not an empty result, when the exercise has no workouts.
        if (workouts.isEmpty()) return null;

        List<Workout> filteredWorkouts = findPreviousWorkoutsByCurrent(currentWorkoutDate, workouts);
        if (filteredWorkouts.isEmpty()) return null;

        // After this ascending sort, the last element is the most recent earlier workout.
        Collections.sort(filteredWorkouts, ComparatorFabric.getWorkoutByDateASC());

        // May be null if that workout has no set with this number.
        Set set = findSet(helper, filteredWorkouts, exerciseId, setNumber);

        // Add Measures
        if (set != null) {
            MeasureService measureService = new MeasureService(helper);
            List<Measure> measures = measureService.findMeasuresForSet(set.getId());
            // Measures are loaded and attached here only; getSetsFromPreviousWorkout returns its
            // sets without this step.
            set.addMeasures(measures);
        }
        return set;
    }

    /**
     * Get sets from the last workout before current workout by exercise id.
     */
    public static List<Set> getSetsFromPreviousWorkout(ORMDBHelper helper, long currentWorkoutDate,
                                                       long exerciseId) {
        WorkoutService workoutService = new WorkoutService(helper);
        List<Workout> workouts = workoutService.findWorkoutsByExerciseId(exerciseId);
        if (workouts.isEmpty()) return null;

        List<Workout> filteredWorkouts = findPreviousWorkoutsByCurrent(currentWorkoutDate, workouts);
        if (filteredWorkouts.isEmpty()) return null;

        Collections.sort(filteredWorkouts, ComparatorFabric.getWorkoutByDateASC());

        SetService setService = new SetService(helper);
        Workout workout = filteredWorkouts.get(filteredWorkouts.size() - 1);
        // The map's values are copied into a new list in the map's iteration order.
        Collection<Set> sets = setService.findByWorkoutAndExercise(workout.getId(), exerciseId).values();

        return new ArrayList<>(sets);
    }

    private static List<Workout> findPreviousWorkoutsByCurrent(long currentWorkoutDate, List<Workout> workoutsByDate) {
        final List<Workout> filtered = new ArrayList<>();
        for (Workout workout : workoutsByDate) {
            // The comparison is strict, so a workout with exactly the current date is left out.
            if (workout.getDate() < currentWorkoutDate) {
                filtered.add(workout);
            }
        }
        return filtered;
    }

    private static Set findSet(ORMDBHelper helper, List<Workout> filteredWorkouts, long exerciseId, int setNumber) {
        SetService setService = new SetService(helper);
        // Expects a non-empty list; both public callers return early before reaching here with
        // none.
        Workout workout = filteredWorkouts.get(filteredWorkouts.size() - 1);
        Set set = setService.findSetByNumberAndExerciseAndWorkout(workout.getId(), exerciseId, setNumber);
        return set;
    }

}
