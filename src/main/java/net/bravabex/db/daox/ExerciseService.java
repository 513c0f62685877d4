/*
 * Maps exercise rows to and from the Exercise view model through ORMLite DAOs that the shared
 * helper supplies. The read methods query ExerciseDb rows and turn each one into an Exercise,
 * adding a Group only when the row has one. The upsert methods first save the exercise and copy
 * its id back into the view model. They then replace the exercise's measure links by deleting
 * every link for that id and re-inserting one link per listed measure. The overloads that take a
 * Workout also hand the sets to SetService under the exercise and workout ids. Deletion, history
 * and measure-link lookups go through TrainingDayService, SetService and MeasureService, which are
 * built from the same helper.
 */
package net.bravabex.db.daox;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import net.bravabex.db.ORMDBHelper;
import net.bravabex.db.models.ExerciseDb;
import net.bravabex.db.models.ExerciseMeasureDb;
import net.bravabex.db.models.GroupDb;
import net.bravabex.db.models.MeasureDb;
import net.bravabex.db.models.SetDb;
import net.bravabex.db.models.WorkoutDb;
import net.bravabex.db.models.WorkoutExerciseDb;
import net.bravabex.view_models.Exercise;
import net.bravabex.view_models.ExerciseHistory;
import net.bravabex.view_models.Group;
import net.bravabex.view_models.Measure;
import net.bravabex.view_models.Set;
import net.bravabex.view_models.Workout;

/**
 * Сервис управления Упражнениями
 */
public class ExerciseService {
    /**
     * Sole source of DAOs for this class; it is also handed to every SetService and MeasureService
     * created here, so all of them work on the same database helper.
     */
    private ORMDBHelper ormdbHelper;

    /**
     * Only stores the helper; each method asks it for the DAOs it needs at the time of the call.
     */
    public ExerciseService(ORMDBHelper ormdbHelper) {
        this.ormdbHelper = ormdbHelper;
    }

