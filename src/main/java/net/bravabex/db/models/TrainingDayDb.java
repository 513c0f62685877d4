/*
 * Maps the training_days table: one numbered day with a title and a started flag, belonging to a
 * payable program through a cascading foreign column. Two lazy foreign collections expose the
 * TrainingDayExerciseDb and ExerciseNoMappingDb rows that point back at this day. ORMLite fills
 * them when the day is loaded through a DAO. The program link can only be written through
 * setProgramPayableDB, since there is no getter for it.
 */
package net.bravabex.db.models;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Модель день тренировки
 */
@DatabaseTable(tableName = TrainingDayDb.TABLE)
public class TrainingDayDb {

    public static final String TABLE                      = "training_days";
    public static final String FIELD_ID                   = "id";
    public static final String FIELD_TITLE                = "title";
    public static final String FIELD_NUMBER               = "number";
    public static final String FIELD_IS_STARTED           = "is_started";
    public static final String FIELD_FK_PROGRAM_PAYABLE = "program_payable_id";

    /**
     * The id is generated by the database and is also marked unique. An id passed to the
     * constructor is only meaningful for an existing row.
     */
    @DatabaseField(columnName = FIELD_ID, generatedId = true, unique = true)
    private long _id;

    @DatabaseField(columnName = FIELD_TITLE, canBeNull = false)
    private String _title;

    @DatabaseField(columnName = FIELD_NUMBER, canBeNull = false)
    private int _number;

    /**
     * Начата ли тренировка.
     */
    @DatabaseField(columnName = FIELD_IS_STARTED, canBeNull = false, defaultValue = "0")
    private boolean _isStarted;

    /**
     * Both collections are lazy, so each iteration runs a query on the child table. On a day made
     * with the public constructor, not loaded through a DAO, they stay null.
     */
    @ForeignCollectionField(eager = false)
    private ForeignCollection<TrainingDayExerciseDb> _trainingDayExerciseEntities;

    @ForeignCollectionField(eager = false)
    private ForeignCollection<ExerciseNoMappingDb> _exercisesNoMappingDb;

    /**
     * Built from ProgramPayableDb's constants. ProgramPayableDb's collection of days finds its
     * rows through this column, so days without it set belong to no program.
     */
    @DatabaseField(columnName = FIELD_FK_PROGRAM_PAYABLE, foreign = true,
            foreignColumnName = ProgramPayableDb.FIELD_ID, columnDefinition =
            "integer references " + ProgramPayableDb.TABLE + "(" + ProgramPayableDb.FIELD_ID + ") " +
                    "on delete cascade")
    private ProgramPayableDb _programPayableDb;

    public void setProgramPayableDB(ProgramPayableDb programPayableDb) {
        _programPayableDb = programPayableDb;
    }

    public String getTitle() {
        return _title;
    }

    public long getId() {
        return _id;
    }

    public int getNumber() {
        return _number;
    }

    public boolean isStarted() {
        return _isStarted;
    }

    public ForeignCollection<TrainingDayExerciseDb> getTrainingDayExerciseEntities() {
        return _trainingDayExerciseEntities;
    }

    public ForeignCollection<ExerciseNoMappingDb> getExercisesNoMapping() {
        return _exercisesNoMappingDb;
    }

    public TrainingDayDb() {
    }

    /**
     * Sets every column except the program link. That link must be assigned with
     * setProgramPayableDB before the day is inserted if the day is to belong to a program.
     */
    public TrainingDayDb(long id, String title, int number, boolean isStarted) {
        _id = id;
        _title = title;
        _number = number;
        _isStarted = isStarted;
    }
}
