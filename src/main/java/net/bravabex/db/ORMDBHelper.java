/*
 * Builds and maintains the app's SQLite database through OrmLite: it opens the database with
 * foreign keys enabled, creates the tables, runs the chained version upgrades and hands out DAOs
 * cached per entity class. On first creation it also seeds sample data in a fixed order, because
 * later records look up earlier ones. Measures, body measures, groups, one program and a notepad
 * come first. Then exercises (found by group name and measure sys id), complexes (found by
 * exercise ref id and program id 1), two workouts with their sets, one measurement and one note.
 * The stored context supplies every localized string and integer resource that the seeding reads.
 */
package net.bravabex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bravabex.ApplicationGB;
import net.bravabex.R;
import net.bravabex.ReferenceBookStorage;
import net.bravabex.db.daox.BodyMeasureService;
import net.bravabex.db.daox.ComplexService;
import net.bravabex.db.daox.ExerciseService;
import net.bravabex.db.daox.GroupService;
import net.bravabex.db.daox.MeasureService;
import net.bravabex.db.daox.MeasurementService;
import net.bravabex.db.daox.NoteService;
import net.bravabex.db.daox.NotepadService;
import net.bravabex.db.daox.ProgramService;
import net.bravabex.db.daox.SetService;
import net.bravabex.db.daox.WorkoutService;
import net.bravabex.db.models.BodyMeasureDb;
import net.bravabex.db.models.ComplexDb;
import net.bravabex.db.models.ComplexExerciseDb;
import net.bravabex.db.models.ExerciseDb;
import net.bravabex.db.models.ExerciseMeasureDb;
import net.bravabex.db.models.ExerciseNoMappingDb;
import net.bravabex.db.models.GroupDb;
import net.bravabex.db.models.MeasureDb;
import net.bravabex.db.models.MeasurementBodyMeasureDb;
import net.bravabex.db.models.MeasurementDb;
import net.bravabex.db.models.NoteDb;
import net.bravabex.db.models.NotepadDb;
import net.bravabex.db.models.ProgramDb;
import net.bravabex.db.models.ProgramPayableDb;
import net.bravabex.db.models.SetDb;
import net.bravabex.db.models.SetMeasureDb;
import net.bravabex.db.models.TrainingDayDb;
import net.bravabex.db.models.TrainingDayExerciseDb;
import net.bravabex.db.models.WorkoutDb;
import net.bravabex.db.models.WorkoutExerciseDb;
import net.bravabex.view_models.BodyMeasure;
import net.bravabex.view_models.Complex;
import net.bravabex.view_models.Exercise;
import net.bravabex.view_models.ExerciseRefBook;
import net.bravabex.view_models.Group;
import net.bravabex.view_models.GroupRefBook;
import net.bravabex.view_models.Measure;
import net.bravabex.view_models.Measurement;
import net.bravabex.view_models.Note;
import net.bravabex.view_models.Notepad;
import net.bravabex.view_models.Program;
import net.bravabex.view_models.Set;
import net.bravabex.view_models.Workout;

/**
 * ORM DB Helper
 * Helps creating the database
 * Manages the DAO service
 *
 */

