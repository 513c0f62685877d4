package net.bravabex.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row of the "bodymeasures" table: a kind of body measure (weight, waist ...) with its unit.
 */
@DatabaseTable(tableName = BodyMeasureDb.TABLE)
public class BodyMeasureDb {

    /**
     * ORMLite maps the class by these names. Changing TABLE or a FIELD_ value points it at a table
     * or column that existing databases do not have.
     */
    public static final String TABLE = "bodymeasures";
    public static final String ALIAS = "bo";

    public static final String FIELD_ID = "id";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_UNIT = "unit";

    @DatabaseField(columnName = FIELD_ID, generatedId = true)
    private long id;

    @DatabaseField(columnName = FIELD_NAME, canBeNull = false)
    private String name;

    @DatabaseField(columnName = FIELD_UNIT, canBeNull = false)
    private String unit;

    public BodyMeasureDb() {
        // all persisted classes must define a no-argument constructor
    }

    /**
     * Only the id is set, so this object can refer to an existing body measure. It cannot be
     * inserted, because name and unit are not-null columns.
     */
    public BodyMeasureDb(long id) {
        this.id = id;
    }

    /**
     * An id of 0 lets ORMLite generate it on create.
     */
    public BodyMeasureDb(long id, String name, String unit) {
        // Sets the id through the id-only constructor, then fills the two not-null columns, so
        // this object can be inserted.
        this(id);
        this.name = name;
        this.unit = unit;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUnit() {
        return unit;
    }

}
