/*
 * Maps workout complexes between ORMLite rows and the Complex view model, together with the
 * ComplexExerciseDb link rows. Those rows list a complex's exercises with their number, set and
 * complex-specific comment. A complex may point to a program, which is copied across as id and
 * name, while a null program stays null. Saving replaces a complex's exercise list as a whole: the
 * complex row is written first so its id is known, then every link row with that id_co is deleted
 * and recreated from the view model. Reading the list back rebuilds Exercise objects from the
 * linked exercise rows and flags each one as checked.
 */
package net.bravabex.db.daox;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.bravabex.db.ORMDBHelper;
import net.bravabex.db.models.ComplexDb;
import net.bravabex.db.models.ComplexExerciseDb;
import net.bravabex.db.models.ExerciseDb;
import net.bravabex.db.models.ProgramDb;
import net.bravabex.view_models.Complex;
import net.bravabex.view_models.Exercise;
import net.bravabex.view_models.Group;
import net.bravabex.view_models.Program;

public class ComplexService {

    private ORMDBHelper ormdbHelper;

    public ComplexService(ORMDBHelper ormdbHelper) {
        this.ormdbHelper = ormdbHelper;
    }

    public List<Complex> findAll() {
        List<ComplexDb> complexesDb = ormdbHelper.getRuntimeExceptionDao(ComplexDb.class).queryForAll();
        List<Complex> complexes = new ArrayList<>();
        for (ComplexDb complexDb : complexesDb) {
            // The program is optional; only its id and name are carried into the view model.
            Program program = complexDb.getProgram() == null ? null :
                    new Program(complexDb.getProgram().getId(), complexDb.getProgram().getName());
            complexes.add(new Complex(complexDb.getId(), complexDb.getName(), complexDb.getComment(),
                    complexDb.getColor(), program
            ));
        }
        return complexes;
    }

