/*
 * Maps the table that links exercises to measure types, one row per pair. The two foreign fields
 * form a single unique combination, so a given exercise-measure pair can be stored only once.
 * Deleting an exercise cascades to its link rows. Deleting a measure that is still linked is
 * refused by the restrict clause when foreign keys are enforced.
 */
package net.bravabex.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Класс, описывающий таблицу mapping'а сущностей упражнений и типов замеров
 */
@DatabaseTable(tableName = ExerciseMeasureDb.TABLE)
public class ExerciseMeasureDb {

    public static final String TABLE = "exercises_measures";
    public static final String ALIAS = "em";

    public static final String FIELD_ID = "id";
    public static final String FIELD_FK_EXERCISE = "id_ex";
    public static final String FIELD_FK_MEASURE = "id_me";

    @DatabaseField(generatedId = true, columnName = FIELD_ID)
    private long id;

    /**
     * Because uniqueCombo is set on both foreign fields, ORMLite creates one unique constraint
     * over id_me and id_ex together. Inserting a duplicate pair fails, while the same measure may
     * still be linked to many exercises.
     */
    @DatabaseField(columnName = FIELD_FK_MEASURE, foreign = true,
            foreignColumnName = FIELD_ID, columnDefinition =
            "integer references " + MeasureDb.TABLE + "(" + MeasureDb.FIELD_ID + ") on delete restrict",
            uniqueCombo = true)
    private MeasureDb measureDb;

    /**
     * Cascades deletes, unlike the measure link above. Removing an exercise silently drops its
     * measure links, and the measures themselves stay.
     */
    @DatabaseField(columnName = FIELD_FK_EXERCISE, foreign = true,
            foreignColumnName = FIELD_ID, columnDefinition =
            "integer references " + ExerciseDb.TABLE + "(" + ExerciseDb.FIELD_ID + ") on delete cascade",
            uniqueCombo = true)
    private ExerciseDb exerciseDb;

    /** Пустой конструктор, требуемый для ORMLite */
    public ExerciseMeasureDb() {
    }

    /**
     * Конструктор сущности mapping'а
     *
     * @param exercise упражнение
     * @param measure  тип замера
     */
    public ExerciseMeasureDb(ExerciseDb exercise, MeasureDb measure) {
        this.measureDb = measure;
        this.exerciseDb = exercise;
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

    public void setExercise(ExerciseDb exercise) {
        this.exerciseDb = exercise;
    }

}
