/*
 * Maps the measures table, which holds the measure types that ExerciseMeasureDb and SetMeasureDb
 * refer to. Each type has a name, a unit and a sysId that defaults to 0. Every constructor that
 * takes a name and unit chains through the two-argument constructor, so they are stored the same
 * way. The id-only constructor leaves both null.
 */
package net.bravabex.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = MeasureDb.TABLE)
public class MeasureDb {

    public static final String TABLE = "measures";
    public static final String ALIAS = "m";

    public static final String FIELD_ID = "id";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_UNIT = "unit";
    public static final String FIELD_SYS_ID = "sys_id";

    @DatabaseField(columnName = FIELD_ID, generatedId = true)
    private long id;

    /**
     * The name and unit are both NOT NULL without defaults, so both must be set before a measure
     * is inserted.
     */
    @DatabaseField(columnName = FIELD_NAME, canBeNull = false)
    private String name;

    @DatabaseField(columnName = FIELD_UNIT, canBeNull = false)
    private String unit;

    /**
     * Unlike name and unit, sysId has no NOT NULL constraint. Its column default and the primitive
     * int still both give 0 when it is not supplied.
     */
    @DatabaseField(columnName = FIELD_SYS_ID, defaultValue = "0")
    private int sysId;

    public MeasureDb() {
        // all persisted classes must define a no-argument constructor
    }

    public MeasureDb(String name, String unit) {
        this.name = name;
        this.unit = unit;
    }

    public MeasureDb(String name, String unit, int sysId) {
        this(name, unit);
        this.sysId = sysId;
    }

    /**
     * Sets only the id, which is enough to stand in for the row in a foreign field. Name and unit
     * stay null, so this instance cannot be inserted as-is.
     */
    public MeasureDb(long id) {
        this.id = id;
    }

    public MeasureDb(long id, String name, String unit) {
        this(name, unit);
        this.id = id;
    }

    /**
     * Chains only to the name-and-unit constructor and sets id and sysId itself. The result equals
     * the three-argument constructor plus an id.
     */
    public MeasureDb(long id, String name, String unit, int sysId) {
        this(name, unit);
        this.id = id;
        this.sysId = sysId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getSysId() {
        return sysId;
    }

    public void setSysId(int sysId) {
        this.sysId = sysId;
    }

}
