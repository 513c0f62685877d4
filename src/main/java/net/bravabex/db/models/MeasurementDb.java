package net.bravabex.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row of the "measurements" table: one dated body measurement. Its values live in
 * measurements_bodymeasures and its photos in a folder named by folderName.
 */
@DatabaseTable(tableName = MeasurementDb.TABLE)
public class MeasurementDb {

    /**
     * ORMLite maps the class by these names. Changing TABLE or a FIELD_ value points it at a table
     * or column that existing databases lack.
     */
    public static final String TABLE = "measurements";
    public static final String ALIAS = "mea";

    public static final String FIELD_ID = "id";
    public static final String FIELD_DATE = "date";
    public static final String FIELD_COMMENT = "comment";
    public static final String FIELD_FOLDER_NAME = "folder_name";
    public static final String FIELD_PHOTO_COUNT = "photo_count";

    @DatabaseField(columnName = FIELD_ID, generatedId = true)
    private long id;

    @DatabaseField(columnName = FIELD_DATE, canBeNull = false)
    private long date;

    @DatabaseField(columnName = FIELD_COMMENT, canBeNull = false)
    private String comment;

    /**
     * Nullable: rows kept from before version 13 have no folder name.
     */
    @DatabaseField(columnName = FIELD_FOLDER_NAME)
    private String folderName;

    /**
     * The column is created with DEFAULT 0, so a row inserted without this column reads back as 0
     * photos.
     */
    @DatabaseField(columnName = FIELD_PHOTO_COUNT, defaultValue = "0")
    private int photoCount;

    public MeasurementDb() {
        // all persisted classes must define a no-argument constructor
    }

    /**
     * An id of 0 lets ORMLite generate it on create.
     */
    public MeasurementDb(long id, long date, String comment, String folderName, int photoCount) {
        this.id = id;
        this.date = date;
        this.comment = comment;
        // May be null, as in rows from before version 13. Anything that builds a photo path from
        // it must check for null first.
        this.folderName = folderName;
        this.photoCount = photoCount;
    }

    public long getId() {
        return id;
    }

    public long getDate() {
        return date;
    }

    public String getComment() {
        return comment;
    }

    /**
     * Null for rows from before version 13.
     */
    public String getFolderName() {
        return folderName;
    }

    public int getPhotoCount() {
        return photoCount;
    }

}
