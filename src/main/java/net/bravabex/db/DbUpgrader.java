/*
 * Upgrades the app's SQLite schema one version at a time, with each static step taking the open
 * database. Steps up to 10 add columns or tables to the old schema and fill existing rows by hand.
 * Step 10 to 11 renames every old table to an old_ name, has ORMDBHelper create the new schema,
 * and copies the rows across. Steps after 11 only add columns with defaults. The steps build on
 * each other, so they must run in version order: later steps read columns that earlier ones added,
 * such as the _numbers, _notes and _sets columns that the migration copies.
 */
package net.bravabex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import net.bravabex.ApplicationGB;
import net.bravabex.R;
import net.bravabex.ReferenceBookStorage;
import net.bravabex.view_models.GroupRefBook;

/**
 * Holds no state, and every member is static; the old-schema names below are shared by the
 * additive steps and by the copy into the version-11 tables.
 */
public final class DbUpgrader {
    /**
     * The rename, drop and copy queries all add this prefix through formatOldTableName, so they
     * stay in step; changing it changes every old_ name at once.
     */
    private static final String OLD_PREFIX = "old_";

    /**
     * Create statements for the tables that upgrade7to8 and upgrade9to10 add to the pre-11 schema;
     * upgrade10to11 later renames these same tables to old_ names and replaces them.
     */
    static final private String QUERY_CREATE_TABLE_GROUP = "create table groups (_id integer primary key autoincrement, _names text);";
    static final private String QUERY_CREATE_TABLE_PROGRAMS = "create table programs (_id integer primary key autoincrement, _names text);";
    static final private String QUERY_CREATE_TABLE_NOTEPAD = "create table notepad (_id integer primary key autoincrement, _note text);";
    static final private String QUERY_CREATE_TABLE_NOTES = "create table notes (_id integer primary key autoincrement, _dates integer, _note text);";

    /**
     * Table and column names of the pre-11 schema. They build the additive steps and also read the
     * old_ copies during the migration, so they must keep the old spellings even though the
     * version-11 tables use other column names such as id and name.
     */
    public final static String OLD_TABLE_GROUPS = "groups";
    public final static String OLD_FIELD_GROUPS_ID = "_id";
    public final static String OLD_FIELD_GROUPS_NAME = "_names";

    public final static String OLD_TABLE_EXERCISES = "exercises";
    public final static String OLD_FIELD_EXERCISES_ID_GR = "id_gr";

    public final static String OLD_TABLE_WORKOUTS = "workouts";
    public final static String OLD_FIELD_WORKOUTS_NAME = "_names";
    public final static String OLD_FIELD_WORKOUTS_DATE = "_dates";

    public final static String OLD_TABLE_PROGRAMS = "programs";
    public final static String OLD_FIELD_PROGRAMS_ID = "_id";
    public final static String OLD_FIELD_PROGRAMS_NAME = "_names";

    public final static String OLD_TABLE_NOTEPAD = "notepad";
    public final static String OLD_FIELD_NOTEPAD_ID = "_id";
    public final static String OLD_FIELD_NOTEPAD_NOTE = "_note";

    public final static String OLD_TABLE_NOTES = "notes";
    public final static String OLD_FIELD_NOTES_ID = "_id";
    public final static String OLD_FIELD_NOTES_NOTE = "_note";
    public final static String OLD_FIELD_NOTES_DATE = "_dates";

    public final static String OLD_TABLE_COMPLEXES = "complexes";
    public final static String OLD_FIELD_COMPLEXES_ID_PR = "id_pr";

    public final static String OLD_TABLE_MEASUREMENTS = "measurements";
    public final static String OLD_FIELD_MEASUREMENTS_COMMENT = "_comments";

