/*
 * Stores body measurements and their links to body measures, converting between MeasurementDb
 * entities and Measurement view models. Reads come from the measurements DAO, optionally limited
 * to a date range. Writes copy the database id back into the view model and then replace the link
 * rows keyed by id_mea. refreshPhotosCount compares stored photo counts with the folders counted
 * by PhotoUtils and rewrites only measurements whose count changed.
 */
package net.bravabex.db.daox;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.bravabex.db.ORMDBHelper;
import net.bravabex.db.models.BodyMeasureDb;
import net.bravabex.db.models.MeasurementBodyMeasureDb;
import net.bravabex.db.models.MeasurementDb;
import net.bravabex.utils.PhotoUtils;
import net.bravabex.view_models.BodyMeasure;
import net.bravabex.view_models.Measurement;

public class MeasurementService {

    /**
     * Supplies every DAO; set once by the constructor.
     */
    private ORMDBHelper ormdbHelper;

    public MeasurementService(ORMDBHelper ormdbHelper) {
        this.ormdbHelper = ormdbHelper;
    }

    public List<Measurement> findAll() {

        // Loads every stored measurement; an empty table gives an empty list.
        List<MeasurementDb> items = ormdbHelper.getRuntimeExceptionDao(MeasurementDb.class)
                .queryForAll();

        List<Measurement> itemVms = new ArrayList<>();

        for (MeasurementDb item : items) {
            itemVms.add(new Measurement(
                    item.getId(),
                    item.getDate(),
                    item.getComment(),
                    item.getFolderName(),
                    item.getPhotoCount()
            ));
        }

        return itemVms;
    }

    public List<Measurement> findBetweenDates(long from, long to) {

        RuntimeExceptionDao dao = ormdbHelper.getRuntimeExceptionDao(MeasurementDb.class);
        List<Measurement> list = new ArrayList<>();

        try {
            // between is inclusive at both ends, as in SQL BETWEEN: from 100 and to 200 keep dates
            // 100 and 200.
            List<MeasurementDb> items = dao.queryBuilder()
                    .where()
                    .between("date", from, to)
                    .query();
            for (MeasurementDb item : items) {
                list.add(new Measurement(
                        item.getId(),
                        item.getDate(),
                        item.getComment(),
                        item.getFolderName(),
                        item.getPhotoCount()
                ));
            }
        } catch (SQLException e) {
            e.printStackTrace();
            // Any query failure gives an empty list.
            list = new ArrayList<>();
        }
        return list;
    }

    public List<Measurement> findBetweenDatesForStatistics(long from, long to) {

        RuntimeExceptionDao dao = ormdbHelper.getRuntimeExceptionDao(MeasurementDb.class);
        List<Measurement> list = new ArrayList<>();

        try {
            List<MeasurementDb> items = dao.queryBuilder()
                    .selectColumns("id", "date")
                    .where()
                    .between("date", from, to)
                    .query();
            for (MeasurementDb item : items) {
                list.add(new Measurement(
                        item.getId(),
                        item.getDate(),
                        item.getComment(),
                        item.getFolderName(),
                        item.getPhotoCount()
                ));
            }
        } catch (SQLException e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }
        return list;
    }

    public Measurement findById(long id) {

        RuntimeExceptionDao<MeasurementDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(MeasurementDb.class);
        // Precondition: a row with this id exists, since the entity from queryForId is read
        // without a null check.
        MeasurementDb item = dao.queryForId(id);

        return new Measurement(
                item.getId(),
                item.getDate(),
                item.getComment(),
                item.getFolderName(),
                item.getPhotoCount());
    }

