/*
 * Robolectric tests that drive the workout screen through its UI. Each test reaches the
 * training-process hub via hub() and creates a workout via newWorkout, or opens one of the first
 * install's workouts. It then adds sets with openSet, type and save, and finishes or leaves the
 * workout. Afterwards it reads the database back through stored and sets, or inspects the hub and
 * the history screen. Time moves only through idleFor on the main looper, from the clock that
 * clockAtNow sets before each test, so stored durations equal the idled spans. startedServices,
 * entries and texts read back services started, set-entry values and view texts.
 */
package net.bravabex.activities.workout;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.bravabex.R;
import net.bravabex.activities.training_process.ActivityTrainingProcess;
import net.bravabex.activities.training_process.exercise.ActivityExercisesChoose;
import net.bravabex.activities.training_process.exercise.ActivityExercisesSortWorkout;
import net.bravabex.activities.training_process.history.ActivityHistoryWorkout;
import net.bravabex.alarm.MelodyPlayer;
import net.bravabex.constants.Prefs;
import net.bravabex.db.OpenDbHelperManager;
import net.bravabex.db.daox.MeasureService;
import net.bravabex.db.daox.SetService;
import net.bravabex.db.daox.WorkoutService;
import net.bravabex.db.models.SetDb;
import net.bravabex.db.models.WorkoutDb;
import net.bravabex.preferences.DefaultPreferences;
import net.bravabex.preferences.singletons.SingleDefaultPreferences;
import net.bravabex.preferences.singletons.SingleSystemPreferences;
import net.bravabex.utils.DateFormatter;
import net.bravabex.utils.ComparatorFabric;
import net.bravabex.utils.FileUtils;
import net.bravabex.utils.SystemUtils;
import net.bravabex.view_models.Exercise;
import net.bravabex.view_models.Measure;
import net.bravabex.view_models.Set;
import net.bravabex.view_models.Workout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static net.bravabex.Screens.back;
import static net.bravabex.Screens.comeBack;
import static net.bravabex.Screens.confirm;
import static net.bravabex.Screens.database;
import static net.bravabex.Screens.fromDrawer;
import static net.bravabex.Screens.home;
import static net.bravabex.Screens.launch;
import static net.bravabex.Screens.next;
import static net.bravabex.Screens.popup;
import static net.bravabex.Screens.row;
import static net.bravabex.Screens.shownDialog;
import static net.bravabex.Screens.snack;
import static net.bravabex.Screens.text;
import static net.bravabex.Screens.workouts;
import static net.bravabex.activities.training_process.TrainingSteps.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The workout screen: running, planning and editing a workout with its sets, the rest timer and its
 * alarm, the stopwatch and the backup after finishing. The app's classes are instrumented so that
 * their clock (System.currentTimeMillis) is Robolectric's, which starts at the real time here and
 * moves only when the looper is idled for a while.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "net.bravabex.")
public class WorkoutTest {

