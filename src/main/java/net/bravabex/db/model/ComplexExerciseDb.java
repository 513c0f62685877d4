/*
 * Maps the complexes_exercises link table, which places an exercise inside a complex together with
 * an ordering number and a set count. Both links cascade, so removing either the complex or the
 * exercise also removes the link row. ORMLite calls the no-argument constructor when it reads
 * rows. The other constructor builds a row for insert and leaves the id at zero until the database
 * assigns it.
 */
package net.bravabex.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = ComplexExerciseDb.TABLE)
public class ComplexExerciseDb {

    public static final String TABLE = "complexes_exercises";

    public static final String ALIAS = "ce";

    public static final String FIELD_ID = "id";
    
    public static final String FIELD_NUMBER = "number";

    public static final String FIELD_SET = "sets";

    public static final String FIELD_FK_COMPLEX = "id_co";

    public static final String FIELD_FK_EXERCISE = "id_ex";
    
    @DatabaseField(columnName = FIELD_ID, generatedId = true)
    private long id;

    @DatabaseField(columnName = FIELD_NUMBER, canBeNull = false)
    private int number;

    @DatabaseField(columnName = FIELD_SET, canBeNull = false)
    private int set;

    /**
     * The column definition is built from ComplexDb constants and gives the text "integer
     * references complexes(id) on delete cascade". Changing ComplexDb.TABLE or FIELD_ID changes
     * this DDL along with it.
     */
    @DatabaseField(columnName = FIELD_FK_COMPLEX, foreign = true, foreignColumnName = ComplexDb.FIELD_ID,
            columnDefinition = "integer references " + ComplexDb.TABLE + "(" + ComplexDb.FIELD_ID + ")" + " on delete cascade")
    private ComplexDb complexDb;

    @DatabaseField(columnName = FIELD_FK_EXERCISE, foreign = true, foreignColumnName = ExerciseDb.FIELD_ID,
            columnDefinition = "integer references " + ExerciseDb.TABLE + "(" + ExerciseDb.FIELD_ID + ")" + " on delete cascade")
    private ExerciseDb exerciseDb;

    public ComplexExerciseDb() {
    }

    public ComplexExerciseDb(int number, int set, ComplexDb complexDb, ExerciseDb exerciseDb) {
        super();

        this.number = number;
        this.set = set;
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

    /**
     * When this object is loaded through a DAO, the returned complex carries only its id unless it
     * is refreshed separately.
     */
    public ComplexDb getComplex() {
        return complexDb;
    }

    public void setComplex(ComplexDb complexDb) {
        this.complexDb = complexDb;
    }

    public ExerciseDb getExercise() {
        return exerciseDb;
    }

    public void setExercise(ExerciseDb exerciseDb) {
        this.exerciseDb = exerciseDb;
    }
}
