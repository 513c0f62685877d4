/*
 * Maps the measurements_bodymeasures table, which records one text value for a body measure within
 * a measurement. Deleting the measurement removes its rows. A body measure that still has values
 * can't be deleted, because of the restrict clause.
 */
package net.bravabex.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = MeasurementBodyMeasureDb.TABLE)
public class MeasurementBodyMeasureDb {

    public static final String TABLE = "measurements_bodymeasures";

    public static final String ALIAS = "meabm";

    public static final String FIELD_ID = "id";

    public static final String FIELD_VALUE = "value";

    public static final String FIELD_FK_MEASUREMENT = "id_mea";

    public static final String FIELD_FK_BODY_MEASURE = "id_bo";

    @DatabaseField(columnName = FIELD_ID, generatedId = true)
    private long id;

    /**
     * Required text, so a null value here is rejected by the non-null column on insert.
     */
    @DatabaseField(columnName = FIELD_VALUE, canBeNull = false)
    private String value;

    /**
     * The table and column are written as literals here rather than taken from MeasurementDb
     * constants, so they have to be kept in step with that class by hand.
     */
    @DatabaseField(columnName = FIELD_FK_MEASUREMENT, foreign = true, foreignColumnName = "id",
            columnDefinition = "integer references measurements(id) on delete cascade")
    private MeasurementDb measurementDb;

    @DatabaseField(columnName = FIELD_FK_BODY_MEASURE, foreign = true, foreignColumnName = "id",
            columnDefinition = "integer references bodymeasures(id) on delete restrict")
    private BodyMeasureDb bodyMeasureDb;

    public MeasurementBodyMeasureDb() {
    }

    public MeasurementBodyMeasureDb(String value, MeasurementDb measurementDb, BodyMeasureDb bodyMeasureDb) {
        super();

        this.value = value;
        this.measurementDb = measurementDb;
        this.bodyMeasureDb = bodyMeasureDb;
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

    public MeasurementDb getMeasurement() {
        return measurementDb;
    }

    public void setMeasurement(MeasurementDb measurementDb) {
        this.measurementDb = measurementDb;
    }

    public BodyMeasureDb getBodyMeasure() {
        return bodyMeasureDb;
    }

    public void setBodyMeasure(BodyMeasureDb bodyMeasureDb) {
        this.bodyMeasureDb = bodyMeasureDb;
    }

}
