/*
 * Runs, edits or plans one workout, showing the sets of a single current exercise at a time. The
 * workout and its exercises are held in memory (listExercises is the workout's own list and
 * currentIndex points into it), every set change is written straight to the database, and items is
 * rebuilt from the current exercise's sets after each change. The rest timer, the stopwatch, the
 * start time and the current exercise id are kept in preferencesSystem so that they outlast the
 * screen; ticker redraws them once a second between onResume and onPause, and an alarm reaches
 * TimerReceiver when the rest ends. Sets are edited in ActivitySetAdd and exercises are picked or
 * sorted in ActivityExercisesList, and both answer through onActivityResult. onCreate has to load
 * the workout and its sets before the views that read listExercises are set up.
 */
package net.bravabex.activities.workout;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.bravabex.DriveManager;
import net.bravabex.R;
import net.bravabex.alarm.TimerReceiver;
import net.bravabex.adapters.workout.AdapterSet;
import net.bravabex.analytics.AnalyticsSender;
import net.bravabex.backup.FileBackuper;
import net.bravabex.constants.Common;
import net.bravabex.constants.Prefs;
import net.bravabex.constants.RequestCodes;
import net.bravabex.db.daox.MeasureService;
import net.bravabex.db.daox.SetService;
import net.bravabex.db.daox.WorkoutService;
import net.bravabex.db.models.SetDb;
import net.bravabex.db.models.WorkoutDb;
import net.bravabex.ui.Dialogs;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.ui.view.recycler_view.RecyclerViewGB;
import net.bravabex.utils.ComparatorFabric;
import net.bravabex.utils.DateFormatter;
import net.bravabex.utils.FilePathUtils;
import net.bravabex.utils.FileUtils;
import net.bravabex.utils.IdTempUtils;
import net.bravabex.utils.SystemUtils;
import net.bravabex.utils.TrainingDataSearch;
import net.bravabex.utils.UiUtils;
import net.bravabex.view_models.Exercise;
import net.bravabex.view_models.Measure;
import net.bravabex.view_models.Set;
import net.bravabex.view_models.Workout;

/**
 * The workout screen: the sets of each exercise of the "workout" extra, one exercise at a time.
 * Every change of a set is stored at once. Without "workout_mode" the workout is running (START):
 * the rest timer, the stopwatch, the duration and an ongoing notification are shown, and OK
 * finishes it. In EDIT and PLAN mode OK keeps the stored changes, and Back offers to drop them by
 * putting back the "temp_workout" copy.
 */
public class ActivityWorkout extends ActivityWorkoutBase {

    /**
     * Taken from the "workout_mode" extra; a missing extra means START.
     */
    public enum Mode {
        START,
        EDIT,
        PLAN
    }

    /**
     * Told when the local backup is done.
     */
    public interface OnBackupListener {
        /**
         * finishWorkout passes this to FileBackuper.backup, so the Drive backup starts only once
         * the local backup is done.
         */
        void onBackup();
    }

    /**
     * The same id is used to post and to cancel, so a single notification is replaced on every
     * change of exercise.
     */
    private static final int NOTIFICATION_ID = 1;
    /**
     * The channel is created under this id on Android O and later.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "workout";
    /**
     * Bounds in seconds for the rest time typed in the timer dialog; 0 and 601 are rejected.
     */
    private static final int TIMER_MIN = 1, TIMER_MAX = 600;

    private Mode mode;
    private Workout workout;
    private List<Exercise> listExercises;
    /**
     * An index into listExercises; it stays 0 for an empty list, which getCurrentExercise guards.
     */
    private int currentIndex;
    /**
     * Whether sets or the exercise order were changed here, so that Back in EDIT and PLAN mode
     * asks before putting the earlier state back.
     */
    private boolean changed;

    /**
     * The current exercise's sets plus a trailing blank row, rebuilt by updateSets.
     */
    private List<AdapterItem> items = new ArrayList<>();
    private AdapterSet adapter;
    private TextView exerciseName;
    private TextView exerciseComment;
    private TextView timerTime;
    private ImageButton timerButton;
    /**
     * Null until the stopwatch is first opened; updateStopwatch only draws while it is showing.
     */
    private AlertDialog dialogStopwatch;
    /**
     * Created only by backupToDrive, which is why onDestroy checks it for null.
     */
    private DriveManager driveManager;

