/*
 * Runs the home screen. onCreate builds the calendar, either fresh on today's month or from saved
 * state, and wires the event lists, floating buttons, program grids, chart and billing helper; on
 * a fresh creation only, it also counts a session, may show a start-up dialog and checks for a
 * donation. Each onResume reloads listCells from the workout, measurement and note services,
 * redraws the calendar, lists the events of selectedDate and refreshes the chart. Programs arrive
 * asynchronously: billing setup triggers a download, onDownloadFinished prices the result through
 * the store inventory, and setPrograms fills both grids.
 */
package net.bravabex.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.github.mikephil.charting.data.BarData;
import com.llollox.androidtoggleswitch.widgets.ToggleSwitch;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bravabex.R;
import net.bravabex.activities.measurement.ActivityMeasurementAdd;
import net.bravabex.activities.prefs.about.ActivityAboutInfo;
import net.bravabex.activities.questionnaire.QuestionnaireModel;
import net.bravabex.activities.shop.ActivityShopProgram;
import net.bravabex.activities.shop.ProgramFinder;
import net.bravabex.activities.training_process.history.ActivityHistoryWorkout;
import net.bravabex.activities.workout.ActivityWorkout;
import net.bravabex.adapters.AdapterCardView;
import net.bravabex.adapters.AdapterSuitableCardView;
import net.bravabex.adapters.AdapterTypedBase;
import net.bravabex.adapters.event.AdapterMeasurementEvent;
import net.bravabex.adapters.event.AdapterNoteEvent;
import net.bravabex.adapters.event.AdapterWorkoutEvent;
import net.bravabex.analytics.AnalyticsSender;
import net.bravabex.billing.BillingManager;
import net.bravabex.billing.google_utils.IabHelper;
import net.bravabex.billing.google_utils.IabResult;
import net.bravabex.billing.google_utils.Inventory;
import net.bravabex.billing.google_utils.SkuDetails;
import net.bravabex.billing.listeners.DonationSilentCheckListener;
import net.bravabex.billing.listeners.NewProgramsCheckListener;
import net.bravabex.constants.Prefs;
import net.bravabex.db.daox.BodyMeasureService;
import net.bravabex.db.daox.MeasurementService;
import net.bravabex.db.daox.NoteService;
import net.bravabex.db.daox.WorkoutService;
import net.bravabex.shop.asyncs.AsyncProgramDownloader;
import net.bravabex.shop.constants.AgeConstants;
import net.bravabex.shop.constants.RecomendedByGBConstants;
import net.bravabex.ui.Dialogs;
import net.bravabex.ui.view.FloatingButtonGroup;
import net.bravabex.ui.view.caldroid.AdapterCaldroidGB;
import net.bravabex.ui.view.caldroid.CaldroidFragmentGB;
import net.bravabex.ui.view.graphics.BarGraphic;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.ui.view.recycler_view.RecyclerViewGB;
import net.bravabex.utils.ComparatorFabric;
import net.bravabex.utils.DateFormatter;
import net.bravabex.utils.DateUtils;
import net.bravabex.utils.FileUtils;
import net.bravabex.utils.ShareUtils;
import net.bravabex.utils.StartDialogsUtils;
import net.bravabex.utils.StatisticsProcessor;
import net.bravabex.utils.SystemUtils;
import net.bravabex.utils.UiUtils;
import net.bravabex.utils.WeekdayTempUtils;
import net.bravabex.view_models.Cell;
import net.bravabex.view_models.Measurement;
import net.bravabex.view_models.Note;
import net.bravabex.view_models.ProgramPayable;
import net.bravabex.view_models.Workout;

/**
 * Home, the bottom of the task: a calendar with the workouts, measurements and notes of each day,
 * the programs suitable for the questionnaire answers, the recommended programs of the shop and
 * the chart of finished workouts. On a fresh start it counts the session, shows at most one
 * start-up prompt and checks the shop for new programs.
 */
