/*
 * Maps the programs_payable table: a program with a title, an HTML description, a required image
 * blob and a sku string. Its training days are not columns here. ORMLite fills the lazy collection
 * with the TrainingDayDb rows whose program_payable_id points at this row. Deleting the program
 * cascades to those days when foreign keys are enforced. Only getters are exposed, so values come
 * either from the constructor or from ORMLite loading a row.
 */
package net.bravabex.db.models;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = ProgramPayableDb.TABLE)
public class ProgramPayableDb {

    public static final String TABLE = "programs_payable";
    public static final String FIELD_ID = "id";
    public static final String FIELD_IMAGE = "image";
    public static final String FIELD_TITLE = "title";
    public static final String FIELD_HTML_DESCRIPTION = "html_description";
    public static final String FIELD_SKU = "sku";

    /**
     * The id is generated by the database and is also marked unique. An id passed to the
     * constructor only matters for rows that already exist.
     */
    @DatabaseField(columnName = FIELD_ID, generatedId = true, unique = true)
    private long _id;

    @DatabaseField(columnName = FIELD_TITLE, canBeNull = false)
    private String _title;

    /**
     * The image is NOT NULL, so every program needs an image before it can be inserted.
     */
    @DatabaseField(columnName = FIELD_IMAGE, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    private byte[] _image;

    @DatabaseField(columnName = FIELD_HTML_DESCRIPTION, canBeNull = false)
    private String _htmlDescription;

    /**
     * The sku defaults to an empty string at column level. A constructor call with a null sku
     * still sends null.
     */
    @DatabaseField(columnName = FIELD_SKU, canBeNull = false, defaultValue = "")
    private String _sku;

    /**
     * The collection is lazy: iterating it runs a query against training_days. It is only set on
     * objects that come back from a DAO, and on an instance built with the constructor it stays
     * null.
     */
    @ForeignCollectionField(eager = false)
    private ForeignCollection<TrainingDayDb> _trainingDaysDb;

    public ProgramPayableDb() {
        // all persisted classes must define a no-argument constructor
    }

    public ProgramPayableDb(long id, String title, String htmlDescription, byte[] image, String sku) {
        _id = id;
        _title = title;
        _image = image;
        _htmlDescription = htmlDescription;
        _sku = sku;
    }

    public long getId() {
        return _id;
    }

    public String getTitle() {
        return _title;
    }

    public byte[] getImage() {
        return _image;
    }

    public String getHtmlDescription() {
        return _htmlDescription;
    }

    public ForeignCollection<TrainingDayDb> getTrainingDays() {
        return _trainingDaysDb;
    }

    public String getSku() {
        return _sku;
    }
}
