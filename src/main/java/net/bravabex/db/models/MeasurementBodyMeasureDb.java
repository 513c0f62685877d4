/*
 * Each row stores one value of one body measure within one measurement, joining the measurements
 * and bodymeasures tables. The value is kept as a String. Deleting a measurement cascades to its
 * rows. Deleting a body measure that still has values is refused by the restrict clause when
 * foreign keys are enforced. Unlike ExerciseMeasureDb, there is no unique constraint on the pair,
 * so the same body measure can appear more than once in one measurement.
 */
package net.bravabex.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Класс, описывающий таблицу mapping'а замеров и типов параметров тела.
 */
@DatabaseTable(tableName = MeasurementBodyMeasureDb.TABLE)
public class MeasurementBodyMeasureDb {

    public static final String TABLE = "measurements_bodymeasures";
    public static final String ALIAS = "meabm";

    public static final String FIELD_ID = "id";
    public static final String FIELD_VALUE = "value";
    public static final String FIELD_FK_MEASUREMENT = "id_mea";
    public static final String FIELD_FK_BODY_MEASURE = "id_bo";

    @DatabaseField(generatedId = true, columnName = FIELD_ID)
    private long id;

    /**
     * The value is NOT NULL with no default, so a value string must be supplied before insert.
     */
    @DatabaseField(columnName = FIELD_VALUE, canBeNull = false)
    private String value;

    /**
     * The referenced table name is written literally in this definition, not taken from a
     * constant. Renaming the bodymeasures table requires editing this string.
     */
    @DatabaseField(columnName = FIELD_FK_BODY_MEASURE, foreign = true,
            foreignColumnName = FIELD_ID, columnDefinition =
            "integer references bodymeasures(id) " +
                    "on delete restrict")
    private BodyMeasureDb bodyMeasureDb;

    /**
     * Also written literally. Because this link cascades, deleting a measurement removes all of
     * its values at once.
     */
    @DatabaseField(columnName = FIELD_FK_MEASUREMENT, foreign = true,
            foreignColumnName = FIELD_ID, columnDefinition =
            "integer references measurements(id) " +
                    "on delete cascade")
    private MeasurementDb measurementDb;

    public MeasurementBodyMeasureDb() {
        // all persisted classes must define a no-argument constructor
    }

    /**
     * The parameters come in the order value, measurement, body measure. Both links are stored
     * exactly as given.
     */
    public MeasurementBodyMeasureDb(String value, MeasurementDb measurement, BodyMeasureDb measure) {

        this.value = value;
        this.measurementDb = measurement;
        this.bodyMeasureDb = measure;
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