    /**
     * Найти упражнения по идентификаторам
     *
     * @param ids массив идентификаторов упражнений
     * @return коллекция найденных упражнений
     */
    public List<Exercise> findByIds(String[] ids) {
        List<Exercise> list = new ArrayList<Exercise>();
        // The query runs on a QueryBuilder, whose query() throws the checked SQLException; this is
        // why the method needs the try/catch below, unlike findAll.
        RuntimeExceptionDao<ExerciseDb, Long> exerciseDao = ormdbHelper.getRuntimeExceptionDao(ExerciseDb.class);

        try {
            // Matches the id column against the given strings with an IN clause; the result has at
            // most one Exercise per stored row, so unknown ids simply add nothing.
            List<ExerciseDb> exerciseDbs = exerciseDao.queryBuilder()
                    .where().in("id", ids)
                    .query();

            for (ExerciseDb exerciseDb : exerciseDbs) {
                // Group stays null for rows without a group, and the Exercise is then built with a
                // null group.
                Group group = null;
                if (exerciseDb.getGroup() != null) {
                    group = new Group(exerciseDb.getGroup().getId(), exerciseDb.getGroup().getName());
                }
                // The raw image is not passed to the view model; getRawImageById reads those bytes
                // separately.
                list.add(new Exercise(exerciseDb.getId(), exerciseDb.getName(), exerciseDb.getComment(), exerciseDb.getDescription(), group, exerciseDb.getRefId(), exerciseDb.getRest()));
            }
        } catch (SQLException e) {
            // On a query failure the error is only printed and the method returns the empty list,
            // so callers cannot tell a failure from "no matches".
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Найти все упражнения
     *
     * @return коллекция упражнений
     */
    public List<Exercise> findAll() {
        List<Exercise> listVm = new ArrayList<Exercise>();
        RuntimeExceptionDao<ExerciseDb, Long> exerciseDao = ormdbHelper.getRuntimeExceptionDao(ExerciseDb.class);
        // RuntimeExceptionDao.queryForAll wraps SQLException in a RuntimeException, so a failure
        // here reaches the caller instead of producing an empty list.
        List<ExerciseDb> exerciseDbs = exerciseDao.queryForAll();
        for (ExerciseDb exerciseDb : exerciseDbs) {
            Group group = null;
            if (exerciseDb.getGroup() != null) {
                group = new Group(exerciseDb.getGroup().getId(), exerciseDb.getGroup().getName());
            }
            listVm.add(new Exercise(
                    exerciseDb.getId(),
                    exerciseDb.getName(),
                    exerciseDb.getComment(),
                    exerciseDb.getDescription(),
                    group,
                    exerciseDb.getRefId(),
                    exerciseDb.getRest()));
        }
        return listVm;
    }

    /**
     * Найти все упражнения
     *
     * @return коллекция упражнений в виде НеймКей=Наименование_Упражнения, ВалуТайп=Упражнение
     */
    public Map<String, Exercise> findAllToNameMap() {
        Map<String, Exercise> map = new HashMap<String, Exercise>();
        RuntimeExceptionDao<ExerciseDb, Long> exerciseDao = ormdbHelper.getRuntimeExceptionDao(ExerciseDb.class);
        List<ExerciseDb> exerciseDbs = exerciseDao.queryForAll();

        for (ExerciseDb exerciseDb : exerciseDbs) {
            Group group = null;
            if (exerciseDb.getGroup() != null) {
                group = new Group(exerciseDb.getGroup().getId(), exerciseDb.getGroup().getName());
            }
            Exercise ex = new Exercise(
                    exerciseDb.getId(),
                    exerciseDb.getName(),
                    exerciseDb.getComment(),
                    exerciseDb.getDescription(),
                    group,
                    exerciseDb.getRefId(),
                    exerciseDb.getRest());

            // Names are the keys, so duplicate names collapse: if two rows are both named Squat,
            // with ids 3 and 7, and 7 comes later in the result, the map keeps only the Exercise
            // with id 7.
            map.put(ex.getName(), ex);
        }

        return map;
    }

    /**
     * Найти упражнение по идентификатору
     *
     * @param id идентификатор упражнения
     * @return найденное упражнение
     */
    public Exercise findById(long id) {
        RuntimeExceptionDao<ExerciseDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(ExerciseDb.class);
        // queryForId returns null when no row has this id; the id must therefore exist, otherwise
        // the getGroup call below throws NullPointerException.
        ExerciseDb exerciseDb = dao.queryForId(id);
        Group group = null;
        if (exerciseDb.getGroup() != null) {
            group = new Group(exerciseDb.getGroup().getId(), exerciseDb.getGroup().getName());
        }
        return new Exercise(
                exerciseDb.getId(),
                exerciseDb.getName(),
                exerciseDb.getComment(),
                exerciseDb.getDescription(),
                group,
                exerciseDb.getRefId(),
                exerciseDb.getRest());
    }

    /**
     * Найти упражнение по идентификатору из справочника упражнений
     *
     * @param refId идентификатор упражнения в справочнике упражнений
     * @return найденное упражнение
     */
    public Exercise findExerciseByRefId(int refId) {
        Exercise exercise = null;
        try {
            RuntimeExceptionDao<ExerciseDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(ExerciseDb.class);
            // Takes the first row whose ref_id equals refId; if several rows share the value, only
            // one of them is returned.
            ExerciseDb exerciseDb = dao.queryBuilder().where().eq("ref_id", refId).queryForFirst();
            Group group = null;
            if (exerciseDb.getGroup() != null) {
                group = new Group(exerciseDb.getGroup().getId(), exerciseDb.getGroup().getName());
            }
            exercise = new Exercise(
                    exerciseDb.getId(),
                    exerciseDb.getName(),
                    exerciseDb.getComment(),
                    exerciseDb.getDescription(),
                    group,
                    exerciseDb.getRefId(),
                    exerciseDb.getRest());
        } catch (Exception e) {
            // Catching Exception also covers the NullPointerException raised when queryForFirst
            // finds no row, so an unknown refId makes the method return null.
            e.printStackTrace();
        }
        return exercise;
    }

    /**
     * Создать или обновить упражнение
     *
     * @param item упражнения в виде ViewModel
     */
    public ExerciseDb upsert(final Exercise item) {
        RuntimeExceptionDao<ExerciseDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(ExerciseDb.class);

        // Built with the raw image argument, so the image bytes held by the view model are stored
        // as well.
        final ExerciseDb exerciseDb = new ExerciseDb(item.getId(), item.getName(), item.getComment(), item.getDescription(), item.getRawImage());
        exerciseDb.setRefId(item.getRefId());
        exerciseDb.setRest(item.getRest());

        if (item.getGroup() != null) {
            exerciseDb.setGroup(new GroupDb(item.getGroup().getId(), item.getGroup().getName()));
        }

        // ORMLite inserts the row when its id is unset or not found and updates it otherwise; on
        // insert the generated id is written back into exerciseDb.
        dao.createOrUpdate(exerciseDb);
        // The id is copied back before the batch below, because both the link deletion and the new
        // links use it; for a new exercise this is the first moment the id is known.
        item.setId(exerciseDb.getId());

        // callBatchTasks turns off auto-commit while the callable runs, so the link deletion and
        // re-insertion are committed together; the exercise row itself was saved before this batch
        // began.
        dao.callBatchTasks(new Callable<Void>() {
            public Void call() throws Exception {
                RuntimeExceptionDao<ExerciseMeasureDb, Long> exerciseMeasuresDao = ormdbHelper.getRuntimeExceptionDao(ExerciseMeasureDb.class);
                // очистка связей с единицами измерений
                DeleteBuilder<ExerciseMeasureDb, Long> deleteBuilder = exerciseMeasuresDao.deleteBuilder();
                // Removes every link with id_ex equal to the exercise id, whatever measures it
                // pointed to, so the stored links end up as exactly the current list.
                deleteBuilder.where().eq("id_ex", item.getId());
                deleteBuilder.delete();

                // Example: if links to measures 1 and 2 are stored and the list now holds 2 and 5,
                // both old links are deleted and links to 2 and 5 are created; an empty list
                // leaves the exercise with no links.
                for (Measure measure : item.getListMeasures()) {
                    // сохранение связей с единицами измерений
                    ExerciseMeasureDb exerciseMeasureDb = new ExerciseMeasureDb(exerciseDb, new MeasureDb(measure.getId(), measure.getName(), measure.getUnit()));
                    // Only link rows are written through this DAO; the MeasureDb is built from the
                    // view model's id, name and unit just to fill the link.
                    exerciseMeasuresDao.createOrUpdate(exerciseMeasureDb);
                }
                return null;
            }
        });
        // Returns the saved row, which now carries the id that was also copied into item.
        return exerciseDb;
    }

    /**
     * Создать или обновить упражнение
     * Данный метод, в отличии от предыдущей сигнатуры, дополнительно
     * сохраняет подходы упражнения для переданной тренировки
     *
     * @param item    упражнения в виде ViewModel
     * @param workout тренировка в виде ViewModel, которую необходимо связать с новым созданым упражнением
     */
    public void upsert(final Exercise item, final Workout workout) {
        RuntimeExceptionDao<ExerciseDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(ExerciseDb.class);

        // Uses the constructor without the raw image argument, unlike the single-argument upsert
        // and the bulkUpsert without a workout.
        final ExerciseDb exerciseDb = new ExerciseDb(item.getId(), item.getName(), item.getComment(), item.getDescription());
        exerciseDb.setRefId(item.getRefId());
        exerciseDb.setRest(item.getRest());

        if (item.getGroup() != null) {
            exerciseDb.setGroup(new GroupDb(item.getGroup().getId(), item.getGroup().getName()));
        }

        dao.createOrUpdate(exerciseDb);
        item.setId(exerciseDb.getId());

        dao.callBatchTasks(new Callable<Void>() {
            public Void call() throws Exception {
                RuntimeExceptionDao<ExerciseMeasureDb, Long> exerciseMeasuresDao = ormdbHelper.getRuntimeExceptionDao(ExerciseMeasureDb.class);
                // очистка связей с единицами измерений
                DeleteBuilder<ExerciseMeasureDb, Long> deleteBuilder = exerciseMeasuresDao.deleteBuilder();
                deleteBuilder.where().eq("id_ex", item.getId());
                deleteBuilder.delete();

                for (Measure measure : item.getListMeasures()) {
                    // сохранение связей с единицами измерений
                    ExerciseMeasureDb exerciseMeasureDb = new ExerciseMeasureDb(exerciseDb, new MeasureDb(measure.getId(), measure.getName(), measure.getUnit()));
                    exerciseMeasuresDao.createOrUpdate(exerciseMeasureDb);
                }
                return null;
            }
        });

        // Sets are written only when the list is non-empty; they run after the measure batch,
        // outside it, and are tied to the exercise id copied back above.
        if (!item.getListSets().isEmpty()) {
            SetService setService = new SetService(ormdbHelper);
            // The workout must already have its id, because the sets are saved under that id
            // together with the exercise id.
            setService.bulkUpsert(item.getListSets(), item.getId(), workout.getId());
        }
    }

    /**
     * Создать или обновить упражнения
     *
     * @param items упражнения в виде ViewModel
     */
    public void bulkUpsert(final List<Exercise> items) {
        RuntimeExceptionDao<ExerciseDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(ExerciseDb.class);

        // A single outer batch holds the whole loop; for an empty items list nothing is written.
        dao.callBatchTasks(new Callable<Void>() {
            public Void call() throws Exception {
                for (final Exercise item : items) {
                    final ExerciseDb exerciseDb = new ExerciseDb(item.getId(), item.getName(), item.getComment(), item.getDescription(), item.getRawImage());
                    exerciseDb.setRefId(item.getRefId());
                    exerciseDb.setRest(item.getRest());

                    if (item.getGroup() != null) {
                        exerciseDb.setGroup(new GroupDb(item.getGroup().getId(), item.getGroup().getName()));
                    }

                    dao.createOrUpdate(exerciseDb);
                    // Each view model in the caller's list receives its stored id, so after the
                    // call the caller can read the ids of newly inserted exercises from the same
                    // objects.
                    item.setId(exerciseDb.getId());

                    RuntimeExceptionDao<ExerciseMeasureDb, Long> exerciseMeasuresDao = ormdbHelper.getRuntimeExceptionDao(ExerciseMeasureDb.class);
                    // A batch nested inside the outer one, on the measures DAO; it deletes and
                    // re-creates this item's links in the same way as upsert.
                    exerciseMeasuresDao.callBatchTasks(new Callable<Void>() {
                        public Void call() throws Exception {
                            // очистка связей с единицами измерений
                            DeleteBuilder<ExerciseMeasureDb, Long> deleteBuilder = exerciseMeasuresDao.deleteBuilder();
                            deleteBuilder.where().eq("id_ex", item.getId());
                            deleteBuilder.delete();

                            for (Measure measure : item.getListMeasures()) {
                                // сохранение связей с единицами измерений
                                ExerciseMeasureDb exerciseMeasureDb = new ExerciseMeasureDb(exerciseDb, new MeasureDb(measure.getId(), measure.getName(), measure.getUnit()));
                                exerciseMeasuresDao.createOrUpdate(exerciseMeasureDb);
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
     * Создать или обновить упражнения вместе с их подходами для заданной тренировки
     *
     * @param items   упражнения в виде ViewModel
     * @param workout тренировка в виде ViewModel
     */
    public void bulkUpsert(final List<Exercise> items, final Workout workout) {
        RuntimeExceptionDao<ExerciseDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(ExerciseDb.class);

        dao.callBatchTasks(new Callable<Void>() {
            public Void call() throws Exception {
                for (final Exercise item : items) {
                    // Like the single-item overload with a workout, the row is built without the
                    // raw image argument.
                    final ExerciseDb exerciseDb = new ExerciseDb(item.getId(), item.getName(), item.getComment(), item.getDescription());
                    exerciseDb.setRefId(item.getRefId());
                    exerciseDb.setRest(item.getRest());

                    if (item.getGroup() != null) {
                        exerciseDb.setGroup(new GroupDb(item.getGroup().getId(), item.getGroup().getName()));
                    }

                    dao.createOrUpdate(exerciseDb);
                    item.setId(exerciseDb.getId());

                    RuntimeExceptionDao<ExerciseMeasureDb, Long> exerciseMeasuresDao = ormdbHelper.getRuntimeExceptionDao(ExerciseMeasureDb.class);
                    exerciseMeasuresDao.callBatchTasks(new Callable<Void>() {
                        public Void call() throws Exception {
                            // очистка связей с единицами измерений
                            DeleteBuilder<ExerciseMeasureDb, Long> deleteBuilder = exerciseMeasuresDao.deleteBuilder();
                            deleteBuilder.where().eq("id_ex", item.getId());
                            deleteBuilder.delete();

                            for (Measure measure : item.getListMeasures()) {
                                // сохранение связей с единицами измерений
                                ExerciseMeasureDb exerciseMeasureDb = new ExerciseMeasureDb(exerciseDb, new MeasureDb(measure.getId(), measure.getName(), measure.getUnit()));
                                exerciseMeasuresDao.createOrUpdate(exerciseMeasureDb);
                            }
                            return null;
                        }
                    });

                    // Unlike the single-item overload, the sets are saved inside the outer batch;
                    // each item with sets gets its own SetService.
                    if (!item.getListSets().isEmpty()) {
                        SetService setService = new SetService(ormdbHelper);
                        setService.bulkUpsert(item.getListSets(), item.getId(), workout.getId());
                    }
                }
                return null;
            }
        });
    }

    /**
     * Найти упражнения в которых присутствует единица измерения с заданным идентификатором
     *
     * @param measureId идентификатор единицы измерения
     * @return коллекция найденных упражнений
     */
    public List<Exercise> findExercisesByMeasure(long measureId) {
        List<Exercise> exercises = new ArrayList<Exercise>();
        RuntimeExceptionDao<ExerciseMeasureDb, Long> exerciseMeasuresDao = ormdbHelper.getRuntimeExceptionDao(ExerciseMeasureDb.class);
        RuntimeExceptionDao<ExerciseDb, Long> exerciseDao = ormdbHelper.getRuntimeExceptionDao(ExerciseDb.class);

        try {
            QueryBuilder<ExerciseMeasureDb, Long> emQueryBuilder = exerciseMeasuresDao.queryBuilder();
            // Limits the link rows to those whose id_me is the given measure id.
            emQueryBuilder.where().eq("id_me", measureId);
            // The join keeps only exercises that have a link row passing the id_me filter, so the
            // result is the set of exercises using that measure.
            List<ExerciseDb> exerciseDbs = exerciseDao.queryBuilder().join(emQueryBuilder).query();
            for (ExerciseDb exerciseDb : exerciseDbs) {
                Group group = null;
                if (exerciseDb.getGroup() != null) {
                    group = new Group(exerciseDb.getGroup().getId(), exerciseDb.getGroup().getName());
                }
                exercises.add(new Exercise(
                        exerciseDb.getId(),
                        exerciseDb.getName(),
                        exerciseDb.getComment(),
                        exerciseDb.getDescription(),
                        group,
                        exerciseDb.getRefId(),
                        exerciseDb.getRest()));
            }
        } catch (SQLException e) {
            // As in findByIds, a failed query is printed and the method returns the list as built
            // so far, which is empty because the query fails before any mapping.
            e.printStackTrace();
        }
        return exercises;
    }

    /**
     * Найти историю использования заданного упражнения в истории тренировок
     *
     * @param exerciseId идентификатор упражнения
     * @return коллекция найденных записей истории заданного упражнения
     */
    public List<ExerciseHistory> findExerciseHistory(long exerciseId) {
        List<ExerciseHistory> exerciseHistories = new ArrayList<ExerciseHistory>();
        RuntimeExceptionDao<WorkoutDb, Long> workoutDao = ormdbHelper.getRuntimeExceptionDao(WorkoutDb.class);
        RuntimeExceptionDao<WorkoutExerciseDb, Long> workoutExerciseDao = ormdbHelper.getRuntimeExceptionDao(WorkoutExerciseDb.class);

        try {
            // Both services reuse this service's helper and are created once for the whole loop
            // rather than per history entry.
            SetService setService = new SetService(ormdbHelper);
            MeasureService measureService = new MeasureService(ormdbHelper);
            // получаем связи всех тренировок, в которых присутствует заданное упражнение
            QueryBuilder<WorkoutExerciseDb, Long> workoutExerciseBuilder = workoutExerciseDao.queryBuilder();
            // Selects the links between workouts and this exercise; each link becomes one history
            // entry.
            workoutExerciseBuilder.where().eq("id_ex", exerciseId);
            // получаем тренировки с завершенным статусом
            QueryBuilder<WorkoutDb, Long> workoutBuilder = workoutDao.queryBuilder();
            // Only workouts in the FINISHED state count; the join drops links whose workout is in
            // any other state.
            workoutBuilder.where().eq("finished", WorkoutDb.FinishedState.FINISHED);
            for (WorkoutExerciseDb workoutExerciseDb : workoutExerciseBuilder.join(workoutBuilder).query()) {
                WorkoutDb workoutDb = workoutExerciseDb.getWorkout();
                Workout workout = new Workout(
                        workoutDb.getId(),
                        workoutDb.getDate(),
                        workoutDb.getTime(),
                        workoutDb.getComplexId(),
                        workoutDb.getFinished(),
                        workoutDb.getComment(),
                        workoutDb.getName());

                // The note comes from the link row, so it belongs to this exercise within this
                // workout, not to the workout as a whole.
                ExerciseHistory exerciseHistory = new ExerciseHistory(workout, workoutExerciseDb.getNote());

                // The map's values become the entry's sets and its keys are handed to
                // findMeasuresBySetIds, so the measures listed match exactly the sets returned for
                // this workout and exercise.
                Map<Long, Set> sets = setService.findByWorkoutAndExercise(workoutDb.getId(), exerciseId);
                exerciseHistory.addAllToListSets(sets.values());
                exerciseHistory.addListAllMeasures(measureService.findMeasuresBySetIds(sets.keySet()));

                exerciseHistories.add(exerciseHistory);
            }
        } catch (SQLException e) {
            // A failure is printed and the entries built so far are returned.
            e.printStackTrace();
        }

        return exerciseHistories;
    }

    /**
     * Удалить подходы упражнения в тренировке
     *
     * @param workoutId  идентификатор тренировки
     * @param exerciseId идентификатор упражнения
     * @throws SQLException
     */
    public void deleteSet(long workoutId, long exerciseId) throws SQLException {
        RuntimeExceptionDao<SetDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(SetDb.class);
        DeleteBuilder<SetDb, Long> deleteBuilder = dao.deleteBuilder();
        // The link object is never saved; it exists only so that its getId(), read after the
        // workout and exercise stubs are set, can select the sets under id_wo_ex.
        WorkoutExerciseDb workoutExerciseDb = new WorkoutExerciseDb();
        workoutExerciseDb.setWorkout(new WorkoutDb(workoutId));
        workoutExerciseDb.setExercise(new ExerciseDb(exerciseId));
        deleteBuilder.where().eq("id_wo_ex", workoutExerciseDb.getId());
        // DeleteBuilder.delete throws the checked SQLException, which this method passes on to the
        // caller.
        deleteBuilder.delete();
    }

    /**
     * Удалить связь упражнения и единицы измерения
     *
     * @param exerciseId идентификатор упражнения
     * @param measureId  идентификатор единицы измерения
     * @throws SQLException
     */
    public void deleteMeasure(long exerciseId, long measureId) throws SQLException {
        RuntimeExceptionDao<ExerciseMeasureDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(ExerciseMeasureDb.class);
        DeleteBuilder<ExerciseMeasureDb, Long> deleteBuilder = dao.deleteBuilder();
        // Both conditions must hold, so only the one link between this exercise and this measure
        // is removed; if there is no such link, nothing is deleted.
        deleteBuilder.where().eq("id_ex", exerciseId)
                .and()
                .eq("id_me", measureId);
        deleteBuilder.delete();
    }

    /**
     * Добавить единицу измерения к заданному упражнению
     *
     * @param measureId идентификатор единицы измерения
     * @param exerciseId  идентификатор упражнения
     */
    public void addMeasure(long exerciseId, long measureId) {
        RuntimeExceptionDao<ExerciseMeasureDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(ExerciseMeasureDb.class);
        // The stubs carry only ids, and neither the exercise nor the measure is looked up before
        // the link is written.
        dao.createOrUpdate(new ExerciseMeasureDb(new ExerciseDb(exerciseId), new MeasureDb(measureId)));
    }

    /**
     * Удалить заданное упражнение из БД
     *
     * @param item заданное упражнение
     * @return флаг, указывающий, что упражнение не используется в обучающих днях
     */
    public boolean delete(Exercise item) {
        // Uses only the view model's id; the result has the same meaning as in deleteById.
        return deleteById(item.getId());
    }

    /**
     * Удалить упражнение по идентификатору
     *
     * @param id идентификатор упражнения
     * @return флаг, указывающий, что упражнение не используется в обучающих днях
     */
    public boolean deleteById(long id) {
        // Checked before anything is removed: an exercise used by any training day is kept and the
        // method reports false.
        boolean trainingDayHasExercise = TrainingDayService.trainingDaysContainExercise(ormdbHelper, id);
        if (trainingDayHasExercise) {
            return false;
        } else {
            RuntimeExceptionDao<ExerciseDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(ExerciseDb.class);
            // The count returned by deleteById is ignored, so true is returned even when no row
            // had this id.
            dao.deleteById(id);
            return true;
        }
    }

    /**
     * Найти имена уже существующих в локальной БД упражнений
     *
     * @param exercises коллекция проверяемых упражнений
     * @return коллекция найденных имен упражнений
     */
    public List<String> findSimilarNames(List<Exercise> exercises) {
        List<String> result = new ArrayList<String>();

        RuntimeExceptionDao<ExerciseDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(ExerciseDb.class);
        try {
            QueryBuilder<ExerciseDb, Long> queryBuilder = dao.queryBuilder();
            // The loop adds one name LIKE term per exercise and inserts or() only between terms;
            // for Squat and Press the filter becomes name LIKE Squat OR name LIKE Press.
            Where<ExerciseDb, Long> where = queryBuilder.where();
            Iterator<Exercise> exerciseIterator = exercises.iterator();
            while (exerciseIterator.hasNext()) {
                where.like("name", exerciseIterator.next().getName());
                if (exerciseIterator.hasNext()) {
                    where.or();
                }
            }
            List<ExerciseDb> foundExercises = queryBuilder.query();
            for (ExerciseDb exerciseDb : foundExercises) {
                // The result holds one stored name per matching row, which is not necessarily the
                // name given by the caller.
                result.add(exerciseDb.getName());
            }
            return result;
        } catch (SQLException e) {
            // Unlike the other finders, a query failure here is rethrown unchecked instead of
            // being printed.
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the stored image bytes that the finders leave out of the view model; the id must
     * exist, because queryForId returns null for a missing row and getRawImage would then throw
     * NullPointerException.
     */
    public byte[] getRawImageById(long id){
        RuntimeExceptionDao<ExerciseDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(ExerciseDb.class);
        ExerciseDb exerciseDb = dao.queryForId(id);
        return exerciseDb.getRawImage();
    }
}
