/*
 * Saves and loads a payable program together with its training days and their exercises, handing
 * the per-day work to TrainingDayService. All methods are static and take the ORMDBHelper on each
 * call. Writes store the program row first and copy its id back onto the view model before the
 * days are written against that row. Reads walk the program's foreign collection of TrainingDayDb
 * through a closeable iterator that is closed in a finally block. Exercises come in a mapped and a
 * no-mapping form, and the methods choose between them per call or per day.
 */
package net.bravabex.db.daox;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bravabex.db.ORMDBHelper;
import net.bravabex.db.models.ExerciseDb;
import net.bravabex.db.models.ProgramPayableDb;
import net.bravabex.db.models.TrainingDayDb;
import net.bravabex.view_models.Exercise;
import net.bravabex.view_models.ProgramPayable;
import net.bravabex.view_models.TrainingDay;

public class ProgramPayableService {

    public static void upsertDeep(ORMDBHelper ormdbHelper, ProgramPayable programPayable) {
        RuntimeExceptionDao<ProgramPayableDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(ProgramPayableDb.class);

        ProgramPayableDb programDb = programPayable.getDBModel();
        dao.createOrUpdate(programDb);
        // The program row is saved before any day so the days can be linked to programDb; copying
        // its id back keeps the caller's object in step with the stored row.
        programPayable.setId(programDb.getId());

        List<TrainingDay> days = programPayable.getTrainingDays();
        // Created empty for each call and passed to every day of this program, so whatever
        // TrainingDayService records in it is shared across days but not across programs.
        Map<Integer, ExerciseDb> exercisesDbByRefId = new HashMap<>();

        for (TrainingDay day : days) {
            TrainingDayService.upsertWithExercises(ormdbHelper, day, programDb, exercisesDbByRefId);
        }
    }

    public static void upsertInPrePaidCache(ORMDBHelper ormdbHelper, ProgramPayable programPayable) {
        RuntimeExceptionDao<ProgramPayableDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(ProgramPayableDb.class);

        ProgramPayableDb programDb = programPayable.getDBModel();
        dao.createOrUpdate(programDb);
        programPayable.setId(programDb.getId());

        List<TrainingDay> days = programPayable.getTrainingDays();

        for (TrainingDay day : days) {
            // Same flow as upsertDeep, but each day is written through the no-mapping variant and
            // no map is shared between days.
            TrainingDayService.upsertWithExercisesNoMapping(ormdbHelper, day, programDb);
        }
    }

    public static ProgramPayable findByIdWithFullStructure(ORMDBHelper ormdbHelper, long id) {
        RuntimeExceptionDao<ProgramPayableDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(ProgramPayableDb.class);

        ProgramPayableDb programDB;

        try {
            // queryForFirst returns null when no program has this id, which makes the
            // getTrainingDays call below throw NullPointerException; only a SQLException is turned
            // into a null result.
            programDB = dao.queryBuilder().where()
                    .eq("id", id)
                    .queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }

        ForeignCollection<TrainingDayDb> trainingDaysDB = programDB.getTrainingDays();
        List<TrainingDay> trainingDays = new ArrayList<TrainingDay>(trainingDaysDB.size());
        CloseableIterator<TrainingDayDb> iterator = trainingDaysDB.closeableIterator();

        try {
            while(iterator.hasNext()) {
                TrainingDayDb dayDb = iterator.next();
                TrainingDay day = TrainingDay.buildFromDB(dayDb);

                List<Exercise> exNoMapping = TrainingDayService.getTrainingDayExercisesNoMapping(ormdbHelper, dayDb);
                day.setExercisesNoMapping(exNoMapping);

                // Each day carries one form: mapped exercises are queried only when the no-mapping
                // list is empty, so a day with 3 no-mapping exercises never loads mapped ones,
                // while a day with 0 does.
                if (exNoMapping.size() == 0) {
                    List<Exercise> exercises = TrainingDayService.getTrainingDayExercises(ormdbHelper, dayDb);
                    day.setExercises(exercises);
                }

                trainingDays.add(day);
            }
        } finally {
            //close it at the end to close underlying SQL statement
            try {
                // A close failure is swallowed, so an exception thrown inside the loop still
                // reaches the caller.
                iterator.close();
            } catch (SQLException e) {
                // ignore any close errors
            }
        }

        ProgramPayable program = ProgramPayable.buildFromDBModel(programDB);
        program.setTrainingDays(trainingDays);

        return program;
    }

