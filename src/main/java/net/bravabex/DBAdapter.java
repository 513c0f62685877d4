/*
 * Creates and migrates the app's SQLite workout database and exposes thin insert, update, delete
 * and query wrappers over one open connection. DBHelper, a SQLiteOpenHelper, builds the latest
 * schema in onCreate and seeds lookup tables from string resources; onUpgrade walks stepwise
 * migrations from the stored version up to DATABASE_VERSION. DBAdapter owns the helper, and open()
 * must run before any wrapper, since each wrapper calls straight into the SQLiteDatabase that
 * open() obtained. The public table and column constants are the names callers use to build
 * ContentValues and where clauses. Link tables are tied to their parents by foreign keys with
 * cascading deletes, and onOpen turns enforcement on for writable connections.
 */
package net.bravabex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class DBAdapter {

    /**
     * File name passed to SQLiteOpenHelper; changing it makes Android open a new, empty database
     * instead of migrating the existing file.
     */
    private static final String DATABASE_NAME = "bravabex.db";
    /**
     * Schema version that SQLiteOpenHelper compares with the stored one on open. Raising it calls
     * onUpgrade with the stored version as oldVersion, so each increase needs a matching branch
     * there and matching changes to the CREATE scripts, because new installs run onCreate only and
     * skip every migration.
     */
    private static final int DATABASE_VERSION = 9;

    /**
     * Built in the constructor; it decides whether onCreate or onUpgrade runs the first time a
     * database is requested.
     */
    private DBHelper dbHelper;
    /**
     * Null until open() succeeds; every wrapper method dereferences it, and after close() it still
     * holds the closed handle until open() replaces it.
     */
    private SQLiteDatabase sqLiteDatabase;

    //Таблицы
    public static final String TABLE_WORKOUTS = "workouts";
    public static final String TABLE_COMPLEXES = "complexes";
    public static final String TABLE_EXERCISES = "exercises";
    public static final String TABLE_SETS = "sets";
    public static final String TABLE_MEASURES = "measures";
    public static final String TABLE_MEASUREMENTS = "measurements";
    public static final String TABLE_BODYMEASURES = "bodymeasures";
    public static final String TABLE_WORKOUTS_EXERCISES = "workouts_exercises";
    public static final String TABLE_COMPLEXES_EXERCISES = "complexes_exercises";
    public static final String TABLE_EXERCISES_MEASURES = "exercises_measures";
    public static final String TABLE_SETS_MEASURES = "sets_measures";
    public static final String TABLE_MEASUREMENTS_BODYMEASURES = "measurements_bodymeasures";
    public static final String TABLE_GROUPS = "groups";
    public static final String TABLE_PROGRAMS = "programs";

    //Поля

    public static final String WORKOUTS_ID = "_id";
    public static final String WORKOUTS_DATE = "_dates";
    public static final String WORKOUTS_TIME = "_times";
    public static final String WORKOUTS_COMMENT = "_comments";
    public static final String WORKOUTS_FINISHED = "_finished";
    public static final String WORKOUTS_NAME = "_names";

    public static final String COMPLEXES_ID = "_id";
    public static final String COMPLEXES_NAME = "_names";
    public static final String COMPLEXES_ID_PR = "id_pr";

    public static final String EXERCISES_ID = "_id";
    public static final String EXERCISES_NAME = "_names";
    public static final String EXERCISES_COMMENT = "_comments";
    public static final String EXERCISES_ID_GR = "id_gr";

    public static final String SETS_ID = "_id";
    public static final String SETS_ID_WO_EX = "_id_wo_ex";
    public static final String SETS_NUMBER = "_numbers";
    public static final String SETS_COMMENT = "_comments";
    public static final String SETS_DONE = "_dones";

    public static final String MEASURES_ID = "_id";
    public static final String MEASURES_NAME = "_names";
    public static final String MEASURES_UNIT = "_units";

    public static final String MEASUREMENTS_ID = "_id";
    public static final String MEASUREMENTS_DATE = "_dates";
    public static final String MEASUREMENTS_COMMENT = "_comments";

    public static final String BODYMEASURES_ID = "_id";
    public static final String BODYMEASURES_NAME = "_names";
    public static final String BODYMEASURES_UNIT = "_units";

    public static final String WORKOUTS_EXERCISES_ID = "_id";
    public static final String WORKOUTS_EXERCISES_ID_WO = "id_wo";
    public static final String WORKOUTS_EXERCISES_ID_EX = "id_ex";
    public static final String WORKOUTS_EXERCISES_NUMBER = "_numbers";
    public static final String WORKOUTS_EXERCISES_NOTE = "_notes";
    public static final String WORKOUTS_EXERCISES_SET = "_sets";

    /**
     * This link table has no primary key of its own; each row is identified only by the id_co and
     * id_ex values it holds.
     */
    public static final String COMPLEXES_EXERCISES_ID_CO = "id_co";
    public static final String COMPLEXES_EXERCISES_ID_EX = "id_ex";
    public static final String COMPLEXES_EXERCISES_NUMBER = "_numbers";
    public static final String COMPLEXES_EXERCISES_SET = "_sets";

    public static final String EXERCISES_MEASURES_ID_EX = "id_ex";
    public static final String EXERCISES_MEASURES_ID_ME = "id_me";

    public static final String SETS_MEASURES_ID_SE = "id_se";
    public static final String SETS_MEASURES_ID_ME = "id_me";
    public static final String SETS_MEASURES_VALUE = "_values";

    public static final String MEASUREMENTS_BODYMEASURES_ID_MEA = "id_mea";
    public static final String MEASUREMENTS_BODYMEASURES_ID_BO = "id_bo";
    public static final String MEASUREMENTS_BODYMEASURES_VALUE = "_values";

    public static final String GROUPS_ID = "_id";
    public static final String GROUPS_NAME = "_names";

    public static final String PROGRAMS_ID = "_id";
    public static final String PROGRAMS_NAME = "_names";

    /**
     * Owns schema creation, migration and seed data. It keeps the Context so the seed methods can
     * read localized names from resources; seeded text is stored as it reads at creation or
     * migration time, so a later locale change leaves existing rows unchanged.
     */
    private static class DBHelper extends SQLiteOpenHelper {

        //Скрипты создания таблиц
        private static final String CREATE_TABLE_WORKOUTS = "create table " + TABLE_WORKOUTS + " (" + WORKOUTS_ID
                + " integer primary key autoincrement, " + WORKOUTS_DATE + " integer, " + WORKOUTS_TIME
                + " integer, " + WORKOUTS_COMMENT + " text, " + WORKOUTS_FINISHED + " integer, " + WORKOUTS_NAME
                + " text);";
        private static final String CREATE_TABLE_COMPLEXES = "create table " + TABLE_COMPLEXES + " (" + COMPLEXES_ID
                + " integer primary key autoincrement, " + COMPLEXES_NAME + " text, " + COMPLEXES_ID_PR
                + " integer);";
        private static final String CREATE_TABLE_EXERCISES = "create table " + TABLE_EXERCISES + " (" + EXERCISES_ID
                + " integer primary key autoincrement, " + EXERCISES_NAME + " text, " + EXERCISES_COMMENT
                + " text, " + EXERCISES_ID_GR + " integer);";
        private static final String CREATE_TABLE_MEASURES = "create table " + TABLE_MEASURES + " (" + MEASURES_ID
                + " integer primary key autoincrement, " + MEASURES_NAME + " text, " + MEASURES_UNIT + " text);";
        /**
         * Each set belongs to one workouts_exercises row. With foreign keys on, deleting a workout
         * removes its workouts_exercises rows, that removes their sets, and that in turn removes
         * their sets_measures values.
         */
        private static final String CREATE_TABLE_SETS = "create table " + TABLE_SETS + " (" + SETS_ID
                + " integer primary key autoincrement, " + SETS_ID_WO_EX + " integer, " + SETS_NUMBER + " integer, "
                + SETS_DONE + " integer, " + SETS_COMMENT + " text, foreign key(" + SETS_ID_WO_EX + ") references "
                + TABLE_WORKOUTS_EXERCISES + "(" + WORKOUTS_EXERCISES_ID + ") on delete cascade);";
        private static final String CREATE_TABLE_MEASUREMENTS = "create table " + TABLE_MEASUREMENTS + " ("
                + MEASUREMENTS_ID + " integer primary key autoincrement, " + MEASUREMENTS_DATE + " integer, "
                + MEASUREMENTS_COMMENT + " text);";
        private static final String CREATE_TABLE_BODYMEASURES = "create table " + TABLE_BODYMEASURES + " ("
                + BODYMEASURES_ID + " integer primary key autoincrement, " + BODYMEASURES_NAME + " text, "
                + BODYMEASURES_UNIT + " text);";
        /**
         * Links a workout to an exercise and stores its position (_numbers), a note and the _sets
         * value; deleting either parent deletes the link, which cascades on to the sets below it.
         */
        private static final String CREATE_TABLE_WORKOUTS_EXERCISES = "create table " + TABLE_WORKOUTS_EXERCISES
                + " (" + WORKOUTS_EXERCISES_ID + " integer primary key autoincrement, " + WORKOUTS_EXERCISES_ID_WO
                + " integer, " + WORKOUTS_EXERCISES_ID_EX + " integer, " + WORKOUTS_EXERCISES_NUMBER + " integer, "
                + WORKOUTS_EXERCISES_NOTE + " text, " + WORKOUTS_EXERCISES_SET + " integer, foreign key("
                + WORKOUTS_EXERCISES_ID_WO + ") references " + TABLE_WORKOUTS + "(" + WORKOUTS_ID
                + ") on delete cascade, foreign key(" + WORKOUTS_EXERCISES_ID_EX + ") references " + TABLE_EXERCISES
                + "(" + EXERCISES_ID + ") on delete cascade);";
        /**
         * Same shape as workouts_exercises but for complexes, with no _id column; deleting the
         * complex or the exercise removes the link row.
         */
        private static final String CREATE_TABLE_COMPLEXES_EXERCISES = "create table " +
                TABLE_COMPLEXES_EXERCISES + " (" + COMPLEXES_EXERCISES_ID_CO + " integer, " + COMPLEXES_EXERCISES_ID_EX
                + " integer, " + COMPLEXES_EXERCISES_NUMBER + " integer, " + COMPLEXES_EXERCISES_SET + " integer, " +
                "foreign key(" + COMPLEXES_EXERCISES_ID_CO + ") references " + TABLE_COMPLEXES + "(" + COMPLEXES_ID +
                ") on delete cascade, foreign key(" + COMPLEXES_EXERCISES_ID_EX + ") references " + TABLE_EXERCISES +
                "(" + EXERCISES_ID + ") on delete cascade);";
        private static final String CREATE_TABLE_EXERCISES_MEASURES = "create table " +
                TABLE_EXERCISES_MEASURES + " (" + EXERCISES_MEASURES_ID_EX + " integer, "
                + EXERCISES_MEASURES_ID_ME + " integer, foreign key(" + EXERCISES_MEASURES_ID_EX + ") references "
                + TABLE_EXERCISES + "(" + EXERCISES_ID  + ") on delete cascade, foreign key(" + EXERCISES_MEASURES_ID_ME
                + ") references " + TABLE_MEASURES + "(" + MEASURES_ID + ") on delete cascade);";
        /**
         * Holds one value per set and measure, stored as text so that weight, time, repetitions
         * and distance share a single column; it cascades from both sets and measures.
         */
        private static final String CREATE_TABLE_SETS_MEASURES = "create table " +
                TABLE_SETS_MEASURES + " (" + SETS_MEASURES_ID_SE + " integer, "
                + SETS_MEASURES_ID_ME + " integer, " + SETS_MEASURES_VALUE + " text, foreign key(" + SETS_MEASURES_ID_SE
                + ") references " + TABLE_SETS + "(" + SETS_ID  + ") on delete cascade, foreign key("
                + SETS_MEASURES_ID_ME + ") references " + TABLE_MEASURES + "(" + MEASURES_ID + ") on delete cascade);";
        /**
         * Only id_mea carries a foreign key, so deleting a measurement removes its values, while
         * id_bo is a plain integer with no cascade from bodymeasures.
         */
        private static final String CREATE_TABLE_MEASUREMENTS_BODYMEASURES = "create table " +
                TABLE_MEASUREMENTS_BODYMEASURES + " (" + MEASUREMENTS_BODYMEASURES_ID_MEA + " integer, "
                + MEASUREMENTS_BODYMEASURES_ID_BO + " integer, " + MEASUREMENTS_BODYMEASURES_VALUE + " text, foreign key("
                + MEASUREMENTS_BODYMEASURES_ID_MEA + ") references " +  TABLE_MEASUREMENTS + "(" + MEASUREMENTS_ID
                + ") on delete cascade);";
        private static final String CREATE_TABLE_GROUP = "create table " + TABLE_GROUPS + " (" + GROUPS_ID
                + " integer primary key autoincrement, " + GROUPS_NAME + " text);";
        private static final String CREATE_TABLE_PROGRAMS = "create table " + TABLE_PROGRAMS + " (" + PROGRAMS_ID
                + " integer primary key autoincrement, " + PROGRAMS_NAME + " text);";

        /**
         * Used for resource lookups in the init methods, which run from onCreate and upgrade7to8.
         */
        private Context context;

        /**
         * factory is passed through to SQLiteOpenHelper; DBAdapter passes null, which selects the
         * default cursor type.
         */
        public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
            this.context = context;
        }

        @Override
        public void onOpen(SQLiteDatabase db){
            super.onOpen(db);
            if (!db.isReadOnly()) {
                // Включаем поддержку внешних ключей
                db.execSQL("pragma foreign_keys = on;");
            }
        }

        /**
         * Runs only when no database exists yet and builds the version 9 schema directly, so a new
         * install runs none of the upgrade methods. All tables are created before the seed inserts
         * that fill them.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE_WORKOUTS);
            db.execSQL(CREATE_TABLE_EXERCISES);
            db.execSQL(CREATE_TABLE_COMPLEXES);
            db.execSQL(CREATE_TABLE_MEASURES);
            db.execSQL(CREATE_TABLE_SETS);
            db.execSQL(CREATE_TABLE_MEASUREMENTS);
            db.execSQL(CREATE_TABLE_BODYMEASURES);
            db.execSQL(CREATE_TABLE_WORKOUTS_EXERCISES);
            db.execSQL(CREATE_TABLE_COMPLEXES_EXERCISES);
            db.execSQL(CREATE_TABLE_EXERCISES_MEASURES);
            db.execSQL(CREATE_TABLE_SETS_MEASURES);
            db.execSQL(CREATE_TABLE_MEASUREMENTS_BODYMEASURES);
            db.execSQL(CREATE_TABLE_GROUP);
            db.execSQL(CREATE_TABLE_PROGRAMS);

            // In a fresh table autoincrement ids start at 1 and follow insertion order, so
            // measures get ids 1 to 6 in the order initMeasures inserts them, body measures 1 to 8
            // and programs 1 to 5.
            initMeasures(db);
            initBodymeasures(db);
            initGroups(db);
            initPrograms(db);
        }

        /**
         * Applies each single-version step in turn, from oldVersion + 1 up to newVersion, so a
         * database that skipped several releases is still migrated in order. For example,
         * oldVersion 6 and newVersion 9 run upgrade6to7, upgrade7to8 and upgrade8to9; a version
         * with no branch passes without change.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            for (int currentVersion = oldVersion + 1; currentVersion <= newVersion; currentVersion++) {
                if (currentVersion == 2) {
                    upgrade1to2(db);
                } else if (currentVersion == 3) {
                    upgrade2to3(db);
                } else if (currentVersion == 4) {
                    upgrade3to4(db);
                } else if (currentVersion == 5) {
                    upgrade4to5(db);
                } else if (currentVersion == 6) {
                    upgrade5to6(db);
                } else if (currentVersion == 7) {
                    upgrade6to7(db);
                } else if (currentVersion == 8) {
                    upgrade7to8(db);
                } else if (currentVersion == 9) {
                    upgrade8to9(db);
                }
            }
        }

        /**
         * Adds the _numbers position column to both link tables and sets every existing row to 0,
         * because alter table add leaves the new column null in old rows.
         */
        private void upgrade1to2(SQLiteDatabase db) {
            db.execSQL("alter table " + TABLE_COMPLEXES_EXERCISES + " add " + COMPLEXES_EXERCISES_NUMBER + " integer;");
            ContentValues valuesCE = new ContentValues();
            valuesCE.put(COMPLEXES_EXERCISES_NUMBER, 0);
            db.update(TABLE_COMPLEXES_EXERCISES, valuesCE, null, null);

            db.execSQL("alter table " + TABLE_WORKOUTS_EXERCISES + " add " + WORKOUTS_EXERCISES_NUMBER + " integer;");
            ContentValues valuesWE = new ContentValues();
            valuesWE.put(WORKOUTS_EXERCISES_NUMBER, 0);
            db.update(TABLE_WORKOUTS_EXERCISES, valuesWE, null, null);
        }

        /**
         * Gives existing workout-exercise links an empty note instead of null.
         */
        private void upgrade2to3(SQLiteDatabase db) {
            db.execSQL("alter table " + TABLE_WORKOUTS_EXERCISES + " add " + WORKOUTS_EXERCISES_NOTE + " text;");
            ContentValues valuesWE = new ContentValues();
            valuesWE.put(WORKOUTS_EXERCISES_NOTE, "");
            db.update(TABLE_WORKOUTS_EXERCISES, valuesWE, null, null);
        }

        /**
         * Gives existing workouts an empty name instead of null.
         */
        private void upgrade3to4(SQLiteDatabase db) {
            db.execSQL("alter table " + TABLE_WORKOUTS + " add " + WORKOUTS_NAME + " text;");
            ContentValues valuesW = new ContentValues();
            valuesW.put(WORKOUTS_NAME, "");
            db.update(TABLE_WORKOUTS, valuesW, null, null);
        }

        /**
         * Adds the measurement comment column, then clears out rows left with nulls: links without
         * a complex or workout and workouts without a date are deleted, and number, note and name
         * columns that are still null become 0 or an empty string. It relies on upgrade1to2
         * through upgrade3to4 having added those columns, which onUpgrade ensures by running the
         * steps in order.
         */
        private void upgrade4to5(SQLiteDatabase db) {
            db.execSQL("alter table " + TABLE_MEASUREMENTS + " add " + MEASUREMENTS_COMMENT + " text;");
            ContentValues valuesM = new ContentValues();
            valuesM.put(MEASUREMENTS_COMMENT, "");
            db.update(TABLE_MEASUREMENTS, valuesM, null, null);

            // Delete entries with null keys and fill in remaining null fields
            db.delete(TABLE_COMPLEXES_EXERCISES, COMPLEXES_EXERCISES_ID_CO + " IS NULL", null);
            db.delete(TABLE_WORKOUTS_EXERCISES, WORKOUTS_EXERCISES_ID_WO + " IS NULL", null);
            db.delete(TABLE_WORKOUTS, WORKOUTS_DATE + " IS NULL", null);
            // These updates touch only rows that are still null, so values already written are
            // kept.
            ContentValues valuesCE = new ContentValues();
            valuesCE.put(COMPLEXES_EXERCISES_NUMBER, 0);
            db.update(TABLE_COMPLEXES_EXERCISES, valuesCE, COMPLEXES_EXERCISES_NUMBER + " IS NULL", null);
            ContentValues valuesWE = new ContentValues();
            valuesWE.put(WORKOUTS_EXERCISES_NUMBER, 0);
            db.update(TABLE_WORKOUTS_EXERCISES, valuesWE, WORKOUTS_EXERCISES_NUMBER + " IS NULL", null);
            valuesWE = new ContentValues();
            valuesWE.put(WORKOUTS_EXERCISES_NOTE, "");
            db.update(TABLE_WORKOUTS_EXERCISES, valuesWE, WORKOUTS_EXERCISES_NOTE + " IS NULL", null);
            ContentValues valuesW = new ContentValues();
            valuesW.put(WORKOUTS_NAME, "");
            db.update(TABLE_WORKOUTS, valuesW, WORKOUTS_NAME + " IS NULL", null);
        }

        /**
         * Every set that existed before this step is marked done with 1.
         */
        private void upgrade5to6(SQLiteDatabase db) {
            db.execSQL("alter table " + TABLE_SETS + " add " + SETS_DONE + " integer;");
            ContentValues valuesS = new ContentValues();
            valuesS.put(SETS_DONE, 1);
            db.update(TABLE_SETS, valuesS, null, null);
        }

        /**
         * Gives existing sets an empty comment instead of null.
         */
        private void upgrade6to7(SQLiteDatabase db) {
            db.execSQL("alter table " + TABLE_SETS + " add " + SETS_COMMENT + " text;");
            ContentValues valuesS = new ContentValues();
            valuesS.put(SETS_COMMENT, "");
            db.update(TABLE_SETS, valuesS, null, null);
        }

        /**
         * Creates and seeds the groups and programs tables, then sets existing exercises and
         * complexes to 0 in their new link columns. Both new tables start their autoincrement ids
         * at 1, so 0 matches no group or program row.
         */
        private void upgrade7to8(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE_GROUP);
            //Заполняем группы
            initGroups(db);
            db.execSQL("alter table " + TABLE_EXERCISES + " add " + EXERCISES_ID_GR + " integer;");
            ContentValues valuesEX = new ContentValues();
            valuesEX.put(EXERCISES_ID_GR, 0);
            db.update(TABLE_EXERCISES, valuesEX, null, null);
            db.execSQL(CREATE_TABLE_PROGRAMS);
            //Заполняем программы тренировок
            initPrograms(db);
            db.execSQL("alter table " + TABLE_COMPLEXES + " add " + COMPLEXES_ID_PR + " integer;");
            ContentValues valuesCO = new ContentValues();
            valuesCO.put(COMPLEXES_ID_PR, 0);
            db.update(TABLE_COMPLEXES, valuesCO, null, null);
        }

        /**
         * Adds the _sets column to both link tables and sets it to 0 in every existing row.
         */
        private void upgrade8to9(SQLiteDatabase db) {
            db.execSQL("alter table " + TABLE_COMPLEXES_EXERCISES + " add " + COMPLEXES_EXERCISES_SET + " integer;");
            ContentValues valuesCE = new ContentValues();
            valuesCE.put(COMPLEXES_EXERCISES_SET, 0);
            db.update(TABLE_COMPLEXES_EXERCISES, valuesCE, null, null);

            db.execSQL("alter table " + TABLE_WORKOUTS_EXERCISES + " add " + WORKOUTS_EXERCISES_SET + " integer;");
            ContentValues valuesWE = new ContentValues();
            valuesWE.put(WORKOUTS_EXERCISES_SET, 0);
            db.update(TABLE_WORKOUTS_EXERCISES, valuesWE, null, null);
        }

        /**
         * Inserts six measures and reuses one ContentValues; each put replaces the previous name
         * and unit, so every insert carries only the current pair.
         */
        private void initMeasures(SQLiteDatabase db) {
            ContentValues valuesM = new ContentValues();
            valuesM.put(MEASURES_NAME, context.getString(R.string.db_measure_weight_name));
            valuesM.put(MEASURES_UNIT, context.getString(R.string.db_measure_weight_unit));
            db.insert(TABLE_MEASURES, null, valuesM);
            valuesM.put(MEASURES_NAME, context.getString(R.string.db_measure_time_name));
            valuesM.put(MEASURES_UNIT, context.getString(R.string.db_measure_time_unit));
            db.insert(TABLE_MEASURES, null, valuesM);
            valuesM.put(MEASURES_NAME, context.getString(R.string.db_measure_rep_name));
            valuesM.put(MEASURES_UNIT, context.getString(R.string.db_measure_rep_unit));
            db.insert(TABLE_MEASURES, null, valuesM);
            valuesM.put(MEASURES_NAME, context.getString(R.string.db_measure_rep_left_name));
            valuesM.put(MEASURES_UNIT, context.getString(R.string.db_measure_rep_left_unit));
            db.insert(TABLE_MEASURES, null, valuesM);
            valuesM.put(MEASURES_NAME, context.getString(R.string.db_measure_rep_right_name));
            valuesM.put(MEASURES_UNIT, context.getString(R.string.db_measure_rep_right_unit));
            db.insert(TABLE_MEASURES, null, valuesM);
            valuesM.put(MEASURES_NAME, context.getString(R.string.db_measure_distance_name));
            valuesM.put(MEASURES_UNIT, context.getString(R.string.db_measure_distance_unit));
            db.insert(TABLE_MEASURES, null, valuesM);
        }

        /**
         * Inserts eight body measures in the same way as initMeasures, each name paired with its
         * unit string.
         */
        private void initBodymeasures(SQLiteDatabase db) {
            ContentValues valuesBM = new ContentValues();
            valuesBM.put(BODYMEASURES_NAME, context.getString(R.string.db_bodymeasure_weight_name));
            valuesBM.put(BODYMEASURES_UNIT, context.getString(R.string.db_bodymeasure_weight_unit));
            db.insert(TABLE_BODYMEASURES, null, valuesBM);
            valuesBM.put(BODYMEASURES_NAME, context.getString(R.string.db_bodymeasure_muscle_name));
            valuesBM.put(BODYMEASURES_UNIT, context.getString(R.string.db_bodymeasure_muscle_unit));
            db.insert(TABLE_BODYMEASURES, null, valuesBM);
            valuesBM.put(BODYMEASURES_NAME, context.getString(R.string.db_bodymeasure_fatty_name));
            valuesBM.put(BODYMEASURES_UNIT, context.getString(R.string.db_bodymeasure_fatty_unit));
            db.insert(TABLE_BODYMEASURES, null, valuesBM);
            valuesBM.put(BODYMEASURES_NAME, context.getString(R.string.db_bodymeasure_chest_name));
            valuesBM.put(BODYMEASURES_UNIT, context.getString(R.string.db_bodymeasure_chest_unit));
            db.insert(TABLE_BODYMEASURES, null, valuesBM);
            valuesBM.put(BODYMEASURES_NAME, context.getString(R.string.db_bodymeasure_belly_name));
            valuesBM.put(BODYMEASURES_UNIT, context.getString(R.string.db_bodymeasure_belly_unit));
            db.insert(TABLE_BODYMEASURES, null, valuesBM);
            valuesBM.put(BODYMEASURES_NAME, context.getString(R.string.db_bodymeasure_upper_leg_name));
            valuesBM.put(BODYMEASURES_UNIT, context.getString(R.string.db_bodymeasure_upper_leg_unit));
            db.insert(TABLE_BODYMEASURES, null, valuesBM);
            valuesBM.put(BODYMEASURES_NAME, context.getString(R.string.db_bodymeasure_biceps_name));
            valuesBM.put(BODYMEASURES_UNIT, context.getString(R.string.db_bodymeasure_biceps_unit));
            db.insert(TABLE_BODYMEASURES, null, valuesBM);
            valuesBM.put(BODYMEASURES_NAME, context.getString(R.string.db_bodymeasure_lower_leg_name));
            valuesBM.put(BODYMEASURES_UNIT, context.getString(R.string.db_bodymeasure_lower_leg_unit));
            db.insert(TABLE_BODYMEASURES, null, valuesBM);
        }

        /**
         * Adds one group per entry of the arrayMuscleExers resource, in array order.
         */
        private void initGroups(SQLiteDatabase db) {
            ContentValues valuesG = new ContentValues();
            String[] arrayMuscleExers = context.getResources().getStringArray(R.array.arrayMuscleExers);
            for (int i = 0; i < arrayMuscleExers.length; i++) {
                // The name is the text between the first and second ':' inside the part before the
                // first ';'; for an entry a:b;c that gives b. If that part has no ':',
                // split(":")[1] throws ArrayIndexOutOfBoundsException, which propagates out of
                // onCreate or upgrade7to8.
                valuesG.put(GROUPS_NAME, arrayMuscleExers[i].split(";")[0].split(":")[1]);
                db.insert(TABLE_GROUPS, null, valuesG);
            }
        }

        /**
         * Inserts five fixed program names from string resources, in order.
         */
        private void initPrograms(SQLiteDatabase db) {
            ContentValues valuesPr = new ContentValues();
            valuesPr.put(PROGRAMS_NAME, context.getString(R.string.db_program_beginner));
            db.insert(TABLE_PROGRAMS, null, valuesPr);
            valuesPr.put(PROGRAMS_NAME, context.getString(R.string.db_program_2day_split));
            db.insert(TABLE_PROGRAMS, null, valuesPr);
            valuesPr.put(PROGRAMS_NAME, context.getString(R.string.db_program_3day_split));
            db.insert(TABLE_PROGRAMS, null, valuesPr);
            valuesPr.put(PROGRAMS_NAME, context.getString(R.string.db_program_mid_level));
            db.insert(TABLE_PROGRAMS, null, valuesPr);
            valuesPr.put(PROGRAMS_NAME, context.getString(R.string.db_program_specialized_training));
            db.insert(TABLE_PROGRAMS, null, valuesPr);
        }

    }

    /**
     * Only builds the helper; no database is opened or created until open() is called.
     */
    public DBAdapter(Context context) {
        this.dbHelper = new DBHelper (context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * getWritableDatabase is where onCreate, onUpgrade and onOpen run. If it throws
     * SQLiteException, for example when the file cannot be opened for writing, a read-only handle
     * is tried instead, and writes through this adapter then cannot succeed. An exception from
     * getReadableDatabase is not caught and reaches the caller.
     */
    public void open () throws SQLiteException {
        try {
            this.sqLiteDatabase = dbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            this.sqLiteDatabase = dbHelper.getReadableDatabase();
        }
    }

    /**
     * Closes the current handle; open() must be called again before any other method is used.
     */
    public void close() {
        sqLiteDatabase.close();
    }

    //Метод добавления записи в таблицу
    public long insert(String tableName, String nullColumnHack, ContentValues values) {
        // Returns the new row id, or -1 when SQLiteDatabase.insert reports an error;
        // nullColumnHack names a column to set to null when values is empty.
        return sqLiteDatabase.insert(tableName, nullColumnHack, values);
    }

    //Метод обновления записи в таблице
    public void update(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
        // Drops the count of affected rows; a null whereClause updates every row in the table.
        sqLiteDatabase.update(tableName, values, whereClause, whereArgs);
    }

    //Метод удаления записи в таблице
    public void delete(String tableName, String whereClause, String[] whereArgs) {
        // With foreign keys on, deleting a parent row also removes its cascading child rows; a
        // null whereClause deletes every row.
        sqLiteDatabase.delete(tableName, whereClause, whereArgs);
    }

    //Получение всех данных из таблицы
    public Cursor getAllCursor(String tableName) {
        // Passes a null selection, which returns every row and every column.
        return getCursor(tableName, null);
    }

    //Получение данных из таблицы c specificator
    public Cursor getCursor(String tableName, String specificator) {
        // specificator is used as the raw where clause with no bound arguments, so any values must
        // already be written into it, and null selects every row. The caller owns the returned
        // Cursor and must close it.
        return sqLiteDatabase.query(tableName, null, specificator, null, null, null, null);
    }

    /**
     * Static, so the name and version can be read without a DBAdapter instance.
     */
    public static String getDBName() {
        return DATABASE_NAME;
    }

    public static int getDBVersion() {
        return DATABASE_VERSION;
    }
}
