/*
 * Exercises the workout, set, exercise, measure and measurement services together on the seeded
 * database of a fresh install, the way the training screens combine them. Each test builds a
 * workout with startWorkout and stores sets with addSet. It then checks what the finders return
 * after the sets are updated, the workout is finished, or rows are deleted. Counts such as the two
 * not-started workouts and the five sets of ref 7 come from the seed data.
 */
package net.bravabex.db.daox;

import net.bravabex.ApplicationGB;
import net.bravabex.db.OpenDbHelperManager;
import net.bravabex.db.ORMDBHelper;
import net.bravabex.db.models.SetDb;
import net.bravabex.db.models.WorkoutDb;
import net.bravabex.view_models.Exercise;
import net.bravabex.view_models.Measure;
import net.bravabex.view_models.Measurement;
import net.bravabex.view_models.Set;
import net.bravabex.view_models.Workout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static net.bravabex.Screens.valuesOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The services as the training screens join them, on the seeded database of a fresh install.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkoutServicesTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * JUnit creates a new instance for each test, so the helper and the two services are obtained
     * again for every test.
     */
    private final ORMDBHelper helper = OpenDbHelperManager.getHelper(ApplicationGB.getContext());
    private final WorkoutService workouts = new WorkoutService(helper);
    private final SetService sets = new SetService(helper);

    @Test
    public void workoutWithItsSetsIsStoredFoundUpdatedAndDeleted() {
        // An exercise as the exercise screen adds it, begun as a workout from the sorting screen.
        Exercise exercise = new Exercise("Dips");
        exercise.addMeasure(new MeasureService(helper).findMeasureBySysId(1));
        exercise.addMeasure(new MeasureService(helper).findMeasureBySysId(2));
        new ExerciseService(helper).upsert(exercise);
        Workout workout = startWorkout(exercise);

        // The new workout was stored without setting a finished state, and it is returned as the
        // started one, so that default counts as started.
        Workout started = workouts.findStartedWorkout();
        assertEquals(workout.getId(), started.getId());
        assertEquals("Dips", started.getListExercises().get(0).getName());

        // The workout screen stores each set as it is added, then again when it is edited.
        Set first = addSet(workout, exercise, 1, "20", "10");
        Set second = addSet(workout, exercise, 2, "25", "8");
        first.getListMeasures().get(0).setValue("22.5");
        first.setComment("slow");
        // The set already has an id from addSet, so this upsert updates it; the stored count stays
        // at 2 rather than 3.
        sets.bulkUpsert(Collections.singletonList(first), exercise.getId(), workout.getId());
        Map<Long, Set> stored = sets.findByWorkoutAndExercise(workout.getId(), exercise.getId());
        assertEquals(2, stored.size());
        assertEquals("slow", stored.get(first.getId()).getComment());
        assertEquals(Arrays.asList("22.5", "10"), valuesOf(stored.get(first.getId())));

        // Finishing: a set deleted, the workout stored as finished.
        sets.delete(second);
        workout.setFinished(WorkoutDb.FinishedState.FINISHED);
        workout.setDuration(60000);
        // Writes only the workout row, which is enough for it to stop being the started workout.
        workouts.updateWorkoutOnly(workout);
        assertNull(workouts.findStartedWorkout());
        assertEquals(WorkoutDb.FinishedState.FINISHED, workouts.findById(workout.getId()).getFinished());
        assertEquals(1, workouts.findWorkoutHistory(workout.getId()).get(0).getListSets().size());

        // Deleting the workout takes its sets and their values with it; the exercise stays.
        workouts.delete(workout);
        assertNull(workouts.findById(workout.getId()));
        assertTrue(sets.findByWorkoutAndExercise(workout.getId(), exercise.getId()).isEmpty());
        assertTrue(new MeasureService(helper).findMeasuresForSet(first.getId()).isEmpty());
        assertEquals("Dips", new ExerciseService(helper).findById(exercise.getId()).getName());
    }

    @Test
    public void historyAndStatisticsCountOnlyFinishedWorkouts() {
        // The seeded finished workout of yesterday holds ref 7; a workout with it is begun now.
        Exercise exercise = new ExerciseService(helper).findExerciseByRefId(7);
        exercise.addMeasures(new MeasureService(helper).findMeasuresByExerciseId(exercise.getId()));
        Workout running = startWorkout(exercise);
        addSet(running, exercise, 1, "90", "3");
        long now = System.currentTimeMillis();

        // The window runs from two days ago to one day ahead. It holds the seeded workout of
        // yesterday and the running one, but only the finished one counts.
        List<Workout> counted = workouts.findFinishedWorkoutsByExerciseIdBetweenDates(
                exercise.getId(), now - 2 * DAY, now + DAY);
        assertEquals(1, counted.size());
        assertEquals(WorkoutDb.FinishedState.FINISHED, workouts.findById(counted.get(0).getId()).getFinished());
        // This window closes a minute before 24 hours ago and finds nothing, so the seeded workout
        // lies inside the last 24 hours plus one minute.
        assertTrue(workouts.findFinishedWorkoutsByExerciseIdBetweenDates(
                exercise.getId(), now - 2 * DAY, now - DAY - 60000).isEmpty());
        assertEquals(1, new ExerciseService(helper).findExerciseHistory(exercise.getId()).size());
        // The running workout is started, so this finder still returns only the two seeded
        // workouts.
        assertEquals(2, workouts.findNotStartedWorkouts().size());
    }

    @Test
    public void deletingAMeasurementDeletesItsBodyMeasureValues() {
        BodyMeasureService bodyMeasures = new BodyMeasureService(helper);
        Measurement measurement = new MeasurementService(helper).findAll().get(0);
        // Body measure 1 cannot be deleted while a measurement value still refers to it.
        assertFalse(bodyMeasures.canDelete(1));

        new MeasurementService(helper).delete(measurement);

        assertTrue(bodyMeasures.findBodyMeasuresByMeasurementId(measurement.getId()).isEmpty());
        // Once the measurement and its values are gone, nothing refers to body measure 1, so it
        // becomes deletable.
        assertTrue(bodyMeasures.canDelete(1));
    }

    @Test
    public void renamingASetCommentRenamesItInEverySet() {
        Exercise exercise = new ExerciseService(helper).findExerciseByRefId(7);
        exercise.addMeasures(new MeasureService(helper).findMeasuresByExerciseId(exercise.getId()));
        Workout workout = startWorkout(exercise);
        Set set = addSet(workout, exercise, 1, "50", "5");
        // The apostrophe checks that comment text with a single quote is stored and matched as
        // plain text.
        set.setComment("don't lock");
        sets.bulkUpsert(Collections.singletonList(set), exercise.getId(), workout.getId());

        // Replaces the old text in every set that carries it, not only in this set.
        sets.updateComment("don't lock", "isn't it");

        assertTrue(sets.findAllComments().contains("isn't it"));
        assertFalse(sets.findAllComments().contains("don't lock"));
    }

    @Test
    public void setsSavedWithTheirExerciseAreFoundAndDeletedUnderTheirOwnWorkout() throws Exception {
        // Yesterday's seeded workout holds 5 sets of ref 7; today's gets one through the exercise.
        Exercise exercise = new ExerciseService(helper).findExerciseByRefId(7);
        exercise.addMeasures(new MeasureService(helper).findMeasuresByExerciseId(exercise.getId()));
        // Taken before startWorkout, while the first not-started workout is still the seeded
        // finished one with five sets of ref 7.
        Workout yesterday = workouts.findNotStartedWorkouts().get(0);
        Workout workout = startWorkout(exercise);
        Set set = new Set(1, SetDb.FixState.FIXED);
        exercise.addSets(Collections.singletonList(set));

        // This overload stores the exercise's own sets under the given workout, so the set gets
        // that workout's id.
        new ExerciseService(helper).upsert(exercise, workout);
        assertEquals(1, sets.findByWorkoutAndExercise(workout.getId(), exercise.getId()).size());

        new ExerciseService(helper).deleteSet(workout.getId(), exercise.getId());
        assertTrue(sets.findByWorkoutAndExercise(workout.getId(), exercise.getId()).isEmpty());
        // deleteSet removed only the sets of today's workout; the five seeded sets of the same
        // exercise in yesterday's workout remain.
        assertEquals(5, sets.findByWorkoutAndExercise(yesterday.getId(), exercise.getId()).size());
    }

    private Workout startWorkout(Exercise exercise) {
        // Gives the exercise position 1 in the workout; each call also stores the workout and sets
        // its id.
        exercise.setNumber(1);
        Workout workout = new Workout();
        workout.addExercise(exercise);
        workouts.upsert(workout);
        return workout;
    }

    /** A set as the workout screen adds it: the exercise's measures with the values entered. */
    private Set addSet(Workout workout, Exercise exercise, int number, String... values) {
        // i-th value goes to the exercise's i-th measure; more values than measures would throw
        // IndexOutOfBoundsException.
        Set set = new Set(number, SetDb.FixState.FIXED);
        List<Measure> measures = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            Measure measure = exercise.getListMeasures().get(i);
            // Builds a new Measure carrying the entered value, so the exercise's own measures are
            // never given values.
            measures.add(new Measure(measure.getId(), measure.getName(), measure.getUnit(), values[i], measure.getSysId()));
        }
        set.addMeasures(measures);
        // Stores the set under the exercise and the workout and gives it an id. Tests use that id
        // to find the set again and to update or delete it.
        sets.bulkUpsert(Collections.singletonList(set), exercise.getId(), workout.getId());
        return set;
    }

}