public class ActivityHome extends ActivityDrawerBase
        implements AsyncProgramDownloader.OnProgramDownloadFinishedListener {

    /**
     * Events of every day, shared by reference with the calendar adapters, so it is refilled in
     * place and never replaced.
     */
    private List<Cell> listCells = new ArrayList<>();
    /**
     * Replaced whenever showCalendar runs. onResume reads the shown month and year from the
     * current instance, and updateCalendar reads its adapters, so this field must always point at
     * the fragment in the container.
     */
    private CaldroidFragmentGB caldroidFragment;
    /**
     * A moment of the day whose events are listed under the calendar.
     */
    private long selectedDate;

    /**
     * Title and empty message of the selected day's event section; updateEvents rewrites both on
     * every change of selectedDate or of listCells.
     */
    private TextView eventsTitle;
    private View eventsEmpty;
    private RecyclerViewGB recyclerWorkouts;
    private RecyclerViewGB recyclerMeasurements;
    private RecyclerViewGB recyclerNotes;
    /**
     * Each adapter lists one kind of event for the selected day, and updateEvents replaces its
     * items. Listener slot 0 opens the event and slot 1 is the context button that leads to
     * deletion.
     */
    private AdapterWorkoutEvent adapterWorkouts;
    private AdapterMeasurementEvent adapterMeasurements;
    private AdapterNoteEvent adapterNotes;

    /**
     * Each floating button collapses this group before it acts, so the menu is closed when a
     * dialog or screen opens.
     */
    private FloatingButtonGroup floatingButtonGroup;

    /**
     * The scroll view is used by setPrograms to bring the suitable programs into view. The two
     * layouts are shown or hidden in updateProgramsVisibility.
     */
    private NestedScrollView scrollView;
    private View suitableLayout;
    private View programsLayout;
    private RecyclerViewGB recyclerSuitable;
    private RecyclerViewGB recyclerPrograms;
    private AdapterSuitableCardView adapterSuitable;
    private AdapterCardView adapterPrograms;
    /**
     * showProgressRefresh swaps these two views, so exactly one of them is visible at a time.
     */
    private View btnRefresh;
    private View progressBarRefresh;
    /**
     * Set when the questionnaire opened home; cleared once the suitable programs were scrolled to.
     */
    private boolean isNeedToScrollToSuitablePrograms;

    /**
     * Hidden entirely when the Prefs.BARS setting is off; updateBars checks the setting on every
     * resume.
     */
    private View barsLayout;
    private BarGraphic barGraphic;

    /**
     * iabHelper checks for new programs and then prices the downloaded ones. iabHelperDonation
     * exists only while a donation check runs. onDestroy disposes both helpers and nulls them.
     */
    private IabHelper iabHelper;
    private IabHelper iabHelperDonation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and its views must be ready before any init method below calls findViewById.
        initWidgets(R.layout.activity_home, R.string.toolbar_title_home, R.id.drawer_item_home);

        // A null bundle means a fresh creation, which opens on today. A restored screen keeps the
        // selected day and the month the calendar was showing.
        if (savedInstanceState == null) {
            selectedDate = System.currentTimeMillis();
            isNeedToScrollToSuitablePrograms = getIntent().getBooleanExtra(
                    "is_need_to_scroll_to_suitable_for_me_programs", false);
            Calendar today = Calendar.getInstance();
            // The calendar counts months 1 to 12.
            showCalendar(getCalendarArguments(today.get(Calendar.MONTH) + 1, today.get(Calendar.YEAR)));
        } else {
            // Uses the same keys that onSaveInstanceState writes.
            selectedDate = savedInstanceState.getLong("calendar_selected");
            showCalendar(savedInstanceState.getBundle("calendar"));
        }

        // These calls only wire views to empty adapters. onResume, which runs after onCreate,
        // fills them with data.
        initEvents();
        initFBG();
        initPrograms();
        initBars();
        // Billing setup starts here; its listener later starts the program download, so the
        // program grids fill some time after the screen appears.
        initIabHelper();

        // Skipped on re-creation, such as after a rotation, so a session is counted, a prompt is
        // shown and a donation is checked only once per real opening.
        if (savedInstanceState == null) {
            preferencesSystem.incrementSession();
            StartDialogsUtils.showStartDialog(this, null);
            checkDonation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first weekday was changed in the settings: the calendar is built again on the month
        // it shows.
        if (WeekdayTempUtils.isChanged()) {
            WeekdayTempUtils.clear();
            // Rebuilds the calendar on the month it was showing, so the user stays on the same
            // page while the first weekday changes.
            showCalendar(getCalendarArguments(caldroidFragment.getMonth(), caldroidFragment.getYear()));
        }
        // Runs on every resume because workouts, measurements and notes may have been changed on
        // screens opened from here.
        updateCalendar();
        updateBars();

        // Handles a subscription that became active while home was in the background. hasBanner
        // makes sure removeBanner is called only while the banner is still the last item.
        if (preferencesSystem.isSubscriptionEnabled() && hasBanner()) {
            adapterPrograms.removeBanner();
        }
        updateProgramsVisibility();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the calendar's month and state under "calendar", which onCreate passes back to
        // showCalendar.
        caldroidFragment.saveStatesToKey(outState, "calendar");
        outState.putLong("calendar_selected", selectedDate);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // Nulling the helper matters: if a download finishes after destruction, onDownloadFinished
        // sees a null helper and only hides the spinner.
        if (iabHelper != null) {
            iabHelper.dispose();
            iabHelper = null;
        }
        if (iabHelperDonation != null) {
            iabHelperDonation.dispose();
            iabHelperDonation = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The base class inflates the shared toolbar actions first; home's own items are then
        // added to the same menu.
        boolean result = super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.toolbar_home, menu);
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home's own items report true. Any other item, including the Up arrow, goes to the base
        // class.
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.home_action_about:
                AnalyticsSender.get().logEvent("SCR_HOME_TOOLBAR_ABOUT_APP");
                SystemUtils.loadActivity(this, ActivityAboutInfo.class);
                break;
            case R.id.home_action_help:
                AnalyticsSender.get().logEvent("SCR_HOME_TOOLBAR_HELP");
                SystemUtils.loadActivity(this, ActivityHelp.class);
                break;
            case R.id.home_action_review:
                AnalyticsSender.get().logEvent("SCR_HOME_TOOLBAR_REVIEW");
                SystemUtils.reviewApp(this);
                break;
            case R.id.home_action_instagram:
                AnalyticsSender.get().logEvent("SCR_HOME_TOOLBAR_INSTAGRAM");
                SystemUtils.openInstagram(this);
                break;
            case R.id.home_action_share_app:
                AnalyticsSender.get().logEvent("SCR_HOME_TOOLBAR_SHARE_APP");
                ShareUtils.shareApp(this);
                break;
            case R.id.home_action_privacy_policy:
                AnalyticsSender.get().logEvent("SCR_HOME_TOOLBAR_PRIVACY_POLICY_EMAIL");
                SystemUtils.loadPrivatePolicyActivity(this, false);
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /*
     * Calendar
     */

    private Bundle getCalendarArguments(int month, int year) {
        // The first weekday comes from DateUtils on every call, so a rebuild after a settings
        // change picks up the new value.
        Bundle args = new Bundle();
        args.putInt(CaldroidFragment.MONTH, month);
        args.putInt(CaldroidFragment.YEAR, year);
        args.putInt(CaldroidFragment.START_DAY_OF_WEEK, DateUtils.getDayOfWeek());
        args.putInt(CaldroidFragment.THEME_RESOURCE, R.style.CaldroidDefault);
        return args;
    }

    private void showCalendar(Bundle arguments) {
        // A new fragment is given the shared listCells, so later in-place refills in
        // updateCalendar reach it without another setListCells call.
        caldroidFragment = new CaldroidFragmentGB();
        caldroidFragment.setListCells(listCells);
        caldroidFragment.setArguments(arguments);
        // Both a tap and a long tap select the day and list its events. A long tap then also opens
        // the add dialog for that day.
        caldroidFragment.setCaldroidListener(new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                AnalyticsSender.get().logEvent("SCR_HOME_CALENDAR_CELL");
                selectedDate = date.getTime();
                updateEvents();
            }

            @Override
            public void onLongClickDate(Date date, View view) {
                AnalyticsSender.get().logEvent("SCR_HOME_CALENDAR_CELL_LONG_CLICK");
                selectedDate = date.getTime();
                updateEvents();
                showAddEventDialog(getDateWithCurrentTime(date));
            }
        });
        // replace, not add, so rebuilding the calendar leaves only one fragment in the container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_calendar, caldroidFragment)
                .commit();
    }

    /**
     * The calendar gives the start of a day; new events of that day get the current time.
     */
    private long getDateWithCurrentTime(Date date) {
        // Example: the current time is 14:30:12 and the long-tapped day is 5 March at 00:00. set
        // changes only the year, month and date of now, so the result is 5 March at 14:30:12, with
        // the milliseconds of now kept.
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar calendar = Calendar.getInstance();
        calendar.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        return calendar.getTimeInMillis();
    }

    private void showAddEventDialog(final long date) {
        // The order of the items must match the switch cases below: 0 for a workout, 1 for a
        // measurement, 2 for a note.
        CharSequence[] items = new CharSequence[]{getString(R.string.home_add_training),
                getString(R.string.home_add_measurement), getString(R.string.home_add_note)};
        Dialogs.showListDialog(this, DateFormatter.formatDateFull(date), items,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                AnalyticsSender.get().logEvent("SCR_HOME_CALENDAR_ADD_EVENT_TRAINING");
                                // Only one started workout may exist at a time, as in the hub.
                                if (new WorkoutService(getHelper()).existsStartedWorkouts()) {
                                    UiUtils.showSnack(ActivityHome.this, R.string.message_finish_current_workout);
                                } else {
                                    Dialogs.showNewWorkoutDialog(preferencesDefault, ActivityHome.this,
                                            true, date, null, null);
                                }
                                break;
                            case 1:
                                AnalyticsSender.get().logEvent("SCR_HOME_CALENDAR_ADD_EVENT_MEASUREMENT");
                                addMeasurement(date);
                                break;
                            case 2:
                                AnalyticsSender.get().logEvent("SCR_HOME_CALENDAR_ADD_EVENT_NOTE");
                                // An empty note text makes showNoteDialog label its button "add".
                                showNoteDialog(new Note(date, ""));
                                break;
                        }
                    }
                });
    }

    /**
     * Reads every workout (finished or planned), measurement and note into the cells of their
     * days, redraws the calendar and lists the events of the selected day.
     */
    private void updateCalendar() {
        // Cleared and refilled in place, so the calendar adapters holding this list see the new
        // events.
        listCells.clear();

        WorkoutService workoutService = new WorkoutService(getHelper());
        List<Workout> workouts = workoutService.findNotStartedWorkouts();
        workoutService.fillWithColors(workouts);
        // Each list is sorted by date before it goes into the cells, so the events inside a cell
        // stay in time order.
        Collections.sort(workouts, ComparatorFabric.getWorkoutByDateASC());
        for (Workout workout : workouts) {
            addToCell(workout.getDate(), workout);
        }

        List<Measurement> measurements = new MeasurementService(getHelper()).findAll();
        Collections.sort(measurements, ComparatorFabric.getMeasurementByDate());
        for (Measurement measurement : measurements) {
            addToCell(measurement.getDate(), measurement);
        }

        List<Note> notes = new NoteService(getHelper()).findAll();
        Collections.sort(notes, ComparatorFabric.getNoteByDate());
        for (Note note : notes) {
            addToCell(note.getDate(), note);
        }

        // The adapters read listCells directly and only need to be told to redraw.
        for (AdapterCaldroidGB adapter : caldroidFragment.getListAdapters()) {
            adapter.notifyDataSetChanged();
        }
        // Also refreshes the selected day's lists, which may have gained or lost events.
        updateEvents();
    }

    /**
     * Puts the event into the cell of its local day, creating that cell on first use. Example: a
     * workout at 09:00 and a note at 21:00 on the same day go into one cell.
     */
    private void addToCell(long date, Object event) {
        Cell cell = findCell(date);
        if (cell == null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date);
            // Cells count months 1 to 12, as the calendar's dates do.
            cell = new Cell(calendar.get(Calendar.DATE), calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.YEAR));
            listCells.add(cell);
        }
        cell.add(event);
    }

    /**
     * Matches by day, month 1 to 12 and year in the default time zone. It scans the whole list, so
     * filling the cells costs one scan per event. It returns null for a day without events.
     */
    private Cell findCell(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        for (Cell cell : listCells) {
            if (cell.getDay() == calendar.get(Calendar.DATE)
                    && cell.getMonth() == calendar.get(Calendar.MONTH) + 1
                    && cell.getYear() == calendar.get(Calendar.YEAR)) {
                return cell;
            }
        }
        return null;
    }

    /*
     * Events of the selected day
     */

    private void initEvents() {
        eventsTitle = (TextView) findViewById(R.id.home_events_title);
        eventsEmpty = findViewById(R.id.home_events_empty);

        recyclerWorkouts = initEventsRecycler(R.id.home_recycler_workouts);
        // Each list starts empty; updateEvents gives it the selected day's items.
        adapterWorkouts = new AdapterWorkoutEvent(new ArrayList<AdapterItem>());
        adapterWorkouts.setOnClickListener(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsSender.get().logEvent("SCR_HOME_ADAPTER_WORKOUT_EVENT");
                Intent intent = new Intent(ActivityHome.this, ActivityHistoryWorkout.class);
                // The row view is mapped back to its item in this adapter's items, then passed to
                // the history screen.
                intent.putExtra("workout", (Workout) getEvent(recyclerWorkouts, adapterWorkouts, v));
                startActivity(intent);
            }
        });
        adapterWorkouts.setOnClickListener(1, new DeleteEventListener(recyclerWorkouts, adapterWorkouts));
        recyclerWorkouts.setAdapter(adapterWorkouts);

        recyclerMeasurements = initEventsRecycler(R.id.home_recycler_measurements);
        adapterMeasurements = new AdapterMeasurementEvent(new ArrayList<AdapterItem>());
        adapterMeasurements.setOnClickListener(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsSender.get().logEvent("SCR_HOME_ADAPTER_MEASUREMENT_EVENT");
                // Body measures are not held in the cell's measurement. They are loaded by its id
                // before the editor opens.
                Measurement measurement = new Measurement(
                        (Measurement) getEvent(recyclerMeasurements, adapterMeasurements, v));
                measurement.addBodyMeasures(new BodyMeasureService(getHelper())
                        .findBodyMeasuresByMeasurementId(measurement.getId()));
                Intent intent = new Intent(ActivityHome.this, ActivityMeasurementAdd.class);
                intent.putExtra("measurement", measurement);
                startActivity(intent);
            }
        });
        adapterMeasurements.setOnClickListener(1, new DeleteEventListener(recyclerMeasurements, adapterMeasurements));
        recyclerMeasurements.setAdapter(adapterMeasurements);

        recyclerNotes = initEventsRecycler(R.id.home_recycler_notes);
        adapterNotes = new AdapterNoteEvent(new ArrayList<AdapterItem>());
        adapterNotes.setOnClickListener(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsSender.get().logEvent("SCR_HOME_ADAPTER_NOTE_EVENT");
                showNoteDialog((Note) getEvent(recyclerNotes, adapterNotes, v));
            }
        });
        adapterNotes.setOnClickListener(1, new DeleteEventListener(recyclerNotes, adapterNotes));
        recyclerNotes.setAdapter(adapterNotes);
    }

    private RecyclerViewGB initEventsRecycler(int id) {
        RecyclerViewGB recyclerView = (RecyclerViewGB) findViewById(id);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is off so these lists move with the outer scroll view instead of
        // scrolling on their own.
        recyclerView.setNestedScrollingEnabled(false);
        return recyclerView;
    }

    private Object getEvent(RecyclerViewGB recyclerView, AdapterTypedBase adapter, View row) {
        // Callers cast the result to the event type of the list they passed.
        return SystemUtils.getObjectByView(recyclerView, row, adapter.getItems());
    }

    private void updateEvents() {
        // The title shows the selected date even when the day has no events.
        eventsTitle.setText(DateFormatter.formatDateFull(selectedDate));

        Cell cell = findCell(selectedDate);
        if (cell == null) {
            // A day without events: an empty cell.
            cell = new Cell(0, 0, 0);
        }
        adapterWorkouts.setItems(UiUtils.convertToAdapterItems(cell.getListWorkouts()));
        adapterMeasurements.setItems(UiUtils.convertToAdapterItems(cell.getListMeasurements()));
        adapterNotes.setItems(UiUtils.convertToAdapterItems(cell.getListNotes()));

        // The empty message appears only when all three lists are empty.
        boolean isEmpty = adapterWorkouts.isEmpty() && adapterMeasurements.isEmpty() && adapterNotes.isEmpty();
        eventsEmpty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * The context button of an event row: a menu with "delete", which asks before deleting.
     */
    private class DeleteEventListener implements View.OnClickListener {

        /**
         * Record which list the row belongs to, so the right item is looked up when the popup item
         * is chosen.
         */
        private RecyclerViewGB recyclerView;
        private AdapterTypedBase adapter;

        DeleteEventListener(RecyclerViewGB recyclerView, AdapterTypedBase adapter) {
            this.recyclerView = recyclerView;
            this.adapter = adapter;
        }

        @Override
        public void onClick(final View v) {
            // The chosen item's id is not read; picking it opens the delete dialog for that row's
            // event.
            UiUtils.showPopup(ActivityHome.this, v, R.menu.popup_home_event, new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // The context button keeps its row in its tag.
                    showDeleteDialog(getEvent(recyclerView, adapter, (View) v.getTag()));
                    return true;
                }
            });
        }
    }

    private void showDeleteDialog(final Object event) {
        // Anything that is neither a workout nor a measurement is treated as a note, both here and
        // in the click handler below.
        String title;
        String message;
        if (event instanceof Workout) {
            title = DateFormatter.formatDateFull(((Workout) event).getDate());
            message = getString(R.string.dialog_message_delete_workout);
        } else if (event instanceof Measurement) {
            title = DateFormatter.formatDateFull(((Measurement) event).getDate());
            message = getString(R.string.dialog_message_delete_measurement);
        } else {
            title = DateFormatter.formatDateFull(((Note) event).getDate());
            message = getString(R.string.home_dialog_message_delete_note);
        }
        Dialogs.showMessageDialog(this, title, message, getString(R.string.dialog_button_delete),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The type is checked again because this code runs later, when the dialog
                        // button is pressed.
                        if (event instanceof Workout) {
                            AnalyticsSender.get().logEvent("SCR_HOME_DELETE_TRAINING");
                            new WorkoutService(getHelper()).delete((Workout) event);
                        } else if (event instanceof Measurement) {
                            AnalyticsSender.get().logEvent("SCR_HOME_DELETE_MEASUREMENT");
                            Measurement measurement = (Measurement) event;
                            // The photos go with the measurement, as in the measurements list.
                            FileUtils.deleteDir(FileUtils.getMeasurementFolder(measurement.getFolderName()));
                            new MeasurementService(getHelper()).delete(measurement);
                        } else {
                            AnalyticsSender.get().logEvent("SCR_HOME_DELETE_NOTE");
                            new NoteService(getHelper()).delete((Note) event);
                        }
                        // The calendar and the chart are both reloaded, since a deleted workout
                        // may have been counted in the chart.
                        updateCalendar();
                        updateBars();
                    }
                });
    }

    /**
     * Adds a note (id 0) or edits one; an empty text is not saved. The day of the note becomes the
     * selected day.
     */
    private void showNoteDialog(final Note note) {
        View layout = UiUtils.getViewById(this, R.layout.dialog_editor_text_multiline);
        final EditText editor = (EditText) layout.findViewById(R.id.editor_field);
        // Starts with the current text and places the cursor at its end, ready to keep typing.
        editor.setText(note.getNote());
        editor.setSelection(editor.getText().length());

        // An empty text marks a new note, so the button says "add"; an existing note gets "save".
        AlertDialog dialog = Dialogs.showViewDialog(this, DateFormatter.formatDateFull(note.getDate()), layout,
                note.getNote().isEmpty() ? getString(R.string.dialog_button_add) : getString(R.string.dialog_button_save),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is trimmed first, so text made only of spaces counts as empty
                        // and nothing is written.
                        String text = editor.getText().toString().trim();
                        if (!text.isEmpty()) {
                            // The note's own id goes into upsert, so editing replaces the same
                            // note instead of adding a copy.
                            new NoteService(getHelper()).upsert(new Note(note.getId(), note.getDate(), text));
                            // Selects the note's day, so the list under the calendar shows it
                            // right after saving, for example today's note added from the floating
                            // button.
                            selectedDate = note.getDate();
                            updateCalendar();
                        }
                    }
                });
        UiUtils.showDialogKeyboardAndLockScreen(this, editor, dialog);
    }

    private void addMeasurement(long date) {
        // Only the date is set here; the measurement screen fills in the rest.
        Measurement measurement = new Measurement();
        measurement.setDate(date);
        Intent intent = new Intent(this, ActivityMeasurementAdd.class);
        intent.putExtra("measurement", measurement);
        startActivity(intent);
    }

    /*
     * Floating buttons
     */

    private void initFBG() {
        floatingButtonGroup = (FloatingButtonGroup) findViewById(R.id.floating_button_group);

        FloatingActionButton fabTraining = (FloatingActionButton) floatingButtonGroup.findViewById(R.id.home_fab_training);
        fabTraining.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsSender.get().logEvent("SCR_HOME_ADD_EVENT_TRAINING");
                // Collapses the group before the check, so the menu is closed whichever branch
                // opens next.
                floatingButtonGroup.fastCollapse();
                // While a workout is started, this button continues it, as the hub's add button
                // gives way to "continue".
                Workout startedWorkout = new WorkoutService(getHelper()).findStartedWorkout();
                if (startedWorkout != null) {
                    Intent intent = new Intent(ActivityHome.this, ActivityWorkout.class);
                    intent.putExtra("workout", startedWorkout);
                    startActivity(intent);
                } else {
                    Dialogs.showNewWorkoutDialog(preferencesDefault, ActivityHome.this, false, 0L, null, null);
                }
            }
        });

        FloatingActionButton fabMeasurement = (FloatingActionButton) floatingButtonGroup.findViewById(R.id.home_fab_measurement);
        fabMeasurement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsSender.get().logEvent("SCR_HOME_ADD_EVENT_MEASUREMENT");
                floatingButtonGroup.fastCollapse();
                // A measurement from the floating button is dated at the current moment.
                addMeasurement(System.currentTimeMillis());
            }
        });

        FloatingActionButton fabNote = (FloatingActionButton) floatingButtonGroup.findViewById(R.id.home_fab_note);
        fabNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsSender.get().logEvent("SCR_HOME_ADD_EVENT_NOTE");
                floatingButtonGroup.fastCollapse();
                showNoteDialog(new Note(System.currentTimeMillis(), ""));
            }
        });
    }

    /*
     * Programs: suitable for the questionnaire answers, and recommended ones
     */

    private void initPrograms() {
        scrollView = (NestedScrollView) findViewById(R.id.scrollview);
        suitableLayout = findViewById(R.id.home_suitable_layout);
        programsLayout = findViewById(R.id.home_programs_layout);
        // Both grids use the same column count, taken from resources.
        int spanCount = getResources().getInteger(R.integer.grid_program_payable_span_count);

        recyclerSuitable = (RecyclerViewGB) findViewById(R.id.home_recycler_suitable);
        recyclerSuitable.setLayoutManager(new GridLayoutManager(this, spanCount));
        recyclerSuitable.setNestedScrollingEnabled(false);
        adapterSuitable = new AdapterSuitableCardView();
        adapterSuitable.setOnClickListener(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProgram((ProgramPayable) SystemUtils.getObjectByView(recyclerSuitable, v, adapterSuitable.getItems()));
            }
        });
        recyclerSuitable.setAdapter(adapterSuitable);

        recyclerPrograms = (RecyclerViewGB) findViewById(R.id.home_recycler_programs);
        recyclerPrograms.setLayoutManager(new GridLayoutManager(this, spanCount));
        recyclerPrograms.setNestedScrollingEnabled(false);
        adapterPrograms = new AdapterCardView();
        adapterPrograms.setOnClickListener(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProgram((ProgramPayable) SystemUtils.getObjectByView(recyclerPrograms, v, adapterPrograms.getItems()));
            }
        });
        // Slot 2 opens the subscription screen instead of a program.
        adapterPrograms.setOnClickListener(2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemUtils.loadSubscriptionActivity(ActivityHome.this);
            }
        });
        recyclerPrograms.setAdapter(adapterPrograms);

        btnRefresh = findViewById(R.id.btn_refresh);
        progressBarRefresh = findViewById(R.id.progress_bar_refresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsSender.get().logEvent("SCR_HOME_REFRESH_PROGRAMS");
                // The download starts only when a network is available. Until onDownloadFinished
                // runs, the spinner stands in for the refresh button.
                if (SystemUtils.isNetworkAvailable(ActivityHome.this)) {
                    showProgressRefresh(true);
                    new AsyncProgramDownloader(ActivityHome.this, true).execute();
                } else {
                    UiUtils.showSnack(ActivityHome.this, R.string.message_network_is_not_available);
                }
            }
        });
    }

    private void openProgram(ProgramPayable program) {
        // Sized for the single parameter: the program's id.
        Map<String, String> params = new HashMap<>(1);
        params.put("SCR_HOME_PROGRAM_PAYABLE_ID", program.getBAASId());
        AnalyticsSender.get().logEvent("SCR_HOME_PROGRAM_PAYABLE_DETAILS", params);

        Intent intent = new Intent(this, ActivityShopProgram.class);
        intent.putExtra("program_payable", program);
        // The image goes as its own extra, next to the program.
        intent.putExtra("program_payable_image", program.getBitmap());
        startActivity(intent);
    }

    /**
     * One billing helper checks the shop for new programs (the drawer's shop badge) and then
     * prices the programs of home.
     */
    private void initIabHelper() {
        // The listener runs once billing setup finishes, so the new-programs check and the
        // download below both wait for it.
        iabHelper = BillingManager.initHelper(this);
        BillingManager.setupBilling(iabHelper, new NewProgramsCheckListener(iabHelper,
                new NewProgramsCheckListener.OnNewProgramsCheckFinishedListener() {
                    @Override
                    public void onNewProgramsCheckFinished(boolean isAvailable) {
                        // Home only ever sets this flag to true; it is never cleared here.
                        if (isAvailable) {
                            preferencesSystem.setNewProgramsAvailable(true);
                            checkNewProgramsIndicatorVisibility();
                        }
                        // The download starts whether or not new programs were found; its result
                        // comes back to onDownloadFinished.
                        new AsyncProgramDownloader(ActivityHome.this, false).execute();
                    }
                }));
    }

    /**
     * Restores a donation made before (for example, on another install) only while the status has
     * never been set, so a check does not lock a status set by a subscription.
     */
    private void checkDonation() {
        if (preferencesSystem.getFunctionalityStatus() != BillingManager.STATUS_FUNCTIONALITY_UNDEFINED) {
            return;
        }
        // This helper is created only when the status is undefined, so on most starts it stays
        // null.
        iabHelperDonation = BillingManager.initHelper(this);
        BillingManager.setupBilling(iabHelperDonation, new DonationSilentCheckListener(iabHelperDonation, this,
                new DonationSilentCheckListener.OnDonationCheckFinishedListener() {
                    @Override
                    public void onDonationCheckFinished(boolean isDonationExist) {
                        // The listener has stored the status itself; nothing on home shows it.
                    }
                }));
    }

    @Override
    public void onDownloadFinished(final List<ProgramPayable> programs, Exception ex) {
        // On a download error, missing data or a disposed helper, only the spinner is hidden and
        // the grids keep their old contents.
        if (ex != null || programs == null || iabHelper == null) {
            showProgressRefresh(false);
            return;
        }
        // One SKU per downloaded program, so the inventory query covers the whole list.
        List<String> skus = new ArrayList<>(programs.size());
        for (ProgramPayable program : programs) {
            skus.add(program.getProductSKU());
        }
        try {
            iabHelper.queryInventoryAsync(true, skus, new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    // A failed query passes null, so programs are kept without prices and filtered
                    // only by app version.
                    setPrograms(getProgramsWithPrice(result.isFailure() ? null : inventory, programs));
                    showProgressRefresh(false);
                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
            showProgressRefresh(false);
        }
    }

    /**
     * As in the shop: only programs this app version supports, and with an inventory only those
     * the store sells, with its price.
     */
    private List<ProgramPayable> getProgramsWithPrice(Inventory inventory, List<ProgramPayable> programs) {
        List<ProgramPayable> programsWithPrice = new ArrayList<>();
        int versionApp = SystemUtils.getAppVersionCode(this);
        for (ProgramPayable program : programs) {
            // Example: the installed version is 40 and a program needs 42, so the program is
            // skipped.
            if (versionApp < program.getAppVersion()) {
                continue;
            }
            if (inventory != null) {
                SkuDetails details = inventory.getSkuDetails(program.getProductSKU());
                // With an inventory, a program whose SKU the store does not return is dropped.
                // Without one, every program that passed the version check is kept without a
                // price.
                if (details == null) {
                    continue;
                }
                program.setPriceString(details.getPrice());
                program.setPriceMicros(details.getPriceAmountMicros());
            }
            programsWithPrice.add(program);
        }
        return programsWithPrice;
    }

    private void setPrograms(List<ProgramPayable> programs) {
        // The suitable grid is filled only after the questionnaire is finished; otherwise it stays
        // as it was and is hidden while empty.
        if (preferencesSystem.isQuestionnaireFinished()) {
            QuestionnaireModel model = preferencesSystem.getQuestionnaireModel();
            // Filters by the stored answers, with the age turned into an interval first.
            adapterSuitable.setItems(UiUtils.convertToAdapterItems(ProgramFinder.getFilteredPrograms(programs,
                    model.getSex(), model.getFitnessLevel(), model.getFitnessGoal(),
                    AgeConstants.ageToInterval(model.getAge()))));
        }

        List<ProgramPayable> recommended = new ArrayList<>();
        for (ProgramPayable program : programs) {
            // Only programs whose recommended value equals YES go into the recommended grid.
            if (RecomendedByGBConstants.YES.equals(program.getRecommendedByGB())) {
                recommended.add(program);
            }
        }
        List<AdapterItem> items = UiUtils.convertToAdapterItems(recommended);
        // The subscription banner closes the list; removeBanner expects it last.
        if (!preferencesSystem.isSubscriptionEnabled()) {
            // The banner is an item of type 5 holding a plain placeholder object. hasBanner looks
            // for that type.
            items.add(new AdapterItem(new Object(), 5));
        }
        adapterPrograms.setItems(items);

        updateProgramsVisibility();

        // Scrolls at most once, and only when the suitable section is visible. post waits for
        // layout so getTop gives the section's real position.
        if (isNeedToScrollToSuitablePrograms && suitableLayout.getVisibility() == View.VISIBLE) {
            isNeedToScrollToSuitablePrograms = false;
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollTo(0, suitableLayout.getTop());
                }
            });
        }
    }

    /**
     * False for an empty list; otherwise true only when the last item has the banner type 5.
     */
    private boolean hasBanner() {
        List<AdapterItem> items = adapterPrograms.getItems();
        return !items.isEmpty() && items.get(items.size() - 1).getType() == 5;
    }

    private void updateProgramsVisibility() {
        // The recommended grid also depends on the LIST_PROGRAMS setting, which defaults to true.
        suitableLayout.setVisibility(adapterSuitable.isEmpty() ? View.GONE : View.VISIBLE);
        boolean isProgramsShown = preferencesDefault.getBoolean(Prefs.LIST_PROGRAMS, true);
        programsLayout.setVisibility(isProgramsShown && !adapterPrograms.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void showProgressRefresh(boolean show) {
        // Exactly one of the spinner and the refresh button is visible at a time.
        progressBarRefresh.setVisibility(show ? View.VISIBLE : View.GONE);
        btnRefresh.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /*
     * Chart of finished workouts
     */

    private void initBars() {
        barsLayout = findViewById(R.id.home_bars_layout);
        barGraphic = (BarGraphic) findViewById(R.id.graphic);

        ToggleSwitch periodSwitch = (ToggleSwitch) findViewById(R.id.home_bars_period);
        // Opens on the saved period. A change is saved first and then the chart is redrawn with
        // it.
        periodSwitch.setCheckedPosition(preferencesSystem.getStatisticsSelectedWorkoutPeriod());
        periodSwitch.setOnChangeListener(new ToggleSwitch.OnChangeListener() {
            @Override
            public void onToggleSwitchChanged(int position) {
                preferencesSystem.setStatisticsWorkoutPeriod(position);
                updateBars();
            }
        });
    }

    /**
     * Period 1 (the default) counts the workouts by months, 0 by weeks.
     */
    private void updateBars() {
        boolean isBarsShown = preferencesDefault.getBoolean(Prefs.BARS, true);
        // The setting defaults to true. When it is off, the section is hidden and no workouts are
        // read.
        barsLayout.setVisibility(isBarsShown ? View.VISIBLE : View.GONE);
        if (isBarsShown) {
            boolean byMonth = preferencesSystem.getStatisticsSelectedWorkoutPeriod() == 1;
            // Only finished workouts are counted; the same byMonth flag sets both the grouping of
            // the data and the chart's labels.
            List<Workout> workouts = new WorkoutService(getHelper()).findFinishedWorkouts();
            BarData data = StatisticsProcessor.getTotalWorkoutsGraphData(workouts, byMonth);
            barGraphic.setData(data, byMonth);
        }
    }
}