    public final static String OLD_TABLE_WORKOUTS_EXERCISES = "workouts_exercises";
    public final static String OLD_FIELD_WORKOUTS_EXERCISES_NUMBER = "_numbers";
    public final static String OLD_FIELD_WORKOUTS_EXERCISES_SET = "_sets";
    public final static String OLD_FIELD_WORKOUTS_EXERCISES_NOTE = "_notes";
    public final static String OLD_FIELD_WORKOUTS_EXERCISES_ID_WO = "id_wo";

    public final static String OLD_TABLE_SETS = "sets";
    public final static String OLD_FIELD_SETS_DONE = "_dones";
    public final static String OLD_FIELD_SETS_COMMENT = "_comments";

    public final static String OLD_TABLE_COMPLEXES_EXERCISES = "complexes_exercises";
    public final static String OLD_FIELD_COMPLEXES_EXERCISES_ID_CO = "id_co";
    public final static String OLD_FIELD_COMPLEXES_EXERCISES_NUMBER = "_numbers";
    public final static String OLD_FIELD_COMPLEXES_EXERCISES_SET = "_sets";

    /**
     * Adds _numbers to both link tables. ALTER TABLE ADD without a default leaves every existing
     * row NULL, so an update with no where clause then sets all rows to 0. The steps up to 10 use
     * this add-then-update pattern.
     */
    public static void upgrade1to2(SQLiteDatabase db) {
        db.execSQL("alter table complexes_exercises add " + OLD_FIELD_COMPLEXES_EXERCISES_NUMBER + " integer;");
        ContentValues valuesCoEx = new ContentValues();
        valuesCoEx.put(OLD_FIELD_COMPLEXES_EXERCISES_NUMBER, 0);
        db.update(OLD_TABLE_COMPLEXES_EXERCISES,
                valuesCoEx,
                null, null);
        db.execSQL("alter table workouts_exercises add " + OLD_FIELD_WORKOUTS_EXERCISES_NUMBER + " integer;");
        ContentValues valuesWoEx = new ContentValues();
        valuesWoEx.put(OLD_FIELD_WORKOUTS_EXERCISES_NUMBER, 0);
        db.update(OLD_TABLE_WORKOUTS_EXERCISES,
                valuesWoEx,
                null, null);
    }

    /**
     * Same pattern with a text column: existing workout-exercise rows get an empty note instead of
     * NULL.
     */
    public static void upgrade2to3(SQLiteDatabase db) {
        db.execSQL("alter table workouts_exercises add " + OLD_FIELD_WORKOUTS_EXERCISES_NOTE + " text;");
        ContentValues valuesWoEx = new ContentValues();
        valuesWoEx.put(OLD_FIELD_WORKOUTS_EXERCISES_NOTE, "");
        db.update(OLD_TABLE_WORKOUTS_EXERCISES,
                valuesWoEx,
                null, null);
    }

    /**
     * Existing workouts get an empty _names instead of NULL.
     */
    public static void upgrade3to4(SQLiteDatabase db) {
        db.execSQL("alter table workouts add " + OLD_FIELD_WORKOUTS_NAME + " text;");
        ContentValues valuesWo = new ContentValues();
        valuesWo.put(OLD_FIELD_WORKOUTS_NAME, "");
        db.update(OLD_TABLE_WORKOUTS,
                valuesWo,
                null, null);
    }

