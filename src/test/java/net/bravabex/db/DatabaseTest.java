/*
 * Checks the database that OpenDbHelperManager hands out, in three situations: a fresh install, a
 * file left at schema version 10, and a file left at schema version 1. The fresh-install test
 * reads the seed rows back through the daox services and compares them with the reference book and
 * string resources. The upgrade tests first write the old tables and rows straight into the file
 * with raw SQL and set the stored version. Only then do they ask for the helper, so it opens that
 * file and upgrades it rather than creating a new one. setsOf matches workout history to
 * reference-book exercises by name.
 */
package net.bravabex.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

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
import net.bravabex.db.models.SetDb;
import net.bravabex.db.models.WorkoutDb;
import net.bravabex.view_models.BodyMeasure;
import net.bravabex.view_models.Complex;
import net.bravabex.view_models.Exercise;
import net.bravabex.view_models.Group;
import net.bravabex.view_models.GroupRefBook;
import net.bravabex.view_models.Note;
import net.bravabex.view_models.Set;
import net.bravabex.view_models.Workout;
import net.bravabex.view_models.WorkoutHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static net.bravabex.Screens.valuesOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * The database as the program gets it through OpenDbHelperManager: created and seeded on a fresh
 * install, upgraded from an older version with the user's rows kept.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * The tables as version 10 left them (DbUpgrader's OLD_ names and the columns
     * migrateDataFromVersion10To11 copies), with a few rows of a user.
     */
    private static final String[] VERSION_10 = {
            "create table workouts (_id integer primary key autoincrement, _dates integer, _times integer, _comments text, _finished integer, _names text)",
            "create table exercises (_id integer primary key autoincrement, _names text, _comments text, id_gr integer)",
            "create table complexes (_id integer primary key autoincrement, _names text, id_pr integer)",
            "create table measures (_id integer primary key autoincrement, _names text, _units text)",
            "create table sets (_id integer primary key autoincrement, _id_wo_ex integer, _numbers integer, _dones integer, _comments text, foreign key(_id_wo_ex) references workouts_exercises(_id) on delete cascade)",
            "create table measurements (_id integer primary key autoincrement, _dates integer, _comments text)",
            "create table bodymeasures (_id integer primary key autoincrement, _names text, _units text)",
            "create table workouts_exercises (_id integer primary key autoincrement, id_wo integer, id_ex integer, _numbers integer, _notes text, _sets integer, foreign key(id_wo) references workouts(_id) on delete cascade, foreign key(id_ex) references exercises(_id) on delete cascade)",
            "create table complexes_exercises (id_co integer, id_ex integer, _numbers integer, _sets integer, foreign key(id_co) references complexes(_id) on delete cascade, foreign key(id_ex) references exercises(_id) on delete cascade)",
            "create table exercises_measures (id_ex integer, id_me integer, foreign key(id_ex) references exercises(_id) on delete cascade, foreign key(id_me) references measures(_id) on delete cascade)",
            "create table sets_measures (id_se integer, id_me integer, _values text, foreign key(id_se) references sets(_id) on delete cascade, foreign key(id_me) references measures(_id) on delete cascade)",
            "create table measurements_bodymeasures (id_mea integer, id_bo integer, _values text, foreign key(id_mea) references measurements(_id) on delete cascade)",
            "create table groups (_id integer primary key autoincrement, _names text)",
            "create table programs (_id integer primary key autoincrement, _names text)",
            "create table notepad (_id integer primary key autoincrement, _note text)",
            "create table notes (_id integer primary key autoincrement, _dates integer, _note text)",

            "insert into groups values (1, 'Chest')",
            "insert into programs values (1, 'Mass')",
            "insert into measures values (1, 'Weight', 'kg'), (2, 'Reps', 'times')",
            // 0 was "no group" before version 11
            "insert into exercises values (1, 'Bench press', 'flat bench', 1), (2, 'Plank', '', 0)",
            "insert into exercises_measures values (1, 1), (1, 2), (2, 2)",
            "insert into complexes values (1, 'Day A', 1)",
            "insert into complexes_exercises values (1, 2, 1, 0)",
            "insert into workouts values (1, 1500000000000, 3600000, 'good', 1, 'Monday')",
            "insert into workouts_exercises values (7, 1, 1, 1, 'elbows in', 0)",
            "insert into sets values (3, 7, 1, 1, 'warm-up'), (4, 7, 2, 1, '')",
            "insert into sets_measures values (3, 1, '50'), (3, 2, '12'), (4, 1, '60'), (4, 2, '8')",
            "insert into bodymeasures values (1, 'Chest', 'cm')",
            "insert into measurements values (1, 1500000000000, 'morning')",
            "insert into measurements_bodymeasures values (1, 1, '101.5')",
            "insert into notepad values (1, 'plans')",
            "insert into notes values (1, 1500000000000, 'rest day')",
    };

    /**
     * The first tables, before DbUpgrader's steps 1 to 9 added their columns and tables.
     */
    private static final String[] VERSION_1 = {
            "create table workouts (_id integer primary key autoincrement, _dates integer, _times integer, _comments text, _finished integer)",
            "create table exercises (_id integer primary key autoincrement, _names text, _comments text)",
            "create table complexes (_id integer primary key autoincrement, _names text)",
            "create table measures (_id integer primary key autoincrement, _names text, _units text)",
            "create table sets (_id integer primary key autoincrement, _id_wo_ex integer, _numbers integer)",
            "create table measurements (_id integer primary key autoincrement, _dates integer)",
            "create table bodymeasures (_id integer primary key autoincrement, _names text, _units text)",
            "create table workouts_exercises (_id integer primary key autoincrement, id_wo integer, id_ex integer)",
            "create table complexes_exercises (id_co integer, id_ex integer)",
            "create table exercises_measures (id_ex integer, id_me integer)",
            "create table sets_measures (id_se integer, id_me integer, _values text)",
            "create table measurements_bodymeasures (id_mea integer, id_bo integer, _values text)",

            "insert into measures values (1, 'Weight', 'kg')",
            "insert into exercises values (1, 'Bench press', '')",
            "insert into exercises_measures values (1, 1)",
            "insert into workouts values (1, 1500000000000, 3600000, '', 1)",
            "insert into workouts_exercises values (7, 1, 1)",
            "insert into sets values (3, 7, 1)",
            "insert into sets_measures values (3, 1, '50')",
    };

    /**
     * Comes from the application object rather than a mock, so the services read the same string
     * resources the seed rows were built from, and the string assertions compare like with like.
     */
    private final Context context = ApplicationGB.getContext();

    @Test
    public void firstStartCreatesTheSchemaAndTheSeedData() {
        // No file exists yet in this test, so getting the helper creates and seeds the database;
        // every count below reads that seed.
        ORMDBHelper helper = OpenDbHelperManager.getHelper(context);
        ReferenceBookStorage book = ApplicationGB.getInstance().getReferenceBook();

        // The system measures are looked up by sys id rather than row id; sys id 1 must resolve to
        // the weight measure whatever row it was given.
        assertEquals(6, new MeasureService(helper).findAll().size());
        assertEquals(context.getString(R.string.db_system_measure_weight_name),
                new MeasureService(helper).findMeasureBySysId(1).getName());
        assertEquals(10, new BodyMeasureService(helper).findAll().size());
        List<String> groups = new ArrayList<>();
        for (Group group : new GroupService(helper).findAll()) {
            groups.add(group.getName());
        }
        List<String> bookGroups = new ArrayList<>();
        for (GroupRefBook group : book.getAllGroups()) {
            bookGroups.add(group.getName());
        }
        // Compares ordered lists, so the seeded groups must match the reference book both in names
        // and in order.
        assertEquals(bookGroups, groups);
        assertEquals(context.getString(R.string.db_program_my_first_program),
                new ProgramService(helper).findById(1).getName());
        assertEquals(1, new NotepadService(helper).findAll().size());
        // A single notepad row is seeded with an empty note, so findNotepad returns a row rather
        // than null on a fresh install.
        assertEquals("", new NotepadService(helper).findNotepad().getNote());

        // The sample exercises by ref id, each in its reference-book group with its measures.
        Map<Integer, Exercise> exercises = new HashMap<>();
        for (Exercise exercise : new ExerciseService(helper).findAll()) {
            // Keyed by ref id; if two exercises shared a ref id, one would overwrite the other and
            // the key-set check below would fail.
            exercises.put(exercise.getRefId(), exercise);
            // For each seeded exercise, the number of linked measures must equal the count of
            // measure sys ids its reference-book entry lists.
            assertEquals(book.getExerciseByRefId(exercise.getRefId()).getMeasuresSysIds().size(),
                    new MeasureService(helper).findMeasuresByExerciseId(exercise.getId()).size());
        }
        assertEquals(new HashSet<>(Arrays.asList(7, 27, 45, 56, 70, 86, 91)), exercises.keySet());
        assertEquals(book.getExerciseByRefId(7).getMuscleGroup().getName(), exercises.get(7).getGroup().getName());

        List<Complex> complexes = new ComplexService(helper).findAll();
        // Index 2 is the third complex in findAll order, so this also pins the order in which
        // complexes come back.
        assertEquals(context.getString(R.string.db_complex_day3), complexes.get(2).getName());
        Long[] day3 = new Long[3];
        for (Exercise exercise : new ComplexService(helper).findExercisesByComplexId(complexes.get(2).getId())) {
            // Exercise numbers are 1-based positions inside the complex, so number 1 fills slot 0.
            // A number above 3 would throw, and a missing position would leave a null slot, which
            // fails the list comparison.
            day3[exercise.getNumber() - 1] = exercise.getId();
        }
        assertEquals(Arrays.asList(exercises.get(70).getId(), exercises.get(86).getId(),
                exercises.get(45).getId()), Arrays.asList(day3));

        // A finished workout yesterday with 5 + 4 sets, a planned one with its complex.
        WorkoutService workoutService = new WorkoutService(helper);
        // This query returns both the finished seed workout and the planned one. Index 0 is the
        // finished one and index 1 the planned one, so the assertions below depend on that order.
        List<Workout> workouts = workoutService.findNotStartedWorkouts();
        assertEquals(2, workouts.size());
        assertFalse(workoutService.existsStartedWorkouts());
        Workout finished = workouts.get(0);
        assertEquals(WorkoutDb.FinishedState.FINISHED, finished.getFinished());
        // The seeded duration is compared in milliseconds, exactly as getDuration returns it.
        assertEquals(3372000L, finished.getDuration());
        List<WorkoutHistory> history = workoutService.findWorkoutHistory(finished.getId());
        // History groups sets per exercise. setsOf finds the group for ref 7 and ref 27 by the
        // reference-book name.
        assertEquals(5, setsOf(history, 7).size());
        assertEquals(4, setsOf(history, 27).size());
        assertEquals(WorkoutDb.FinishedState.PLANNED, workouts.get(1).getFinished());
        assertEquals(2, workouts.get(1).getComplexId());

        List<BodyMeasure> values = new BodyMeasureService(helper).findBodyMeasuresByMeasurementId(
                new MeasurementService(helper).findAll().get(0).getId());
        // The first measurement carries four body-measure values. The first value's text must read
        // "64.5", compared as a string with no parsing.
        assertEquals(4, values.size());
        assertEquals("64.5", values.get(0).getValue());
        List<Note> notes = new NoteService(helper).findAll();
        assertEquals(context.getString(R.string.db_note), notes.get(0).getNote());
    }

    @Test
    public void openingAVersion10DatabaseUpgradesItAndKeepsTheUserRows() {
        // The VERSION_10 rows are written before the helper is obtained, so it meets a version-10
        // file and must upgrade it instead of seeding a new one.
        ORMDBHelper helper = openOlderDatabase(10, VERSION_10);

        // After opening, the stored version must have reached 14, so every upgrade step from 10
        // onward has run.
        assertEquals(14, helper.getReadableDatabase().getVersion());
        ExerciseService exerciseService = new ExerciseService(helper);
        Exercise bench = exerciseService.findById(1);
        assertEquals("Bench press", bench.getName());
        assertEquals("flat bench", bench.getComment());
        assertEquals("Chest", bench.getGroup().getName());
        // The description column does not exist in VERSION_10, so an upgraded exercise must carry
        // an empty description rather than null.
        assertEquals("", bench.getDescription());
        // Exercise 2 was stored with group 0, and after the upgrade it must have no group at all.
        assertNull(exerciseService.findById(2).getGroup());
        assertEquals(2, new MeasureService(helper).findMeasuresByExerciseId(1).size());

        Workout workout = new WorkoutService(helper).findById(1);
        assertEquals("Monday", workout.getName());
        assertEquals(WorkoutDb.FinishedState.FINISHED, workout.getFinished());
        assertEquals(3600000L, workout.getDuration());
        // A version-10 workout had no complex column, so the upgraded row reads complex id 0.
        assertEquals(0, workout.getComplexId());
        List<WorkoutHistory> history = new WorkoutService(helper).findWorkoutHistory(1);
        assertEquals("elbows in", history.get(0).getNote());
        // The map is keyed by set id, so looking up 3L and 4L proves the upgrade kept the old set
        // ids instead of renumbering them.
        Map<Long, Set> sets = new SetService(helper).findByWorkoutAndExercise(1, 1);
        assertEquals("warm-up", sets.get(3L).getComment());
        // The values come back in measure order, weight then reps, matching the sets_measures rows
        // of set 4.
        assertEquals(Arrays.asList("60", "8"), valuesOf(sets.get(4L)));

        Complex complex = new ComplexService(helper).findById(1);
        assertEquals("Mass", complex.getProgram().getName());
        assertEquals("Plank", new ComplexService(helper).findExercisesByComplexId(1).get(0).getName());
        List<BodyMeasure> values = new BodyMeasureService(helper).findBodyMeasuresByMeasurementId(1);
        assertEquals("Chest", values.get(0).getName());
        assertEquals("101.5", values.get(0).getValue());
        assertEquals("plans", new NotepadService(helper).findNotepad().getNote());
        assertEquals("rest day", new NoteService(helper).findAll().get(0).getNote());
    }

    @Test
    public void openingAVersion1DatabaseRunsEveryStepAndKeepsTheUserRows() {
        // VERSION_1 lacks the names, comments, groups, programs and notepad of later versions, so
        // reaching 14 here means each step from 1 onward has run in sequence.
        ORMDBHelper helper = openOlderDatabase(1, VERSION_1);

        assertEquals(14, helper.getReadableDatabase().getVersion());
        Workout workout = new WorkoutService(helper).findById(1);
        assertEquals(WorkoutDb.FinishedState.FINISHED, workout.getFinished());
        // The name column was added by a later step, so the workout reads an empty name rather
        // than null.
        assertEquals("", workout.getName());
        // Sets older than version 6 count as done.
        Set set = new SetService(helper).findByWorkoutAndExercise(1, 1).get(3L);
        assertEquals(SetDb.FixState.FIXED, set.getFixState());
        assertEquals(Arrays.asList("50"), valuesOf(set));
        // Groups are created during the upgrade from the reference book, so their count must match
        // it even though VERSION_1 held no groups table.
        assertEquals(ApplicationGB.getInstance().getReferenceBook().getAllGroups().size(),
                new GroupService(helper).findAll().size());
        assertEquals(context.getString(R.string.db_program_my_first_program),
                new ProgramService(helper).findById(1).getName());
        assertEquals(1, new NotepadService(helper).findAll().size());
    }

    @Test
    public void aVersion10TableThatCannotBeCopiedIsKeptInItsOldTable() {
        // Copies VERSION_10 with one empty slot at the end. The original array stays unchanged for
        // the other tests.
        String[] statements = Arrays.copyOf(VERSION_10, VERSION_10.length + 1);
        // An exercise without a comment fits version 10 but not the new NOT NULL column.
        statements[VERSION_10.length] = "insert into exercises values (3, 'Squat', null, 1)";
        ORMDBHelper helper = openOlderDatabase(10, statements);

        // Reads the old table straight through SQL. No service maps old_exercises, so a cursor is
        // the only way to see what was left there.
        Cursor cursor = helper.getReadableDatabase().rawQuery("select _names from old_exercises order by _id", null);
        List<String> names = new ArrayList<>();
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();
        // All three rows, including the one that failed, are still in old_exercises, so the failed
        // copy left the old table as it was.
        assertEquals(Arrays.asList("Bench press", "Plank", "Squat"), names);
        // The exercises copy failing does not stop the other tables; workouts are still migrated
        // and readable.
        assertEquals("Monday", new WorkoutService(helper).findById(1).getName());
    }

    /** Leaves the tables of an older version as its user had them, then opens it as the app does. */
    private ORMDBHelper openOlderDatabase(int version, String[] statements) {
        // Must name the same file the helper opens, or the upgrade would never see these tables.
        SQLiteDatabase old = context.openOrCreateDatabase("bravabex.db", Context.MODE_PRIVATE, null);
        for (String sql : statements) {
            old.execSQL(sql);
        }
        // Stores the schema version in the file header; the helper reads it to choose the upgrade
        // steps to run. Without it the file would report version 0.
        old.setVersion(version);
        // Closed before getHelper, so the helper opens its own connection to the finished file.
        old.close();
        return OpenDbHelperManager.getHelper(context);
    }

    /**
     * Maps a reference-book ref id to the history entry whose exercise has the same name. It
     * returns the first match and throws AssertionError when none matches, so a missing exercise
     * fails the test.
     */
    private static List<Set> setsOf(List<WorkoutHistory> history, int refId) {
        for (WorkoutHistory item : history) {
            if (ApplicationGB.getInstance().getReferenceBook().getExerciseByRefId(refId).getName()
                    .equals(item.getExercise().getName())) {
                return item.getListSets();
            }
        }
        throw new AssertionError("no exercise " + refId);
    }

}
