/*
 * Maps stored NoteDb rows to Note view models and back, using the helper given to the constructor
 * and fetching a RuntimeExceptionDao for NoteDb on each call instead of keeping one. Reads copy
 * the id, date and text of each row into a new Note. Writes build a new NoteDb from those same
 * three values and pass it to createOrUpdate, so one method serves both insert and update.
 */
package net.bravabex.db.daox;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.bravabex.db.ORMDBHelper;
import net.bravabex.db.models.NoteDb;
import net.bravabex.view_models.Note;

public class NoteService {

    private ORMDBHelper ormdbHelper;

    public NoteService(ORMDBHelper ormdbHelper) {
        this.ormdbHelper = ormdbHelper;
    }

    public List<Note> findAll() {
        List<NoteDb> items = ormdbHelper.getRuntimeExceptionDao(NoteDb.class).queryForAll();
        List<Note> itemVms = new ArrayList<>();
        for(NoteDb item: items) {
            itemVms.add(new Note(item.getId(), item.getDate(), item.getNote()));
        }

        return itemVms;
    }

    public List<Note> findBetweenDates(long from, long to){
        RuntimeExceptionDao<NoteDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(NoteDb.class);
        List<Note> list = new ArrayList<>();
        try {
            // BETWEEN is inclusive at both ends, so from=100 and to=200 also match notes dated
            // exactly 100 or 200; the bounds must use the same units as the stored date column.
            List<NoteDb> items = dao.queryBuilder()
                    .where()
                    .between("date", from, to)
                    .query();

            for(NoteDb item: items) {
                list.add(new Note(item.getId(), item.getDate(), item.getNote()));
            }
        } catch (SQLException e) {
            e.printStackTrace();
            // Any rows already converted are dropped, so a failed query yields an empty list, just
            // as a range with no notes would.
            list = new ArrayList<>();
        }

        return list;

    }

    public Note findById(long id) {
        RuntimeExceptionDao<NoteDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(NoteDb.class);

        // queryForId gives null when no row has this id, and the next line then throws
        // NullPointerException.
        NoteDb item = dao.queryForId(id);
        return new Note(item.getId(), item.getDate(), item.getNote());
    }

    public void upsert(Note item) {
        RuntimeExceptionDao<NoteDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(NoteDb.class);

        dao.createOrUpdate(new NoteDb(item.getId(), item.getDate(), item.getNote()));
    }

    public void bulkUpsert(final List<Note> items) {
        final RuntimeExceptionDao<NoteDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(NoteDb.class);

        // Items are written in list order, so two entries with the same id leave the later one
        // stored.
        dao.callBatchTasks(new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                for (Note item : items) {
                    dao.createOrUpdate(new NoteDb(item.getId(), item.getDate(), item.getNote()));
                }
                return null;
            }
        });
    }

    public void delete(Note item) {
        deleteById(item.getId());
    }

    public void deleteById(long id) {
        RuntimeExceptionDao<NoteDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(NoteDb.class);

        dao.deleteById(id);
    }

}
