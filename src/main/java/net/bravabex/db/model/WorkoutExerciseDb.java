/*
 * ORMLite-mapped row that links one workout to one exercise and stores its order number, a note
 * and a set count. The string primary key is derived from the two linked ids rather than stored
 * freely. The constructor, the getter and the setter all run generateId, which yields "<workout
 * id>_<exercise id>" whenever both links are present. Both foreign columns cascade on delete and
 * form a uniqueCombo, so a workout can hold a given exercise only once.
 */
package net.bravabex.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName=WorkoutExerciseDb.TABLE)
public class WorkoutExerciseDb {
    public static final String TABLE = "workouts_exercises";
    public static final String ALIAS = "we";
    public static final String FIELD_ID = "id";
    public static final String FIELD_FK_WORKOUT = "id_wo";
    public static final String FIELD_FK_EXERCISE = "id_ex";

    public static final String FIELD_NUMBER = "number";
    public static final String FIELD_NOTE = "note";
    public static final String FIELD_SET = "sets";

    //составной id: <id тренировки>_<id упражнения>
    @DatabaseField(columnName = FIELD_ID, id = true, useGetSet = true)
    private String id;

    @DatabaseField(canBeNull = false, columnName = FIELD_NUMBER)
    private int number;

    @DatabaseField(canBeNull = false, columnName = FIELD_NOTE)
    private String note;

    @DatabaseField(canBeNull = false, columnName = FIELD_SET)
    private int set;

    @DatabaseField(columnName = FIELD_FK_WORKOUT, columnDefinition = "integer references workouts(id) on delete cascade",
            canBeNull = true, foreign = true, foreignColumnName = "id", uniqueCombo = true)
    private WorkoutDb workoutDb;

    @DatabaseField(columnName = FIELD_FK_EXERCISE, columnDefinition = "integer references exercises(id) on delete cascade",
            canBeNull = true, foreign = true, foreignColumnName = "id", uniqueCombo = true)
    private ExerciseDb exerciseDb;

    public WorkoutExerciseDb() {
    }

    public WorkoutExerciseDb(int number, String note, int set, WorkoutDb workoutDb, ExerciseDb exerciseDb) {
        this.number = number;
        this.note = note;
        this.set = set;
        this.workoutDb = workoutDb;
        this.exerciseDb = exerciseDb;
        // If either link is null here, the id becomes the empty string.
        this.id = generateId("");
    }

    /**
     * Builds the key from the linked ids, so workout 5 with exercise 12 gives "5_12". If either
     * link is null, it returns idDefValue unchanged.
     */
    private String generateId(String idDefValue) {
        String result = idDefValue;
        if (workoutDb != null && exerciseDb != null) {
            result = String.valueOf(workoutDb.getId()) + '_' + String.valueOf(exerciseDb.getId());
        }
        return result;
    }

    /**
     * With useGetSet ORMLite reads the key through this getter, which recomputes it on every call.
     * If either link is null, it returns "" even when the id field holds a value.
     */
    public String getId() {
        return generateId("");
    }

    /**
     * The incoming value is kept only while a link is missing; once both links are set, it is
     * replaced by the derived "workout_exercise" key.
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

    /**
     * Does not refresh the id field; getId still reflects the new link because it derives the key
     * on each call.
     */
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
