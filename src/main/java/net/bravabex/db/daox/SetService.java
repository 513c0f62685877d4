/*
 * Reads and writes the sets of one workout and exercise pair, along with their measure values,
 * through ORMLite DAOs taken from the shared helper. Read methods run raw SQL that joins sets to
 * workouts_exercises on id_wo_ex and map each row into a view-model Set. Some read methods first
 * load the measures of the whole pair from MeasureService and attach them by set id. Write methods
 * build a SetDb tied to a WorkoutExerciseDb that carries only workout and exercise ids, and the
 * upsert variants also rebuild the set's sets_measures rows inside callBatchTasks. SQLExceptions
 * leave every method wrapped in RuntimeException.
 */
package net.bravabex.db.daox;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import net.bravabex.db.ORMDBHelper;
import net.bravabex.db.models.ExerciseDb;
import net.bravabex.db.models.MeasureDb;
import net.bravabex.db.models.SetDb;
import net.bravabex.db.models.SetMeasureDb;
import net.bravabex.db.models.WorkoutDb;
import net.bravabex.db.models.WorkoutExerciseDb;
import net.bravabex.view_models.Measure;
import net.bravabex.view_models.Set;

public class SetService {
    /**
     * Source of every DAO used here; it is the only state the service keeps.
     */
    private ORMDBHelper ormdbHelper;

    public SetService(ORMDBHelper ormdbHelper) {
        this.ormdbHelper = ormdbHelper;
    }

    /**
     * Sets of the given workout and exercise with number, fix state, comment and measures,
     * keyed by set id.
     */
    public Map<Long, Set> findByWorkoutAndExercise(long workoutId, long exerciseId) throws RuntimeException {
        // Measures for every set of the pair come from one query made before the set query, so
        // mapRow only looks them up by id instead of querying once per row.
        MeasureService measureService = new MeasureService(ormdbHelper);
        final Map<Long, List<Measure>> measuresBySetMap = measureService.findMeasuresForSetsByWorkoutAndExercise(workoutId, exerciseId);
        GenericRawResults<Set> rawResults = null;
        try {
            rawResults = ormdbHelper
                    .getRuntimeExceptionDao(SetDb.class)
                    .queryRaw(
                            "SELECT s.id, s.number, s.done, s.comment, s.id_wo_ex" +
                                    " FROM sets s INNER JOIN workouts_exercises we " +
                                    "ON we.id=s.id_wo_ex WHERE we.id_wo=" + workoutId +
                                    " AND we.id_ex=" + exerciseId + " ORDER BY s.number",
                            new RawRowMapper<Set>() {
                                @Override
                                public Set mapRow(String[] columnNames, String[] resultColumns) {
                                    // Column 0 is s.id, parsed once because it is both the set id
                                    // and the key into the measures map.
                                    long id = Long.parseLong(resultColumns[0]);
                                    // The done column holds a FixState ordinal, so a value of "1"
                                    // selects FixState.values()[1]; column 3 is the comment text
                                    // as stored.
                                    Set set = new Set(
                                            id,
                                            Integer.valueOf(resultColumns[1]),
                                            SetDb.FixState.values()[Integer.valueOf(resultColumns[2])],
                                            resultColumns[3]);
                                    // A set with no entry in the measures map gets null from get,
                                    // and that null is what addMeasures receives.
                                    set.addMeasures(measuresBySetMap.get(id));
                                    return set;
                                }
                            }
                    );
            List<Set> setList = rawResults.getResults();
            // The returned HashMap does not keep the ORDER BY s.number order, so callers that need
            // sets in number order must sort them by number themselves.
            Map<Long, Set> setMap = new HashMap<>();
            for (Set set : setList) {
                setMap.put(set.getId(), set);
            }
            return setMap;
        } catch (SQLException ex) {
            // If the raw results were opened before the failure, they are closed before
            // rethrowing; a failure while closing is thrown in place of the original error.
            if (rawResults != null) {
                try {
                    rawResults.close();
                } catch (SQLException exSQL) {
                    throw new RuntimeException(exSQL);
                }
            }
            throw new RuntimeException(ex);
        }
    }