    @Before
    public void clockAtNow() {
        // Each test's stored dates and durations are measured from this starting point, and
        // idleFor is what moves it on from here.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    @Test
    public void aWorkoutBegunFromTheHubIsStoredFinishedWithItsDurationAndTotals() {
        ActivityTrainingProcess hub = hub();
        // The screen opens on Bent-over barbell row as 1/2, even though Crunches was passed first.
        ActivityWorkout screen = newWorkout(hub, R.id.toolbar_action_begin, "Crunches", "Bent-over barbell row");
        assertEquals("1/2. Bent-over barbell row", text(screen, R.id.workout_exercise_name));

        // Measures are in name order: reps, then weight. An entry left empty is refused.
        ActivitySetAdd set = openSet(screen);
        type(set, "10", "");
        shadowOf(set).clickMenuItem(R.id.toolbar_action_ok);
        assertEquals(set.getString(R.string.message_set_all_measures), snack(set));
        assertFalse(set.isFinishing());
        // A full entry is reps 10 and weight 50, in the name order of the measures.
        type(set, "10", "50");
        save(screen, set);
        // The next sets start from the values of the set before.
        set = openSet(screen);
        assertEquals("[10, 50]", entries(set).toString());
        save(screen, set);
        set = openSet(screen);
        type(set, "10", "55");
        save(screen, set);

        // The exercise list picks the next exercise.
        screen.findViewById(R.id.workout_exercise).performClick();
        ActivityExercisesList exercises = next(screen, ActivityExercisesList.class);
        row(exercises, "Crunches").performClick();
        back(screen, exercises);
        assertEquals("2/2. Crunches", text(screen, R.id.workout_exercise_name));
        // Crunches has a single measure, so each of these three sets carries only 20 reps.
        for (int i = 0; i < 3; i++) {
            set = openSet(screen);
            type(set, "20");
            save(screen, set);
        }
        // Forty minutes pass on the clock before finishing, and the stored duration checked below
        // comes from this span.
        idleFor(Duration.ofMinutes(40));
        finish(screen);

        // Reloaded from the database, so these checks see what finishing saved and not the
        // screen's copy.
        Workout stored = stored(screen);
        assertEquals(WorkoutDb.FinishedState.FINISHED, stored.getFinished());
        // Threads of the libraries sleeping on Robolectric's clock may move it on a little.
        assertEquals(40, TimeUnit.MILLISECONDS.toMinutes(stored.getDuration()));
        assertEquals(3, sets(stored, "Bent-over barbell row").size());
        assertEquals(3, sets(stored, "Crunches").size());

        comeBack(hub);
        // The history loads in an AsyncTask, which may wait behind home's catalogue download.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Rows in the hub's first tab are found by the workout's full formatted date.
        row(tab(hub, 0), DateFormatter.formatDateFull(stored.getDate())).performClick();
        ActivityHistoryWorkout history = next(hub, ActivityHistoryWorkout.class);
        List<String> texts = texts(history.findViewById(R.id.recycler_view));
        assertTrue(texts.toString(), texts.contains(DateFormatter.formatDuration(stored.getDuration())));
        // Weight workload is 10×50 + 10×50 + 10×55 = 500 + 500 + 550 = 1550; the crunch sets have
        // no weight and add nothing, and aerobic workload stays 0.
        assertTrue(texts.toString(), texts.contains(String.format(history.getString(R.string.workload_weight), "1550")
                + "\n" + String.format(history.getString(R.string.workload_aerobic), "0")));
    }

    @Test
    public void aPlannedWorkoutIsBegunFromTheWorkoutsList() {
        ActivityTrainingProcess hub = hub();
        // Plan instead of Begin, so the screen carries the plan subtitle and the saved workout is
        // PLANNED rather than FINISHED.
        ActivityWorkout plan = newWorkout(hub, R.id.toolbar_action_plan, "Crunches");
        assertEquals(plan.getString(R.string.workout_subtitle_plan), plan.getSupportActionBar().getSubtitle());
        for (String reps : new String[]{"15", "12"}) {
            ActivitySetAdd set = openSet(plan);
            type(set, reps);
            save(plan, set);
        }
        // On a plan, OK saves and closes the screen without the confirmation that finishing a
        // begun workout asks for.
        shadowOf(plan).clickMenuItem(R.id.toolbar_action_ok);
        assertTrue(plan.isFinishing());
        Workout planned = stored(plan);
        assertEquals(WorkoutDb.FinishedState.PLANNED, planned.getFinished());
        // Planned sets are stored as NOT_FIXED until they are confirmed as done during the
        // workout.
        assertEquals(SetDb.FixState.NOT_FIXED, sets(planned, "Crunches").get(0).getFixState());

        comeBack(hub);
        popup(row(tab(hub, 0), DateFormatter.formatDateFull(planned.getDate())), R.id.popup_item_begin);
        ActivityWorkout screen = next(hub, ActivityWorkout.class);
        // The planned set is done once saved and confirmed as done.
        ((RecyclerView) screen.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        ActivitySetAdd set = next(screen, ActivitySetAdd.class);
        shadowOf(set).clickMenuItem(R.id.toolbar_action_ok);
        // Confirms the set as done, which turns it from NOT_FIXED into FIXED.
        confirm();
        back(screen, set);
        idleFor(Duration.ofMinutes(5));
        finish(screen);

        // The set not done is dropped.
        Workout stored = stored(screen);
        assertEquals(WorkoutDb.FinishedState.FINISHED, stored.getFinished());
        assertEquals(5, TimeUnit.MILLISECONDS.toMinutes(stored.getDuration()));
        List<Set> sets = sets(stored, "Crunches");
        assertEquals(1, sets.size());
        assertEquals(SetDb.FixState.FIXED, sets.get(0).getFixState());
        // Only the first planned set, 15 reps, survives; the unconfirmed 12-rep set is gone.
        assertEquals("15", sets.get(0).getListMeasures().get(0).getValue());
    }

    @Test
    public void theRestTimerStartsAfterASetAndItsAlarmFiresTheReceiver() {
        DefaultPreferences settings = SingleDefaultPreferences.getInstance();
        settings.setBoolean(Prefs.TIMER_AUTORUN, true);
        settings.setBoolean(Prefs.TIMER_VIBRATOR, true);
        settings.setBoolean(Prefs.TIMER_BACKLIGHT, true);
        // With auto-scheduling on, the shadow alarm manager fires an alarm once the clock is idled
        // past its trigger time, which is what reaches the receiver.
        ShadowAlarmManager.setAutoSchedule(true);
        ActivityWorkout screen = newWorkout(hub(), R.id.toolbar_action_begin, "Crunches");
        ActivitySetAdd set = openSet(screen);
        type(set, "20");
        // Called before saving only to drain earlier service starts, so the later checks see only
        // those that come after this point.
        startedServices();
        save(screen, set);

        AlarmManager alarms = (AlarmManager) screen.getSystemService(Context.ALARM_SERVICE);
        // Due in the 90 s of Prefs.TIMER_TIME from the set's saving, right after the workout began.
        assertEquals(90, (shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime - stored(screen).getDate()) / 1000);
        assertEquals("01:30", text(screen, R.id.timer_time));
        idleFor(Duration.ofSeconds(30));
        // At 30 s of the 90 s rest, the melody service has not been started yet.
        assertFalse(startedServices().contains(MelodyPlayer.class.getName()));
        // Another 60 s brings the total to 90 s, the alarm's due time.
        idleFor(Duration.ofSeconds(60));

        // Vibration of the default 2.5 s, the melody service and the backlight screen.
        Vibrator vibrator = (Vibrator) screen.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(2500, shadowOf(vibrator).getMilliseconds());
        assertTrue(startedServices().contains(MelodyPlayer.class.getName()));
        Intent backlight = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityBacklightScreen.class.getName(), backlight.getComponent().getClassName());

        ActivityBacklightScreen backlightScreen = launch(ActivityBacklightScreen.class, backlight);
        // Fifteen seconds after launch, the backlight screen has closed itself.
        idleFor(Duration.ofSeconds(15));
        assertTrue(backlightScreen.isFinishing());
        // Over, the timer shows its time again.
        assertEquals("01:30", text(screen, R.id.timer_time));
    }

    @Test
    public void theStopwatchLeavesOutItsPausesAndOutlivesTheScreen() {
        ActivityTrainingProcess hub = hub();
        ActivityWorkout screen = newWorkout(hub, R.id.toolbar_action_begin, "Crunches");
        screen.findViewById(R.id.stopwatch_button).performClick();
        AlertDialog stopwatch = shownDialog();
        View play = stopwatch.findViewById(R.id.stopwatch_play);
        // Play, pause after 60 s, play again after a 30 s pause, and pause after 15 more, for 60 +
        // 15 = 75 s counted.
        play.performClick();
        idleFor(Duration.ofSeconds(60));
        play.performClick();
        idleFor(Duration.ofSeconds(30));
        play.performClick();
        idleFor(Duration.ofSeconds(15));
        play.performClick();
        // 1:15 without the pause of 30 s (threads of the libraries may move the clock a little).
        assertTrue(stopwatchTime(stopwatch).startsWith("0:01:1"));

        // Paused, the workout is left and continued from the hub ten minutes later.
        screen.onBackPressed();
        idleFor(Duration.ofMinutes(10));
        comeBack(hub);
        hub.findViewById(R.id.fab_continue).performClick();
        screen = next(hub, ActivityWorkout.class);
        // The workout's elapsed time is 60 + 30 + 15 = 105 s before leaving plus 10 min away, so
        // about 11:45, hence the "0:11:" prefix.
        assertTrue(screen.getSupportActionBar().getSubtitle().toString().startsWith("0:11:"));
        screen.findViewById(R.id.stopwatch_button).performClick();
        stopwatch = shownDialog();
        // The stopwatch kept its paused value of 1:15 through leaving and reopening the screen.
        assertTrue(stopwatchTime(stopwatch).startsWith("0:01:1"));
        stopwatch.findViewById(R.id.stopwatch_reset).performClick();
        assertEquals("0:00:00", stopwatchTime(stopwatch));
    }

    @Test
    public void onlyOneWorkoutIsStartedAtATime() {
        ActivityTrainingProcess hub = hub();
        ActivityWorkout screen = newWorkout(hub, R.id.toolbar_action_begin, "Crunches");
        ActivitySetAdd set = openSet(screen);
        type(set, "20");
        save(screen, set);
        screen.onBackPressed();
        comeBack(hub);
        // While a workout is started, the hub hides the button for a new one and shows Continue
        // instead.
        assertEquals(View.GONE, hub.findViewById(R.id.floating_action_button).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.fab_continue).getVisibility());

        // The planned workout of the first install cannot be begun meanwhile.
        Workout planned = firstInstall(WorkoutDb.FinishedState.PLANNED);
        popup(row(tab(hub, 0), DateFormatter.formatDateFull(planned.getDate())), R.id.popup_item_begin);
        assertEquals(hub.getString(R.string.message_finish_current_workout), snack(hub));
        assertNull(shadowOf(hub).getNextStartedActivity());

        hub.findViewById(R.id.fab_continue).performClick();
        ActivityWorkout continued = next(hub, ActivityWorkout.class);
        // Continue reopens the same stored workout, not a new one.
        assertEquals(stored(screen).getId(), stored(continued).getId());
        assertEquals(2, ((RecyclerView) continued.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void aNewSetTakesItsValuesAsTheAutosubstitutionSettingSays() {
        ActivityWorkout screen = newWorkout(hub(), R.id.toolbar_action_begin, "Bent-over barbell row");
        // The first install holds yesterday's workout with this exercise.
        Workout yesterday = firstInstall(WorkoutDb.FinishedState.FINISHED);
        long exercise = stored(screen).getListExercises().get(0).getId();
        Set first = new SetService(OpenDbHelperManager.getHelper(screen))
                .findSetByNumberAndExerciseAndWorkout(yesterday.getId(), exercise, 1);
        List<Measure> measures = new MeasureService(OpenDbHelperManager.getHelper(screen)).findMeasuresForSet(first.getId());
        // Sorted by name so the order matches the entry fields, reps first and weight second.
        Collections.sort(measures, ComparatorFabric.getMeasureByName());
        List<String> yesterdaysFirstSet = new ArrayList<>();
        for (Measure measure : measures) {
            yesterdaysFirstSet.add(measure.getValue());
        }

        // With this setting, a new set opens with the values of the same-numbered set from the
        // last workout with this exercise.
        autosubstitution(Prefs.WORKOUT_AUTOSUBSTITUTION_VALUE_3);
        ActivitySetAdd set = openSet(screen);
        assertEquals(yesterdaysFirstSet, entries(set));
        // Saved with 5 kg more, the set shows the change from yesterday's set (Prefs.SET_DELTA).
        type(set, yesterdaysFirstSet.get(0), new BigDecimal(yesterdaysFirstSet.get(1)).add(BigDecimal.valueOf(5)).toString());
        save(screen, set);
        // Child 1 of the set's value row is the weight, the second measure in name order.
        View weight = ((ViewGroup) ((RecyclerView) screen.findViewById(R.id.recycler_view)).getChildAt(0)
                .findViewById(R.id.layout_set_values)).getChildAt(1);
        assertEquals("+5", ((TextView) weight.findViewById(R.id.set_measure_delta)).getText().toString());

        // With this setting, the entries open empty even though an earlier set exists in this
        // workout.
        autosubstitution(Prefs.WORKOUT_AUTOSUBSTITUTION_VALUE_1);
        set = openSet(screen);
        // Empty, though a set came before.
        assertEquals("[, ]", entries(set).toString());
    }

    @Test
    public void aFinishedWorkoutEditedAndLeftWithoutSavingIsPutBack() {
        ActivityTrainingProcess hub = hub();
        Workout yesterday = firstInstall(WorkoutDb.FinishedState.FINISHED);
        popup(row(tab(hub, 0), DateFormatter.formatDateFull(yesterday.getDate())), R.id.popup_item_edit);
        ActivityWorkout screen = next(hub, ActivityWorkout.class);
        // The subtitle shows the stored duration of yesterday's workout.
        assertEquals("0:56:12", screen.getSupportActionBar().getSubtitle().toString());
        int sets = sets(yesterday, "Bench press").size();

        RecyclerView list = screen.findViewById(R.id.recycler_view);
        popup(list.getChildAt(0), R.id.popup_item_delete);
        confirm();
        // The deletion is written to the database at once, so the stored count already drops by
        // one.
        assertEquals(sets - 1, sets(yesterday, "Bench press").size());

        screen.onBackPressed();
        // Confirms leaving without saving, which puts back the state the workout had before the
        // edit.
        confirm();
        assertTrue(screen.isFinishing());
        // Found again among the not-started workouts as FINISHED, with its date and its full set
        // count restored.
        Workout restored = firstInstall(WorkoutDb.FinishedState.FINISHED);
        assertEquals(yesterday.getDate(), restored.getDate());
        assertEquals(WorkoutDb.FinishedState.FINISHED, restored.getFinished());
        assertEquals(sets, sets(restored, "Bench press").size());
    }

    @Test
    public void finishingMakesTheLocalBackupWhenAutoBackupIsOn() {
        SingleDefaultPreferences.getInstance().setBoolean(Prefs.BACKUP_BACKUP_AUTO, true);
        // The backup is written to external storage, so the test grants this permission before
        // finishing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityWorkout screen = newWorkout(hub(), R.id.toolbar_action_begin, "Crunches");
        ActivitySetAdd set = openSet(screen);
        type(set, "20");
        save(screen, set);
        // AsyncTasks then run inline, so the backup is complete by the time finish returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        finish(screen);

        File[] backups = FileUtils.getBackupFolder().listFiles();
        assertEquals(1, backups.length);
        assertTrue(backups[0].getName().endsWith(".gb"));
        // The backup is one .gb file with the same byte length as the database file.
        assertEquals(FileUtils.getDbFile(screen).length(), backups[0].length());
        assertTrue(screen.isFinishing());
    }

    /** A workout the first install holds: yesterday's finished one or tomorrow's planned one. */
    private static Workout firstInstall(WorkoutDb.FinishedState state) {
        // Returns the first workout with that state, so if several match, the order
        // findNotStartedWorkouts returns decides which one.
        for (Workout workout : workouts().findNotStartedWorkouts()) {
            if (workout.getFinished() == state) {
                return workout;
            }
        }
        // Failing with an AssertionError shows a missing fixture as a test failure instead of a
        // later null dereference.
        throw new AssertionError("no workout " + state);
    }

    /**
     * Home → drawer → Training process, for a user already on this version of the app (with no
     * version stored, home takes the install for an upgrade and runs the settings migrations).
     */
    private static ActivityTrainingProcess hub() {
        SingleSystemPreferences.getInstance().setVersionCode(
                SystemUtils.getAppVersionCode(RuntimeEnvironment.getApplication()));
        return fromDrawer(home(), R.id.drawer_item_training_process, ActivityTrainingProcess.class);
    }

    /**
     * The hub's FAB, "from exercises", the exercises chosen in the list, then Begin or Plan.
     */
    private static ActivityWorkout newWorkout(ActivityTrainingProcess hub, int action, String... exercises) {
        hub.findViewById(R.id.floating_action_button).performClick();
        // The dialog shown by the hub's FAB offers several ways to start; this picks the one built
        // from exercises.
        shownDialog().findViewById(R.id.item_exercises).performClick();
        ActivityExercisesSortWorkout sort = next(hub, ActivityExercisesSortWorkout.class);
        // The footer of the sort screen opens the list where exercises are chosen.
        sort.findViewById(R.id.footer_layuot).performClick();
        ActivityExercisesChoose choose = next(sort, ActivityExercisesChoose.class);
        for (String exercise : exercises) {
            row(choose, exercise).performClick();
        }
        shadowOf(choose).clickMenuItem(R.id.toolbar_action_ok);
        // Returning from the chooser hands the chosen exercises back to the sort screen before the
        // action is pressed.
        back(sort, choose);
        // The action passed in decides whether the workout is begun or planned.
        shadowOf(sort).clickMenuItem(action);
        return next(sort, ActivityWorkout.class);
    }

    private static ActivitySetAdd openSet(ActivityWorkout screen) {
        screen.findViewById(R.id.floating_action_button).performClick();
        return next(screen, ActivitySetAdd.class);
    }

    /** Types the values into the measure entries, in their order. */
    private static void type(ActivitySetAdd set, String... values) {
        // Entries beyond values.length are left untouched, so passing fewer values keeps what the
        // screen filled in.
        LinearLayout measures = set.findViewById(R.id.container_measures);
        for (int i = 0; i < values.length; i++) {
            ((EditText) measures.getChildAt(i).findViewById(R.id.measure_editor)).setText(values[i]);
        }
    }

    /**
     * Reads every measure entry in screen order, empty ones as empty strings, so two empty entries
     * print as "[, ]".
     */
    private static List<String> entries(ActivitySetAdd set) {
        List<String> values = new ArrayList<>();
        LinearLayout measures = set.findViewById(R.id.container_measures);
        for (int i = 0; i < measures.getChildCount(); i++) {
            values.add(((EditText) measures.getChildAt(i).findViewById(R.id.measure_editor)).getText().toString());
        }
        return values;
    }

    /**
     * Presses OK and requires the set screen to close, so a refused set fails the test here; back
     * then returns to the workout screen for the next step.
     */
    private static void save(ActivityWorkout screen, ActivitySetAdd set) {
        shadowOf(set).clickMenuItem(R.id.toolbar_action_ok);
        assertTrue(set.isFinishing());
        back(screen, set);
    }

    /** Finish in the toolbar, confirmed. */
    private static void finish(ActivityWorkout screen) {
        // Finishing a begun workout asks for confirmation, which confirm answers.
        shadowOf(screen).clickMenuItem(R.id.toolbar_action_ok);
        confirm();
    }

    /**
     * Tests set this before openSet, because the value applies to the set screen that opens next.
     */
    private static void autosubstitution(String value) {
        SingleDefaultPreferences.getInstance().setString(Prefs.WORKOUT_AUTOSUBSTITUTION_V2, value);
    }

    /**
     * Advances the main looper and Robolectric's clock together, running each task that falls due
     * in that span; timers, alarms and the stopwatch move only through this.
     */
    private static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** The workout of the screen as stored now, with its exercises. */
    private static Workout stored(ActivityWorkout screen) {
        // The id comes from the screen's starting intent, and the workout is then reloaded, with
        // its exercises added from a separate query.
        Workout workout = screen.getIntent().getParcelableExtra("workout");
        WorkoutService service = workouts();
        Workout stored = service.findById(workout.getId());
        stored.addExercises(service.findExercisesByWorkoutId(workout.getId(), true));
        return stored;
    }

    /** The stored sets of the workout's exercise of that name. */
    private static List<Set> sets(Workout workout, String exercise) {
        // The exercise is matched by name, and the values of the returned map become the list; an
        // unknown name gives an empty list instead of a failure.
        for (Exercise candidate : workouts().findExercisesByWorkoutId(workout.getId(), true)) {
            if (candidate.getName().equals(exercise)) {
                return new ArrayList<>(new SetService(database())
                        .findByWorkoutAndExercise(workout.getId(), candidate.getId()).values());
            }
        }
        return new ArrayList<>();
    }

    /**
     * Drains the application's queue of started services, naming each by component class or, when
     * there is no component, by action; each call also empties the queue.
     */
    private static List<String> startedServices() {
        List<String> services = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            services.add(intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName());
        }
        return services;
    }

    private static String stopwatchTime(AlertDialog stopwatch) {
        return ((TextView) stopwatch.findViewById(R.id.stopwatch_time)).getText().toString();
    }

    /** The texts shown under the view. */
    private static List<String> texts(View view) {
        // Walks the view tree depth first; views that are neither TextView nor ViewGroup add
        // nothing, and TextView subclasses such as EditText count as text.
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
