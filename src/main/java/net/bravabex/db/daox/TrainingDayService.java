/*
 * Static helpers that save, load and delete the training days of a payable program through ORMLite
 * DAOs taken from the helper passed in. Each save variant first creates or updates the day row
 * linked to the program and copies its id back to the view model. The variants then differ in what
 * they store next: links to mapped exercises, creating any missing exercise from the reference
 * book; unmapped exercises through ExerciseNoMappingService; or nothing more. Loading walks the
 * day's foreign collections with closeable iterators and builds Exercise view models. The class
 * holds no state.
 */
package net.bravabex.db.daox;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.bravabex.ApplicationGB;
import net.bravabex.ReferenceBookStorage;
import net.bravabex.db.ORMDBHelper;
import net.bravabex.db.models.ExerciseDb;
import net.bravabex.db.models.ExerciseNoMappingDb;
import net.bravabex.db.models.GroupDb;
import net.bravabex.db.models.ProgramPayableDb;
import net.bravabex.db.models.TrainingDayDb;
import net.bravabex.db.models.TrainingDayExerciseDb;
import net.bravabex.view_models.Exercise;
import net.bravabex.view_models.ExerciseRefBook;
import net.bravabex.view_models.Measure;
import net.bravabex.view_models.TrainingDay;

public class TrainingDayService {

    /**
     * exercisesDbByRefId works as a cache that is updated in place. Exercises created here are
     * added to it, so a later exercise with the same ref id, in this day or in a later call
     * sharing the map, reuses the stored row instead of creating another.
     */
    public static void upsertWithExercises(
            ORMDBHelper helper,
            TrainingDay day,
            ProgramPayableDb programPayableDb,
            Map<Integer, ExerciseDb> exercisesDbByRefId
    ) {
        RuntimeExceptionDao<TrainingDayDb, Long> dao =
                helper.getRuntimeExceptionDao(TrainingDayDb.class);
        TrainingDayDb dayDb = day.getDBModel();
        dayDb.setProgramPayableDB(programPayableDb);
        // The day is saved before its exercise links so that dayDb has an id for the link rows to
        // reference.
        dao.createOrUpdate(dayDb);
        // Copies the stored id back so the caller's view model also has the id of a newly inserted
        // day.
        day.setId(dayDb.getId());
        List<Exercise> exercises = day.getExercises();
        ExerciseService exerciseService = new ExerciseService(helper);
        RuntimeExceptionDao<TrainingDayExerciseDb, Long> daoDayEx =
                helper.getRuntimeExceptionDao(TrainingDayExerciseDb.class);
        for (Exercise ex : exercises) {
            ExerciseDb exDb = exercisesDbByRefId.get(ex.getRefId());
            if (exDb == null) {
                ApplicationGB app = ApplicationGB.getInstance();
                ReferenceBookStorage refBook = app.getReferenceBook();
                // exercise not yet stored: create it with the measures of its reference book entry
                ExerciseRefBook exerciseRefBook = refBook.getExerciseByRefId(ex.getRefId());
                // The reference book entry lists the system ids of the measures this exercise
                // records.
                List<Integer> listMeasureSysIds = exerciseRefBook.getMeasuresSysIds();
                List<Measure> listMeasures = new ArrayList<>();
                MeasureService measureService = new MeasureService(helper);
                // System ids with no stored measure are skipped; for example, three ids with one
                // not found give the exercise two measures.
                for (Integer integer : listMeasureSysIds) {
                    Measure measure = measureService.findMeasureBySysId(integer);
                    if (measure != null) {
                        listMeasures.add(measure);
                    }
                }
                ex.addMeasures(listMeasures);
                // The upsert returns the stored ExerciseDb, which is then cached under the
                // exercise's ref id.
                exDb = exerciseService.upsert(ex);
                exercisesDbByRefId.put(ex.getRefId(), exDb);
            }
            // Each link row stores the exercise's ref id, its position number and the combined-set
            // value taken from ex.getSet().
            TrainingDayExerciseDb dayExDb = new TrainingDayExerciseDb(dayDb, exDb);
            dayExDb.setExerciseRefId(ex.getRefId());
            dayExDb.setNumber(ex.getNumber());
            dayExDb.setCombiSet(ex.getSet());
            daoDayEx.createOrUpdate(dayExDb);
        }
    }

    /**
     * Saves only the day row and its program link; exercise links are left as they are.
     */
    public static void upsert(
            ORMDBHelper helper,
            TrainingDay day,
            ProgramPayableDb programPayableDb
    ) {
        RuntimeExceptionDao<TrainingDayDb, Long> dao =
                helper.getRuntimeExceptionDao(TrainingDayDb.class);
        TrainingDayDb dayDb = day.getDBModel();
        dayDb.setProgramPayableDB(programPayableDb);
        dao.createOrUpdate(dayDb);
        day.setId(dayDb.getId());
    }