    private Handler handler = new Handler();
    /**
     * Refreshes the duration, the rest timer and the stopwatch once a second while the screen is
     * shown; their state itself lives in SystemPreferences.
     */
    private Runnable ticker = new Runnable() {
        @Override
        public void run() {
            updateDuration();
            updateTimer();
            updateStopwatch();
            // Reposts itself, so it runs until onPause removes it.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mode = (Mode) getIntent().getSerializableExtra("workout_mode");
        // A caller that passes no mode starts a workout.
        if (mode == null) {
            mode = Mode.START;
        }

        WorkoutService workoutService = new WorkoutService(getHelper());
        if (savedInstanceState != null) {
            // The restored parcel already holds the exercises with their sets and measures, so the
            // database is read only on a fresh start.
            workout = savedInstanceState.getParcelable("workout");
            changed = savedInstanceState.getBoolean("changed");
        } else {
            // The notification carries no workout; the running one is read from the database.
            if (getIntent().getBooleanExtra("workout_notification", false)) {
                workout = workoutService.findStartedWorkout();
                if (workout == null) {
                    // Returning here matters: everything below uses workout and would fail on
                    // null.
                    finish();
                    return;
                }
            } else {
                workout = getIntent().getParcelableExtra("workout");
            }
            // Runs only on a fresh start; its sort by number also orders listExercises, which is
            // the same list.
            loadSetsAndMeasures();
        }
        // The workout's own list object, so changes made through either reference are seen by
        // both.
        listExercises = workout.getListExercises();
        // Previous workout values are computed again after a restore as well, since they are not
        // parcelled.
        fillPreviousValues();
        currentIndex = findCurrentIndex();

        // The title is the workout's name, or its full date when it has none.
        initActivity(R.layout.activity_workout, TextUtils.isEmpty(workout.getName())
                ? DateFormatter.formatDateFull(workout.getDate()) : workout.getName());

        // A start time older than the workout is left from another workout.
        if (mode == Mode.START && preferencesSystem.getStartTimeWorkout() < workout.getDate()) {
            // A start time earlier than the workout's date, such as the 0 left by finishWorkout,
            // is reset to now; a workout reopened while running keeps its stored start, so its
            // duration goes on counting.
            preferencesSystem.setStartTimeWorkout(System.currentTimeMillis());
        }
        if (mode == Mode.EDIT) {
            // A finished workout shows its stored duration; a running one gets its duration from
            // updateDuration.
            getSupportActionBar().setSubtitle(DateFormatter.formatDuration(workout.getDuration()));
        } else if (mode == Mode.PLAN) {
            getSupportActionBar().setSubtitle(R.string.workout_subtitle_plan);
        }

        // The header and timer views and the adapter must exist before updateExercise fills them.
        initExerciseHeader();
        initTimer();
        initRecycler();
        updateExercise();

        if (savedInstanceState != null && savedInstanceState.getBoolean("show_dialog_stopwatch")) {
            // The stopwatch dialog is opened again after recreation; its times come from
            // preferencesSystem, so nothing is lost.
            showStopwatchDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Post without a delay, so the ticker draws once at once and then every second.
        handler.post(ticker);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(ticker);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Closes a Drive connection left open by a backup.
        if (driveManager != null && driveManager.isConnected()) {
            driveManager.disconnect();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("workout", workout);
        outState.putBoolean("changed", changed);
        // Records whether the stopwatch dialog was open, so onCreate can open it again.
        outState.putBoolean("show_dialog_stopwatch", dialogStopwatch != null && dialogStopwatch.isShowing());
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The OK action reads "finish" for a running workout and "save" otherwise.
        menu.findItem(R.id.toolbar_action_ok)
                .setTitle(mode == Mode.START ? R.string.toolbar_action_finish_workout : R.string.toolbar_action_save_workout)
                .setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.toolbar_action_ok) {
            if (mode == Mode.START) {
                AnalyticsSender.get().logEvent("SCR_WORKOUT_TOOLBAR_FINISH");
                Dialogs.showMessageDialog(this, getString(R.string.dialog_title_workout_finish),
                        getString(R.string.dialog_message_workout_finish),
                        getString(R.string.dialog_button_finish_workout),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Finishing happens only after the user confirms in the dialog.
                                finishWorkout();
                            }
                        });
            } else {
                // Every change is stored already, so the changes are kept by leaving.
                AnalyticsSender.get().logEvent("SCR_WORKOUT_TOOLBAR_OK");
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // A running workout stays stored as started and is continued later.
        if (mode != Mode.START && changed && getIntent().hasExtra("temp_workout")) {
            Dialogs.showMessageDialog(this, null, getString(R.string.dialog_message_workout_discard),
                    getString(R.string.dialog_button_discard),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The stored state is put back first and the screen closes only
                            // afterwards.
                            restoreTempWorkout();
                            finish();
                        }
                    });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCodes.SET && resultCode == RESULT_OK) {
            // "fix_set" tells whether the editor confirmed marking a not-done set as done.
            onSetResult((Set) data.getParcelableExtra("set"), data.getBooleanExtra("fix_set", false));
        } else if (requestCode == RequestCodes.LIST_EXERCISES && resultCode == RESULT_OK) {
            // The returned list carries the new current exercise and order.
            onExercisesListResult(data.<Exercise>getParcelableArrayListExtra("list_exercises"));
        } else if (requestCode == RequestCodes.GDRIVE_RESOLUTION) {
            // The account chosen, the Drive backup goes on; otherwise the screen just closes.
            if (resultCode == RESULT_OK) {
                // driveManager was created by backupToDrive before it asked for the resolution.
                driveManager.resolution();
            } else {
                finish();
            }
        }
    }

    /**
     * Reads the stored sets of every exercise, sorted by number, and the measures new sets get;
     * the exercises are put in their order.
     */
    private void loadSetsAndMeasures() {
        SetService setService = new SetService(getHelper());
        MeasureService measureService = new MeasureService(getHelper());
        for (Exercise exercise : workout.getListExercises()) {
            // The sets come as a map; only its values are kept, ordered by set number.
            List<Set> sets = new ArrayList<>(setService.findByWorkoutAndExercise(workout.getId(), exercise.getId()).values());
            Collections.sort(sets, ComparatorFabric.getSetByNumber());
            exercise.addSets(sets);
            // These are the measures that addSet copies into each new set.
            exercise.addMeasures(measureService.findMeasuresByExerciseId(exercise.getId()));
        }
        // Sorts in place, which also orders listExercises because it is the same list.
        Collections.sort(workout.getListExercises(), ComparatorFabric.getExerciseByNumber());
    }