    /**
     * Sets of the given workout and exercise with only id and fix state, keyed by set id.
     */
    public Map<Long, Set> findWithoutValuesByWorkoutAndExercise(long workoutId, long exerciseId) throws RuntimeException {
        // A lighter variant with no measures query: each Set gets only its id and fix state,
        // through the two-argument constructor.
        GenericRawResults<Set> rawResults = null;
        try {
            rawResults = ormdbHelper
                    .getRuntimeExceptionDao(SetDb.class)
                    .queryRaw(
                            "SELECT s.id, s.done, s.id_wo_ex" +
                                    " FROM sets s INNER JOIN workouts_exercises we " +
                                    "ON we.id=s.id_wo_ex WHERE we.id_wo=" + workoutId +
                                    " AND we.id_ex=" + exerciseId + " ORDER BY s.number",
                            new RawRowMapper<Set>() {
                                @Override
                                public Set mapRow(String[] columnNames, String[] resultColumns) {
                                    long id = Long.parseLong(resultColumns[0]);
                                    Set set = new Set(
                                            id,
                                            SetDb.FixState.values()[Integer.valueOf(resultColumns[1])]
                                    );
                                    return set;
                                }
                            }
                    );
            List<Set> setList = rawResults.getResults();
            Map<Long, Set> setMap = new HashMap<>();
            for (Set set : setList) {
                setMap.put(set.getId(), set);
            }
            return setMap;
        } catch (SQLException ex) {
            if (rawResults != null) {
                try {
                    rawResults.close();
                } catch (SQLException exSQL) {
                    throw new RuntimeException(exSQL);
                }
            }
            throw new RuntimeException(ex);
        }
    }

    /**
     * Only s.id is read from each row, so number is 0, fix state and comment are null, and the
     * measures are the only data filled in.
     */
    public Map<Long, Set> findByWorkoutAndExerciseForStatistics(long workoutId, long exerciseId) throws RuntimeException {
        MeasureService measureService = new MeasureService(ormdbHelper);
        final Map<Long, List<Measure>> measuresBySetMap = measureService.findMeasuresForSetsByWorkoutAndExercise(workoutId, exerciseId);
        GenericRawResults<Set> rawResults = null;
        try {
            rawResults = ormdbHelper
                    .getRuntimeExceptionDao(SetDb.class)
                    .queryRaw(
                            "SELECT s.id, s.id_wo_ex" +
                                    " FROM sets s INNER JOIN workouts_exercises we " +
                                    "ON we.id=s.id_wo_ex WHERE we.id_wo=" + workoutId +
                                    " AND we.id_ex=" + exerciseId + " ORDER BY s.number",
                            new RawRowMapper<Set>() {
                                @Override
                                public Set mapRow(String[] columnNames, String[] resultColumns) {
                                    long id = Long.parseLong(resultColumns[0]);
                                    Set set = new Set(
                                            id,
                                            0,
                                            null,
                                            null);
                                    set.addMeasures(measuresBySetMap.get(id));
                                    return set;
                                }
                            }
                    );
            List<Set> setList = rawResults.getResults();
            Map<Long, Set> setMap = new HashMap<>();
            for (Set set : setList) {
                setMap.put(set.getId(), set);
            }
            return setMap;
        } catch (SQLException ex) {
            if (rawResults != null) {
                try {
                    rawResults.close();
                } catch (SQLException exSQL) {
                    throw new RuntimeException(exSQL);
                }
            }
            throw new RuntimeException(ex);
        }
    }

