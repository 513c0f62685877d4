/*
 * Robolectric tests that drive the home screen through its month calendar, the notes listed under
 * it, the floating buttons, the toolbar menu and the workout bar chart, each starting from the
 * seeded state that home() opens. Each test acts through the shared Screens steps (choose, type,
 * popup, confirm) and then checks either views or the intent the activity started. The private
 * helpers monthGrid and positionOf turn a Calendar day into a cell of the visible month page, so
 * that long taps land on the intended date. getNextStartedActivity removes the intent it returns,
 * so each check reads the intent right after the action that started it.
 */
package net.bravabex.activities;

import android.content.Intent;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;
import com.roomorama.caldroid.DateGridFragment;

import net.bravabex.R;
import net.bravabex.activities.measurement.ActivityMeasurementAdd;
import net.bravabex.activities.prefs.ActivitySettings;
import net.bravabex.activities.prefs.about.ActivityAboutInfo;
import net.bravabex.activities.prefs.about.ActivityPrivacyPolicy;
import net.bravabex.activities.training_process.exercise.ActivityExercisesSortWorkout;
import net.bravabex.activities.training_process.complex.ActivityComplexChoose;
import net.bravabex.activities.workout.ActivityWorkout;
import net.bravabex.constants.Prefs;
import net.bravabex.db.daox.WorkoutService;
import net.bravabex.db.models.WorkoutDb.FinishedState;
import net.bravabex.preferences.singletons.SingleSystemPreferences;
import net.bravabex.ui.view.graphics.BarGraphic;
import net.bravabex.utils.DateFormatter;
import net.bravabex.utils.DateUtils;
import net.bravabex.view_models.Measurement;
import net.bravabex.view_models.Workout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.List;

import hirondelle.date4j.DateTime;

