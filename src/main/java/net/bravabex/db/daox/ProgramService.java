/*
 * Converts ProgramDb rows to Program view models and back, using only the id and name, through a
 * RuntimeExceptionDao fetched from the constructor's helper on every call. Writes go through
 * createOrUpdate, so saving a Program inserts or updates the row for its id.
 */
package net.bravabex.db.daox;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.bravabex.db.ORMDBHelper;
import net.bravabex.db.models.ProgramDb;
import net.bravabex.view_models.Program;

public class ProgramService {

    private ORMDBHelper ormdbHelper;

    public ProgramService(ORMDBHelper ormdbHelper) {
        this.ormdbHelper = ormdbHelper;
    }

    public List<Program> findAll() {
        List<ProgramDb> items = ormdbHelper.getRuntimeExceptionDao(ProgramDb.class).queryForAll();
        List<Program> itemVms = new ArrayList<>();
        for(ProgramDb item: items) {
            itemVms.add(new Program(item.getId(), item.getName()));
        }

        return itemVms;
    }

    public Program findById(long id) {
        RuntimeExceptionDao<ProgramDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(ProgramDb.class);

        // A missing id makes queryForId return null, and the following line then throws
        // NullPointerException.
        ProgramDb programDb = dao.queryForId(id);
        return new Program(programDb.getId(), programDb.getName());
    }

    public void upsert(Program item) {
        RuntimeExceptionDao<ProgramDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(ProgramDb.class);

        dao.createOrUpdate(new ProgramDb(item.getId(), item.getName()));
    }

    public void bulkUpsert(final List<Program> items) {
        final RuntimeExceptionDao<ProgramDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(ProgramDb.class);

        // The whole list is written inside one callBatchTasks callable in list order; a repeated
        // id leaves the last item's name stored.
        dao.callBatchTasks(new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                for (Program item : items) {
                    dao.createOrUpdate(new ProgramDb(item.getId(), item.getName()));
                }
                return null;
            }
        });
    }

    public void delete(Program item) {
        // Only the id is used; the name in item plays no part in the delete.
        deleteById(item.getId());
    }

    public void deleteById(long id) {
        RuntimeExceptionDao<ProgramDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(ProgramDb.class);

        dao.deleteById(id);
    }

}
