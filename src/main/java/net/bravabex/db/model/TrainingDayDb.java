/*
 * Maps the training_days table. Each day has a title, a position number and a started flag,
 * belongs to a paid program through program_payable_id, and exposes two lazy collections of its
 * exercise rows. ORMLite fills those collections from TrainingDayExerciseDb and
 * ExerciseNoMappingDb, whose training_day_id columns point back to this row. Deleting a day
 * cascades to both of those tables, and deleting its program cascades to the day.
 */
package net.bravabex.db.model;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = TrainingDayDb.TABLE)
public class TrainingDayDb {
    public static final String TABLE = "training_days";

    public static final String FIELD_ID = "id";

    public static final String FIELD_TITLE = "title";

    public static final String FIELD_NUMBER = "number";

    public static final String FIELD_FK_PROGRAM_PAYABLE = "program_payable_id";

    public static final String FIELD_IS_STARTED = "is_started";

    @DatabaseField(columnName = FIELD_ID, generatedId = true, unique = true)
    private long _id;

    @DatabaseField(columnName = FIELD_TITLE, canBeNull = false)
    private String _title;

    @DatabaseField(columnName = FIELD_NUMBER, canBeNull = false)
    private int _number;

    /**
     * The boolean is stored with a column default of 0, which reads back as false.
     */
    @DatabaseField(columnName = FIELD_IS_STARTED, canBeNull = false, defaultValue = "0")
    private boolean _isStarted;

    @DatabaseField(columnName = FIELD_FK_PROGRAM_PAYABLE, foreign = true, foreignColumnName = ProgramPayableDb.FIELD_ID,
            columnDefinition = "integer references " + ProgramPayableDb.TABLE + "(" + ProgramPayableDb.FIELD_ID + ")" + " on delete cascade")
    private ProgramPayableDb _programPayableDb;

    /**
     * Lazy: this is set only on objects read through a DAO, and each iteration runs a query
     * against the child table.
     */
    @ForeignCollectionField(eager = false)
    private ForeignCollection<TrainingDayExerciseDb> _trainingDayExerciseEntities;

    @ForeignCollectionField(eager = false)
    private ForeignCollection<ExerciseNoMappingDb> _exercisesNoMappingDb;

    public TrainingDayDb() {
    }

    public TrainingDayDb(long id, String title, int number, boolean isStarted) {
        super();

        this._id = id;
        this._title = title;
        this._number = number;
        this._isStarted = isStarted;
    }

    /**
     * The constructor leaves this link null, so it is set here before insert when the day belongs
     * to a program.
     */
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
}