    /**
     * Finds the single workouts_exercises row for the pair, then the set with the given number
     * under it. It returns null when there is no such row or no such set, and throws when more
     * than one link row matches.
     */
    public Set findSetByNumberAndExerciseAndWorkout(long workoutId, long exerciseId, long number) {
        RuntimeExceptionDao<WorkoutExerciseDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(WorkoutExerciseDb.class);
        try {
            QueryBuilder<WorkoutExerciseDb, Long> builder = dao.queryBuilder();
            builder.where().eq("id_ex", exerciseId).and().eq("id_wo", workoutId);
            List<WorkoutExerciseDb> woExDbs = builder.query();
            Set set;
            if (woExDbs.size() == 1) {
                WorkoutExerciseDb woEx = woExDbs.get(0);
                // The link id is read as a String and used as the id_wo_ex value in the set
                // lookup.
                String woExId = woEx.getId();
                SetDb setDb = findSetByNumberAndWoEx(woExId, number);
                set = setDb != null ? Set.buildFromSetDb(setDb) : null;
            } else if (woExDbs.size() == 0) {
                set = null;
            } else {
                throw new RuntimeException("Query result should have max 1 WorkoutExercise entity");
            }
            return set;
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Matches on link id and set number; it returns null when nothing matches and the first row
     * when several sets share the number.
     */
    private SetDb findSetByNumberAndWoEx(String woExId, long number) {
        RuntimeExceptionDao<SetDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(SetDb.class);
        QueryBuilder<SetDb, Long> builder = dao.queryBuilder();
        try {
            builder.where().eq("id_wo_ex", woExId).and().eq("number", number);
            List<SetDb> result = builder.query();
            return result.size() == 0 ? null : result.get(0);
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * The inner join with sets_measures keeps only sets that have a row for measureId. A set with
     * more than one such row appears once per row. There is no ORDER BY, and no measures are
     * attached.
     */
    public List<Set> findByWorkoutExerciseMeasure(long workoutId, long exerciseId, long measureId) {
        GenericRawResults<Set> rawResults = null;
        try {
            rawResults = ormdbHelper
                    .getRuntimeExceptionDao(SetDb.class)
                    .queryRaw(
                            "SELECT s.id, s.number, s.done, s.comment" +
                                    " FROM workouts_exercises we " +
                                    "INNER JOIN sets s ON s.id_wo_ex=we.id " +
                                    "INNER JOIN sets_measures sm ON sm.id_me=" + measureId + " AND sm.id_se=s.id " +
                                    "WHERE we.id_ex=" + exerciseId + " AND we.id_wo=" + workoutId,
                            new RawRowMapper<Set>() {
                                @Override
                                public Set mapRow(String[] columnNames, String[] resultColumns) {
                                    Set set = new Set(
                                            Long.parseLong(resultColumns[0]),
                                            Integer.valueOf(resultColumns[1]),
                                            SetDb.FixState.values()[Integer.valueOf(resultColumns[2])],
                                            resultColumns[3]);
                                    return set;
                                }
                            }
                    );
            return rawResults.getResults();
        } catch (SQLException ex) {
            if (rawResults != null) {
                try {
                    rawResults.close();
                } catch (SQLException exSQL) {
                    throw new RuntimeException(exSQL);
                }
            }
            throw new RuntimeException(ex);
        }
    }

    public void upsert(final Set item, long exerciseId, long workoutId) {
        // The link object only carries workout and exercise references built from their ids; it is
        // not saved here.
        WorkoutExerciseDb workoutExerciseDb = new WorkoutExerciseDb();
        workoutExerciseDb.setWorkout(new WorkoutDb(workoutId));
        workoutExerciseDb.setExercise(new ExerciseDb(exerciseId));
        final RuntimeExceptionDao<SetDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(SetDb.class);
        final SetDb setDb = new SetDb(
                item.getId(),
                item.getNumber(),
                item.getFixState(),
                item.getComment(),
                workoutExerciseDb
        );
        // createOrUpdate inserts the set when its id is not yet stored and updates it otherwise.
        // The id assigned to setDb is not copied back to item, and the measure delete below
        // filters on item.getId().
        dao.createOrUpdate(setDb);
        final RuntimeExceptionDao<SetMeasureDb, Long> setMeasuresDao = ormdbHelper.getRuntimeExceptionDao(SetMeasureDb.class);
        // The measure delete and the re-inserts run together in one callBatchTasks call on the set
        // DAO.
        dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // All measure rows of the set are deleted before re-inserting, so measures dropped
                // from item disappear, and an empty measure list leaves the set with no measure
                // rows.
                DeleteBuilder deleteBuilder = setMeasuresDao.deleteBuilder();
                deleteBuilder.where().eq("id_se", item.getId());
                deleteBuilder.delete();
                for (Measure measure : item.getListMeasures()) {
                    // Each row stores the measure value and links to setDb and to a MeasureDb
                    // rebuilt from the view model's id, name and unit.
                    setMeasuresDao.createOrUpdate(
                            new SetMeasureDb(
                                    measure.getValue(),
                                    setDb,
                                    new MeasureDb(
                                            measure.getId(),
                                            measure.getName(),
                                            measure.getUnit()
                                    )
                            )
                    );
                }
                return null;
            }
        });
    }

    /**
     * Writes only the sets row; measure rows are left untouched, and a set whose id is not stored
     * is not created.
     */
    public void updateOnlySet(final Set item, long exerciseId, long workoutId) {
        WorkoutExerciseDb workoutExerciseDb = new WorkoutExerciseDb();
        workoutExerciseDb.setWorkout(new WorkoutDb(workoutId));
        workoutExerciseDb.setExercise(new ExerciseDb(exerciseId));
        final RuntimeExceptionDao<SetDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(SetDb.class);
        final SetDb setDb = new SetDb(
                item.getId(),
                item.getNumber(),
                item.getFixState(),
                item.getComment(),
                workoutExerciseDb
        );
        dao.update(setDb);
    }

    /**
     * Updates the sets rows of all items in one batch, sharing a single link object because every
     * item belongs to the same workout and exercise; measures are not touched.
     */
    public void bulkUpdateOnlySet(final List<Set> items, long exerciseId, long workoutId) {
        final RuntimeExceptionDao<SetDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(SetDb.class);
        final WorkoutExerciseDb workoutExerciseDb = new WorkoutExerciseDb();
        workoutExerciseDb.setWorkout(new WorkoutDb(workoutId));
        workoutExerciseDb.setExercise(new ExerciseDb(exerciseId));
        dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (Set item : items) {
                    SetDb setDb = new SetDb(
                            item.getId(),
                            item.getNumber(),
                            item.getFixState(),
                            item.getComment(),
                            workoutExerciseDb
                    );
                    dao.update(setDb);
                }
                return null;
            }
        });
    }

    /**
     * Saves each set, then replaces its measure rows, all inside one outer batch; an empty
     * collection writes nothing.
     */
    public void bulkUpsert(final Collection<Set> items, final long exerciseId, final long workoutId) {
        final RuntimeExceptionDao<SetDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(SetDb.class);
        dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                final RuntimeExceptionDao<SetMeasureDb, Long> setMeasuresDao = ormdbHelper.getRuntimeExceptionDao(SetMeasureDb.class);
                for (final Set setItem: items) {
                    // A fresh link object is built per item, carrying the same workout and
                    // exercise ids each time.
                    WorkoutExerciseDb workoutExerciseDb = new WorkoutExerciseDb();
                    workoutExerciseDb.setWorkout(new WorkoutDb(workoutId));
                    workoutExerciseDb.setExercise(new ExerciseDb(exerciseId));
                    final SetDb setDb = new SetDb(
                            setItem.getId(),
                            setItem.getNumber(),
                            setItem.getFixState(),
                            setItem.getComment(),
                            workoutExerciseDb
                    );
                    dao.createOrUpdate(setDb);
                    // Copies the stored id back into the view model, so a newly inserted set has
                    // its generated id both for the measure delete below and for the caller.
                    setItem.setId(setDb.getId());
                    // A nested batch on the measures DAO runs for each set inside the outer batch
                    // on the set DAO.
                    setMeasuresDao.callBatchTasks(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            DeleteBuilder deleteBuilder = setMeasuresDao.deleteBuilder();
                            deleteBuilder.where().eq("id_se", setItem.getId());
                            deleteBuilder.delete();
                            for (Measure measure : setItem.getListMeasures()) {
                                setMeasuresDao.createOrUpdate(
                                        new SetMeasureDb(
                                                measure.getValue(),
                                                setDb,
                                                new MeasureDb(
                                                        measure.getId(),
                                                        measure.getName(),
                                                        measure.getUnit()
                                                )
                                        )
                                );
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
     * Deletes by the item's id alone; the other fields of item are not used.
     */
    public void delete(Set item) {
        deleteById(item.getId());
    }

    /**
     * Removes only the sets row with this id through the DAO.
     */
    public void deleteById(long id) {
        RuntimeExceptionDao<SetDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(SetDb.class);
        dao.deleteById(id);
    }

    /**
     * Returns each distinct non-empty comment found on any set, in no guaranteed order.
     */
    public List<String> findAllComments() {
        List<String> comments = new ArrayList<>();
        RuntimeExceptionDao<SetDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(SetDb.class);
        QueryBuilder<SetDb, Long> builder = dao.queryBuilder();
        try {
            // Only the comment column is selected, so the other fields of the returned SetDb
            // objects are not filled. Under SQL rules NULL <> '' is not true, so null comments are
            // left out along with empty ones.
            builder.distinct().selectColumns("comment").where().not().eq("comment", "");
            List<SetDb> sets = builder.query();
            for (SetDb set : sets) {
                comments.add(set.getComment());
            }
            return comments;
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Renames a comment on every set, across all workouts, whose comment equals oldComment
     * exactly; a null oldComment or newComment fails in replaceAll.
     */
    public void updateComment(String oldComment, String newComment) {
        // The builder writes both values into the SQL text between single quotes, so quotes in
        // them are doubled: "it's" becomes "it''s".
        String escapedComment = oldComment.replaceAll("'", "''");
        RuntimeExceptionDao<SetDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(SetDb.class);
        UpdateBuilder<SetDb, Long> updBuilder = dao.updateBuilder();
        try {
            updBuilder
                    .where()
                    .eq("comment",
                            escapedComment
                    );
            updBuilder.updateColumnValue("comment", newComment.replaceAll("'", "''"));
            // Runs the UPDATE; zero matching rows is not an error.
            updBuilder.update();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }
}