    /**
     * Besides adding _comments, this step repairs data. It deletes link rows with no owning
     * complex or workout, and workouts with no date. It then writes 0 or an empty string wherever
     * the columns added in steps 1 to 4 are still NULL, as rows written after those steps without
     * a value would be.
     */
    public static void upgrade4to5(SQLiteDatabase db) {
        db.execSQL("alter table measurements add " + OLD_FIELD_MEASUREMENTS_COMMENT + " text;");
        ContentValues valuesMea = new ContentValues();
        valuesMea.put(OLD_FIELD_MEASUREMENTS_COMMENT, "");
        db.update(OLD_TABLE_MEASUREMENTS,
                valuesMea,
                null, null);

        // The deletes run before the fills below, so the fills touch only the rows that survive.
        db.delete(OLD_TABLE_COMPLEXES_EXERCISES, OLD_FIELD_COMPLEXES_EXERCISES_ID_CO + " IS NULL", null);
        db.delete(OLD_TABLE_WORKOUTS_EXERCISES, OLD_FIELD_WORKOUTS_EXERCISES_ID_WO + " IS NULL", null);
        db.delete(OLD_TABLE_WORKOUTS, OLD_FIELD_WORKOUTS_DATE + " IS NULL", null);

        ContentValues valuesCoEx = new ContentValues();
        valuesCoEx.put(OLD_FIELD_COMPLEXES_EXERCISES_NUMBER, 0);
        db.update(OLD_TABLE_COMPLEXES_EXERCISES, valuesCoEx, OLD_FIELD_COMPLEXES_EXERCISES_NUMBER + " IS NULL", null);

        ContentValues valuesWoEx = new ContentValues();
        valuesWoEx.put(OLD_FIELD_WORKOUTS_EXERCISES_NUMBER, 0);
        db.update(OLD_TABLE_WORKOUTS_EXERCISES, valuesWoEx, OLD_FIELD_WORKOUTS_EXERCISES_NUMBER + " IS NULL", null);

        ContentValues valuesWoEx2 = new ContentValues();
        valuesWoEx2.put(OLD_FIELD_WORKOUTS_EXERCISES_NOTE, "");
        db.update(OLD_TABLE_WORKOUTS_EXERCISES, valuesWoEx2, OLD_FIELD_WORKOUTS_EXERCISES_NOTE + " IS NULL", null);

        ContentValues valuesWo = new ContentValues();
        valuesWo.put(OLD_FIELD_WORKOUTS_NAME, "");
        db.update(OLD_TABLE_WORKOUTS, valuesWo, OLD_FIELD_WORKOUTS_NAME + " IS NULL", null);
    }

    /**
     * Every existing set row is marked with _dones = 1, not 0.
     */
    public static void upgrade5to6(SQLiteDatabase db) {
        db.execSQL("alter table sets add " + OLD_FIELD_SETS_DONE + " integer;");
        ContentValues valuesSe = new ContentValues();
        valuesSe.put(OLD_FIELD_SETS_DONE, 1);
        db.update(OLD_TABLE_SETS,
                valuesSe,
                null, null);
    }

    public static void upgrade6to7(SQLiteDatabase db) {
        db.execSQL("alter table sets add " + OLD_FIELD_SETS_COMMENT + " text;");
        ContentValues valuesSe = new ContentValues();
        valuesSe.put(OLD_FIELD_SETS_COMMENT, "");
        db.update(OLD_TABLE_SETS,
                valuesSe,
                null, null);
    }