    /**
     * The previous workout values are not kept in a parcel, so they are read again for every
     * exercise.
     */
    private void fillPreviousValues() {
        for (Exercise exercise : listExercises) {
            // Fills the previous values of every set of every exercise.
            fillPreviousValues(exercise, exercise.getListSets());
        }
    }

    /**
     * With Prefs.SET_DELTA on, gives each measure of the sets the value of the same measure in the
     * set of the same number of the previous workout with this exercise, for the change shown.
     */
    private void fillPreviousValues(Exercise exercise, List<Set> sets) {
        // The option is on when it has never been set.
        if (!preferencesDefault.getBoolean(Prefs.SET_DELTA, true)) {
            return;
        }
        List<Set> previousSets = TrainingDataSearch.getSetsFromPreviousWorkout(getHelper(), workout.getDate(), exercise.getId());
        // Null means no earlier workout has this exercise, so no values are filled.
        if (previousSets == null) {
            return;
        }
        for (Set set : sets) {
            for (Set previousSet : previousSets) {
                // Sets are paired by number: set 2 takes the values of the previous workout's set
                // 2, and a set 4 with no set 4 in the previous workout is left as it was. With two
                // matches the last one wins, since the loop does not stop.
                if (previousSet.getNumber() == set.getNumber()) {
                    copyValues(previousSet, set, true);
                }
            }
        }
    }

    /**
     * Copies the values of the measures of "from" to the measures with the same id of "to", as
     * values or as previous workout values.
     */
    private void copyValues(Set from, Set to, boolean asPreviousValues) {
        for (Measure measure : to.getListMeasures()) {
            for (Measure measureFrom : from.getListMeasures()) {
                // Measures are paired by id; a measure of "to" with no counterpart in "from" keeps
                // what it had.
                if (measureFrom.getId() == measure.getId()) {
                    if (asPreviousValues) {
                        measure.setPreviousWorkoutValue(measureFrom.getValue());
                    } else {
                        measure.setValue(measureFrom.getValue());
                    }
                }
            }
        }
    }

    /**
     * The exercise marked current, or in a running workout the one current when it was left, or
     * the first.
     */
    private int findCurrentIndex() {
        for (int i = 0; i < listExercises.size(); i++) {
            // The flag is set by ActivityExercisesList or by an earlier updateExercise, which
            // marks exactly one exercise.
            if (listExercises.get(i).isCurrent()) {
                return i;
            }
        }
        if (mode == Mode.START) {
            for (int i = 0; i < listExercises.size(); i++) {
                // The stored id is used only for a running workout, for example one reopened from
                // the notification.
                if (listExercises.get(i).getId() == preferencesSystem.getCurrentExerciseId()) {
                    return i;
                }
            }
        }
        // Also the value for an empty list, where getCurrentExercise then returns null.
        return 0;
    }

    private Exercise getCurrentExercise() {
        // Null for a workout without exercises; callers that show an exercise check for it.
        return listExercises.isEmpty() ? null : listExercises.get(currentIndex);
    }

    private void setCurrentExercise(int index) {
        currentIndex = index;
        // Redraws the header, the sets and the timer for the new exercise.
        updateExercise();
    }

