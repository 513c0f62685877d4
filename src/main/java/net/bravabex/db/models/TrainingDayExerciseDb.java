/*
 * Maps one row of the trainingdays_exercises table through ORMLite, linking a training day to an
 * exercise and storing an order number, a combi-set value and an exercise reference id for that
 * link. ORMLite builds instances with the no-argument constructor and fills the annotated private
 * fields directly, while application code uses the two-argument constructor and the setters. The
 * column definitions hand the foreign-key actions to the database itself: deleting a training day
 * deletes its rows, while deleting an exercise keeps the row and sets its exercise column to null.
 */
package net.bravabex.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = TrainingDayExerciseDb.TABLE)
public class TrainingDayExerciseDb {

    final static public String TABLE = "trainingdays_exercises";
    final static public String FIELD_ID = "id";
    final static public String FIELD_NUMBER = "number";
    final static public String FIELD_COMBISET = "combiset";
    final static public String FIELD_FK_EXERCISE = "exercise_id";
    final static public String FIELD_FK_TRAINING_DAY = "training_day_id";
    final static public String FIELD_EXERCISE_REF_ID = "exercise_ref_id";

    /**
     * Assigned by the database on insert, so it stays 0 on an object that has not been created
     * yet.
     */
    @DatabaseField(
            columnName = TrainingDayExerciseDb.FIELD_ID,
            generatedId = true,
            unique = true
    )
    private long _id;

    /**
     * With foreign = true only the training day's id is written to training_day_id; the explicit
     * columnDefinition replaces the generated column type so the database applies on delete
     * cascade.
     */
    @DatabaseField(
            columnDefinition = "integer references training_days(id) on delete cascade",
            foreign = true,
            foreignColumnName = "id",
            columnName = FIELD_FK_TRAINING_DAY
    )
    private TrainingDayDb _trainingDayDb;

    /**
     * Unlike the training-day link, deleting the referenced exercise nulls this column, so a
     * loaded row can keep its number and combi-set value with no exercise attached.
     */
    @DatabaseField(
            columnDefinition = "integer references exercises(id) on delete set null",
            foreign = true,
            foreignColumnName = "id",
            columnName = FIELD_FK_EXERCISE
    )
    private ExerciseDb _exerciseDb;

    /**
     * Non-null in the database with a column default of 0, which also matches the Java int default
     * for objects that never call setCombiSet.
     */
    @DatabaseField(
            canBeNull = false,
            columnName = TrainingDayExerciseDb.FIELD_COMBISET,
            defaultValue = "0"
    )
    private int _combiSet;

    @DatabaseField(
            canBeNull = false,
            columnName = TrainingDayExerciseDb.FIELD_NUMBER,
            defaultValue = "0"
    )
    private int _number;

    @DatabaseField(
            canBeNull = false,
            columnName = TrainingDayExerciseDb.FIELD_EXERCISE_REF_ID,
            defaultValue = "0"
    )
    private int _exerciseRefId;

    /**
     * Empty Constructor for ORMLite.
     */
    public TrainingDayExerciseDb() {
    }

    /**
     * Constructor to create Exercise-Relation in TrainingDay.
     *
     * @param trainingDayDb training day
     * @param exerciseDb    exercise
     */
    public TrainingDayExerciseDb(TrainingDayDb trainingDayDb, ExerciseDb exerciseDb) {
        // Only the two links are set; number, combi-set and exercise reference id stay 0 until
        // their setters are called before saving.
        _trainingDayDb = trainingDayDb;
        _exerciseDb = exerciseDb;
    }

    public void setTrainingDayDb(TrainingDayDb trainingDayDb) {
        _trainingDayDb = trainingDayDb;
    }

    public void setExerciseDb(ExerciseDb exerciseDb) {
        _exerciseDb = exerciseDb;
    }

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
        this._number = number;
    }

    public int getExerciseRefId() {
        return _exerciseRefId;
    }

    public void setExerciseRefId(int exerciseRefId) {
        this._exerciseRefId = exerciseRefId;
    }

}
