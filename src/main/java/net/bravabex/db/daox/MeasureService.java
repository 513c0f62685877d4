/*
 * Reads and writes measure definitions and their recorded values through the ORMLite DAOs and raw
 * SQLite cursors supplied by the shared helper. Measure rows become Measure view models, either
 * from DAO entities or by reading cursor columns by alias or by position. Values recorded for sets
 * come from the sets_measures table, which joins with sets and workouts_exercises to reach a
 * workout and an exercise. Links in exercises_measures decide whether a measure is in use and
 * whether it may be deleted. The service holds no state besides the helper, so its methods can be
 * called in any order.
 */
package net.bravabex.db.daox;

import android.database.Cursor;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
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
import java.util.Set;
import java.util.concurrent.Callable;

import net.bravabex.db.ORMDBHelper;
import net.bravabex.db.models.ExerciseMeasureDb;
import net.bravabex.db.models.MeasureDb;
import net.bravabex.db.models.SetMeasureDb;
import net.bravabex.utils.Formatter;
import net.bravabex.view_models.Measure;

public class MeasureService {

    /**
     * Source of every DAO and of the readable database used for raw queries; set once by the
     * constructor.
     */
    private ORMDBHelper ormdbHelper;

    public MeasureService(ORMDBHelper ormdbHelper) {
        this.ormdbHelper = ormdbHelper;
    }

    public List<Measure> findAll() {
        // Loads every row of the measures table; an empty table gives an empty list.
        List<MeasureDb> items = ormdbHelper.getRuntimeExceptionDao(MeasureDb.class).queryForAll();
        List<Measure> itemVms = new ArrayList<>();
        for (MeasureDb item : items) {
            itemVms.add(new Measure(item.getId(), item.getName(), item.getUnit(), item.getSysId()));
        }
        return itemVms;
    }

    /**
     * Gets Measure item by id.
     *
     * @return Measure item by id.
     */
    public Measure findById(long id) {
        // Precondition: a row with this id exists, since the entity from queryForId is read
        // without a null check.
        RuntimeExceptionDao<MeasureDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(MeasureDb.class);
        MeasureDb item = dao.queryForId(id);
        return new Measure(item.getId(), item.getName(), item.getUnit(), item.getSysId());
    }

