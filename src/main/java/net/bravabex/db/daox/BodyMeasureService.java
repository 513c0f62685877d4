/*
 * Maps body measures between ORMLite rows (BodyMeasureDb) and the BodyMeasure view model. It also
 * queries the link table MeasurementBodyMeasureDb, which ties a body measure to a measurement and
 * stores a recorded value. Every method fetches its DAO from the helper given to the constructor,
 * so the class keeps no other state. Reads turn each row into a new view object, and writes go
 * through createOrUpdate and copy the stored id back onto the caller's object. Link queries filter
 * on the id_bo and id_mea columns; they print and swallow SQLException and leave an empty or false
 * result.
 */
package net.bravabex.db.daox;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import net.bravabex.db.ORMDBHelper;
import net.bravabex.db.models.BodyMeasureDb;
import net.bravabex.db.models.MeasurementBodyMeasureDb;
import net.bravabex.db.models.MeasurementDb;
import net.bravabex.view_models.BodyMeasure;
import net.bravabex.view_models.Measurement;

public class BodyMeasureService {

    /**
     * Source of every DAO used here; set once in the constructor.
     */
    private ORMDBHelper ormdbHelper;

    public BodyMeasureService(ORMDBHelper ormdbHelper) {
        this.ormdbHelper = ormdbHelper;
    }

    /**
     * Expects an existing id, since ORMLite's queryForId returns null when no row matches and the
     * result is dereferenced at once.
     */
    public BodyMeasure findById(long id) {
        RuntimeExceptionDao<BodyMeasureDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(BodyMeasureDb.class);
        BodyMeasureDb bodyMeasureDb = dao.queryForId(id);

        // The value is an empty string here; recorded values are read from the link table only in
        // the measurement-specific lookups below.
        return new BodyMeasure(bodyMeasureDb.getId(), bodyMeasureDb.getName(), bodyMeasureDb.getUnit(), "");
    }

    /**
     * Converts each stored body measure in the order the DAO returns them, each with an empty
     * value; an empty table gives an empty list.
     */
    public List<BodyMeasure> findAll() {
        List<BodyMeasure> bodyMeasures = new ArrayList<>();

        List<BodyMeasureDb> bodyMeasureDbs = ormdbHelper.getRuntimeExceptionDao(BodyMeasureDb.class).queryForAll();
        for (BodyMeasureDb bodyMeasureDb : bodyMeasureDbs) {
            bodyMeasures.add(new BodyMeasure(bodyMeasureDb.getId(), bodyMeasureDb.getName(), bodyMeasureDb.getUnit(), ""));
        }

        return bodyMeasures;

    }

