/*
 * Maps the exercises_no_mappping table, whose rows belong to a training day and carry an integer
 * reference, a position number and a combiset value, with no foreign link to an exercise. Each row
 * is tied to TrainingDayDb through training_day_id. That same column is what fills TrainingDayDb's
 * lazy collection of these rows.
 */
package net.bravabex.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = ExerciseNoMappingDb.TABLE)
public class ExerciseNoMappingDb {
    public static final String TABLE = "exercises_no_mappping";

    public static final String FIELD_ID = "id";

    public static final String FIELD_REF_ID = "ref_id";

    public static final String FIELD_NUMBER = "number";

    public static final String FIELD_COMBISET = "combiset";

    public static final String FIELD_FK_TRAINING_DAY = "training_day_id";

    @DatabaseField(columnName = FIELD_ID, generatedId = true, unique = true)
    private long _id;

    @DatabaseField(columnName = FIELD_REF_ID, canBeNull = false, defaultValue = "0")
    private int _refId;

    @DatabaseField(columnName = FIELD_NUMBER, canBeNull = false, defaultValue = "0")
    private int _number;

    @DatabaseField(columnName = FIELD_COMBISET, canBeNull = false, defaultValue = "0")
    private int _combiSet;

    /**
     * Cascades on delete: removing the training day removes its rows here. Deleting a
     * programs_payable row also reaches these rows through the training_days cascade.
     */
    @DatabaseField(columnName = FIELD_FK_TRAINING_DAY, foreign = true, foreignColumnName = TrainingDayDb.FIELD_ID,
            columnDefinition = "integer references " + TrainingDayDb.TABLE + "(" + TrainingDayDb.FIELD_ID + ")" + " on delete cascade")
    private TrainingDayDb _trainingDayDb;

    public ExerciseNoMappingDb() {
    }

    public void setTrainingDayDb(TrainingDayDb day) {
        _trainingDayDb = day;
    }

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
}