    public static List<ProgramPayable> findAllWithoutTrainingDays(ORMDBHelper ormdbHelper) {
        RuntimeExceptionDao<ProgramPayableDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(ProgramPayableDb.class);

        List<ProgramPayableDb> programsDB = new ArrayList<>();
        try {
            // Only these five columns are read, so the other fields of each ProgramPayableDb keep
            // their defaults and no training days are loaded; on SQLException the empty list stays
            // and the method returns no programs.
            programsDB = dao.queryBuilder().selectColumns("id", "title", "image", "html_description", "sku").query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        List<ProgramPayable> programsPayable = new ArrayList<ProgramPayable>(programsDB.size());

        for (ProgramPayableDb programDB : programsDB) {
            ProgramPayable program = ProgramPayable.buildFromDBModel(programDB);
            programsPayable.add(program);
        }

        return programsPayable;
    }

    public static void delete(ORMDBHelper ormdbHelper, ProgramPayable program) {
        RuntimeExceptionDao<ProgramPayableDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(ProgramPayableDb.class);

        ProgramPayableDb dayDb = program.getDBModel();
        dao.delete(dayDb);
    }

    public static List<TrainingDay> findTrainingDaysWithExercises(ORMDBHelper ormdbHelper, ProgramPayable program) {
        RuntimeExceptionDao<ProgramPayableDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(ProgramPayableDb.class);

        ProgramPayableDb programDb = program.getDBModel();
        // Reloading the row from the database fills its training-day collection; a null collection
        // means no days and returns the empty list.
        dao.refresh(programDb);

        ForeignCollection<TrainingDayDb> trainingDaysDB = programDb.getTrainingDays();
        List<TrainingDay> trainingDays = new ArrayList<>();

        if (trainingDaysDB == null) return trainingDays;

        CloseableIterator<TrainingDayDb> iterator = trainingDaysDB.closeableIterator();

        try {
            while(iterator.hasNext()) {
                TrainingDayDb dayDb = iterator.next();

                // Days whose started flag is set are skipped, so the result holds only days with
                // the flag false.
                if (dayDb.isStarted()) continue;

                TrainingDay day = TrainingDay.buildFromDB(dayDb);
                List<Exercise> exercises = TrainingDayService.getTrainingDayExercises(ormdbHelper, dayDb);
                day.setExercises(exercises);

                trainingDays.add(day);
            }
        } finally {
            //close it at the end to close underlying SQL statement
            try {
                iterator.close();
            } catch (SQLException e) {
                // Unlike findByIdWithFullStructure, a close failure here is rethrown as an
                // unchecked exception.
                throw new RuntimeException(e);
            }
        }

        return trainingDays;
    }

    /**
     * Clears the started flag on every training day of the program with one UPDATE over the
     * collected ids, which lets findTrainingDaysWithExercises return them again. Returns true when
     * the program has no day collection and false when the update fails with SQLException.
     */
    public static boolean restore(ORMDBHelper ormdbHelper, ProgramPayable programPayable) {
        RuntimeExceptionDao<ProgramPayableDb, Long> progDao = ormdbHelper.getRuntimeExceptionDao(ProgramPayableDb.class);
        RuntimeExceptionDao<TrainingDayDb, Long> trDayDao = ormdbHelper.getRuntimeExceptionDao(TrainingDayDb.class);

        ProgramPayableDb programDb = programPayable.getDBModel();
        progDao.refresh(programDb);

        ForeignCollection<TrainingDayDb> trainingDaysDB = programDb.getTrainingDays();
        List<Long> trDayIds = new ArrayList<>();

        if (trainingDaysDB == null) return true;

        CloseableIterator<TrainingDayDb> iterator = trainingDaysDB.closeableIterator();

        try {
            while(iterator.hasNext()) {
                TrainingDayDb dayDb = iterator.next();
                trDayIds.add(dayDb.getId());
            }

            UpdateBuilder<TrainingDayDb, Long> TrDayUpdBuilder = trDayDao.updateBuilder();
            TrDayUpdBuilder.where().in("id", trDayIds);
            TrDayUpdBuilder.updateColumnValue("is_started", false);
            TrDayUpdBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            //close it at the end to close underlying SQL statement
            try {
                iterator.close();
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        return true;
    }


}
