/*
 * Maps the trainingdays_exercises table, which places an exercise in a training day with a
 * position number, a combiset value and an exercise_ref_id integer. The day link cascades, so
 * these rows are removed with their day. The exercise link is set to null when the exercise is
 * deleted, leaving a row that still has its number, combiset and ref id. These rows make up
 * TrainingDayDb's lazy collection.
 */
package net.bravabex.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = TrainingDayExerciseDb.TABLE)
public class TrainingDayExerciseDb {
    public static final String TABLE = "trainingdays_exercises";

    public static final String FIELD_ID = "id";

    public static final String FIELD_EXERCISE_REF_ID = "exercise_ref_id";

    public static final String FIELD_NUMBER = "number";

    public static final String FIELD_COMBISET = "combiset";

    public static final String FIELD_FK_TRAINING_DAY = "training_day_id";

    public static final String FIELD_FK_EXERCISE = "exercise_id";

    @DatabaseField(columnName = FIELD_ID, generatedId = true, unique = true)
    private long _id;

    @DatabaseField(columnName = FIELD_EXERCISE_REF_ID, canBeNull = false, defaultValue = "0")
    private int _exerciseRefId;

    @DatabaseField(columnName = FIELD_NUMBER, canBeNull = false, defaultValue = "0")
    private int _number;

    @DatabaseField(columnName = FIELD_COMBISET, canBeNull = false, defaultValue = "0")
    private int _combiSet;

    /**
     * The built text is "integer references exercises(id) on delete set null". After such a
     * delete, getExercise returns null for this row when it is read again.
     */
    @DatabaseField(columnName = FIELD_FK_EXERCISE, foreign = true, foreignColumnName = ExerciseDb.FIELD_ID,
            columnDefinition = "integer references " + ExerciseDb.TABLE + "(" + ExerciseDb.FIELD_ID + ")" + " on delete set null")
    private ExerciseDb _exerciseDb;

    @DatabaseField(columnName = FIELD_FK_TRAINING_DAY, foreign = true, foreignColumnName = TrainingDayDb.FIELD_ID,
            columnDefinition = "integer references " + TrainingDayDb.TABLE + "(" + TrainingDayDb.FIELD_ID + ")" + " on delete cascade")
    private TrainingDayDb _trainingDayDb;

    public TrainingDayExerciseDb() {
    }

    /**
     * Only the two links are set; number, combiSet and exerciseRefId stay 0 until their setters
     * are called.
     */
    public TrainingDayExerciseDb(TrainingDayDb day, ExerciseDb ex) {
        super();

        _trainingDayDb = day;
        _exerciseDb = ex;
    }

    public void setTrainingDayDb(TrainingDayDb day) {
        _trainingDayDb = day;
    }

    public void setExerciseDb(ExerciseDb ex) {
        _exerciseDb = ex;
    }

    /**
     * When read from a DAO, the returned ExerciseDb holds only its id unless it is refreshed.
     */
    public ExerciseDb getExercise() {
        return _exerciseDb;
    }

    public void setCombiSet(int combiSet) {
        _combiSet = combiSet;
    }

    public int getCombiSet() {
        return _combiSet;
    }

    public int getNumber() {
        return _number;
    }

    public void setNumber(int number) {
        _number = number;
    }

    public int getExerciseRefId() {
        return _exerciseRefId;
    }

    public void setExerciseRefId(int exerciseRefId) {
        _exerciseRefId = exerciseRefId;
    }
}
