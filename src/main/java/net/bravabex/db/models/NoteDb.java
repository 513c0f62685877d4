package net.bravabex.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row of the "notes" table: a dated calendar note.
 */
@DatabaseTable(tableName = NoteDb.TABLE)
public class NoteDb {

    /**
     * ORMLite maps the class by these names. Changing one points it at a table or column that
     * existing databases do not have.
     */
    public static final String TABLE = "notes";
    public static final String ALIAS = "n";

    public static final String FIELD_ID = "id";
    public static final String FIELD_DATE = "date";
    public static final String FIELD_NOTE = "note";

    @DatabaseField(columnName = FIELD_ID, generatedId = true)
    private long id;

    @DatabaseField(columnName = FIELD_DATE, canBeNull = false)
    private long date;

    @DatabaseField(columnName = FIELD_NOTE, canBeNull = false)
    private String note;

    public NoteDb() {
        // all persisted classes must define a no-argument constructor
    }

    /**
     * An id of 0 lets ORMLite generate it on create.
     */
    public NoteDb(long id, long date, String note) {
        // date and note are not-null columns, so note must be non-null, even if it is empty, for
        // the row to be inserted.
        this.id = id;
        this.date = date;
        this.note = note;
    }

    public long getId() {
        return id;
    }

    public long getDate() {
        return date;
    }

    public String getNote() {
        return note;
    }

}