    /**
     * Returns, for each given measurement, the body measure carrying the value recorded for that
     * measurement. It works in two passes: one query over the link table keyed by measurement id,
     * then a lookup back to the caller's Measurement objects.
     */
    public Map<Measurement, BodyMeasure> findBodyMeasuresForMeasurement(List<Measurement> measurements, BodyMeasure bodyMeasure) {
        Map<Long, BodyMeasure> bodyMeasuresByMeasurementId = new HashMap<>();
        // A set keeps the IN clause free of repeated ids when several measurements share one id.
        Set<Long> ids = new HashSet<>();
        for (Measurement measurement : measurements) {
            ids.add(measurement.getId());
        }

        RuntimeExceptionDao imbDao = ormdbHelper.getRuntimeExceptionDao(MeasurementBodyMeasureDb.class);
        try {
            RuntimeExceptionDao<MeasurementBodyMeasureDb, Long> bodyMeasureDao = imbDao;
            // Only id_mea and value are selected, so each link row carries just the measurement id
            // and the value; name and unit are copied from the bodyMeasure argument instead.
            List<MeasurementBodyMeasureDb> measurementBodyMeasures = bodyMeasureDao.queryBuilder()
                    .selectColumns("id_mea", "value")
                    .where()
                    .eq("id_bo", bodyMeasure.getId()).and().in("id_mea", ids)
                    .query();

            for (MeasurementBodyMeasureDb measurementBodyMeasureDb : measurementBodyMeasures) {
                bodyMeasuresByMeasurementId.put(measurementBodyMeasureDb.getMeasurement().getId(),
                        new BodyMeasure(bodyMeasure.getId(), bodyMeasure.getName(), bodyMeasure.getUnit(), measurementBodyMeasureDb.getValue()));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        Map<Measurement, BodyMeasure> bodyMeasuresByMeasurement = new HashMap<>();

        // Measurements with no stored value for this body measure are left out. For example,
        // measurements with ids 1, 2 and 3 and link rows only for 1 and 3 give a map with two
        // entries.
        for (Measurement measurement : measurements) if (bodyMeasuresByMeasurementId.containsKey(measurement.getId())) {
            bodyMeasuresByMeasurement.put(measurement, bodyMeasuresByMeasurementId.get(measurement.getId()));
        }

        return bodyMeasuresByMeasurement;
    }

    /**
     * createOrUpdate inserts or updates depending on whether a row with item's id exists; copying
     * the id back lets the caller see the id the row was stored under.
     */
    public void upsert(BodyMeasure item) {
        RuntimeExceptionDao<BodyMeasureDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(BodyMeasureDb.class);
        BodyMeasureDb bodyMeasureDb = new BodyMeasureDb(item.getId(),
                item.getName(), item.getUnit());
        dao.createOrUpdate(bodyMeasureDb);
        item.setId(bodyMeasureDb.getId());
    }

    public void bulkUpsert(final List<BodyMeasure> items) {
        final RuntimeExceptionDao<BodyMeasureDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(BodyMeasureDb.class);
        // callBatchTasks runs all the createOrUpdate calls as one batch; each item gets its stored
        // id back just as in upsert.
        dao.callBatchTasks(new Callable<Void>() {
            public Void call() throws Exception {
                for (BodyMeasure item : items) {
                    BodyMeasureDb bodyMeasureDb = new BodyMeasureDb(item.getId(),
                            item.getName(), item.getUnit());
                    dao.createOrUpdate(bodyMeasureDb);
                    item.setId(bodyMeasureDb.getId());
                }
                return null;
            }
        });
    }

    public List<BodyMeasure> findBodyMeasuresByMeasurementId(long measurementId) {
        List<BodyMeasure> bodyMeasures = new ArrayList<>();
        RuntimeExceptionDao<BodyMeasureDb, Long> bodyMeasureDao = ormdbHelper.getRuntimeExceptionDao(BodyMeasureDb.class);
        RuntimeExceptionDao imbDao = ormdbHelper.getRuntimeExceptionDao(MeasurementBodyMeasureDb.class);
        try {
            RuntimeExceptionDao<MeasurementBodyMeasureDb, Long> measurementBodyMeasureDao = imbDao;
            QueryBuilder<MeasurementBodyMeasureDb, Long> mbQueryBuilder = measurementBodyMeasureDao.queryBuilder();
            mbQueryBuilder.where().eq("id_mea", measurementId);
            // Joins the link rows for this measurement with the body measure table. One
            // BodyMeasure is built per link row, from the linked body measure's id, name and unit
            // plus the stored value.
            List<MeasurementBodyMeasureDb> measurementBodyMeasureDbs = mbQueryBuilder.join(bodyMeasureDao.queryBuilder()).query();

            for (MeasurementBodyMeasureDb mbDb : measurementBodyMeasureDbs) {
                BodyMeasureDb bodyMeasureDb = mbDb.getBodyMeasure();
                BodyMeasure bodyMeasure = new BodyMeasure(bodyMeasureDb.getId(), bodyMeasureDb.getName(), bodyMeasureDb.getUnit(), mbDb.getValue());
                bodyMeasures.add(bodyMeasure);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return bodyMeasures;
    }

    public List<Measurement> findUsages(long bodyMeasureId) {
        List<Measurement> measurements = new ArrayList<>();
        RuntimeExceptionDao<MeasurementDb, Long> measurementDao = ormdbHelper.getRuntimeExceptionDao(MeasurementDb.class);
        RuntimeExceptionDao imbDao = ormdbHelper.getRuntimeExceptionDao(MeasurementBodyMeasureDb.class);
        try {
            RuntimeExceptionDao<MeasurementBodyMeasureDb, Long> measurementBodyMeasureDao = imbDao;
            QueryBuilder<MeasurementBodyMeasureDb, Long> mbQueryBuilder = measurementBodyMeasureDao.queryBuilder();
            mbQueryBuilder.where().eq("id_bo", bodyMeasureId);
            // Joins link rows naming this body measure with the measurement table, giving one
            // Measurement per matching link row.
            List<MeasurementBodyMeasureDb> measurementBodyMeasureDbs = mbQueryBuilder.join(measurementDao.queryBuilder()).query();

            for (MeasurementBodyMeasureDb mbDb : measurementBodyMeasureDbs) {
                MeasurementDb measurementDb = mbDb.getMeasurement();
                measurements.add(new Measurement(measurementDb.getId(), measurementDb.getDate(), measurementDb.getComment(), measurementDb.getFolderName(), measurementDb.getPhotoCount()));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return measurements;
    }

    /**
     * True as soon as one link row references the body measure; queryForFirst needs only the first
     * match instead of a count. A SQLException leaves the result false.
     */
    public boolean isUsed(long bodyMeasureId) {
        boolean result = false;
        RuntimeExceptionDao imbDao = ormdbHelper.getRuntimeExceptionDao(MeasurementBodyMeasureDb.class);
        try {
            RuntimeExceptionDao<MeasurementBodyMeasureDb, Long> measurementBodyMeasureDao = imbDao;
            MeasurementBodyMeasureDb measurementBodyMeasureDbs = measurementBodyMeasureDao
                    .queryBuilder().where().eq("id_bo", bodyMeasureId).queryForFirst();
            if (measurementBodyMeasureDbs != null) {
                result = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void delete(BodyMeasure item) {
        deleteById(item.getId());
    }

    /**
     * Deletes the body measure row by primary key; canDelete reports whether link rows still
     * reference it.
     */
    public void deleteById(long id) {
        RuntimeExceptionDao<BodyMeasureDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(BodyMeasureDb.class);
        dao.deleteById(id);
    }

    public boolean canDelete(BodyMeasure item) {
        return canDelete(item.getId());
    }

    /**
     * Allows deletion only when the count of link rows referencing the body measure is zero. This
     * is the inverse of isUsed, except that a SQLException makes both return false.
     */
    public boolean canDelete(long bodyMeasureId) {
        boolean result = false;
        RuntimeExceptionDao<MeasurementBodyMeasureDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(MeasurementBodyMeasureDb.class);
        try {
            if (dao.queryBuilder().where().eq("id_bo", bodyMeasureId).countOf() == 0) {
                result = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

}
