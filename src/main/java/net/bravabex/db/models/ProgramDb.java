package net.bravabex.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row of the "programs" table: a user's folder of complexes.
 */
@DatabaseTable(tableName = ProgramDb.TABLE)
public class ProgramDb {

    /**
     * ORMLite maps the class by these names. Changing one points it at a table or column that
     * existing databases do not have.
     */
    public static final String TABLE = "programs";
    public static final String ALIAS = "p";

    public static final String FIELD_ID = "id";
    public static final String FIELD_NAME = "name";

    @DatabaseField(columnName = FIELD_ID, generatedId = true)
    private long id;

    @DatabaseField(columnName = FIELD_NAME, canBeNull = false)
    private String name;

    public ProgramDb() {
        // all persisted classes must define a no-argument constructor
    }

    /**
     * An id of 0 lets ORMLite generate it on create.
     */
    public ProgramDb(long id, String name) {
        // name is a not-null column, so it must be set for the row to be inserted.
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
