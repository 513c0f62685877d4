package net.bravabex.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row of the "notepad" table. The app keeps a single row: the text of the notepad screen.
 */
@DatabaseTable(tableName = NotepadDb.TABLE)
public class NotepadDb {

    /**
     * ORMLite maps the class by these names. Changing one points it at a table or column that
     * existing databases lack.
     */
    public static final String TABLE = "notepad";
    public static final String ALIAS = "np";

    public static final String FIELD_ID = "id";
    public static final String FIELD_NOTE = "note";

    @DatabaseField(columnName = FIELD_ID, generatedId = true)
    private long id;

    @DatabaseField(columnName = FIELD_NOTE, canBeNull = false)
    private String note;

    public NotepadDb() {
        // all persisted classes must define a no-argument constructor
    }

    /**
     * An id of 0 lets ORMLite generate it on create.
     */
    public NotepadDb(long id, String note) {
        // Create with id 0 adds a new row rather than replacing the one the app keeps.
        this.id = id;
        this.note = note;
    }

    public long getId() {
        return id;
    }

    public String getNote() {
        return note;
    }

}