    /**
     * Needs the Context only for the default program name string. The group names come from the
     * ApplicationGB singleton's reference book, so that instance must already be set up when this
     * runs.
     */
    public static void upgrade7to8(Context context, SQLiteDatabase db) {
        //add table groups and initialization of table groups
        db.execSQL(QUERY_CREATE_TABLE_GROUP);
        ApplicationGB app = ApplicationGB.getInstance();
        ReferenceBookStorage referenceBook = app.getReferenceBook();
        // One ContentValues is reused for every group: put replaces the single _names entry each
        // time, so each insert carries only the current name.
        ContentValues valuesGroups = new ContentValues();
        final List<GroupRefBook> allGroups = referenceBook.getAllGroups();
        // Groups are inserted in the order getAllGroups returns them; with autoincrement on a new
        // table the first gets _id 1, the second 2, and so on. An empty list leaves the table
        // empty.
        for (GroupRefBook group : allGroups) {
            valuesGroups.put(OLD_FIELD_GROUPS_NAME, group.getName());
            db.insert(OLD_TABLE_GROUPS, null, valuesGroups);
        }
        //add reference id_gr to exercises and initialization of it
        db.execSQL("alter table exercises add " + OLD_FIELD_EXERCISES_ID_GR + " integer;");
        final ContentValues valuesEx = new ContentValues();
        // 0 stands for no group here; migrateDataFromVersion10To11 turns it into NULL before
        // copying.
        valuesEx.put(OLD_FIELD_EXERCISES_ID_GR, 0);
        db.update(OLD_TABLE_EXERCISES,
                valuesEx,
                null, null);
        //add table programs and initialization of table programs
        db.execSQL(QUERY_CREATE_TABLE_PROGRAMS);
        ContentValues valuesPrograms = new ContentValues();
        valuesPrograms.put(OLD_FIELD_PROGRAMS_NAME, context.getString(R.string.db_program_my_first_program));
        db.insert(OLD_TABLE_PROGRAMS, null, valuesPrograms);
        //add field id_pr and initialization of this id
        db.execSQL("alter table complexes add " + OLD_FIELD_COMPLEXES_ID_PR + " integer;");
        final ContentValues valuesCo = new ContentValues();
        // Existing complexes get id_pr 0; the version-11 migration converts that 0 to NULL before
        // copying.
        valuesCo.put(OLD_FIELD_COMPLEXES_ID_PR, 0);
        db.update(OLD_TABLE_COMPLEXES,
                valuesCo,
                null, null);
    }

    /**
     * Adds _sets to both link tables with 0 in every existing row; the migration copies these
     * values into the sets column of the new tables.
     */
    public static void upgrade8to9(SQLiteDatabase db) {
        db.execSQL("alter table complexes_exercises add " + OLD_FIELD_COMPLEXES_EXERCISES_SET + " integer;");
        ContentValues valuesCoEx = new ContentValues();
        valuesCoEx.put(OLD_FIELD_COMPLEXES_EXERCISES_SET, 0);
        db.update(OLD_TABLE_COMPLEXES_EXERCISES,
                valuesCoEx,
                null, null);
        db.execSQL("alter table workouts_exercises add " + OLD_FIELD_WORKOUTS_EXERCISES_SET + " integer;");
        ContentValues valuesWoEx = new ContentValues();
        valuesWoEx.put(OLD_FIELD_WORKOUTS_EXERCISES_SET, 0);
        db.update(OLD_TABLE_WORKOUTS_EXERCISES,
                valuesWoEx,
                null, null);
    }

    public static void upgrade9to10(SQLiteDatabase db) {
        //add table notepad and initialization of table notepad
        db.execSQL(QUERY_CREATE_TABLE_NOTEPAD);
        //add table notes
        db.execSQL(QUERY_CREATE_TABLE_NOTES);
        // The notepad gets one row with an empty note, while notes starts empty.
        ContentValues valuesNo = new ContentValues();
        valuesNo.put(OLD_FIELD_NOTEPAD_NOTE, "");
        db.insert(OLD_TABLE_NOTEPAD, null, valuesNo);
    }

