/*
 * Maps the programs_payable table: a title, an HTML description, an image held as raw bytes and a
 * sku string, plus a lazily loaded collection of its training days. The constructor takes every
 * column, and the class has getters only. The training-day collection is filled from TrainingDayDb
 * rows whose program_payable_id points to this row.
 */
package net.bravabex.db.model;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = ProgramPayableDb.TABLE)
public class ProgramPayableDb {
    public static final String TABLE = "programs_payable";

    public static final String FIELD_ID = "id";

    public static final String FIELD_TITLE = "title";

    public static final String FIELD_IMAGE = "image";

    public static final String FIELD_HTML_DESCRIPTION = "html_description";

    public static final String FIELD_SKU = "sku";

    /**
     * With eager = false, ORMLite sets this field when the row is read through a DAO, and each
     * iteration queries training_days. On an object made with the constructor the field stays
     * null.
     */
    @ForeignCollectionField(eager = false)
    private ForeignCollection<TrainingDayDb> _trainingDaysDb;

    @DatabaseField(columnName = FIELD_ID, generatedId = true, unique = true)
    private long _id;

    @DatabaseField(columnName = FIELD_TITLE, canBeNull = false)
    private String _title;

    @DatabaseField(columnName = FIELD_IMAGE, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    private byte[] _image;

    @DatabaseField(columnName = FIELD_HTML_DESCRIPTION, canBeNull = false)
    private String _htmlDescription;

    @DatabaseField(columnName = FIELD_SKU, canBeNull = false, defaultValue = "")
    private String _sku;

    public ProgramPayableDb() {
    }

    public ProgramPayableDb(long id, String title, String htmlDescription, byte[] image, String sku) {
        super();

        this._id = id;
        this._title = title;
        this._image = image;
        this._htmlDescription = htmlDescription;
        this._sku = sku;
    }

    public long getId() {
        return _id;
    }

    public String getTitle() {
        return _title;
    }

    /**
     * Returns the stored array itself, not a copy, so changes the caller makes to it show up in
     * this object.
     */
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
