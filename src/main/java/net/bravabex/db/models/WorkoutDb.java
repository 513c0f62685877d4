package net.bravabex.db.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row of the "workouts" table: one workout session, finished, in progress or planned.
 */
@DatabaseTable(tableName = WorkoutDb.TABLE)
public class WorkoutDb {

    /**
     * ORMLite maps the class by these names. Changing TABLE or a FIELD_ value points it at a table
     * or column that existing databases do not have.
     */
    public static final String TABLE = "workouts";
    public static final String ALIAS = "w";

    public static final String FIELD_ID = "id";
    public static final String FIELD_DATE = "date";
    public static final String FIELD_TIME = "time";
    public static final String FIELD_COMMENT = "comment";
    public static final String FIELD_FINISHED = "finished";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_COMPLEX_ID = "complex_id";

    /**
     * State of a workout, stored by ordinal in the "finished" column. The order keeps the values
     * the older schema wrote and upgrade10to11 copies unchanged: 0 in progress, 1 finished,
     * 2 planned. Raw queries compare against FINISHED.ordinal(), so the order must not change.
     */
    public enum FinishedState {
        STARTED,
        FINISHED,
        /**
         * A new state must go after PLANNED, so the numbers already stored keep their meaning.
         */
        PLANNED
    }

    @DatabaseField(columnName = FIELD_ID, generatedId = true)
    private long id;

    @DatabaseField(columnName = FIELD_DATE, canBeNull = false)
    private long date;

    /**
     * Duration of the workout in milliseconds.
     */
    @DatabaseField(columnName = FIELD_TIME, canBeNull = false)
    private long time;

    @DatabaseField(columnName = FIELD_COMMENT, canBeNull = false)
    private String comment;

    /**
     * ENUM_INTEGER stores ordinal() instead of the name. This is why the order of FinishedState is
     * fixed.
     */
    @DatabaseField(columnName = FIELD_FINISHED, canBeNull = false, dataType = DataType.ENUM_INTEGER)
    private FinishedState finished;

    @DatabaseField(columnName = FIELD_NAME, canBeNull = false)
    private String name;

    /**
     * Id of the complex the workout was built from, 0 when none. It is a plain number, not a
     * foreign key, so deleting the complex leaves the workout as it is.
     */
    @DatabaseField(columnName = FIELD_COMPLEX_ID, defaultValue = "0")
    private long complexId;

    public WorkoutDb() {
        // all persisted classes must define a no-argument constructor
    }

    /**
     * Only the id is set. This object can stand in as a reference for foreign fields. It cannot be
     * inserted, because comment, finished and name are not-null columns.
     */
    public WorkoutDb(long id) {
        // The other fields stay null or 0. Use this only where ORMLite needs the id alone.
        this.id = id;
    }

    /**
     * An id of 0 lets ORMLite generate it on create.
     */
    public WorkoutDb(long id, long date, long time, String comment, FinishedState finished,
                     String name, long complexId) {
        // comment, finished and name must be non-null for the row to be inserted.
        this.id = id;
        this.date = date;
        this.time = time;
        this.comment = comment;
        this.finished = finished;
        this.name = name;
        this.complexId = complexId;
    }

    public long getId() {
        return id;
    }

    public long getDate() {
        return date;
    }

    public long getTime() {
        return time;
    }

    public String getComment() {
        return comment;
    }

    public FinishedState getFinished() {
        return finished;
    }

    public String getName() {
        return name;
    }

    public long getComplexId() {
        return complexId;
    }

}