    /**
     * Returns raw ComplexDb rows whose color is not 0, requesting only the color column, so
     * callers should rely on color alone from these rows.
     */
    public List<ComplexDb> findAllWithColor() {
        List<ComplexDb> complexes = null;
        try {
            complexes = ormdbHelper.getRuntimeExceptionDao(ComplexDb.class).queryBuilder()
                    .selectColumns("color").where().not().eq("color", 0).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // A failed query leaves complexes null, which becomes an empty list so callers never get
        // null.
        if (complexes == null) complexes = new ArrayList<>(0);
        return complexes;
    }

    public Complex findById(long id) {
        RuntimeExceptionDao<ComplexDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(ComplexDb.class);
        // Expects an existing id, since queryForId returns null when nothing matches and complexDb
        // is dereferenced right after.
        ComplexDb complexDb = dao.queryForId(id);

        Program program = complexDb.getProgram() == null ? null :
                new Program(complexDb.getProgram().getId(), complexDb.getProgram().getName());

        return new Complex(complexDb.getId(), complexDb.getName(), complexDb.getComment(), complexDb.getColor(), program);
    }

    public void upsert(final Complex item) {
        final RuntimeExceptionDao<ComplexDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(ComplexDb.class);

        // Only the program's id and name are passed on; a null program stays null.
        ProgramDb db = item.getProgram() == null ? null :
                        new ProgramDb(item.getProgram().getId(), item.getProgram().getName());

        final ComplexDb complexDb = new ComplexDb(item.getId(), item.getName(), item.getComment(), item.getColor(), db);

        // Written before the batch so that item holds its stored id when the link rows are deleted
        // and recreated by id_co below.
        dao.createOrUpdate(complexDb);
        item.setId(complexDb.getId());

        dao.callBatchTasks(new Callable<Void>() {
            public Void call() throws Exception {

                    RuntimeExceptionDao<ComplexExerciseDb, Long> complexExerciseDao =
                        ormdbHelper.getRuntimeExceptionDao(ComplexExerciseDb.class);
                // Deleting all existing link rows for this complex first means removed exercises
                // disappear and re-saved ones are not duplicated. For example, a stored list A, B,
                // C saved again as A, C leaves exactly two rows.
                DeleteBuilder<ComplexExerciseDb, Long> deleteBuilder = complexExerciseDao.deleteBuilder();
                deleteBuilder.where().eq("id_co", item.getId());
                deleteBuilder.delete();

                for (Exercise exercise : item.getListExercises()) {
                    // new ExerciseDb(exercise.getId()) refers to the existing exercise by id;
                    // number, set and comment come from the view model's per-complex fields.
                    complexExerciseDao.createOrUpdate(new ComplexExerciseDb(
                            exercise.getNumber(), exercise.getSet(), exercise.getCommentComplex(), complexDb, new ExerciseDb(exercise.getId())
                    ));
                }

                return null;
            }
        });
    }

    public void bulkUpsert(final List<Complex> items) {
        final RuntimeExceptionDao<ComplexDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(ComplexDb.class);
        // Performs the same steps as upsert for each item, all inside one outer batch; each
        // complex's link rows are written in a nested batch right after its delete.
        dao.callBatchTasks(new Callable<Void>() {
            public Void call() throws Exception {
                for (final Complex item : items) {
                    ProgramDb db = item.getProgram() == null ? null :
                            new ProgramDb(item.getProgram().getId(), item.getProgram().getName());

                    final ComplexDb complexDb = new ComplexDb(item.getId(), item.getName(), item.getComment(), item.getColor(), db);

                    dao.createOrUpdate(complexDb);
                    item.setId(complexDb.getId());

                    final RuntimeExceptionDao<ComplexExerciseDb, Long> complexExerciseDao =
                            ormdbHelper.getRuntimeExceptionDao(ComplexExerciseDb.class);
                    DeleteBuilder<ComplexExerciseDb, Long> deleteBuilder = complexExerciseDao.deleteBuilder();
                    deleteBuilder.where().eq("id_co", item.getId());
                    deleteBuilder.delete();

                    complexExerciseDao.callBatchTasks(new Callable<Void>() {
                        public Void call() throws Exception {
                            for (Exercise exercise : item.getListExercises()) {
                                complexExerciseDao.createOrUpdate(new ComplexExerciseDb(
                                        exercise.getNumber(), exercise.getSet(), exercise.getCommentComplex(), complexDb, new ExerciseDb(exercise.getId())
                                ));
                            }
                            return null;
                        }
                    });
                }
                return null;
            }
        });
    }

    /**
     * Rebuilds each exercise from the linked ExerciseDb, adds its group when one is set, then
     * overlays the per-complex number, set and comment from the link row. Every returned exercise
     * is flagged checked, and a SQLException leaves the list as built so far.
     */
    public List<Exercise> findExercisesByComplexId(long complexId) {
        List<Exercise> exercises = new ArrayList<>();
        try {
            RuntimeExceptionDao complexExerciseDao = ormdbHelper.getRuntimeExceptionDao(ComplexExerciseDb.class);

            List<ComplexExerciseDb> complexExercises = complexExerciseDao.queryBuilder().where().eq("id_co", complexId).query();

            for (ComplexExerciseDb complexExercise : complexExercises) {
                Exercise exercise;
                ExerciseDb exerciseDb = complexExercise.getExercise();
                exercise = new Exercise(exerciseDb.getId(), exerciseDb.getName(),
                        exerciseDb.getComment(), exerciseDb.getDescription());

                if (exerciseDb.getGroup() != null) {
                    exercise.setGroup(new Group(exerciseDb.getGroup().getId(),
                            exerciseDb.getGroup().getName()));
                }

                exercise.setRest(exerciseDb.getRest());
                exercise.setNumber(complexExercise.getNumber());
                exercise.setSet(complexExercise.getSet());
                exercise.setChecked(true);
                exercise.setCommentComplex(complexExercise.getComment());
                exercises.add(exercise);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return exercises;
    }

    /**
     * Removes the link rows joining one complex to one exercise; unlike the other methods it lets
     * SQLException reach the caller.
     */
    public void deleteExercise(long complexId, long exerciseId) throws SQLException {
        RuntimeExceptionDao<ComplexExerciseDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(ComplexExerciseDb.class);
        DeleteBuilder<ComplexExerciseDb, Long> deleteBuilder = dao.deleteBuilder();
        deleteBuilder.where().eq("id_co", complexId).and().eq("id_ex", exerciseId);
        deleteBuilder.delete();
    }

    public void delete(Complex item) {
        deleteById(item.getId());
    }

    /**
     * Deletes the complex row by primary key.
     */
    public void deleteById(long id) {
        RuntimeExceptionDao<ComplexDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(ComplexDb.class);
        dao.deleteById(id);
    }

    public String getExerciseCommentComplex(long complexId, long exerciseId) {
        RuntimeExceptionDao<ComplexExerciseDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(ComplexExerciseDb.class);
        ComplexExerciseDb complexExerciseDb = null;
        try {
            // Reads only the comment column of the first matching link row. A SQLException is
            // ignored and, like a missing row, yields an empty string.
            complexExerciseDb = dao.queryBuilder().selectColumns("comment").where().eq("id_co", complexId).and().eq("id_ex", exerciseId).queryForFirst();
        } catch (SQLException e) {
        }
        return (complexExerciseDb == null) ? "" : complexExerciseDb.getComment();
    }

}
