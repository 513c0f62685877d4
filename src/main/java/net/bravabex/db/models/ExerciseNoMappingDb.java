/*
 * Stores entries for a training day's exercises that have no matching exercise row. Each entry
 * keeps only a reference id, a combiset value and a position number. Each row belongs to one
 * training day through a foreign column that cascades deletes, and TrainingDayDb reads these rows
 * back through its lazy collection of this type. There is no getter for the day, so the link is
 * written through setTrainingDayDb and read only from the day's side.
 */
package net.bravabex.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Таблица упражнений, у которых отсутствует mapping на существующие упражнения
 */
@DatabaseTable(tableName = ExerciseNoMappingDb.TABLE)
public class ExerciseNoMappingDb {

    public static final String TABLE = "exercises_no_mappping";
    public static final String FIELD_ID = "id";
    public static final String FIELD_COMBISET = "combiset";
    public static final String FIELD_NUMBER = "number";
    public static final String FIELD_REF_ID = "ref_id";
    public static final String FIELD_FK_TRAINING_DAY = "training_day_id";

    /**
     * All three int columns default to 0 at table level. This matches what the primitive fields
     * hold when their setters are never called.
     */
    @DatabaseField(columnName = FIELD_COMBISET, canBeNull = false, defaultValue = "0")
    private int _combiSet;

    /**
     * The id is both generated and marked unique, and the database assigns it on create.
     */
    @DatabaseField(generatedId = true, columnName = FIELD_ID, unique = true)
    private long _id;

    @DatabaseField(columnName = FIELD_REF_ID, canBeNull = false, defaultValue = "0")
    private int _refId;

    @DatabaseField(columnName = FIELD_NUMBER, canBeNull = false, defaultValue = "0")
    private int _number;

    /**
     * Uses TrainingDayDb's constants for both the referenced column and the table. TrainingDayDb's
     * foreign collection of this type finds its rows through this column.
     */
    @DatabaseField(columnName = FIELD_FK_TRAINING_DAY, foreign = true,
            foreignColumnName = TrainingDayDb.FIELD_ID, columnDefinition =
            "integer references " + TrainingDayDb.TABLE + "(" + TrainingDayDb.FIELD_ID + ") " +
                    "on delete cascade")
    private TrainingDayDb _trainingDayDb;

    /**
     * Must be called before the row is created if the entry is to appear in that day's collection.
     */
    public void setTrainingDayDb(TrainingDayDb day) {
        _trainingDayDb = day;
    }

    /**
     * @param refId ид связанного упражнения
     */
    public void setRefId(int refId) {
        _refId = refId;
    }

    public int getRefId() {
        return _refId;
    }

    public int getCombiSet() {
        return _combiSet;
    }

    public void setCombiSet(int combiSet) {
        _combiSet = combiSet;
    }

    public int getNumber() {
        return _number;
    }

    public void setNumber(int number) {
        _number = number;
    }

    public long getId() {
        return _id;
    }

    public void setId(long id) {
        _id = id;
    }

    public ExerciseNoMappingDb() {
    }
}