    public static void upsertWithExercisesNoMapping(ORMDBHelper helper, TrainingDay day, ProgramPayableDb programPayableDb) {
        RuntimeExceptionDao<TrainingDayDb, Long> dao =
                helper.getRuntimeExceptionDao(TrainingDayDb.class);
        TrainingDayDb dayDb = day.getDBModel();
        dayDb.setProgramPayableDB(programPayableDb);
        dao.createOrUpdate(dayDb);
        day.setId(dayDb.getId());
        List<Exercise> exercisesNoMapping = day.getExercisesNoMapping();
        // Each unmapped exercise is saved by ExerciseNoMappingService against the day row saved
        // just above.
        for (Exercise ex : exercisesNoMapping) {
            ExerciseNoMappingService.upsert(helper, dayDb, ex);
        }
    }

    /**
     * Deletes the day row matching the view model's DB model through the DAO.
     */
    public static void delete(ORMDBHelper helper, TrainingDay day) {
        RuntimeExceptionDao<TrainingDayDb, Long> dao =
                helper.getRuntimeExceptionDao(TrainingDayDb.class);
        TrainingDayDb dayDb = day.getDBModel();
        dao.delete(dayDb);
    }

    /**
     * Sets is_started to true on the row with the day's id. A SQLException is printed and
     * swallowed, so the caller is not told the update failed.
     */
    public static void setStarted(ORMDBHelper helper, TrainingDay day) {
        try {
            RuntimeExceptionDao<TrainingDayDb, Long> dao =
                    helper.getRuntimeExceptionDao(TrainingDayDb.class);
            TrainingDayDb dayDb = day.getDBModel();
            UpdateBuilder<TrainingDayDb, Long> updateBuilder = dao.updateBuilder();
            updateBuilder
                    .where()
                    .eq("id", dayDb.getId());
            updateBuilder.updateColumnValue("is_started", true);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The exercise and its group are refreshed before building each Exercise so that their fields
     * are loaded from the database. The iterator is closed in finally even if building fails, and
     * errors from closing are ignored.
     */
    public static List<Exercise> getTrainingDayExercises(ORMDBHelper helper, TrainingDayDb dayDb) {
        RuntimeExceptionDao<ExerciseDb, Long> daoEx =
                helper.getRuntimeExceptionDao(ExerciseDb.class);
        RuntimeExceptionDao<GroupDb, Long> daoGroup =
                helper.getRuntimeExceptionDao(GroupDb.class);
        List<Exercise> exercises = new ArrayList<>();
        ForeignCollection<TrainingDayExerciseDb> entitiesDayExercise =
                dayDb.getTrainingDayExerciseEntities();
        CloseableIterator<TrainingDayExerciseDb> iterator = entitiesDayExercise.closeableIterator();
        try {
            while (iterator.hasNext()) {
                TrainingDayExerciseDb entityDb = iterator.next();
                ExerciseDb exDb = entityDb.getExercise();
                daoEx.refresh(exDb);
                GroupDb group = exDb.getGroup();
                daoGroup.refresh(group);
                Exercise ex = Exercise.buildFromDB(exDb, entityDb);
                exercises.add(ex);
            }
        } finally {
            try {
                iterator.close();
            } catch (SQLException e) {
                // ignore error
            }
        }
        return exercises;
    }

    public static List<Exercise> getTrainingDayExercisesNoMapping(ORMDBHelper helper, TrainingDayDb dayDb) {
        RuntimeExceptionDao<TrainingDayDb, Long> daoDay =
                helper.getRuntimeExceptionDao(TrainingDayDb.class);
        // Reloads dayDb from the database before its collection of unmapped exercises is read.
        daoDay.refresh(dayDb);
        List<Exercise> exercises = new ArrayList<>();
        ForeignCollection<ExerciseNoMappingDb> exNoMapping =
                dayDb.getExercisesNoMapping();
        CloseableIterator<ExerciseNoMappingDb> iterator = exNoMapping.closeableIterator();
        try {
            while (iterator.hasNext()) {
                ExerciseNoMappingDb exDb = iterator.next();
                Exercise ex = Exercise.buildFromExerciseNoMapping(
                        helper,
                        exDb
                );
                exercises.add(ex);
            }
        } finally {
            try {
                iterator.close();
            } catch (SQLException e) {
                // ignore error
            }
        }
        return exercises;
    }

    /**
     * Returns true when at least one training day link row has this exercise_id. A SQLException is
     * printed and the method returns false.
     */
    public static boolean trainingDaysContainExercise(ORMDBHelper ormdbHelper, long id) {
        boolean found = false;
        try {
            RuntimeExceptionDao<TrainingDayExerciseDb, Long> daoTrDayEx =
                    ormdbHelper.getRuntimeExceptionDao(TrainingDayExerciseDb.class);
            QueryBuilder<TrainingDayExerciseDb, Long> queryBuilder = daoTrDayEx.queryBuilder();
            queryBuilder.where().eq("exercise_id", id);
            PreparedQuery<TrainingDayExerciseDb> preparedQuery = queryBuilder.prepare();
            List<TrainingDayExerciseDb> trainingDayExercises = daoTrDayEx.query(preparedQuery);
            if (!trainingDayExercises.isEmpty()) {
                found = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return found;
    }
}