    /**
     * The renames run first because the new schema reuses the same table names: after a rename the
     * old data sits in old_<name>, and createSchemaVersion11 can create the fresh table. Each of
     * the 16 tables must exist, since ALTER TABLE RENAME fails on a missing table. Any exception
     * is printed and the method returns normally, so a failed rename skips schema creation and
     * copying without the caller seeing an error.
     */
    public static void upgrade10to11(ORMDBHelper orDbHelper, SQLiteDatabase db) {
        try {
            //change old tables
            renameTableToOld(db, OLD_TABLE_GROUPS);
            renameTableToOld(db, OLD_TABLE_EXERCISES);
            // Tables without a name constant are passed as literals, and the same literals appear
            // in the copy step, so both places must change together.
            renameTableToOld(db, "measures");
            renameTableToOld(db, OLD_TABLE_WORKOUTS);
            renameTableToOld(db, OLD_TABLE_PROGRAMS);
            renameTableToOld(db, OLD_TABLE_NOTEPAD);
            renameTableToOld(db, OLD_TABLE_NOTES);
            renameTableToOld(db, OLD_TABLE_COMPLEXES);
            renameTableToOld(db, OLD_TABLE_MEASUREMENTS);
            renameTableToOld(db, OLD_TABLE_WORKOUTS_EXERCISES);
            renameTableToOld(db, OLD_TABLE_SETS);
            renameTableToOld(db, "bodymeasures");
            renameTableToOld(db, OLD_TABLE_COMPLEXES_EXERCISES);
            renameTableToOld(db, "exercises_measures");
            renameTableToOld(db, "sets_measures");
            renameTableToOld(db, "measurements_bodymeasures");
            //create new tables
            orDbHelper.createSchemaVersion11(db);
            // migrate old data to the new tables
            migrateDataFromVersion10To11(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * From here on, columns are added with a DEFAULT, which SQLite applies to existing rows, so no
     * separate update is needed. These statements use the version-11 table names, and each fails
     * if its column already exists.
     */
    public static void upgrade11To12(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE training_days ADD is_started INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE programs_payable ADD sku TEXT DEFAULT ''");
        db.execSQL("ALTER TABLE exercises ADD rest INTEGER DEFAULT 0");
    }

    public static void upgrade12To13(SQLiteDatabase db) {
        // folder_name has no default, so existing measurements hold NULL there; photo_count starts
        // at 0, and raw_image below starts NULL.
        db.execSQL("ALTER TABLE measurements ADD folder_name VARCHAR");
        db.execSQL("ALTER TABLE measurements ADD photo_count INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE exercises ADD raw_image BLOB");
    }

    public static void upgrade13To14(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE exercises ADD description VARCHAR DEFAULT ''");
        db.execSQL("ALTER TABLE complexes ADD comment VARCHAR DEFAULT ''");
        db.execSQL("ALTER TABLE complexes ADD color INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE workouts ADD complex_id BIGINT DEFAULT 0");
        db.execSQL("ALTER TABLE complexes_exercises ADD comment VARCHAR DEFAULT ''");
    }

    /**
     * Copies each old_ table into its version-11 counterpart. Each copy is wrapped on its own, so
     * one failed table is printed and skipped while the rest continue. An old table is dropped only
     * after its copy succeeded, so a failed table keeps its data.
     */
    private static void migrateDataFromVersion10To11(SQLiteDatabase database) {
        // exercise
        database.execSQL("UPDATE " + formatOldTableName(OLD_TABLE_EXERCISES)
                + " SET " + OLD_FIELD_EXERCISES_ID_GR + "=NULL WHERE " + OLD_FIELD_EXERCISES_ID_GR + "=0");
        // complex
        database.execSQL("UPDATE " + formatOldTableName(OLD_TABLE_COMPLEXES)
                + " SET " + OLD_FIELD_COMPLEXES_ID_PR + "=NULL WHERE " + OLD_FIELD_COMPLEXES_ID_PR + "=0");

        //TABLE GROUPS
        try {
            // The two updates above run outside any try, so a failure there ends this method and
            // reaches upgrade10to11's catch. They turn the 0 placeholders written by upgrade7to8
            // into NULL, so copied exercises and complexes reference no group or program.
            database.execSQL("INSERT INTO groups (id, name"
                    + ") SELECT " + OLD_FIELD_GROUPS_ID + ", " + OLD_FIELD_GROUPS_NAME
                    + " FROM " + formatOldTableName(OLD_TABLE_GROUPS));
            dropOldTable(database, OLD_TABLE_GROUPS);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        //TABLE EXERCISES
        try {
            // Each copy keeps the old _id as id, so ids such as id_ex, id_wo and id_co copied into
            // later tables still point at the same rows.
            database.execSQL("INSERT INTO exercises (id, comment, name, id_gr"
                    + ") SELECT _id, _comments, _names, id_gr "
                    + " FROM " + formatOldTableName(OLD_TABLE_EXERCISES));
            dropOldTable(database, OLD_TABLE_EXERCISES);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        //TABLE MEASURES
        try {
            database.execSQL("INSERT INTO measures (id, unit, name) SELECT _id, _units, _names FROM "
                    + formatOldTableName("measures"));
            dropOldTable(database, "measures");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        //TABLE WORKOUTS
        try {
            database.execSQL("INSERT INTO workouts (id, date, time, comment, finished, name"
                    + ") SELECT _id, _dates, _times, _comments, _finished, _names "
                    + "FROM " + formatOldTableName(OLD_TABLE_WORKOUTS));
            dropOldTable(database, OLD_TABLE_WORKOUTS);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        //TABLE PROGRAMS
        try {
            database.execSQL("INSERT INTO programs (id, name"
                    + ") SELECT " + OLD_FIELD_PROGRAMS_ID + ", " + OLD_FIELD_PROGRAMS_NAME
                    + " FROM " + formatOldTableName(OLD_TABLE_PROGRAMS));
            dropOldTable(database, OLD_TABLE_PROGRAMS);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        //TABLE NOTEPADS
        try {
            database.execSQL("INSERT INTO notepad (id, note"
                    + ") SELECT " + OLD_FIELD_NOTEPAD_ID + ", " + OLD_FIELD_NOTEPAD_NOTE
                    + " FROM " + formatOldTableName(OLD_TABLE_NOTEPAD));
            dropOldTable(database, OLD_TABLE_NOTEPAD);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        //TABLE NOTES
        try {
            database.execSQL("INSERT INTO notes (id, date, note"
                    + ") SELECT " + OLD_FIELD_NOTES_ID + ", " + OLD_FIELD_NOTES_DATE
                    + ", " + OLD_FIELD_NOTES_NOTE
                    + " FROM " + formatOldTableName(OLD_TABLE_NOTES));
            dropOldTable(database, OLD_TABLE_NOTES);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        //TABLE COMPLEXES
        try {
            database.execSQL("INSERT INTO complexes (id, name, id_pr"
                    + ") SELECT _id, _names, id_pr "
                    + "FROM " + formatOldTableName(OLD_TABLE_COMPLEXES));
            dropOldTable(database, OLD_TABLE_COMPLEXES);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        //TABLE MEASUREMENTS
        try {
            // Only id, date and comment are copied; folder_name and photo_count are added later by
            // upgrade12To13.
            database.execSQL("INSERT INTO measurements (id, date, comment"
                    + ") SELECT _id, _dates, _comments "
                    + "FROM " + formatOldTableName(OLD_TABLE_MEASUREMENTS));
            dropOldTable(database, OLD_TABLE_MEASUREMENTS);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        //TABLE WORKOUTS_EXERCISES
        // the old table is kept until the sets have been relinked below
        try {
            // The new id is a text key built from the workout and exercise ids: id_wo 5 with id_ex
            // 12 gives '5_12'. INSERT OR IGNORE skips a row that would break a constraint of the
            // new table instead of failing the whole copy. So if id is unique, a second old row
            // for the same pair is skipped and only the first is kept.
            database.execSQL("INSERT OR IGNORE INTO workouts_exercises (id, id_wo, id_ex, number, note, sets"
                    + ") SELECT id_wo || '_' || id_ex, id_wo, id_ex, _numbers, _notes, _sets "
                    + "FROM " + formatOldTableName(OLD_TABLE_WORKOUTS_EXERCISES));
        } catch (SQLException e) {
            e.printStackTrace();
        }

        //TABLE SETS
        try {
            // Sets are copied with the old integer _id_wo_ex still in id_wo_ex, and the update
            // just below rewrites it to the text key. old_sets can be dropped here because that
            // update reads the new sets table.
            database.execSQL("INSERT INTO sets (id, number, done, comment, id_wo_ex"
                    + ") SELECT _id, _numbers, _dones, _comments, _id_wo_ex "
                    + "FROM " + formatOldTableName(OLD_TABLE_SETS));
            dropOldTable(database, OLD_TABLE_SETS);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        //update workout_exercise_id for sets records
        try {
            // Looks up each set's old link id in old_workouts_exercises and stores that row's
            // composite key: a set with id_wo_ex 7, whose old row 7 has id_wo 3 and id_ex 9, gets
            // '3_9'. A set with no matching row gets NULL. This runs even if the sets copy failed,
            // and old_workouts_exercises is dropped only after it succeeds.
            database.execSQL("UPDATE sets SET id_wo_ex"
                    + "= (SELECT id_wo || '_' || id_ex FROM " + formatOldTableName(OLD_TABLE_WORKOUTS_EXERCISES)
                    + " WHERE " + formatOldTableName(OLD_TABLE_WORKOUTS_EXERCISES) + "._id=sets.id_wo_ex)");
            dropOldTable(database, OLD_TABLE_WORKOUTS_EXERCISES);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        //TABLE BODYMEASURES
        try {
            // Here name comes before unit, unlike the measures copy. Columns are matched by
            // position, so the insert list and the select list must keep the same order.
            database.execSQL("INSERT INTO bodymeasures (id, name, unit) SELECT _id, _names, _units FROM "
                    + formatOldTableName("bodymeasures"));
            dropOldTable(database, "bodymeasures");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        //TABLE COMPLEXES_EXERCISES
        try {
            // Old row ids are not selected, so they do not carry over; only the complex, exercise,
            // number and set count are copied.
            database.execSQL("INSERT INTO complexes_exercises (id_co, id_ex, number, sets"
                    + ") SELECT " + OLD_FIELD_COMPLEXES_EXERCISES_ID_CO + ", id_ex, "
                    + OLD_FIELD_COMPLEXES_EXERCISES_NUMBER + ", " + OLD_FIELD_COMPLEXES_EXERCISES_SET
                    + " FROM " + formatOldTableName(OLD_TABLE_COMPLEXES_EXERCISES));
            dropOldTable(database, OLD_TABLE_COMPLEXES_EXERCISES);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        //TABLE EXERCISES_MEASURES
        try {
            database.execSQL("INSERT INTO exercises_measures (id_me, id_ex"
                    + ") SELECT id_me, id_ex FROM "
                    + formatOldTableName("exercises_measures"));
            dropOldTable(database, "exercises_measures");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        //TABLE SETS_MEASURES
        try {
            // The old _values column becomes value in the new table; the same rename applies to
            // measurements_bodymeasures below.
            database.execSQL("INSERT INTO sets_measures (id_se, id_me, value"
                    + ") SELECT id_se, id_me, _values FROM "
                    + formatOldTableName("sets_measures"));
            dropOldTable(database, "sets_measures");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        //TABLE MEASUREMENTS_BODYMEASURES
        try {
            database.execSQL("INSERT INTO measurements_bodymeasures (id_mea, id_bo, value"
                    + ") SELECT id_mea, id_bo, _values FROM "
                    + formatOldTableName("measurements_bodymeasures"));
            dropOldTable(database, "measurements_bodymeasures");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Throws SQLException if tableName does not exist or old_<name> already exists, for example
     * when the tables were already renamed by an earlier run.
     */
    private static void renameTableToOld(SQLiteDatabase db, String tableName) {
        db.execSQL("ALTER TABLE " + tableName
                + " RENAME TO " + formatOldTableName(tableName));
    }

    /**
     * IF EXISTS makes dropping an absent old table a no-op, so it never throws for a table that is
     * already gone.
     */
    private static void dropOldTable(SQLiteDatabase db, String tableName) {
        db.execSQL("DROP TABLE IF EXISTS " + formatOldTableName(tableName));
    }

    /**
     * For example, 'workouts_exercises' becomes 'old_workouts_exercises'.
     */
    private static String formatOldTableName(String tableName) {
        return OLD_PREFIX + tableName;
    }
}
