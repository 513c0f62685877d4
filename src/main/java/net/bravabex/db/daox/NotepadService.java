/*
 * Reads and writes NotepadDb rows as Notepad view models through a RuntimeExceptionDao taken from
 * the helper on each call. Besides list, by-id, write and delete operations shaped like the other
 * services, it offers findNotepad, which returns just one notepad whether the table holds none,
 * one or many rows.
 */
package net.bravabex.db.daox;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.bravabex.db.ORMDBHelper;
import net.bravabex.db.models.NotepadDb;
import net.bravabex.view_models.Notepad;

public class NotepadService {

    private ORMDBHelper ormdbHelper;

    public NotepadService(ORMDBHelper ormdbHelper) {
        this.ormdbHelper = ormdbHelper;
    }

    public Notepad findNotepad() {
        // No ordering is requested, so when several rows exist the one returned is whichever the
        // database lists first.
        List<NotepadDb> items = ormdbHelper.getRuntimeExceptionDao(NotepadDb.class).queryForAll();

        if (!items.isEmpty()) {
            return new Notepad(items.get(0).getId(), items.get(0).getNote());
        } else {
            // An empty table yields a Notepad built only from an empty string; it is not saved
            // here, so a caller must upsert it to create the row.
            return new Notepad("");
        }

    }

    public List<Notepad> findAll() {
        List<NotepadDb> items = ormdbHelper.getRuntimeExceptionDao(NotepadDb.class).queryForAll();
        List<Notepad> itemVms = new ArrayList<>();
        for(NotepadDb item: items) {
            itemVms.add(new Notepad(item.getId(), item.getNote()));
        }

        return itemVms;
    }

    public Notepad findById(long id) {
        RuntimeExceptionDao<NotepadDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(NotepadDb.class);

        NotepadDb item = dao.queryForId(id);
        return new Notepad(item.getId(), item.getNote());
    }

    public void upsert(Notepad item) {
        RuntimeExceptionDao<NotepadDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(NotepadDb.class);

        dao.createOrUpdate(new NotepadDb(item.getId(), item.getNote()));
    }

    public void bulkUpsert(final List<Notepad> items) {
        final RuntimeExceptionDao<NotepadDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(NotepadDb.class);

        // All createOrUpdate calls run inside one callBatchTasks callable in list order, so a
        // repeated id ends with the last item's note.
        dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (Notepad item : items) {
                    dao.createOrUpdate(new NotepadDb(item.getId(), item.getNote()));
                }
                return null;
            }
        });
    }

    public void delete(Notepad item) {
        deleteById(item.getId());
    }

    public void deleteById(long id) {
        RuntimeExceptionDao<NotepadDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(NotepadDb.class);

        dao.deleteById(id);
    }

}
