package net.bravabex.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row of the "groups" table: a muscle group that exercises belong to.
 */
@DatabaseTable(tableName = GroupDb.TABLE)
public class GroupDb {

    /**
     * ORMLite maps the class by these names. Changing one points it at a table or column that
     * existing databases do not have.
     */
    public static final String TABLE = "groups";
    public static final String ALIAS = "g";

    public static final String FIELD_ID = "id";
    public static final String FIELD_NAME = "name";

    @DatabaseField(columnName = FIELD_ID, generatedId = true)
    private long id;

    @DatabaseField(columnName = FIELD_NAME, canBeNull = false)
    private String name;

    public GroupDb() {
        // all persisted classes must define a no-argument constructor
    }

    /**
     * An id of 0 lets ORMLite generate it on create; the seed passes the reference-book id.
     */
    public GroupDb(long id, String name) {
        // With a non-zero id the row keeps that id, so rows of other tables that refer to it find
        // it.
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
