/*
 * Maps one row of the workouts_exercises table through ORMLite, tying an exercise to a workout
 * together with its position, a note and a set value. The primary key is a string built from the
 * two linked ids, so the same workout and exercise pair always yields the same key, and
 * uniqueCombo on both foreign keys allows one row per pair. Both links cascade on delete, so
 * removing either the workout or the exercise removes the row. ORMLite reads and writes the key
 * through getId and setId because the id field uses useGetSet.
 */
package net.bravabex.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = WorkoutExerciseDb.TABLE)
public class WorkoutExerciseDb {

    final static public String TABLE = "workouts_exercises";
    final static public String ALIAS = "we";
    final static public String FIELD_ID = "id";
    final static public String FIELD_NUMBER = "number";
    final static public String FIELD_NOTE = "note";
    final static public String FIELD_SET = "sets";
    final static public String FIELD_FK_EXERCISE = "id_ex";
    final static public String FIELD_FK_WORKOUT = "id_wo";

    /**
     * Because ORMLite goes through getId when saving, the value written is always recomputed from
     * the current links rather than taken from this field.
     */
    @DatabaseField(
            columnName = FIELD_ID,
            useGetSet = true,
            id = true
    )
    private String id;

    /**
     * FK for workout
     */
    @DatabaseField(
            columnDefinition = "integer references workouts(id) on delete cascade",
            foreign = true,
            foreignColumnName = "id",
            columnName = FIELD_FK_WORKOUT,
            uniqueCombo = true
    )
    private WorkoutDb workoutDb;

    /**
     * FK for exercise
     */
    @DatabaseField(
            columnDefinition = "integer references exercises(id) on delete cascade",
            foreign = true,
            foreignColumnName = "id",
            columnName = FIELD_FK_EXERCISE,
            uniqueCombo = true
    )
    private ExerciseDb exerciseDb;

    /**
     * number, note and sets are declared non-null with no column default, so note must be set to a
     * non-null string before the row is inserted.
     */
    @DatabaseField(
            canBeNull = false,
            columnName = WorkoutExerciseDb.FIELD_NUMBER
    )
    private int number;

    @DatabaseField(
            canBeNull = false,
            columnName = WorkoutExerciseDb.FIELD_NOTE
    )
    private String note;

    @DatabaseField(
            canBeNull = false,
            columnName = WorkoutExerciseDb.FIELD_SET
    )
    private int set;

    public WorkoutExerciseDb() {
    }

    public WorkoutExerciseDb(int number, String note, int set, WorkoutDb workoutDb, ExerciseDb exerciseDb) {
        this.number = number;
        this.note = note;
        this.set = set;
        this.workoutDb = workoutDb;
        this.exerciseDb = exerciseDb;
        // Stores the combined key straight away, e.g. workout 5 and exercise 12 give "5_12"; if
        // either link is null the stored id is the empty string.
        this.id = generateId("");
    }

    /**
     * Returns "<workoutId>_<exerciseId>" when both links are present and falls back to the given
     * value otherwise, which lets setId keep an incoming value while links are missing.
     */
    private String generateId(String id) {
        if (workoutDb != null && exerciseDb != null) {
            return workoutDb.getId() + "_" + exerciseDb.getId();
        } else {
            return id;
        }
    }

    /**
     * Ignores the stored field and rebuilds the key on each call, so it reflects later setWorkout
     * or setExercise calls and returns "" while either link is null.
     */
    public String getId() {
        return generateId("");
    }

    /**
     * When both links are already set, the given value is discarded in favour of the computed key.
     */
    public void setId(String id) {
        this.id = generateId(id);
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getSet() {
        return set;
    }

    public void setSet(int set) {
        this.set = set;
    }

    public WorkoutDb getWorkout() {
        return workoutDb;
    }

    public void setWorkout(WorkoutDb workoutDb) {
        this.workoutDb = workoutDb;
    }

    public ExerciseDb getExercise() {
        return exerciseDb;
    }

    public void setExercise(ExerciseDb exerciseDb) {
        this.exerciseDb = exerciseDb;
    }

}
