/*
 * Maps the sets table: one set of a workout exercise with a number, a fix state and a comment. The
 * fix state is stored as the enum's ordinal in the done column. The link to the workout exercise
 * cascades deletes, so removing that workout exercise removes its sets when foreign keys are
 * enforced. The values measured in a set live in SetMeasureDb rows that reference it, and those
 * cascade in turn.
 */
package net.bravabex.db.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = SetDb.TABLE)
public class SetDb {

    public static final String TABLE = "sets";
    public static final String ALIAS = "s";

    public static final String FIELD_ID = "id";
    public static final String FIELD_FK_WORKOUT_EXERCISE = "id_wo_ex";
    public static final String FIELD_NUMBER = "number";
    public static final String FIELD_DONE = "done";
    public static final String FIELD_COMMENT = "comment";

    @DatabaseField(generatedId = true, columnName = FIELD_ID)
    private long id;

    @DatabaseField(columnName = FIELD_NUMBER, canBeNull = false)
    private int number;

    /**
     * ENUM_INTEGER stores the ordinal, so NOT_FIXED is written as 0 and FIXED as 1. The field is
     * NOT NULL, so a state must be set before insert.
     */
    @DatabaseField(columnName = FIELD_DONE, canBeNull = false, dataType = DataType.ENUM_INTEGER)
    private FixState fixState;

    /**
     * The comment has no column default, unlike in ComplexDb. An empty string must be passed
     * rather than null.
     */
    @DatabaseField(columnName = FIELD_COMMENT, canBeNull = false)
    private String comment;

    /**
     * The referenced table is given literally as workouts_exercises. Because this definition
     * replaces ORMLite's DDL, the column is nullable.
     */
    @DatabaseField(columnName = FIELD_FK_WORKOUT_EXERCISE, foreign = true,
            foreignColumnName = FIELD_ID, columnDefinition =
            "integer references workouts_exercises(id" +
                    ") on delete cascade")
    private WorkoutExerciseDb workoutExerciseDb;

    public SetDb() {
        // all persisted classes must define a no-argument constructor
    }

    public SetDb(long id, int number, FixState fixState, String comment, WorkoutExerciseDb workoutExercise) {
        this.id = id;
        this.number = number;
        this.fixState = fixState;
        this.comment = comment;
        this.workoutExerciseDb = workoutExercise;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public FixState getFixState() {
        return fixState;
    }

    public void setFixState(FixState fixState) {
        this.fixState = fixState;
    }

    public void setDoneCount(int doneCount) {
        this.fixState = fixState;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public WorkoutExerciseDb getWorkoutExercise() {
        return workoutExerciseDb;
    }

    public void setWorkoutExercise(WorkoutExerciseDb workoutExercise) {
        this.workoutExerciseDb = workoutExercise;
    }

    /**
     * The declaration order is the stored encoding. Reordering these constants, or adding one
     * before FIXED, changes the meaning of rows already saved.
     */
    public enum FixState {
        NOT_FIXED,
        FIXED
    }
}
