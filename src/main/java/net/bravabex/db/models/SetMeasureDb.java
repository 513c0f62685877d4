/*
 * Holds the value recorded for one measure in one set, as a String, and each set-measure pair is
 * unique across the table. Both foreign columns cascade when foreign keys are enforced, so
 * deleting either the set or the measure deletes the value rows that point at it. This differs
 * from ExerciseMeasureDb, where a measure that is still linked cannot be deleted.
 */
package net.bravabex.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = SetMeasureDb.TABLE)
public class SetMeasureDb {

    public static final String TABLE = "sets_measures";
    public static final String ALIAS = "sm";

    public static final String FIELD_ID = "id";
    public static final String FIELD_VALUE = "value";
    public static final String FIELD_FK_SET = "id_se";
    public static final String FIELD_FK_MEASURE = "id_me";

    @DatabaseField(generatedId = true, columnName = FIELD_ID)
    private long id;

    @DatabaseField(columnName = FIELD_VALUE, canBeNull = false)
    private String value;

    /**
     * Because uniqueCombo is set on both foreign fields, there is one combined unique constraint
     * over id_se and id_me. Changing a recorded value means updating the existing row; inserting a
     * second row for the same pair fails.
     */
    @DatabaseField(columnName = FIELD_FK_SET, foreign = true,
            foreignColumnName = FIELD_ID, columnDefinition =
            "integer references " + SetDb.TABLE + "(" + SetDb.FIELD_ID + ") on delete cascade",
            uniqueCombo = true)
    private SetDb setDb;

    /**
     * Cascades on measure deletion, so removing a measure type erases every value recorded with it
     * across all sets.
     */
    @DatabaseField(columnName = FIELD_FK_MEASURE, foreign = true,
            foreignColumnName = FIELD_ID, columnDefinition =
            "integer references " + MeasureDb.TABLE + "(" + MeasureDb.FIELD_ID + ") on delete " +
                    "cascade", uniqueCombo = true)
    private MeasureDb measureDb;

    public SetMeasureDb() {
        // all persisted classes must define a no-argument constructor
    }

    /**
     * The value comes first, then the set and the measure.
     */
    public SetMeasureDb(String value, SetDb set, MeasureDb measure) {
        this.value = value;
        this.setDb = set;
        this.measureDb = measure;
    }

    public long getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public SetDb getSet() {
        return setDb;
    }

    public void setSet(SetDb set) {
        this.setDb = set;
    }

    public MeasureDb getMeasure() {
        return measureDb;
    }

    public void setMeasure(MeasureDb measure) {
        this.measureDb = measure;
    }

}