    private void initExerciseHeader() {
        exerciseName = (TextView) findViewById(R.id.workout_exercise_name);
        exerciseComment = (TextView) findViewById(R.id.workout_exercise_comment);

        findViewById(R.id.workout_exercise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is nothing to pick or sort in an empty workout.
                if (listExercises.isEmpty()) {
                    return;
                }
                AnalyticsSender.get().logEvent("SCR_WORKOUT_EXERCISE_LIST");
                Intent intent = new Intent(ActivityWorkout.this, ActivityExercisesList.class);
                // Copies into an ArrayList because the Intent takes only that type for parcelable
                // lists.
                intent.putParcelableArrayListExtra("list_exercises", new ArrayList<>(listExercises));
                startActivityForResult(intent, RequestCodes.LIST_EXERCISES);
            }
        });
        findViewById(R.id.workout_exercise_previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no wrap around: the first exercise has no previous one and the last has
                // no next one.
                if (currentIndex > 0) {
                    setCurrentExercise(currentIndex - 1);
                }
            }
        });
        findViewById(R.id.workout_exercise_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentIndex < listExercises.size() - 1) {
                    setCurrentExercise(currentIndex + 1);
                }
            }
        });
        // updateExercise hides this button when there is no exercise, so addSet always has a
        // current exercise.
        findViewById(R.id.floating_action_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsSender.get().logEvent("SCR_WORKOUT_ADD_SET");
                addSet();
            }
        });
    }

    private void initRecycler() {
        final RecyclerViewGB recyclerView = (RecyclerViewGB) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setEmptyView(UiUtils.getEmptyView(this,
                R.drawable.ic_empty_state_training_green_yellow_130dp, R.string.empty_sets));

        // 0 is a tap on a set, 1 its context icon; a long press opens the same popup.
        final View.OnClickListener contextListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                UiUtils.showPopup(ActivityWorkout.this, v, R.menu.popup_set, new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The context icon's tag holds its row; a long-pressed view is the row.
                        View row = v.getTag() instanceof View ? (View) v.getTag() : v;
                        // Finds the Set of that row in items.
                        Set set = (Set) SystemUtils.getObjectByView(recyclerView, row, items);
                        switch (item.getItemId()) {
                            case R.id.popup_item_edit:
                                editSet(set);
                                return true;
                            case R.id.popup_item_delete:
                                deleteSet(set);
                                return true;
                            default:
                                return false;
                        }
                    }
                });
            }
        };
        // A long press on a row does the same as tapping its context icon; returning true consumes
        // it.
        adapter = new AdapterSet(items, this, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                contextListener.onClick(v);
                return true;
            }
        });
        adapter.setOnClickListener(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsSender.get().logEvent("SCR_WORKOUT_ADAPTER_SET");
                // A tap opens the editor for that set.
                editSet((Set) SystemUtils.getObjectByView(recyclerView, v, items));
            }
        });
        // The context icon opens the edit and delete popup.
        adapter.setOnClickListener(1, contextListener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shows the current exercise and its sets.
     */
    private void updateExercise() {
        Exercise exercise = getCurrentExercise();
        // With no exercises the header shows a placeholder, and the comment and the add button are
        // hidden.
        if (exercise == null) {
            exerciseName.setText(R.string.empty_workout_exercises);
            exerciseComment.setVisibility(View.GONE);
            findViewById(R.id.floating_action_button).setVisibility(View.GONE);
        } else {
            for (int i = 0; i < listExercises.size(); i++) {
                // Exactly one exercise is marked current, which ActivityExercisesList shows and
                // findCurrentIndex reads back.
                listExercises.get(i).setCurrent(i == currentIndex);
            }
            // The header is filled with position, count and name; for example the second of five
            // exercises gives 2 and 5.
            exerciseName.setText(getString(R.string.workout_exercise_name,
                    currentIndex + 1, listExercises.size(), exercise.getName()));
            // The comment is shown only when the option is on and the exercise has a comment.
            boolean showComment = preferencesDefault.getBoolean(Prefs.EXERCISE_COMMENT, false)
                    && !TextUtils.isEmpty(exercise.getComment());
            exerciseComment.setText(exercise.getComment());
            exerciseComment.setVisibility(showComment ? View.VISIBLE : View.GONE);
            if (mode == Mode.START) {
                // A running workout remembers the exercise by id so that a reopened screen returns
                // to it; the notification text follows the change.
                preferencesSystem.setCurrentExerciseId(exercise.getId());
                showNotification();
            }
        }
        // The timer is redrawn too, because the exercise's own rest time can change the time it
        // starts with.
        updateSets();
        updateTimer();
    }

    private void updateSets() {
        items.clear();
        Exercise exercise = getCurrentExercise();
        // An exercise without sets shows no rows at all, so the empty view appears instead of a
        // lone blank row.
        if (exercise != null && !exercise.getListSets().isEmpty()) {
            items.addAll(UiUtils.convertToAdapterItems(exercise.getListSets()));
            // A blank row at the end keeps the last set clear of the add button.
            items.add(new AdapterItem<Set>(null, 3));
        }
        // The whole list is redrawn, since any set may have been added, removed or renumbered.
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens the set editor for a new set of the current exercise, with its measures and the
     * values Prefs.WORKOUT_AUTOSUBSTITUTION_V2 chooses: none, those of the previous set of this
     * exercise, or those of the set of the same number in the previous workout.
     */
    private void addSet() {
        Exercise exercise = getCurrentExercise();
        // A set is made of measure values, so an exercise with no measures cannot get one.
        if (exercise.getListMeasures().isEmpty()) {
            UiUtils.showSnack(this, R.string.message_exercise_no_measures);
            return;
        }
        // The next number after the existing sets; with three sets the new one is number 4.
        int number = exercise.getListSets().size() + 1;
        // A planned set waits to be done; in a running or finished workout it is done.
        Set set = new Set(number, mode == Mode.PLAN ? SetDb.FixState.NOT_FIXED : SetDb.FixState.FIXED);
        List<Measure> measures = new ArrayList<>();
        for (Measure measure : exercise.getListMeasures()) {
            // Fresh Measure objects are made so that values typed into the new set do not change
            // the exercise's own measure list.
            measures.add(new Measure(measure.getId(), measure.getName(), measure.getUnit(), measure.getSysId()));
        }
        set.addMeasures(measures);

        Set source = null;
        // VALUE_2, the last set of this exercise, applies when the option has never been set.
        String substitution = preferencesDefault.getString(Prefs.WORKOUT_AUTOSUBSTITUTION_V2,
                Prefs.WORKOUT_AUTOSUBSTITUTION_VALUE_2);
        if (substitution.equals(Prefs.WORKOUT_AUTOSUBSTITUTION_VALUE_2)) {
            List<Set> sets = exercise.getListSets();
            // The list is ordered by number, so the last element is the highest set; none exists
            // for the first set.
            source = sets.isEmpty() ? null : sets.get(sets.size() - 1);
        } else if (substitution.equals(Prefs.WORKOUT_AUTOSUBSTITUTION_VALUE_3)) {
            // Looks up the set with the new set's number in the previous workout with this
            // exercise.
            source = TrainingDataSearch.getSetFromPreviousWorkout(getHelper(), workout.getDate(),
                    exercise.getId(), number);
        }
        if (source != null) {
            // Copied as plain values, not as previous workout values, and the comment is carried
            // over as well.
            copyValues(source, set, false);
            set.setComment(source.getComment());
        }

        Intent intent = new Intent(this, ActivitySetAdd.class);
        intent.putExtra("set", set);
        // The editor's answer comes back to onSetResult.
        startActivityForResult(intent, RequestCodes.SET);
    }

    /**
     * In a running workout a set not done yet is done once saved; with Prefs.SET_FIX on the
     * editor asks first.
     */
    private void editSet(Set set) {
        // Only a running workout marks sets as done, so in EDIT and PLAN mode a not-done set stays
        // as it is.
        boolean notFixed = mode == Mode.START && set.getFixState() == SetDb.FixState.NOT_FIXED;
        if (notFixed) {
            AnalyticsSender.get().logEvent("SCR_WORKOUT_NOT_FIXED_SET");
        }
        Intent intent = new Intent(this, ActivitySetAdd.class);
        intent.putExtra("set", set);
        // The editor asks only when the set is not done, the workout is running and SET_FIX is on,
        // which is its default.
        intent.putExtra("fix_set", notFixed && preferencesDefault.getBoolean(Prefs.SET_FIX, true));
        startActivityForResult(intent, RequestCodes.SET);
    }

    private void onSetResult(Set set, boolean fixSet) {
        Exercise exercise = getCurrentExercise();
        List<Set> sets = exercise.getListSets();
        boolean done;
        // Id 0 marks a set made by addSet, which is appended; it counts as done only if it was
        // created as done, which a planned set is not.
        if (set.getId() == 0) {
            sets.add(set);
            done = set.getFixState() == SetDb.FixState.FIXED;
        } else {
            done = false;
            // An edited set that is not done becomes done when the editor confirmed it or when
            // SET_FIX is off; with SET_FIX off any save of such a set marks it done.
            if (mode == Mode.START && set.getFixState() == SetDb.FixState.NOT_FIXED
                    && (fixSet || !preferencesDefault.getBoolean(Prefs.SET_FIX, true))) {
                set.setFixState(SetDb.FixState.FIXED);
                done = true;
            }
            for (int i = 0; i < sets.size(); i++) {
                // The returned set is a new object from the parcel, so the old one is replaced by
                // matching ids.
                if (sets.get(i).getId() == set.getId()) {
                    sets.set(i, set);
                }
            }
        }
        // bulkUpsert gives a new set its id.
        new SetService(getHelper()).bulkUpsert(Collections.singletonList(set), exercise.getId(), workout.getId());
        // The returned parcel carries no previous workout values, so they are filled in again for
        // this set.
        fillPreviousValues(exercise, Collections.singletonList(set));
        changed = true;
        updateSets();

        // Only a set that has just become done in a running workout moves on to the next exercise
        // or starts the timer.
        if (done && mode == Mode.START) {
            onSetDone();
        }
    }

    /**
     * In a combined set the next exercise of the same combined set follows, and the rest timer
     * (with Prefs.TIMER_AUTORUN on) starts only after the last of them; otherwise after each set.
     */
    private void onSetDone() {
        // A value above 0 is the combined set this exercise belongs to.
        int combiSet = getCurrentExercise().getSet();
        if (combiSet > 0) {
            // Looks forward for the next exercise of the same combined set; moving there returns
            // before the timer. With the group at indices 0 and 2, a set done at 0 moves to 2
            // without a timer.
            for (int i = currentIndex + 1; i < listExercises.size(); i++) {
                if (listExercises.get(i).getSet() == combiSet) {
                    setCurrentExercise(i);
                    return;
                }
            }
            // Past the last of the group, moves back to its first exercise and falls through to
            // the timer: a set done at index 2 moves to 0 and the rest starts.
            for (int i = 0; i < currentIndex; i++) {
                if (listExercises.get(i).getSet() == combiSet) {
                    setCurrentExercise(i);
                    break;
                }
            }
        }
        // The timer starts on its own only with TIMER_AUTORUN on, which is off by default.
        if (preferencesDefault.getBoolean(Prefs.TIMER_AUTORUN, false)) {
            startTimer();
        }
    }

    /**
     * After deletion the sets are numbered from 1 again.
     */
    private void deleteSet(final Set set) {
        // Deleting asks for confirmation, and the dialog title names the set by its number.
        Dialogs.showMessageDialog(this, getString(R.string.workout_set_number, set.getNumber()),
                getString(R.string.dialog_message_delete_set),
                getString(R.string.dialog_button_delete),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Exercise exercise = getCurrentExercise();
                        List<Set> sets = exercise.getListSets();
                        // The set is the same object the row shows, so it is removed from the
                        // exercise's list by reference.
                        sets.remove(set);
                        SetService setService = new SetService(getHelper());
                        setService.delete(set);
                        for (int i = 0; i < sets.size(); i++) {
                            // The remaining sets are numbered again: after deleting set 2 of 1, 2
                            // and 3, the old set 3 becomes set 2, and only the set rows are
                            // written back.
                            sets.get(i).setNumber(i + 1);
                        }
                        setService.bulkUpdateOnlySet(sets, exercise.getId(), workout.getId());
                        // The renumbered sets are compared with other sets of the last workout.
                        fillPreviousValues(exercise, sets);
                        changed = true;
                        updateSets();
                    }
                });
    }

    /**
     * Takes the exercise list as ActivityExercisesList returns it: the current exercise and the
     * order, which is stored as the exercises' numbers.
     */
    private void onExercisesListResult(List<Exercise> list) {
        boolean orderChanged = false;
        for (int i = 0; i < list.size(); i++) {
            // Positions are compared by id; for example A, B, C returned as B, A, C marks the
            // order as changed. The returned list has as many entries as listExercises because it
            // was built from it.
            Exercise exercise = list.get(i);
            if (exercise.getId() != listExercises.get(i).getId()) {
                orderChanged = true;
            }
            // Numbers follow the list position, so the stored order matches what is shown.
            exercise.setNumber(i + 1);
        }
        if (orderChanged) {
            // The order is written only when it changed; just picking an exercise stores nothing.
            new WorkoutService(getHelper()).bulkUpsertWorkoutExercise(workout, list);
            changed = true;
        }
        // listExercises is the workout's own list, so it is refilled in place.
        workout.addExercises(list);
        // The returned exercises are new parcel objects without previous values, and the current
        // flag set by the list screen decides the index.
        fillPreviousValues();
        setCurrentExercise(findCurrentIndex());
    }

    private void initTimer() {
        // The timer row is shown only for a running workout.
        findViewById(R.id.layout_timer).setVisibility(mode == Mode.START ? View.VISIBLE : View.GONE);
        timerTime = (TextView) findViewById(R.id.timer_time);
        timerButton = (ImageButton) findViewById(R.id.timer_button);
        timerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button starts and stops, depending on the stored stop time.
                if (isTimerRunning()) {
                    stopTimer();
                } else {
                    startTimer();
                }
            }
        });
        timerTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rest time cannot be changed while the timer runs.
                if (isTimerRunning()) {
                    UiUtils.showSnack(ActivityWorkout.this, R.string.message_timer_running);
                } else {
                    showTimerDialog();
                }
            }
        });
        findViewById(R.id.stopwatch_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsSender.get().logEvent("SCR_WORKOUT_STOP_WATCH");
                showStopwatchDialog();
            }
        });
    }

    /**
     * Seconds of rest: the current exercise's own rest, else the time set on this screen
     * (SystemPreferences.getTimeTimerRest), else Prefs.TIMER_TIME.
     */
    private int getTimerTime() {
        Exercise exercise = getCurrentExercise();
        // An exercise's own rest wins. For example with no own rest and 90 set on this screen the
        // timer gives 90; with neither it falls back to the option, and to its default when the
        // option does not parse.
        if (exercise != null && exercise.getRest() > 0) {
            return exercise.getRest();
        }
        if (preferencesSystem.getTimeTimerRest() > 0) {
            return preferencesSystem.getTimeTimerRest();
        }
        try {
            return Integer.parseInt(preferencesDefault.getString(Prefs.TIMER_TIME, Prefs.TIMER_TIME_DEFAULT));
        } catch (NumberFormatException e) {
            return Integer.parseInt(Prefs.TIMER_TIME_DEFAULT);
        }
    }

    private boolean isTimerRunning() {
        // Running means a stop time still in the future; 0 means stopped.
        return preferencesSystem.getStopTimeTimerRest() > System.currentTimeMillis();
    }

    private PendingIntent getTimerIntent() {
        // Start and stop build the same PendingIntent, so cancel finds the alarm that set created.
        return PendingIntent.getBroadcast(this, 0, new Intent(this, TimerReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The alarm wakes the device through TimerReceiver when the rest is over, even if this screen
     * is gone.
     */
    private void startTimer() {
        // For a 90 second rest the stop time is now plus 90000 ms.
        long stopTime = System.currentTimeMillis() + getTimerTime() * 1000L;
        // The stop time is stored so that the timer survives the screen and isTimerRunning can
        // read it.
        preferencesSystem.setStopTimeTimerRest(stopTime);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, stopTime, getTimerIntent());
        updateTimer();
    }

    private void stopTimer() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getTimerIntent());
        // Zero marks the timer as stopped for isTimerRunning and updateTimer.
        preferencesSystem.setStopTimeTimerRest(0);
        updateTimer();
    }

    /**
     * A running timer shows the time left, rounded up to whole seconds; a stopped one the time it
     * starts with.
     */
    private void updateTimer() {
        long left = preferencesSystem.getStopTimeTimerRest() - System.currentTimeMillis();
        boolean running = left > 0;
        // Adding 999 rounds up: 1500 ms left shows 2 seconds and 1000 ms shows 1, so a running
        // timer never shows 0.
        timerTime.setText(DateFormatter.formatTimerRestTime(running ? (int) ((left + 999) / 1000) : getTimerTime()));
        timerButton.setImageResource(running ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    private void showTimerDialog() {
        LinearLayout layout = (LinearLayout) UiUtils.getViewById(this, R.layout.dialog_editor);
        // The editor starts with the time the timer would run now.
        final EditText editor = UiUtils.getDialogEditor(layout, String.valueOf(getTimerTime()),
                Common.TIMER_MAX_LENGTH, Common.TIMER_INPUT_TYPE, false);
        AlertDialog dialog = Dialogs.showViewDialog(this, getString(R.string.timer_title), layout,
                getString(R.string.dialog_button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            int time = Integer.parseInt(editor.getText().toString());
                            // Stored as the screen's own rest time, which getTimerTime uses only
                            // when the exercise has no rest of its own.
                            if (time >= TIMER_MIN && time <= TIMER_MAX) {
                                preferencesSystem.setTimeTimerRest(time);
                                updateTimer();
                            } else {
                                UiUtils.showSnack(ActivityWorkout.this, R.string.message_value_range_out);
                            }
                        } catch (NumberFormatException e) {
                            // Text that is not a whole number gets a message and changes nothing.
                            UiUtils.showSnack(ActivityWorkout.this, R.string.message_wrong_value_format);
                        }
                    }
                });
        UiUtils.showDialogKeyboardAndLockScreen(this, editor, dialog);
    }

    /**
     * The duration of a running workout, counted from the time it was first opened.
     */
    private void updateDuration() {
        // EDIT mode shows its stored duration and PLAN mode a plan subtitle, so only START counts
        // here.
        if (mode == Mode.START) {
            getSupportActionBar().setSubtitle(DateFormatter.formatDuration(
                    System.currentTimeMillis() - preferencesSystem.getStartTimeWorkout()));
        }
    }

    /**
     * The stopwatch time without its pauses: from the start to now, or to the pause while
     * paused, less the paused time before.
     */
    private long getStopwatchTime() {
        long start = preferencesSystem.getStopWatchStartTime();
        // A start of 0 means the stopwatch was never started or was reset.
        if (start == 0) {
            return 0;
        }
        long pause = preferencesSystem.getStopWatchPauseTime();
        long end = pause != 0 ? pause : System.currentTimeMillis();
        // For example start 10000, no pause, 2000 ms paused before and now 20000 give 8000 ms.
        return end - start - preferencesSystem.getStopWatchDeltaTime();
    }

    private boolean isStopwatchRunning() {
        // Started and not paused.
        return preferencesSystem.getStopWatchStartTime() != 0 && preferencesSystem.getStopWatchPauseTime() == 0;
    }

    private void showStopwatchDialog() {
        View layout = UiUtils.getViewById(this, R.layout.dialog_stopwatch);
        final ImageButton play = (ImageButton) layout.findViewById(R.id.stopwatch_play);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long now = System.currentTimeMillis();
                // One button has three states: a first press starts, a press while paused resumes,
                // and a press while running pauses.
                if (preferencesSystem.getStopWatchStartTime() == 0) {
                    preferencesSystem.setStopWatchStartTime(now);
                } else if (preferencesSystem.getStopWatchPauseTime() != 0) {
                    // Resuming adds the pause just ended to the paused time.
                    preferencesSystem.setStopWatchDeltaTime(preferencesSystem.getStopWatchDeltaTime()
                            + now - preferencesSystem.getStopWatchPauseTime());
                    preferencesSystem.setStopWatchPauseTime(0);
                } else {
                    // Pausing stores the moment, which getStopwatchTime uses as the end until the
                    // stopwatch resumes.
                    preferencesSystem.setStopWatchPauseTime(now);
                }
                updateStopwatch();
            }
        });
        layout.findViewById(R.id.stopwatch_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsSender.get().logEvent("SCR_WORKOUT_STOP_WATCH_REPLAY");
                // Reset zeroes all three stored values, which leaves the stopwatch stopped at 0.
                clearStopwatch();
                updateStopwatch();
            }
        });
        // The dialog is kept so that the ticker and the saved state can see whether it is showing.
        dialogStopwatch = Dialogs.showViewDialogWithoutButtons(this, getString(R.string.dialog_title_stopwatch), layout);
        updateStopwatch();
    }

    private void updateStopwatch() {
        // Called every second by the ticker, so it does nothing while the dialog is closed.
        if (dialogStopwatch == null || !dialogStopwatch.isShowing()) {
            return;
        }
        long time = getStopwatchTime();
        ((TextView) dialogStopwatch.findViewById(R.id.stopwatch_time)).setText(DateFormatter.formatStopwatchTime(time));
        ((TextView) dialogStopwatch.findViewById(R.id.stopwatch_time_decimal)).setText(DateFormatter.formatStopwatchTimeDecimal(time));
        ((ImageButton) dialogStopwatch.findViewById(R.id.stopwatch_play)).setImageResource(isStopwatchRunning()
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    private void clearStopwatch() {
        preferencesSystem.setStopWatchStartTime(0);
        preferencesSystem.setStopWatchPauseTime(0);
        preferencesSystem.setStopWatchDeltaTime(0);
    }

    /**
     * The ongoing notification of a running workout opens it again.
     */
    private void showNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists changes nothing, so it is safe to repeat on
            // every exercise change.
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    getString(R.string.notification_channel_workout), NotificationManager.IMPORTANCE_LOW));
        }
        Intent intent = new Intent(this, ActivityWorkout.class);
        // This extra makes onCreate read the running workout from the database.
        intent.putExtra("workout_notification", true);
        // The flags bring an existing instance of this screen to the top instead of stacking a new
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.notification_workout_title))
                .setContentText(getCurrentExercise().getName())
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .build());
    }

    /**
     * Drops the sets not done and the exercises left without sets, stores the workout as
     * finished with its duration, clears the running state and makes the automatic backups.
     */
    private void finishWorkout() {
        WorkoutService workoutService = new WorkoutService(getHelper());
        SetService setService = new SetService(getHelper());
        List<Exercise> emptyExercises = new ArrayList<>();
        for (Exercise exercise : listExercises) {
            List<Set> sets = exercise.getListSets();
            boolean removed = false;
            // The loop runs backwards so that removing a set does not shift the sets still to be
            // checked.
            for (int i = sets.size() - 1; i >= 0; i--) {
                if (sets.get(i).getFixState() == SetDb.FixState.NOT_FIXED) {
                    setService.delete(sets.remove(i));
                    removed = true;
                }
            }
            // After removals the sets left are numbered from 1 again, as in deleteSet.
            if (removed) {
                for (int i = 0; i < sets.size(); i++) {
                    sets.get(i).setNumber(i + 1);
                }
                setService.bulkUpdateOnlySet(sets, exercise.getId(), workout.getId());
            }
            if (sets.isEmpty()) {
                emptyExercises.add(exercise);
            }
        }
        if (!emptyExercises.isEmpty()) {
            // Exercises left without any set are removed from the workout.
            workoutService.deleteWorkoutExercises(workout, emptyExercises);
        }

        // The duration runs from the stored start to now.
        workout.setDuration(System.currentTimeMillis() - preferencesSystem.getStartTimeWorkout());
        workout.setFinished(WorkoutDb.FinishedState.FINISHED);
        workoutService.updateWorkoutOnly(workout);

        // The running state is cleared so that the next workout starts fresh; its start time of 0
        // is reset by onCreate.
        stopTimer();
        preferencesSystem.setTimeTimerRest(0);
        preferencesSystem.setStartTimeWorkout(0);
        preferencesSystem.setCurrentExerciseId(0);
        clearStopwatch();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        preferencesSystem.incrementFinishedMeasurementsAndTrainingCount();

        // Local backup first, then Drive; the screen closes in backupToDrive in both cases.
        if (preferencesDefault.getBoolean(Prefs.BACKUP_BACKUP_AUTO, false)) {
            FileBackuper.backup(this, new OnBackupListener() {
                @Override
                public void onBackup() {
                    backupToDrive();
                }
            });
        } else {
            backupToDrive();
        }
    }

    /**
     * With the Drive auto backup on, sends the database there and closes the screen when done;
     * otherwise closes it at once.
     */
    private void backupToDrive() {
        // With the Drive backup off or Google Play services missing, the screen closes at once.
        if (!preferencesDefault.getBoolean(Prefs.BACKUP_GOOGLE_DRIVE_BACKUP_AUTO, false)
                || !SystemUtils.isGooglePlayServicesAvailable(this)) {
            finish();
            return;
        }
        // A needed account resolution comes back through onActivityResult with
        // RequestCodes.GDRIVE_RESOLUTION.
        driveManager = new DriveManager(this, RequestCodes.GDRIVE_RESOLUTION, true);
        driveManager.setDriveConnectionListener(new DriveManager.DriveConnectionListener() {
            @Override
            public void onComplete(boolean success) {
                // The screen closes whatever the outcome, whether the connection failed or the
                // upload ended.
                if (success) {
                    driveManager.sendFileSilent(FileUtils.getDbFile(ActivityWorkout.this),
                            FilePathUtils.getBackupFileName(), new DriveManager.DriveBackupListener() {
                                @Override
                                public void onComplete(boolean result) {
                                    finish();
                                }
                            });
                } else {
                    finish();
                }
            }
        });
        // Everything after this runs in the connection listener.
        driveManager.connect();
    }

    /**
     * Puts back the workout as it was when the screen opened: the edited one is deleted with its
     * sets and the "temp_workout" copy is stored anew, under a new id that "save_temp_workout_id"
     * hands to the caller through IdTempUtils.
     */
    private void restoreTempWorkout() {
        Workout tempWorkout = getIntent().getParcelableExtra("temp_workout");
        WorkoutService workoutService = new WorkoutService(getHelper());
        SetService setService = new SetService(getHelper());
        // The edited workout is deleted before the copy is stored in its place.
        workoutService.delete(workout);
        workoutService.upsert(tempWorkout);
        for (Exercise exercise : tempWorkout.getListExercises()) {
            for (Set set : exercise.getListSets()) {
                // Id 0 marks each set as new, so bulkUpsert inserts them for the copy.
                set.setId(0);
            }
            // The copy's id is read after its upsert, so its sets are stored under that id.
            setService.bulkUpsert(exercise.getListSets(), exercise.getId(), tempWorkout.getId());
        }
        if (getIntent().getBooleanExtra("save_temp_workout_id", false)) {
            // The id is handed over only when the caller asked for it.
            IdTempUtils.setId(tempWorkout.getId());
        }
    }
}
