/*
 * Static helpers that store ExerciseNoMappingDb rows tying an exercise's id, set, number and refId
 * to a training day, each taking the helper to use as an argument.
 */
package net.bravabex.db.daox;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.List;

import net.bravabex.db.ORMDBHelper;
import net.bravabex.db.models.ExerciseNoMappingDb;
import net.bravabex.db.models.TrainingDayDb;
import net.bravabex.view_models.Exercise;
import net.bravabex.view_models.TrainingDay;

public class ExerciseNoMappingService {

    public static void deleteRelatedToTrainingDay(ORMDBHelper helper, TrainingDay day) {
        final RuntimeExceptionDao<ExerciseNoMappingDb, Long> dao = helper.getRuntimeExceptionDao(ExerciseNoMappingDb.class);
        // Loads every row whose training_day_id equals the day's id and deletes them one at a
        // time; a day with no rows changes nothing.
        final List<ExerciseNoMappingDb> exercises = dao.queryForEq("training_day_id", day.getId());
        for(ExerciseNoMappingDb ex : exercises) {
            dao.delete(ex);
        }
    }

    public static void upsert(ORMDBHelper helper, TrainingDayDb dayDb, Exercise ex) {
        final RuntimeExceptionDao<ExerciseNoMappingDb, Long> daoExercises =
                helper.getRuntimeExceptionDao(ExerciseNoMappingDb.class);

        ExerciseNoMappingDb exDb = new ExerciseNoMappingDb();
        exDb.setTrainingDayDb(dayDb);
        exDb.setId(ex.getId());
        exDb.setCombiSet(ex.getSet());
        exDb.setNumber(ex.getNumber());
        exDb.setRefId(ex.getRefId());
        // Inserts or updates by the id taken from ex, then copies the stored id back so ex matches
        // its row.
        daoExercises.createOrUpdate(exDb);
        ex.setId(exDb.getId());
    }

}