import static net.bravabex.Screens.choose;
import static net.bravabex.Screens.confirm;
import static net.bravabex.Screens.fromDrawer;
import static net.bravabex.Screens.home;
import static net.bravabex.Screens.idle;
import static net.bravabex.Screens.popup;
import static net.bravabex.Screens.returningUser;
import static net.bravabex.Screens.shownDialog;
import static net.bravabex.Screens.snack;
import static net.bravabex.Screens.type;
import static net.bravabex.Screens.workouts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void noteAddedOnADayShowsOnThatDayUntilDeleted() {
        ActivityHome home = home();
        // Worked example: run on the 12th, the day becomes the 20th; run on the 16th, it becomes
        // the 5th. Either way it stays in the current month, so positionOf finds it in the grid
        // that is shown.
        Calendar day = Calendar.getInstance();
        // Far from the seed events of yesterday, today and tomorrow, in the month shown.
        day.set(Calendar.DATE, day.get(Calendar.DATE) <= 15 ? 20 : 5);

        GridView grid = monthGrid(home);
        RecyclerView notes = home.findViewById(R.id.home_recycler_notes);
        // The seed: today's note listed under the calendar, tomorrow's planned workout pinned.
        assertEquals(1, notes.getChildCount());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(View.VISIBLE,
                grid.getChildAt(positionOf(grid, tomorrow)).findViewById(R.id.workout_pin).getVisibility());

        int position = positionOf(grid, day);
        // The long-click listener is called directly instead of simulating a gesture.
        // getChildAt(position) treats the grid's child index as the cell index, which holds only
        // while the whole month is laid out.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, 0);
        // The third entry of the day menu leads to the note editor, because the next step types
        // the note text.
        choose(2);
        type(R.id.editor_field, "Stretching, 20 min");

        // After the note is saved, the events title switches to the long-tapped day, and the list
        // shows only that day's notes. That is why the count is still 1 even though today's seed
        // note exists.
        assertEquals(DateFormatter.formatDateFull(day.getTimeInMillis()),
                ((TextView) home.findViewById(R.id.home_events_title)).getText().toString());
        assertEquals(1, notes.getChildCount());
        assertEquals("Stretching, 20 min",
                ((TextView) notes.getChildAt(0).findViewById(R.id.item_name)).getText().toString());
        assertEquals(View.VISIBLE, grid.getChildAt(position).findViewById(R.id.note_pin).getVisibility());

        // A tap on the note edits it in place.
        notes.getChildAt(0).performClick();
        type(R.id.editor_field, "Stretching, 30 min");
        assertEquals(1, notes.getChildCount());
        assertEquals("Stretching, 30 min",
                ((TextView) notes.getChildAt(0).findViewById(R.id.item_name)).getText().toString());

        // Deletion goes through the row's popup menu and then the confirmation dialog.
        popup(notes.getChildAt(0), R.id.popup_item_delete);
        confirm();

        // With the only note of the day gone, the list is empty, the empty view takes its place
        // and the day cell loses its pin.
        assertEquals(0, notes.getChildCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_events_empty).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(position).findViewById(R.id.note_pin).getVisibility());
    }

    @Test
    public void longTapAddsATrainingForThatDay() {
        ActivityHome home = home();
        GridView grid = monthGrid(home);
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DATE, 10);
        int position = positionOf(grid, day);
        // choose(0), the first menu entry, leads to the training-type dialog, and its complex item
        // starts the complex chooser for that day.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, 0);
        choose(0);
        shownDialog().findViewById(R.id.item_complex).performClick();

        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityComplexChoose.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("start_workout_from_calendar", false));
        Calendar date = Calendar.getInstance();
        // The date travels as milliseconds. Only day and month are compared, so the time of day
        // carried in the extra does not matter.
        date.setTimeInMillis(intent.getLongExtra("workout_date_from_calendar", 0));
        assertEquals(10, date.get(Calendar.DATE));
        assertEquals(day.get(Calendar.MONTH), date.get(Calendar.MONTH));
    }

    @Test
    public void calendarFollowsTheFirstWeekdayChosenInTheSettings() {
        returningUser();
        // The controller is kept so that the same home activity can later be paused and resumed
        // after the setting changes.
        ActivityController<ActivityHome> controller = Robolectric.buildActivity(ActivityHome.class).setup();
        ActivityHome home = controller.get();
        idle();
        // date4j counts weekdays from Sunday = 1.
        assertEquals(2, firstDay(monthGrid(home)).getWeekDay().intValue());

        ActivitySettings settings = fromDrawer(home, R.id.drawer_item_settings, ActivitySettings.class);
        String general = settings.getString(R.string.prefs_screen_general_key);
        PreferenceFragmentCompat root = (PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        // Clicking the general screen opens a nested fragment, and that fragment is looked up by
        // the preference key used as its tag.
        root.findPreference(general).performClick();
        idle();
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentByTag(general);
        ((ListPreference) screen.findPreference(Prefs.WEEKDAY)).setValue(Prefs.WEEKDAY_VALUE_2);
        // Home has to go through pause and resume to reread the weekday setting, and idle lets the
        // calendar redraw before the first cell is read.
        settings.finish();
        controller.pause().resume();
        idle();

        // After the change the first column is Sunday (1) instead of Monday (2).
        assertEquals(1, firstDay(monthGrid(home)).getWeekDay().intValue());
    }

    @Test
    public void floatingButtonsOpenTheirFlows() {
        ActivityHome home = home();

        home.findViewById(R.id.home_fab_training).performClick();
        shownDialog().findViewById(R.id.item_exercises).performClick();
        Intent training = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityExercisesSortWorkout.class.getName(), training.getComponent().getClassName());
        // The default is true, so this passes only when the extra is present and false, which
        // marks a start that does not come from the calendar.
        assertFalse(training.getBooleanExtra("start_workout_from_calendar", true));

        home.findViewById(R.id.home_fab_measurement).performClick();
        Intent measurement = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityMeasurementAdd.class.getName(), measurement.getComponent().getClassName());
        Measurement newMeasurement = measurement.getParcelableExtra("measurement");
        // Both dates go through the full-date formatter, so only the day of the new measurement's
        // date is compared, not its time.
        assertEquals(DateFormatter.formatDateFull(System.currentTimeMillis()),
                DateFormatter.formatDateFull(newMeasurement.getDate()));

        home.findViewById(R.id.home_fab_note).performClick();
        type(R.id.editor_field, "Rest day");
        // Today has the seed note too; the newest comes first.
        RecyclerView notes = home.findViewById(R.id.home_recycler_notes);
        // The seed note of today plus the new one give two rows.
        assertEquals(2, notes.getChildCount());
        assertEquals("Rest day", ((TextView) notes.getChildAt(0).findViewById(R.id.item_name)).getText().toString());
    }

    @Test
    public void whileAWorkoutIsStartedTrainingContinuesItAndTheCalendarRefusesANewOne() {
        ActivityHome home = home();
        WorkoutService workouts = workouts();
        // The seeded workout with id 1 is marked as started directly through the service, without
        // using the UI.
        Workout started = workouts.findById(1);
        started.setFinished(FinishedState.STARTED);
        workouts.updateWorkoutOnly(started);

        home.findViewById(R.id.home_fab_training).performClick();
        // While a workout is started, the training button shows no type dialog. It goes straight
        // to the workout screen with that workout.
        assertNull(shownDialog());
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityWorkout.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, ((Workout) intent.getParcelableExtra("workout")).getId());

        GridView grid = monthGrid(home);
        int position = positionOf(grid, Calendar.getInstance());
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, 0);
        // The same first menu entry now only shows a snackbar, and neither a dialog nor an
        // activity follows.
        choose(0);
        assertEquals(home.getString(R.string.message_finish_current_workout), snack(home));
        assertNull(shownDialog());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void toolbarItemsOpenTheirScreens() {
        ActivityHome home = home();

        assertEquals(ActivityAboutInfo.class.getName(), menuIntent(home, R.id.home_action_about).getComponent().getClassName());
        assertEquals(ActivityHelp.class.getName(), menuIntent(home, R.id.home_action_help).getComponent().getClassName());
        // The review item's data is built from the running package name, so it matches whatever
        // application id the test runs under.
        assertEquals("market://details?id=" + home.getPackageName(),
                menuIntent(home, R.id.home_action_review).getDataString());
        assertEquals(home.getString(R.string.instagram_url), menuIntent(home, R.id.home_action_instagram).getDataString());
        assertEquals(Intent.ACTION_CHOOSER, menuIntent(home, R.id.home_action_share_app).getAction());
        assertEquals(ActivityPrivacyPolicy.class.getName(),
                menuIntent(home, R.id.home_action_privacy_policy).getComponent().getClassName());
    }

    /**
     * The seed holds one finished workout, yesterday: one bar, labelled by its month or its week.
     */
    @Test
    public void chartCountsByTheStoredPeriod() {
        ActivityHome home = home();
        BarGraphic chart = home.findViewById(R.id.graphic);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // Clones keep yesterday intact, so the month start and the week start are each derived
        // from the same day.
        Calendar month = (Calendar) yesterday.clone();
        DateUtils.setMonthStart(month);
        // By default the bars are grouped by month, and the first x label is the month that holds
        // yesterday's workout.
        assertEquals(DateFormatter.formatDateStatisticsMonth(month.getTimeInMillis()), chart.getData().getXVals().get(0));

        ViewGroup period = home.findViewById(R.id.home_bars_period);
        // The first child of the period selector switches to weeks, which is stored as period 0 in
        // the system preferences, and the chart relabels its first bar with the week start.
        period.getChildAt(0).performClick();

        assertEquals(0, SingleSystemPreferences.getInstance().getStatisticsSelectedWorkoutPeriod());
        Calendar week = (Calendar) yesterday.clone();
        DateUtils.setWeekStart(week);
        assertEquals(DateFormatter.formatDateStatisticsWeek(week.getTimeInMillis()), chart.getData().getXVals().get(0));
    }

    /**
     * Clicks a toolbar item, fails the test if nothing was started, and returns the intent, which
     * is consumed by this read.
     */
    private static Intent menuIntent(ActivityHome home, int itemId) {
        shadowOf(home).clickMenuItem(itemId);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /**
     * The grid of the month the calendar shows.
     */
    static GridView monthGrid(ActivityHome home) {
        // Caldroid keeps pages for several months, and pages whose view is not created yet have no
        // grid and are skipped. Cell 15 always falls inside a page's own month: the grid starts 0
        // to 6 days before the 1st, so cell 15 is day 10 to 16 of that month.
        CaldroidFragment calendar = (CaldroidFragment) home.getSupportFragmentManager()
                .findFragmentById(R.id.home_calendar);
        for (DateGridFragment page : calendar.getFragments()) {
            List<DateTime> days = page.getGridAdapter().getDatetimeList();
            if (page.getGridView() != null && days.get(15).getMonth() == calendar.getMonth()) {
                return page.getGridView();
            }
        }
        throw new AssertionError("no grid of the month shown");
    }

    private static DateTime firstDay(GridView grid) {
        // Cell 0 is the first weekday the calendar shows, and it can belong to the previous month.
        return ((CaldroidGridAdapter) grid.getAdapter()).getDatetimeList().get(0);
    }

    /**
     * Returns the first cell whose date matches, or fails the test. date4j months start at 1 while
     * Calendar months start at 0, hence the +1: March is Calendar.MONTH 2 and date4j month 3. The
     * year is compared too, because the cells from neighbouring months can cross into another year
     * in January and December.
     */
    private static int positionOf(GridView grid, Calendar day) {
        List<DateTime> days = ((CaldroidGridAdapter) grid.getAdapter()).getDatetimeList();
        for (int i = 0; i < days.size(); i++) {
            DateTime date = days.get(i);
            if (date.getDay() == day.get(Calendar.DATE) && date.getMonth() == day.get(Calendar.MONTH) + 1
                    && date.getYear() == day.get(Calendar.YEAR)) {
                return i;
            }
        }
        throw new AssertionError("day not in the grid");
    }
}
