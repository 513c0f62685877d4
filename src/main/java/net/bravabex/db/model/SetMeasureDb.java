/*
 * Maps the sets_measures table, which holds one text value for a measure within a set. The set and
 * measure columns form a uniqueCombo pair, so each set records a given measure at most once. Both
 * links cascade, so these value rows are removed when either side is deleted.
 */
package net.bravabex.db.model;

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
    
    @DatabaseField(columnName = FIELD_ID, generatedId = true)
    private long id;

    @DatabaseField(columnName = FIELD_VALUE, canBeNull = false)
    private String value;

    /**
     * This reference is written directly as sets(id). The measure link below is built from
     * MeasureDb constants into "integer references measures(id) on delete cascade".
     */
    @DatabaseField(columnName = FIELD_FK_SET, uniqueCombo = true, foreign = true, foreignColumnName = "id",
            columnDefinition = "integer references sets(id) on delete cascade")
    private SetDb setDb;

    @DatabaseField(columnName = FIELD_FK_MEASURE, uniqueCombo = true, foreign = true, foreignColumnName = MeasureDb.FIELD_ID,
            columnDefinition = "integer references " + MeasureDb.TABLE + "(" + MeasureDb.FIELD_ID + ")" + " on delete cascade")
    private MeasureDb measureDb;

    public SetMeasureDb() {
    }

    /**
     * The id stays 0 here; ORMLite fills it in after the database generates it on create.
     */
    public SetMeasureDb(String value, SetDb setDb, MeasureDb measureDb) {
        super();

        this.value = value;
        this.setDb = setDb;
        this.measureDb = measureDb;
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

    public void setSet(SetDb setDb) {
        this.setDb = setDb;
    }

    public MeasureDb getMeasure() {
        return measureDb;
    }

    public void setMeasure(MeasureDb measureDb) {
        this.measureDb = measureDb;
    }

}
