/*
 * Maps the exercises_measures link table, which attaches a measure to an exercise. Both foreign
 * columns are marked uniqueCombo, so ORMLite's table creation adds a unique constraint on the
 * pair. A given exercise can therefore hold a given measure at most once.
 */
package net.bravabex.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = ExerciseMeasureDb.TABLE)
public class ExerciseMeasureDb {

    public static final String TABLE = "exercises_measures";

    public static final String ALIAS = "em";

    public static final String FIELD_ID = "id";

    public static final String FIELD_FK_MEASURE = "id_me";

    public static final String FIELD_FK_EXERCISE = "id_ex";

    @DatabaseField(columnName = FIELD_ID, generatedId = true)
    private long id;

    /**
     * The restrict clause means a measure still attached to any exercise can't be deleted. The
     * exercise link below cascades instead, so these rows are removed along with their exercise.
     */
    @DatabaseField(columnName = FIELD_FK_MEASURE, uniqueCombo = true, foreign = true, foreignColumnName = MeasureDb.FIELD_ID,
            columnDefinition = "integer references " + MeasureDb.TABLE + "(" + MeasureDb.FIELD_ID + ")" + " on delete restrict")
    private MeasureDb measureDb;

    @DatabaseField(columnName = FIELD_FK_EXERCISE, uniqueCombo = true, foreign = true, foreignColumnName = ExerciseDb.FIELD_ID,
            columnDefinition = "integer references " + ExerciseDb.TABLE + "(" + ExerciseDb.FIELD_ID + ")" + " on delete cascade")
    private ExerciseDb exerciseDb;

    public ExerciseMeasureDb() {
    }

    /**
     * Takes the exercise first and the measure second.
     */
    public ExerciseMeasureDb(ExerciseDb exerciseDb, MeasureDb measureDb) {
        super();

        this.measureDb = measureDb;
        this.exerciseDb = exerciseDb;
    }

    public long getId() {
        return id;
    }

    public MeasureDb getMeasure() {
        return measureDb;
    }

    public void setMeasure(MeasureDb measureDb) {
        this.measureDb = measureDb;
    }

    public ExerciseDb getExercise() {
        return exerciseDb;
    }

    public void setExercise(ExerciseDb exerciseDb) {
        this.exerciseDb = exerciseDb;
    }
}