    /**
     * @param exerciseId id of exercise
     * @return Get measures which were defined for this exercise
     */
    public List<Measure> findMeasuresByExerciseId(long exerciseId) {
        GenericRawResults<Measure> rawResults = null;
        List<Measure> measures = new ArrayList<>();
        try {
            // The exercise id is appended as a number into the join condition, so only measures
            // linked to this exercise through exercises_measures are returned.
            rawResults = ormdbHelper.getRuntimeExceptionDao(MeasureDb.class).queryRaw(
                    "SELECT m.id, m.name, m.unit, m.sys_id FROM measures m INNER JOIN exercises_measures em ON em.id_me=m.id AND em.id_ex="
                            + exerciseId,
                    new RawRowMapper<Measure>() {
                        @Override
                        public Measure mapRow(String[] columnNames, String[] resultColumns) {
                            // Columns are read by position in SELECT order: 0 id, 1 name, 2 unit,
                            // 3 sys_id. The id and sys_id columns arrive as strings and are parsed
                            // here.
                            return new Measure(Long.parseLong(resultColumns[0]), resultColumns[1], resultColumns[2], Integer.parseInt(resultColumns[3])
                            );
                        }
                    });
            // getResults reads every row into a list; if the query fails, the empty list created
            // above is returned instead.
            measures = rawResults.getResults();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            // The raw results keep a cursor open, so they are closed on both the success and the
            // failure path; an error while closing is only printed.
            try {
                if (rawResults != null) {
                    rawResults.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return measures;
    }


    /**
     * Copies the stored value for this measure in the given set onto the passed measure. When no
     * row matches both id_me and id_se, or the query fails, the measure keeps its current value.
     */
    public void fillMeasureValueForSet(Measure measure, long setId) {
        RuntimeExceptionDao<SetMeasureDb, Long> setMeasureDao = ormdbHelper.getRuntimeExceptionDao(SetMeasureDb.class);
        try {
            SetMeasureDb setMeasureDb = setMeasureDao.queryBuilder()
                    .where()
                    .eq("id_me", measure.getId())
                    .and()
                    .eq("id_se", setId)
                    .queryForFirst();
            if (setMeasureDb != null) {
                measure.setValue(setMeasureDb.getValue());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<Measure> findMeasuresForSet(long setId) {
        RuntimeExceptionDao<SetMeasureDb, Long> setMeasureDao = ormdbHelper.getRuntimeExceptionDao(SetMeasureDb.class);
        // Takes every sets_measures row for the set; turning them into view models is left to
        // Measure.buildFromMeasureDbList.
        List<SetMeasureDb> setMeasureDb = setMeasureDao.queryForEq("id_se", setId);
        List<Measure> measures = Measure.buildFromMeasureDbList(setMeasureDb);
        return measures;
    }

    /**
     * Returns one measure per set for a single measure id within one workout and exercise, keyed
     * by set id. Only the id and the value are filled; name and unit are null and sys_id is 0.
     */
    public Map<Long, Measure> findMeasuresForSetsByWorkoutAndExercise(long workoutId, long exerciseId, long measureId) {
        Cursor cursor = null;
        Map<Long, Measure> measureBySetIdMap = new HashMap<>();
        try {
            // Ids are passed as bound string arguments. The joins run measures to sets_measures to
            // sets to workouts_exercises, so a value is kept only when its set belongs to the
            // requested workout and exercise.
            cursor = ormdbHelper.getReadableDatabase().rawQuery("SELECT sm.value AS sm_value, sm.id_se AS sm_id_se, m.id AS m_id " +
                    "FROM measures m " +
                    "INNER JOIN sets_measures sm ON sm.id_me=m.id " +
                    "INNER JOIN sets s ON s.id=sm.id_se " +
                    "INNER JOIN workouts_exercises we ON we.id=s.id_wo_ex " +
                    "WHERE m.id=? AND we.id_wo=? AND we.id_ex=?", new String[]{"" + measureId, "" + workoutId, "" + exerciseId});
            // moveToFirst is false for an empty result, which leaves the map empty; otherwise the
            // do-while visits every row once.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Measure measure = new Measure(cursor.getLong(cursor.getColumnIndex("m_id")), null, null,
                            cursor.getString(cursor.getColumnIndex("sm_value")), 0);
                    long setId = cursor.getLong(cursor.getColumnIndex("sm_id_se"));
                    // If a set has several rows for this measure, put overwrites the earlier
                    // entry, so the last row read wins. Example: rows (set 7, value 50) and (set
                    // 9, value 55) give {7 -> 50, 9 -> 55}.
                    measureBySetIdMap.put(setId, measure);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any exception is printed and the entries mapped before it are returned.
            e.printStackTrace();
        } finally {
            // The cursor is closed whether or not reading failed.
            if (cursor != null) {
                cursor.close();
            }
        }
        return measureBySetIdMap;
    }

    public List<Measure> findMeasuresBySetIds(Set<Long> ids) {
        List<Measure> measures = new ArrayList<>();
        RuntimeExceptionDao<MeasureDb, Long> measureDao = ormdbHelper.getRuntimeExceptionDao(MeasureDb.class);
        RuntimeExceptionDao<SetMeasureDb, Long> setMeasureDao = ormdbHelper.getRuntimeExceptionDao(SetMeasureDb.class);
        QueryBuilder<SetMeasureDb, Long> setMeasureBuilder = setMeasureDao.queryBuilder();

        try {
            // The set-measure builder becomes the join target, so a measure is kept only when a
            // sets_measures row links it to one of the given set ids.
            setMeasureBuilder.where().in("id_se", ids);
            List<MeasureDb> measureDbs = measureDao.queryBuilder()
                    .join(setMeasureBuilder)
                    .distinct()
                    .query();
            for (MeasureDb measureDb : measureDbs) {
                measures.add(new Measure(measureDb.getId(), measureDb.getName(), measureDb.getUnit(), measureDb.getSysId()));
            }
        } catch (SQLException e) {
            // A failing query is printed and an empty list is returned.
            e.printStackTrace();
        }
        return measures;
    }


    /**
     * @throws RuntimeException to handle it upwards, and shows only one toast if this error occurred
     */
    public Map<Long, List<Measure>> findMeasuresForSetsByWorkoutAndExercise(long workoutId, long exerciseId) throws RuntimeException {
        Cursor cursor = null;
        Map<Long, List<Measure>> measuresBySetIdMap = new HashMap<>();
        try {
            // Same joins as the single-measure variant but for all measures, also selecting name,
            // unit and sys_id so each Measure is complete.
            cursor = ormdbHelper.getReadableDatabase().rawQuery("SELECT sm.value AS sm_value, sm.id_se AS sm_id_se, m.id AS m_id, m.sys_id AS m_sys_id, m.name AS m_name, m.unit AS m_unit " +
                    "FROM measures m " +
                    "INNER JOIN sets_measures sm ON sm.id_me=m.id " +
                    "INNER JOIN sets s ON s.id=sm.id_se " +
                    "INNER JOIN workouts_exercises we ON we.id=s.id_wo_ex " +
                    "WHERE we.id_wo=? AND we.id_ex=?", new String[]{"" + workoutId, "" + exerciseId});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long setId = cursor.getLong(cursor.getColumnIndex("sm_id_se"));
                    // The first row of a set creates its list and later rows of that set append to
                    // it, in cursor order. Example: rows (set 7, weight), (set 7, reps), (set 9,
                    // weight) give {7 -> [weight, reps], 9 -> [weight]}.
                    if (!measuresBySetIdMap.containsKey(setId)) {
                        measuresBySetIdMap.put(setId, new ArrayList<Measure>());
                    }

                    final Measure measure = new Measure(
                            cursor.getLong(cursor.getColumnIndex("m_id")),
                            cursor.getString(cursor.getColumnIndex("m_name")),
                            cursor.getString(cursor.getColumnIndex("m_unit")),
                            cursor.getString(cursor.getColumnIndex("sm_value")),
                            cursor.getInt(cursor.getColumnIndex("m_sys_id")));
                    measuresBySetIdMap.get(setId).add(measure);

                } while (cursor.moveToNext());
            }
        } finally {
            // There is no catch block: a failure reaches the caller after the cursor is closed
            // here.
            if (cursor != null) {
                cursor.close();
            }
        }
        return measuresBySetIdMap;
    }

    /**
     * @throws RuntimeException to handle it upwards, and shows only one toast if this error occurred
     */
    public Map<Long, List<Measure>> findMeasuresForSetsByWorkoutAndExerciseForStatistics(long workoutId, long exerciseId) throws RuntimeException {
        Cursor cursor = null;
        Map<Long, List<Measure>> measuresBySetIdMap = new HashMap<>();
        try {
            // Unlike the method above, name and unit are neither selected nor set; each measure
            // carries only id, value and sys_id.
            cursor = ormdbHelper.getReadableDatabase().rawQuery("SELECT sm.value AS sm_value, sm.id_se AS sm_id_se, m.id AS m_id, m.sys_id AS m_sys_id " +
                    "FROM measures m " +
                    "INNER JOIN sets_measures sm ON sm.id_me=m.id " +
                    "INNER JOIN sets s ON s.id=sm.id_se " +
                    "INNER JOIN workouts_exercises we ON we.id=s.id_wo_ex " +
                    "WHERE we.id_wo=? AND we.id_ex=?", new String[]{"" + workoutId, "" + exerciseId});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long setId = cursor.getLong(cursor.getColumnIndex("sm_id_se"));
                    // Grouping follows the same rule as above: one list per set id, filled in row
                    // order.
                    if (!measuresBySetIdMap.containsKey(setId)) {
                        measuresBySetIdMap.put(setId, new ArrayList<Measure>());
                    }
                    final Measure measure = new Measure(
                            cursor.getLong(cursor.getColumnIndex("m_id")),
                            null,
                            null,
                            cursor.getString(cursor.getColumnIndex("sm_value")),
                            cursor.getInt(cursor.getColumnIndex("m_sys_id")));
                    measuresBySetIdMap.get(setId).add(measure);

                } while (cursor.moveToNext());
            }
        } finally {
            // Errors pass to the caller; the cursor is still closed first.
            if (cursor != null) {
                cursor.close();
            }
        }
        return measuresBySetIdMap;
    }

    public Measure findMeasureBySysId(int fieldValue) {
        RuntimeExceptionDao<MeasureDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(MeasureDb.class);
        // sys_id is compared as a string value. When several rows share it the first returned is
        // used, and null is returned when none match.
        List<MeasureDb> measures = dao.queryForEq("sys_id", String.valueOf(fieldValue));
        Measure measure = null;
        if (!measures.isEmpty()) {
            MeasureDb measureDb = measures.get(0);
            measure = new Measure(measureDb.getId(), measureDb.getName(), measureDb.getUnit(), measureDb.getSysId(), true);
        }
        return measure;
    }

    public void upsert(Measure item) {
        RuntimeExceptionDao<MeasureDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(MeasureDb.class);
        // A new entity is built from the view model; createOrUpdate inserts or updates it
        // according to its id.
        MeasureDb measureDb = new MeasureDb(item.getId(), item.getName(), item.getUnit(), item.getSysId());
        dao.createOrUpdate(measureDb);
        // The id is copied back so a newly inserted item carries the id assigned by the database.
        item.setId(measureDb.getId());
    }

    public void bulkUpsert(final List<Measure> items) {
        final RuntimeExceptionDao<MeasureDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(MeasureDb.class);
        // All inserts and updates run inside one callBatchTasks batch.
        dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                try {
                    for (Measure item : items) {
                        MeasureDb measureDb = new MeasureDb(item.getId(), item.getName(), item.getUnit(), item.getSysId());
                        dao.createOrUpdate(measureDb);
                        item.setId(measureDb.getId());
                    }
                } catch (Exception e) {
                    // An exception ends the loop and is only printed, so items after the failing
                    // one are not written while the batch still returns normally.
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    public boolean isUsed(long measureId) {
        boolean result = false;
        RuntimeExceptionDao<ExerciseMeasureDb, Long> exerciseMeasureDao = ormdbHelper.getRuntimeExceptionDao(ExerciseMeasureDb.class);
        try {
            // True as soon as any exercises_measures row references this measure; a query failure
            // leaves the result false.
            if (exerciseMeasureDao.queryBuilder().where().eq("id_me", measureId).queryForFirst() != null) {
                result = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void delete(Measure item) {
        deleteById(item.getId());
    }

    public void deleteById(long id) {
        RuntimeExceptionDao<MeasureDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(MeasureDb.class);
        dao.deleteById(id);
    }

    public void deleteAll() throws SQLException {
        RuntimeExceptionDao<MeasureDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(MeasureDb.class);
        // A DeleteBuilder with no where clause deletes every row of the measures table.
        DeleteBuilder<MeasureDb, Long> db = dao.deleteBuilder();
        db.delete();
    }

    /**
     * You can not delete measure if it assigned to any exercise
     *
     * @return true if there is no relation between measure and exercise
     */
    public boolean canDelete(Measure item) {
        return canDelete(item.getId());
    }

    public boolean canDelete(long measureId) {
        // Starts false, so a query failure reports that the measure cannot be deleted.
        boolean result = false;
        RuntimeExceptionDao<ExerciseMeasureDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(ExerciseMeasureDb.class);
        try {
            // Counts exercises_measures rows for the measure; only a count of zero allows
            // deletion.
            if (dao.queryBuilder().where().eq("id_me", measureId).countOf() == 0) {
                result = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<String> findSimilarTitles(List<Measure> unselectedMeasures) {
        List<String> names = new ArrayList<>();
        RuntimeExceptionDao<MeasureDb, Long> exerciseDao = ormdbHelper.getRuntimeExceptionDao(MeasureDb.class);
        try {
            QueryBuilder<MeasureDb, Long> queryBuilder = exerciseDao.queryBuilder();
            Where<MeasureDb, Long> where = queryBuilder.where();
            // Each name becomes a LIKE clause joined by or, with no or after the last one; names A
            // and B give name LIKE A OR name LIKE B. Names are used as patterns unchanged, so they
            // match whole names unless they contain SQL wildcards.
            for (Iterator<Measure> iterator = unselectedMeasures.iterator(); iterator.hasNext(); ) {
                Measure measure = iterator.next();
                where.like("name", measure.getName());
                if (iterator.hasNext()) {
                    where.or();
                }
            }
            List<MeasureDb> foundMeasures = queryBuilder.query();
            for (MeasureDb measureDb : foundMeasures) {
                // Each matching measure is turned into a display title by the Formatter.
                names.add(Formatter.formatMeasureDbTitle(measureDb));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return names;
    }

    /**
     * Flag to determine whether we have mapped measures already,
     * to determine whether we can map older database
     */
    public boolean hasMappedMeasures() {
        // Only the presence of a measure whose sys_id is 1 is checked.
        List<MeasureDb> measures = ormdbHelper.getRuntimeExceptionDao(MeasureDb.class).queryForEq("sys_id", "1");
        return !measures.isEmpty();
    }

}
