/*
 * Maps the measures table: a generated id, a required name and unit, and a sys_id integer whose
 * column default comes from the "0" constant. The constructors chain through the name-and-unit
 * constructor and then add id and sysId. The exception is the id-only constructor, which leaves
 * name and unit null.
 */
package net.bravabex.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = MeasureDb.TABLE)
public class MeasureDb {

    public static final String TABLE = "measures";

    public static final String ALIAS = "m";

    /**
     * Serves as the annotation default for sys_id below. Annotation values must be compile-time
     * constants, which is why this is a static final String.
     */
    public static final String FIELD_REF_ID_DEFAULT_VALUE = "0";
    
    public static final String FIELD_ID = "id";
    
    public static final String FIELD_SYS_ID = "sys_id";

    public static final String FIELD_NAME = "name";

    public static final String FIELD_UNIT = "unit";

    @DatabaseField(columnName = FIELD_ID, generatedId = true)
    private long id;

    @DatabaseField(columnName = FIELD_NAME, canBeNull = false)
    private String name;

    @DatabaseField(columnName = FIELD_SYS_ID, defaultValue = FIELD_REF_ID_DEFAULT_VALUE)
    private int sysId;

    @DatabaseField(columnName = FIELD_UNIT, canBeNull = false)
    private String unit;

    public MeasureDb() {
    }

    public MeasureDb(String name, String unit) {
        super();;

        this.name = name;
        this.unit = unit;
    }

    public MeasureDb(long id, String name, String unit) {
        this(name, unit);
        this.id = id;
    }

    /**
     * Sets id and sysId itself after the name-and-unit call instead of going through the
     * three-argument id constructor. The resulting object is the same.
     */
    public MeasureDb(long id, String name, String unit, int sysId) {
        this(name, unit);

        this.id = id;
        this.sysId = sysId;
    }

    public MeasureDb(String name, String unit, int sysId) {
        this(name, unit);

        this.sysId = sysId;
    }

    public MeasureDb(long id) {
        this.id = id;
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