public class ORMDBHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "bravabex.db";
    /**
     * onUpgrade's switch has cases only up to 14, so raising this value needs a matching case;
     * otherwise an upgrade from 14 runs no step at all.
     */
    private static final int DATABASE_VERSION = 14;

    /**
     * Used to read string and integer resources for the seeded rows, and handed to the 7-to-8
     * upgrade step.
     */
    private Context context;
    /**
     * Lazily filled by getDaoImpl so each entity class resolves its DAO once per helper instance;
     * daosExceptions plays the same role for getDaoExcImpl.
     */
    private Map<Class, Dao> daos = new HashMap<>();
    private Map<Class, RuntimeExceptionDao> daosExceptions = new HashMap<>();

    public ORMDBHelper(Context context) {
        // The null is the cursor factory; the raw resource id lets OrmLite read its table
        // configuration from a file instead of scanning annotations.
        super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_mapping);
        this.context = context;
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // SQLite keeps foreign_keys per connection and leaves it off by default, so without this
        // the "on delete cascade" and "on delete set null" clauses in the schema would not act.
        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    /**
     * Create the table and default records
     * */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Any exception stops every seeding step after it and is only printed, so creation still
        // completes with whatever was already written.
        try {
            // Tables must exist before any insert below runs.
            createSchema();

            // Measures and groups come before exercises, because getDefaultExercises looks them up
            // by sys id and by name.
            insertDefaultMeasures();
            insertDefaultBodymeasures();
            insertDefaultGroups();
            insertDefaultPrograms();
            insertDefaultNotepad();

            // Exercises must precede complexes and workouts, which fetch them by ref id; complexes
            // also need the program seeded above.
            insertDefaultExercises();
            insertDefaultComplexes();
            insertDefaultWorkouts();

            // The body measure ids used by the measurement depend on the body measures inserted
            // earlier.
            insertDefaultMeasurements();
            insertDefaultNote();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Because each call is createTableIfNotExists, tables that already exist are skipped; the
     * first exception ends the remaining creations but is swallowed, so onCreate goes on seeding.
     */
    public void createSchema() {
        try{
            // Table creation order matters: referenced tables come first
            // 1st
            TableUtils.createTableIfNotExists(connectionSource, WorkoutDb.class);
            TableUtils.createTableIfNotExists(connectionSource, GroupDb.class);
            TableUtils.createTableIfNotExists(connectionSource, ProgramDb.class);
            TableUtils.createTableIfNotExists(connectionSource, NoteDb.class);
            TableUtils.createTableIfNotExists(connectionSource, NotepadDb.class);
            TableUtils.createTableIfNotExists(connectionSource, MeasureDb.class);
            TableUtils.createTableIfNotExists(connectionSource, BodyMeasureDb.class);
            TableUtils.createTableIfNotExists(connectionSource, TrainingDayExerciseDb.class);

            // 2nd
            TableUtils.createTableIfNotExists(connectionSource, ExerciseDb.class);
            TableUtils.createTableIfNotExists(connectionSource, ComplexDb.class);
            TableUtils.createTableIfNotExists(connectionSource, MeasurementDb.class);

            // 3rd
            TableUtils.createTableIfNotExists(connectionSource, WorkoutExerciseDb.class);
            TableUtils.createTableIfNotExists(connectionSource, SetDb.class);
            TableUtils.createTableIfNotExists(connectionSource, ComplexExerciseDb.class);

            // These tables come after all of the tables created above.
            TableUtils.createTableIfNotExists(connectionSource, ExerciseMeasureDb.class);
            TableUtils.createTableIfNotExists(connectionSource, SetMeasureDb.class);
            TableUtils.createTableIfNotExists(connectionSource, MeasurementBodyMeasureDb.class);
            TableUtils.createTableIfNotExists(connectionSource, ExerciseNoMappingDb.class);
            TableUtils.createTableIfNotExists(connectionSource, TrainingDayDb.class);
            TableUtils.createTableIfNotExists(connectionSource, ProgramPayableDb.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Mixes OrmLite creation for most tables with raw SQL for seven tables, whose foreign key
     * clauses are written out by hand. The raw statements use the passed database, while the
     * OrmLite calls use the helper's connectionSource.
     */
    public void createSchemaVersion11(SQLiteDatabase database) {
        try{
            // Table creation order matters: referenced tables come first
            TableUtils.createTableIfNotExists(connectionSource, GroupDb.class);
            TableUtils.createTableIfNotExists(connectionSource, ProgramDb.class);
            TableUtils.createTableIfNotExists(connectionSource, NoteDb.class);
            TableUtils.createTableIfNotExists(connectionSource, NotepadDb.class);
            TableUtils.createTableIfNotExists(connectionSource, MeasureDb.class);
            TableUtils.createTableIfNotExists(connectionSource, BodyMeasureDb.class);
            TableUtils.createTableIfNotExists(connectionSource, TrainingDayExerciseDb.class);

            TableUtils.createTableIfNotExists(connectionSource, WorkoutExerciseDb.class);
            TableUtils.createTableIfNotExists(connectionSource, SetDb.class);

            TableUtils.createTableIfNotExists(connectionSource, ExerciseMeasureDb.class);
            TableUtils.createTableIfNotExists(connectionSource, SetMeasureDb.class);
            TableUtils.createTableIfNotExists(connectionSource, MeasurementBodyMeasureDb.class);
            TableUtils.createTableIfNotExists(connectionSource, ExerciseNoMappingDb.class);

            // The raw statements lack IF NOT EXISTS, so if one of these tables already exists the
            // statement throws and the catch skips every statement after it.
            database.execSQL("CREATE TABLE complexes_exercises (id INTEGER PRIMARY KEY AUTOINCREMENT , " +
                    "number INTEGER NOT NULL , sets INTEGER NOT NULL , id_co integer references complexes(id) " +
                    "on delete cascade , id_ex integer references exercises(id) on delete cascade )");
            database.execSQL("CREATE TABLE workouts(id INTEGER PRIMARY KEY AUTOINCREMENT , date BIGINT NOT NULL ," +
                    " time BIGINT NOT NULL , comment VARCHAR NOT NULL , finished INTEGER NOT NULL , name VARCHAR NOT NULL )");
            database.execSQL("CREATE TABLE measurements(id INTEGER PRIMARY KEY AUTOINCREMENT , date BIGINT NOT NULL , " +
                    "comment VARCHAR NOT NULL )");
            // ref_id defaults to 0 when not given, and deleting a group sets id_gr to null instead
            // of removing the exercise.
            database.execSQL("CREATE TABLE exercises(id INTEGER PRIMARY KEY AUTOINCREMENT , comment VARCHAR NOT NULL , " +
                    "name VARCHAR NOT NULL , ref_id INTEGER DEFAULT 0 NOT NULL , id_gr integer references groups(id) " +
                    "on delete set null )");
            // training_days references programs_payable before that table is created; SQLite
            // allows this because foreign keys are checked on data changes, not at table creation.
            database.execSQL("CREATE TABLE training_days (id INTEGER PRIMARY KEY AUTOINCREMENT , " +
                    "title VARCHAR NOT NULL , number INTEGER NOT NULL , " +
                    "program_payable_id integer references programs_payable(id) on delete cascade )");
            database.execSQL("CREATE TABLE programs_payable (id INTEGER PRIMARY KEY AUTOINCREMENT , title VARCHAR NOT NULL " +
                    ", image BLOB NOT NULL , html_description VARCHAR NOT NULL)");
            database.execSQL("CREATE TABLE complexes (id INTEGER PRIMARY KEY AUTOINCREMENT , " +
                    "name VARCHAR NOT NULL , id_pr integer references programs(id) on delete set null )");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upgrade DB
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // The cases have no breaks, so control enters at the step after oldVersion and falls
        // through every later one in order. For example, oldVersion 11 enters case 12 and runs
        // 11To12, 12To13 and 13To14. newVersion is never read.
        switch (oldVersion+1) {
            case 2: DbUpgrader.upgrade1to2(database);
            case 3: DbUpgrader.upgrade2to3(database);
            case 4: DbUpgrader.upgrade3to4(database);
            case 5: DbUpgrader.upgrade4to5(database);
            case 6: DbUpgrader.upgrade5to6(database);
            case 7: DbUpgrader.upgrade6to7(database);
            // This step needs the context, unlike the steps around it.
            case 8: DbUpgrader.upgrade7to8(context, database);
            case 9: DbUpgrader.upgrade8to9(database);
            case 10: DbUpgrader.upgrade9to10(database);
            // This step receives the helper itself rather than only the raw database.
            case 11: DbUpgrader.upgrade10to11(this, database);
            case 12: DbUpgrader.upgrade11To12(database);
            case 13: DbUpgrader.upgrade12To13(database);
            case 14: DbUpgrader.upgrade13To14(database);
        }
    }

    /**
     * Returns the Database Access Object (DAO) for the given class. It will create it or just give the cached
     * value.
     */
    public <T, ID> Dao<T, ID> getDaoImpl(Class<T> clazz) throws SQLException {
        // The map is raw, so the cast to Dao<T, ID> is unchecked and the caller's ID type is not
        // verified. getDao from the base class resolves through OrmLite's DaoManager; this map
        // adds a per-helper lookup on top of it.
        Dao<T, ID> daoImpl = daos.get(clazz);
        if (daoImpl == null) {
            // The lock is on the class object, so it is shared by every helper instance.
            synchronized (ORMDBHelper.class) {
                daoImpl = getDao(clazz);
                daos.put(clazz, daoImpl);
            }
        }
        return daoImpl;
    }

    /**
     * Same lazy caching as getDaoImpl, for DAOs that rethrow SQLException as RuntimeException.
     */
    public <T, ID> RuntimeExceptionDao<T, ID> getDaoExcImpl(Class<T> clazz) throws SQLException {
        RuntimeExceptionDao<T, ID> daoExcImpl = daosExceptions.get(clazz);
        if (daoExcImpl == null) {
            synchronized (ORMDBHelper.class) {
                daoExcImpl = getRuntimeExceptionDao(clazz);
                daosExceptions.put(clazz, daoExcImpl);
            }
        }
        return daoExcImpl;
    }

    /**
     * Static, so callers can read the schema version without opening a helper.
     */
    public static int getDatabaseVersion() {
        return DATABASE_VERSION;
    }

    // ----------------------------------DEFAULT RECORDS START--------------------------------------

    private void insertDefaultMeasures() {
        // Double-brace initialization creates an anonymous ArrayList subclass that keeps a
        // reference to this helper. The sys ids read from integer resources are what
        // findMeasureBySysId matches later, including the literal 1 and 2 used when building set
        // values.
        List<Measure> measures = new ArrayList<Measure>(){{
            add(new Measure(context.getString(R.string.db_system_measure_weight_name),
                    context.getString(R.string.db_system_measure_weight_unit),
                    context.getResources().getInteger(R.integer.db_system_measure_weight_sys_id)));
            add(new Measure(context.getString(R.string.db_system_measure_time_name),
                    context.getString(R.string.db_system_measure_time_unit),
                    context.getResources().getInteger(R.integer.db_system_measure_time_sys_id)));
            add(new Measure(context.getString(R.string.db_system_measure_rep_name),
                    context.getString(R.string.db_system_measure_rep_unit),
                    context.getResources().getInteger(R.integer.db_system_measure_rep_sys_id)));
            add(new Measure(context.getString(R.string.db_system_measure_rep_left_name),
                    context.getString(R.string.db_system_measure_rep_left_unit),
                    context.getResources().getInteger(R.integer.db_system_measure_rep_left_sys_id)));
            add(new Measure(context.getString(R.string.db_system_measure_rep_right_name),
                    context.getString(R.string.db_system_measure_rep_right_unit),
                    context.getResources().getInteger(R.integer.db_system_measure_rep_right_sys_id)));
            add(new Measure(context.getString(R.string.db_system_measure_distance_name),
                    context.getString(R.string.db_system_measure_distance_unit),
                    context.getResources().getInteger(R.integer.db_system_measure_distance_sys_id)));
        }};

        MeasureService measureService = new MeasureService(this);
        measureService.bulkUpsert(measures);
    }

    private void insertDefaultBodymeasures() {
        List<BodyMeasure> bodyMeasures = new ArrayList<BodyMeasure>(){{
            add(new BodyMeasure(context.getString(R.string.db_bodymeasure_weight_name),
                    context.getString(R.string.db_bodymeasure_weight_unit)));
            add(new BodyMeasure(context.getString(R.string.db_bodymeasure_muscle_name),
                    context.getString(R.string.db_bodymeasure_muscle_unit)));
            add(new BodyMeasure(context.getString(R.string.db_bodymeasure_fat_name),
                    context.getString(R.string.db_bodymeasure_fat_unit)));
            add(new BodyMeasure(context.getString(R.string.db_bodymeasure_chest_name),
                    context.getString(R.string.db_bodymeasure_chest_unit)));
            add(new BodyMeasure(context.getString(R.string.db_bodymeasure_waist_name),
                    context.getString(R.string.db_bodymeasure_waist_unit)));
            add(new BodyMeasure(context.getString(R.string.db_bodymeasure_hips_name),
                    context.getString(R.string.db_bodymeasure_hips_unit)));
            add(new BodyMeasure(context.getString(R.string.db_bodymeasure_biceps_left_name),
                    context.getString(R.string.db_bodymeasure_biceps_left_unit)));
            add(new BodyMeasure(context.getString(R.string.db_bodymeasure_biceps_right_name),
                    context.getString(R.string.db_bodymeasure_biceps_right_unit)));
            add(new BodyMeasure(context.getString(R.string.db_bodymeasure_shin_left_name),
                    context.getString(R.string.db_bodymeasure_shin_left_unit)));
            add(new BodyMeasure(context.getString(R.string.db_bodymeasure_shin_right_name),
                    context.getString(R.string.db_bodymeasure_shin_right_unit)));
        }};

        BodyMeasureService bodyMeasureService = new BodyMeasureService(this);
        bodyMeasureService.bulkUpsert(bodyMeasures);
    }

    private void insertDefaultGroups() {
        // The groups come from the reference book held by the application singleton, so that
        // singleton must be set up before the database is first created.
        ApplicationGB app = ApplicationGB.getInstance();
        ReferenceBookStorage refBook = app.getReferenceBook();
        List<GroupRefBook> groups = refBook.getAllGroups();

        GroupService groupService = new GroupService(this);
        groupService.bulkUpsert(groups);
    }

    private void insertDefaultPrograms() {
        List<Program> programs = new ArrayList<Program>() {{
            // Exactly one program is seeded; getDefaultComplex later loads a program by id 1 for
            // every complex.
            add(new Program(context.getString(R.string.db_program_my_first_program)));
        }};

        ProgramService programService = new ProgramService(this);
        programService.bulkUpsert(programs);
    }

    private void insertDefaultNotepad() {
        NotepadService service = new NotepadService(this);
        // One notepad row is seeded with empty text.
        service.upsert(new Notepad(""));
    }

    private void insertDefaultExercises() {
        List<Exercise> exercises = new ArrayList<Exercise>(){{
            // Every ref id that insertDefaultComplexes and insertDefaultWorkouts look up (7, 27,
            // 45, 56, 70, 86, 91) is seeded here.
            addAll(getDefaultExercises(7, 27, 45,56,70, 86, 91));
        }};

        ExerciseService exerciseService = new ExerciseService(this);
        exerciseService.bulkUpsert(exercises);
    }

    /**
     * For each ref id, takes the reference book entry and builds an Exercise with its name and ref
     * id. It attaches the group stored under the entry's muscle group name, then adds the stored
     * measure for each of the entry's measure sys ids. The order of the result follows the order
     * of refIds.
     */
    private List<Exercise> getDefaultExercises(int... refIds) {
        List<Exercise> listExercises = new ArrayList<>();

        ApplicationGB app = ApplicationGB.getInstance();
        ReferenceBookStorage refBook = app.getReferenceBook();
        MeasureService measureService = new MeasureService(this);

        for (int refId : refIds) {
            ExerciseRefBook exRefBook = refBook.getExerciseByRefId(refId);

            // create Exercise
            Exercise exercise = new Exercise(exRefBook.getName());
            exercise.setRefId(refId);

            // set group for exercise
            GroupRefBook groupRefBook = exRefBook.getMuscleGroup();
            // A new GroupService is built on every iteration.
            GroupService service = new GroupService(this);
            // The match is by name, so the reference book's group names must equal those saved by
            // insertDefaultGroups.
            Group group = service.findByName(groupRefBook.getName());
            exercise.setGroup(group);

            // set measures for exercise
            List<Integer> sysIds = exRefBook.getMeasuresSysIds();

            for (int sysId : sysIds) {
                // Each measure is read back from the database, so insertDefaultMeasures must
                // already have stored these sys ids.
                Measure measure = measureService.findMeasureBySysId(sysId);
                exercise.addMeasure(measure);
            }
            listExercises.add(exercise);
        }
        return listExercises;
    }

    private void insertDefaultComplexes() {
        List<Complex> complexes = new ArrayList<Complex>(){{
            add(getDefaultComplex(R.string.db_complex_day1, 7, 27));
            add(getDefaultComplex(R.string.db_complex_day2, 56, 91));
            add(getDefaultComplex(R.string.db_complex_day3, 70, 86, 45));

        }};
        ComplexService complexService = new ComplexService(this);
        complexService.bulkUpsert(complexes);
    }

    // Program id is hardcoded (1 = first program)
    private Complex getDefaultComplex(int resIdName, int... refArray) {
        // The program is loaded by id 1, so its lookup depends on insertDefaultPrograms having run
        // first.
        Program program = new ProgramService(this).findById(1L);
        Complex complex = new Complex(context.getString(resIdName), program);

        ExerciseService exerciseService = new ExerciseService(this);
        // Positions start at 1 and follow argument order: refs (70, 86, 45) get numbers 1, 2 and
        // 3.
        for (int i=0; i<refArray.length; i++) {
            int refId = refArray[i];
            // Fetched from the database, so the exercise carries its stored id.
            Exercise exercise = exerciseService.findExerciseByRefId(refId);
            exercise.setNumber(i+1);
            complex.addExercise(exercise);
        }

        return complex;
    }

    private void insertDefaultWorkouts() {
        List<Workout> workouts = new ArrayList<Workout>(){{
            // The calendar starts at now; minus one day dates the finished workout yesterday, and
            // the later plus two days dates the planned one tomorrow.
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DAY_OF_MONTH, -1);
            // The complex ids 1 and 2 line up with the first two complexes in
            // insertDefaultComplexes, which hold the same ref ids (7, 27 and 56, 91) used for
            // these workouts.
            Workout workoutComplete = getDefaultWorkout(cal.getTimeInMillis(), 3372000L, 1,  R.string.db_workout_day1_name,
                    context.getString(R.string.db_workout_day1_comment), WorkoutDb.FinishedState.FINISHED, new int[]{7, 27});

            add(workoutComplete);

            // Index 1 is the second exercise, ref 27. It is edited before the bulk upsert, so the
            // note is saved with the workout.
            Exercise exercise = workoutComplete.getListExercises().get(1);
            exercise.setNote(context.getString(R.string.db_exercise_note));

            cal.add(Calendar.DAY_OF_MONTH, 2);
            // The planned workout gets time 0 and an empty comment.
            Workout workoutPlaned = getDefaultWorkout(cal.getTimeInMillis(), 0, 2,  R.string.db_workout_day2_name,
                    "", WorkoutDb.FinishedState.PLANNED, new int[]{56, 91} );

            add(workoutPlaned);
        }};

        WorkoutService workoutService = new WorkoutService(this);
        // The set insertion below reads workout.getId() and exercise ids, so it must run after
        // this upsert.
        workoutService.bulkUpsert(workouts);

        MeasureService measureService = new MeasureService(this);
        SetService setService = new SetService(this);

        // Index 0 is the finished workout and index 1 the planned one, matching the order of the
        // add calls above.
        Workout1Exercise1(measureService, setService, workouts.get(0));
        Workout1Exercise2(measureService, setService, workouts.get(0));

        Workout2Exercise1(measureService, setService, workouts.get(1));
        Workout2Exercise2(measureService, setService, workouts.get(1));
    }

    private Workout getDefaultWorkout(long date, long time, long complexId, int resIdName,
                                      String comment, WorkoutDb.FinishedState finished, int... refArray) {
        // The constructor takes the finished state before the comment, unlike this method's
        // parameter order.
        Workout workout = new Workout(date, time, complexId, finished, comment, context.getString(resIdName));
        ExerciseService exerciseService = new ExerciseService(this);
        for (int i=0; i<refArray.length; i++) {
            int refId = refArray[i];
            Exercise exercise = exerciseService.findExerciseByRefId(refId);
            exercise.setNumber(i+1);
            // The exercise's number, set just above, records its position within the workout.
            workout.addExercise(exercise);
        }

        return workout;
    }

    private List<Measure> setValuesForSetWeightRep(MeasureService measureService,
                                                   String valueWeight, String valueRep) {
        // The literal sys ids 1 and 2 select the two measures whose values are filled in, weight
        // then repetitions.
        Measure measureWeight = measureService.findMeasureBySysId(1);
        Measure measureRep = measureService.findMeasureBySysId(2);

        List<Measure> listMeasures = new ArrayList<>();
        // The value is written onto the Measure objects just looked up, which are then returned
        // for a single set.
        measureWeight.setValue(valueWeight);
        measureRep.setValue(valueRep);

        listMeasures.add(measureWeight);
        listMeasures.add(measureRep);

        return listMeasures;
    }

    private List<Measure> setValuesForSetRep(MeasureService measureService, String valueRep) {
        // Only sys id 2 is filled, the measure used as repetitions.
        Measure measureRep = measureService.findMeasureBySysId(2);

        List<Measure> listMeasures = new ArrayList<>();
        measureRep.setValue(valueRep);

        listMeasures.add(measureRep);

        return listMeasures;
    }

    // 1st day, 1st exercise
    private void Workout1Exercise1(MeasureService measureService, SetService setService, Workout workout) {
        List<Set> listSets = new ArrayList<>();
        // Set arguments are number, fix state and comment; sets are numbered from 1, with a
        // warm-up comment on the first and a failure comment on the last.
        Set set = new Set(1, SetDb.FixState.FIXED, context.getString(R.string.db_set_comment_warm_up));
        set.addMeasures(setValuesForSetWeightRep(measureService, "50", "20"));
        listSets.add(set);
        set = new Set(2, SetDb.FixState.FIXED, "");
        set.addMeasures(setValuesForSetWeightRep(measureService, "75", "10"));
        listSets.add(set);
        set = new Set(3, SetDb.FixState.FIXED, "");
        set.addMeasures(setValuesForSetWeightRep(measureService, "77.5", "9"));
        listSets.add(set);
        set = new Set(4, SetDb.FixState.FIXED, "");
        set.addMeasures(setValuesForSetWeightRep(measureService, "80", "8"));
        listSets.add(set);
        set = new Set(5, SetDb.FixState.FIXED, context.getString(R.string.db_set_comment_failure));
        set.addMeasures(setValuesForSetWeightRep(measureService, "82.5", "7"));
        listSets.add(set);

        // Exercise index 0 of the workout plus the workout id tie these sets to that workout's
        // first exercise.
        setService.bulkUpsert(listSets, workout.getListExercises().get(0).getId(), workout.getId());
    }

    // 1st day, 2nd exercise
    private void Workout1Exercise2(MeasureService measureService, SetService setService, Workout workout) {
        List<Set> listSets = new ArrayList<>();
        Set set = new Set(1, SetDb.FixState.FIXED, "");
        set.addMeasures(setValuesForSetWeightRep(measureService, "55", "12"));
        listSets.add(set);
        set = new Set(2, SetDb.FixState.FIXED, "");
        set.addMeasures(setValuesForSetWeightRep(measureService, "57.5", "11"));
        listSets.add(set);
        set = new Set(3, SetDb.FixState.FIXED, "");
        set.addMeasures(setValuesForSetWeightRep(measureService, "57.5", "11"));
        listSets.add(set);
        set = new Set(4, SetDb.FixState.FIXED, "");
        set.addMeasures(setValuesForSetWeightRep(measureService, "60", "10"));
        listSets.add(set);

        // Index 1 ties these sets to the workout's second exercise.
        setService.bulkUpsert(listSets, workout.getListExercises().get(1).getId(), workout.getId());
    }

    // 2nd day, 1st exercise
    private void Workout2Exercise1(MeasureService measureService, SetService setService, Workout workout) {
        List<Set> listSets = new ArrayList<>();
        // Sets for the planned workout use NOT_FIXED, unlike the FIXED sets of the finished one.
        Set set = new Set(1, SetDb.FixState.NOT_FIXED, "");
        set.addMeasures(setValuesForSetWeightRep(measureService, "95", "12"));
        listSets.add(set);
        set = new Set(2, SetDb.FixState.NOT_FIXED, "");
        set.addMeasures(setValuesForSetWeightRep(measureService, "97.5", "12"));
        listSets.add(set);
        set = new Set(3, SetDb.FixState.NOT_FIXED, "");
        set.addMeasures(setValuesForSetWeightRep(measureService, "100", "12"));
        listSets.add(set);
        set = new Set(4, SetDb.FixState.NOT_FIXED, "");
        set.addMeasures(setValuesForSetWeightRep(measureService, "102.5", "12"));
        listSets.add(set);

        setService.bulkUpsert(listSets, workout.getListExercises().get(0).getId(), workout.getId());
    }

    // 2nd day, 2nd exercise
    private void Workout2Exercise2(MeasureService measureService, SetService setService, Workout workout) {
        List<Set> listSets = new ArrayList<>();
        Set set = new Set(1, SetDb.FixState.NOT_FIXED, "");
        // This exercise's sets carry only a repetition value, 20 for each of the four.
        set.addMeasures(setValuesForSetRep(measureService, "20"));
        listSets.add(set);
        set = new Set(2, SetDb.FixState.NOT_FIXED, "");
        set.addMeasures(setValuesForSetRep(measureService, "20"));
        listSets.add(set);
        set = new Set(3, SetDb.FixState.NOT_FIXED, "");
        set.addMeasures(setValuesForSetRep(measureService, "20"));
        listSets.add(set);
        set = new Set(4, SetDb.FixState.NOT_FIXED, "");
        set.addMeasures(setValuesForSetRep(measureService, "20"));
        listSets.add(set);

        // Exercise index 1 of the planned workout receives these sets.
        setService.bulkUpsert(listSets, workout.getListExercises().get(1).getId(), workout.getId());
    }

    private void insertDefaultMeasurements() {
        List<BodyMeasure> bodyMeasures = new ArrayList<BodyMeasure>(){{
            // Each body measure carries only an id and a value. Ids 1, 4, 5 and 6 line up with the
            // positions of weight, chest, waist and hips in insertDefaultBodymeasures' list.
            BodyMeasure bodyMeasureWeight = new BodyMeasure();
            bodyMeasureWeight.setId(1L); bodyMeasureWeight.setValue("64.5");
            BodyMeasure bodyMeasureChest = new BodyMeasure();
            bodyMeasureChest.setId(4L); bodyMeasureChest.setValue("94");
            BodyMeasure bodyMeasureWaist = new BodyMeasure();
            bodyMeasureWaist.setId(5L); bodyMeasureWaist.setValue("75.8");
            BodyMeasure bodyMeasureHips = new BodyMeasure();
            bodyMeasureHips.setId(6L); bodyMeasureHips.setValue("99.4");

            add(bodyMeasureWeight);
            add(bodyMeasureChest);
            add(bodyMeasureWaist);
            add(bodyMeasureHips);
        }};

        Calendar cal = Calendar.getInstance();
        // Dated one day back, like the finished workout, though from a separately taken current
        // time.
        cal.add(Calendar.DAY_OF_MONTH, -1);

        Measurement measurement = new Measurement();
        measurement.setDate(cal.getTimeInMillis());
        measurement.setComment(context.getString(R.string.db_measurement_comment));
        measurement.addBodyMeasures(bodyMeasures);

        MeasurementService measurementService = new MeasurementService(this);
        // The measurement is saved with its attached body measure values.
        measurementService.upsert(measurement);
    }

    private void insertDefaultNote() {
        // The note is stamped with the current time.
        Note note = new Note(System.currentTimeMillis(), context.getString(R.string.db_note));
        NoteService noteService = new NoteService(this);
        noteService.upsert(note);
    }

    // ----------------------------------DEFAULT RECORDS END----------------------------------------

}