    public void upsert(final Measurement item) {

        RuntimeExceptionDao<MeasurementDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(MeasurementDb.class);
        // The entity is created or updated according to its id, and the id is copied back so new
        // items know their row.
        final MeasurementDb measurementDb = new MeasurementDb(item.getId(), item.getDate(), item.getComment(), item.getFolderName(), item.getPhotoCount());
        dao.createOrUpdate(measurementDb);
        item.setId(measurementDb.getId());

        final RuntimeExceptionDao<MeasurementBodyMeasureDb, Long> mbDao = ormdbHelper.getRuntimeExceptionDao(MeasurementBodyMeasureDb.class);
        try {
            // Every existing link of this measurement is deleted first, so the stored links end up
            // equal to the item's current list; an empty list leaves the measurement with no
            // links. A failing delete is only printed and the inserts below still run.
            DeleteBuilder<MeasurementBodyMeasureDb, Long> deleteBuilder = mbDao.deleteBuilder();
            deleteBuilder.where().eq("id_mea", item.getId());
            mbDao.delete(deleteBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (!item.getListBodyMeasures().isEmpty()) {
            // Links are inserted in one batch; each refers to its body measure by id only and
            // takes its value from the view model.
            dao.callBatchTasks(new Callable<Void>() {
                public Void call() throws Exception {
                    for (BodyMeasure bodyMeasure : item.getListBodyMeasures()) {
                        mbDao.createOrUpdate(new MeasurementBodyMeasureDb(bodyMeasure.getValue(), measurementDb, new BodyMeasureDb(bodyMeasure.getId())));
                    }
                    return null;
                }
            });
        }
    }


    public void bulkUpsert(final List<Measurement> items) {

        final RuntimeExceptionDao<MeasurementDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(MeasurementDb.class);
        // One outer batch writes every measurement and copies each new id back into its item.
        dao.callBatchTasks(new Callable<Void>() {
            public Void call() throws Exception {
                for (Measurement item : items) {
                    final MeasurementDb measurementDb = new MeasurementDb(item.getId(), item.getDate(), item.getComment(), item.getFolderName(), item.getPhotoCount());
                    dao.createOrUpdate(measurementDb);
                    item.setId(measurementDb.getId());

                    // Links are rewritten only for items that carry body measures; unlike upsert,
                    // an item with an empty list keeps its stored links.
                    if (!item.getListBodyMeasures().isEmpty()) {
                        dao.callBatchTasks(new Callable<Void>() {
                            public Void call() throws Exception {
                                final RuntimeExceptionDao<MeasurementBodyMeasureDb, Long> mbDao = ormdbHelper.getRuntimeExceptionDao(MeasurementBodyMeasureDb.class);
                                // Delete and then insert inside the nested batch replaces this
                                // measurement's links; exceptions are not caught here and leave
                                // through callBatchTasks.
                                DeleteBuilder<MeasurementBodyMeasureDb, Long> deleteBuilder = mbDao.deleteBuilder();
                                deleteBuilder.where().eq("id_mea", item.getId());
                                mbDao.delete(deleteBuilder.prepare());
                                for (BodyMeasure bodyMeasure : item.getListBodyMeasures()) {
                                    mbDao.createOrUpdate(new MeasurementBodyMeasureDb(bodyMeasure.getValue(), measurementDb, new BodyMeasureDb(bodyMeasure.getId())));
                                }
                                return null;
                            }
                        });
                    }
                }
                return null;
            }
        });
    }

    public void deleteBodyMeasure(long measurementId, long bodyMeasureId) throws SQLException {
        RuntimeExceptionDao<MeasurementBodyMeasureDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(MeasurementBodyMeasureDb.class);
        DeleteBuilder<MeasurementBodyMeasureDb, Long> deleteBuilder = dao.deleteBuilder();
        // Removes only the link row matching both the measurement and the body measure; the
        // measurement row itself stays.
        deleteBuilder.where().eq("id_mea", measurementId).and().eq("id_bo", bodyMeasureId);
        deleteBuilder.delete();
    }

    public void delete(Measurement item) {
        deleteById(item.getId());
    }

    public void deleteById(long id) {
        RuntimeExceptionDao<MeasurementDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(MeasurementDb.class);
        dao.deleteById(id);
    }

    public void refreshPhotosCount() {
        // Each measurement is compared with the photo count of its folder, and only those whose
        // count differs are written back.
        List<Measurement> listMeasurements = findAll();
        for (Measurement measurement : listMeasurements) {
            int amountOfPhotos = PhotoUtils.getMeasurementPhotosCount(measurement.getFolderName());
            if (measurement.getPhotoCount() != amountOfPhotos) {
                measurement.setPhotoCount(amountOfPhotos);
                // upsert also rewrites body-measure links. Measurements loaded by findAll have no
                // body measures attached, so they are loaded first to keep the stored values.
                measurement.addBodyMeasures(new BodyMeasureService(ormdbHelper).findBodyMeasuresByMeasurementId(measurement.getId()));
                upsert(measurement);
            }
        }
    }
}
