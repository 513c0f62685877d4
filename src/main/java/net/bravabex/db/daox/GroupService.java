package net.bravabex.db.daox;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.bravabex.db.ORMDBHelper;
import net.bravabex.db.models.GroupDb;
import net.bravabex.view_models.Group;
import net.bravabex.view_models.GroupRefBook;

/**
 * Сервис управления Группами упражнений
 */
public class GroupService {
    private ORMDBHelper ormdbHelper;

    public GroupService(ORMDBHelper ormdbHelper) {
        this.ormdbHelper = ormdbHelper;
    }

    /**
     * Найти все группы упражнений
     * @return коллекция групп упражнений
     */
    public List<Group> findAll(){
        List<GroupDb> items = ormdbHelper.getRuntimeExceptionDao(GroupDb.class).queryForAll();
        List<Group> itemVms = new ArrayList<Group>();
        for(GroupDb item: items){
            itemVms.add(new Group(item.getId(), item.getName()));
        }
        return itemVms;
    }

    /**
     * Найти группу упражнений по наименованию
     * @param name наименование группы
     * @return найденная группа упражнений
     */
    public Group findByName(String name){
        // A lookup by name that matches no row returns null. More than one match is treated as a
        // corrupt state and raises an exception.
        List<GroupDb> items = ormdbHelper.getRuntimeExceptionDao(GroupDb.class).queryForEq("name", name);
        Group group = null;
        if(items.size() == 1){
            GroupDb groupDB = items.get(0);
            group = new Group(groupDB);
        } else {
            if(items.size() > 1){
                throw new RuntimeException("Inconsistent DB state, should found only 1 item");
            }
        }

        return group;
    }

    /**
     * Найти группу запданного идентификатора
     * @param id идентификатор группы
     * @return найденная группа
     */
    public Group findById(long id){
        RuntimeExceptionDao<GroupDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(GroupDb.class);
        // queryForId returns null for an unknown id, which leads to a NullPointerException on the
        // next line.
        GroupDb item = dao.queryForId(id);
        return new Group(item.getId(), item.getName());
    }

    /**
     * Создание или обновление группы
     * @param item заданная группа
     */
    public void upsert(Group item){
        RuntimeExceptionDao<GroupDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(GroupDb.class);
        dao.createOrUpdate(new GroupDb(item.getId(), item.getName()));
    }

    /**
     * Создание или обновление множества групп
     * @param items коллекция проверяемых групп
     */
    public void bulkUpsert(final List<GroupRefBook> items){
        final RuntimeExceptionDao<GroupDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(GroupDb.class);
        dao.callBatchTasks(new Callable<Void>() {
            public Void call() throws Exception {
                for(GroupRefBook item: items){
                    // The reference-book id is narrowed with intValue. A value outside the int
                    // range wraps around before it is stored.
                    dao.createOrUpdate(new GroupDb(item.getId().intValue(), item.getName()));
                }
                return null;
            }
        });
    }

    /**
     * Удалить группу
     * @param item экземпляр группы
     */
    public void delete(Group item){
        deleteById(item.getId());
    }

    /**
     * Удалить группу по идентификатору
     * @param id идентификатор группы
     */
    public void deleteById(long id){
        RuntimeExceptionDao<GroupDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(GroupDb.class);
        // Only the group row is deleted. This method does nothing to exercises that still
        // reference the group.
        dao.deleteById(id);
    }
}
