/*
 * Maps the complexes_exercises table, where each row places one exercise into one complex with a
 * position number, a set count and a comment. Both links are foreign columns whose definitions
 * cascade deletes. When the database enforces foreign keys, removing either the complex or the
 * exercise also removes the row that links them. The id is always left to the database: the
 * value-taking constructor has no id parameter and there is no setter for it.
 */
package net.bravabex.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = ComplexExerciseDb.TABLE)
public class ComplexExerciseDb {

    public static final String TABLE = "complexes_exercises";
    public static final String ALIAS = "ce";

    public static final String FIELD_ID = "id";
    public static final String FIELD_FK_EXERCISE = "id_ex";
    public static final String FIELD_FK_COMPLEX = "id_co";
    public static final String FIELD_NUMBER = "number";
    public static final String FIELD_SET = "sets";
    public static final String FIELD_COMMENT = "comment";

    @DatabaseField(generatedId = true, columnName = FIELD_ID)
    private long id;

    /**
     * This is the position number of the exercise inside the complex. It is NOT NULL and has no
     * column default, so it must be set before insert.
     */
    @DatabaseField(columnName = FIELD_NUMBER, canBeNull = false)
    private int number;

    /**
     * The field is named set but is stored in the column FIELD_SET, "sets". Raw queries must use
     * the constant, not the field name.
     */
    @DatabaseField(columnName = FIELD_SET, canBeNull = false)
    private int set;

    @DatabaseField(columnName = FIELD_COMMENT, canBeNull = false, defaultValue = "")
    private String comment;

    /**
     * The definition is built from ComplexDb's TABLE and FIELD_ID constants, so renaming that
     * table or its id column there changes this reference too. Because the definition replaces
     * ORMLite's generated DDL, the column is nullable.
     */
    @DatabaseField(columnName = FIELD_FK_COMPLEX, foreign = true,
            foreignColumnName = FIELD_ID, columnDefinition =
            "integer references " + ComplexDb.TABLE + "(" + ComplexDb.FIELD_ID + ") on delete cascade")
    private ComplexDb complexDb;

    /**
     * This definition is built the same way from ExerciseDb's constants. Deleting an exercise
     * removes every complex entry that uses it, not only the exercise row itself.
     */
    @DatabaseField(columnName = FIELD_FK_EXERCISE, foreign = true,
            foreignColumnName = FIELD_ID, columnDefinition =
            "integer references " + ExerciseDb.TABLE + "(" + ExerciseDb.FIELD_ID + ") on delete cascade")
    private ExerciseDb exerciseDb;

    public ComplexExerciseDb() {
        // all persisted classes must define a no-argument constructor
    }

    /**
     * The exercise comes after the complex here, which is the reverse of the order of the column
     * constants above.
     */
    public ComplexExerciseDb(int number, int set, String comment,
                             ComplexDb complexDb, ExerciseDb exerciseDb) {

        this.number = number;
        this.set = set;
        this.comment = comment;
        this.complexDb = complexDb;
        this.exerciseDb = exerciseDb;
    }

    public long getId() {
        return id;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getSet() {
        return set;
    }

    public void setSet(int set) {
        this.set = set;
    }

    public ComplexDb getComplex() {
        return complexDb;
    }

    public void setComplex(ComplexDb complexDb) {
        this.complexDb = complexDb;
    }

    public ExerciseDb getExercise() {
        return exerciseDb;
    }

    public void setExercise(ExerciseDb exercise) {
        this.exerciseDb = exercise;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

}
