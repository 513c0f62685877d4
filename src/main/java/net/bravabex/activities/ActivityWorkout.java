/*
 * Runs the workout screen, both for a workout in progress and for editing a stored or planned one.
 * It builds the exercise list from the database, from intent extras, or from exercise ids kept in
 * preferences, and shows the chosen exercise's sets in a list where the user adds, edits, marks
 * and deletes them. A workout duration counter, a rest countdown backed by an AlarmManager
 * broadcast, and a stopwatch each tick once a second on java.util.Timer threads that post to
 * Handlers. Their start and end times are kept in the "preferencesSystem" SharedPreferences, so
 * they survive leaving and reopening the screen. The "finished" int in those preferences, together
 * with idWo, decides which mode applies (isWorkoutBegun). On finish, back or cancel, saveWorkout
 * writes the workout row and inserts its exercise, set and measure rows, optionally followed by a
 * local export and a Google Drive backup before the activity closes.
 */
package net.bravabex.activities;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import net.bravabex.DBAdapter;
import net.bravabex.DataBaseGB;
import net.bravabex.DialogsGB;
import net.bravabex.R;
import net.bravabex.StaticGB;
import net.bravabex.TimerReceiver;
import net.bravabex.adapters.ExercisesSpinnerAdapter;
import net.bravabex.adapters.SetsAdapter;
import net.bravabex.adapters.ViewPagerAdapter;
import net.bravabex.models.Exercises;
import net.bravabex.models.Measures;
import net.bravabex.models.Sets;
import net.bravabex.models.Workouts;

/**
 * Implements the Google API client callbacks so that the backup client created in
 * saveWorkoutInBackground reports to onConnected, onConnectionFailed and onConnectionSuspended.
 */
public class ActivityWorkout extends ActivityAdGB implements ConnectionCallbacks, OnConnectionFailedListener {

	/**
	 * Request codes given to startActivityForResult, or to StaticGB for the Drive connection, and
	 * matched in onActivityResult; every value must stay distinct.
	 */
	private static final int REQUEST_ADD_SETS = 1;
	
	private static final int REQUEST_EDIT_SETS = 2;
	
	private static final int REQUEST_ADD_EXERCISES = 3;
	
	private static final int REQUEST_SORT_EXERCISES = 4;
	
	/**
	 * REQUEST_RESOLUTION and REQUEST_CREATOR are handed to StaticGB by the connection callbacks,
	 * and onActivityResult closes the activity when their results come back.
	 */
	private static final int REQUEST_RESOLUTION = 5;
	
	private static final int REQUEST_CREATOR = 6;
	
	private static final int REQUEST_ADD_FROM_HANDBOOK = 7;
	
	/**
	 * Joins exercise ids into the "idsExercises" preference in setListExercises and splits them
	 * again in getListExercises; for example, ids 4, 9 and 12 are stored as "4 9 12".
	 */
	private static final String idsSeparator = " ";
	
	/**
	 * Bundle keys used by onSaveInstanceState; the spinner and pager keys also serve as preference
	 * keys in onBackPressed, clearSelections and onCreate.
	 */
	private static final String STATE_SPINNERSELECTION = "spinnerSelection";
	
	private static final String STATE_VIEWPAGERSELECTION = "viewPagerSelection";
	
	private static final String STATE_LIST_EXERCISES = "listExercises";
	
	private static final String STATE_DATE_TIME = "dateTime";
	
	private static final String STATE_COMMENT_WORKOUT = "commentWorkout";
	
	private static final String STATE_NAME_WORKOUT = "nameWorkout";
	
	private static final String STATE_ID_WORKOUT = "idWorkout";
	
	private static final String STATE_MAX_NUMBER = "maxNumber";
	
	/**
	 * Holds the index of setPick within the picked exercise's sets, or -1 when no set is picked.
	 */
	private static final String STATE_SET_PICK = "setPick";
	
	/**
	 * The same id is used for notify and cancel, so each createNotification call replaces the
	 * single ongoing notification instead of adding another one.
	 */
	private static final int NOTIFICATION_ID = 1;
	
	/**
	 * preferencesSystem holds runtime state (finished flag, timer times, selections, exercise
	 * ids); preferences holds the user's settings from the default preference file.
	 */
	private SharedPreferences preferencesSystem, preferences;
	
	private View spinnerOverlay;
	
	private SlidingDrawer sdMenu;
	
	private ViewPager viewPager;
	
	private LinearLayout layoutEmptySpinner, layoutCommentExercises;
	
	/**
	 * Exercise currently chosen in the spinner, set only in onItemSelected; the set list, notes,
	 * history and set creation all act on it.
	 */
	private Exercises exercisePick;
	
	/**
	 * Backing list of the spinner adapter; later changes are made on this same instance (for
	 * example clear and addAll after sorting) so the adapter keeps seeing them.
	 */
	private ArrayList<Exercises> listExercises = new ArrayList<Exercises>();
	
	/**
	 * The list returned by exercisePick.getListSets(), assigned in initListSets; removing a set
	 * here removes it from the picked exercise.
	 */
	private ArrayList<Sets> listSets;

	private ImageView clockCancel;
	
	private TableLayout layoutDateTime;
	
	private TextView timer;
	
	private TextView countSets, countPlanSets;
	
	private EditText comment;
	
	private Button dateWorkout, timeWorkout;
	
	private Spinner spinner;
	
	private ListView listView;
	
	private SetsAdapter adapterSets;
	
	/**
	 * Set chosen for editing in contextSetsDialog; the REQUEST_EDIT_SETS result is written into
	 * it, and after recreation it is found again by index.
	 */
	private Sets setPick;
	
	/**
	 * Views of the stopwatch dialog; they are non-null only while that dialog is open, which is
	 * why the stopwatch tick checks them before writing.
	 */
	private TextView stopwatchWorkout, stopwatchTime, stopwatchTimeDecimal;
	
	private ToggleButton timerToggleButton;
	
	private ExercisesSpinnerAdapter adapterSpinnerExercises;
	
	/**
	 * Workout duration counter, rest countdown and stopwatch; each fires every 1000 ms on its own
	 * timer thread and posts the UI update through a Handler.
	 */
	private Timer tStopwatchWorkout = null, tTimer = null, tStopwatch = null;
	
	private Calendar calendar;
	
	private PendingIntent pendingIntent;
	
	private NotificationManager notificationManager = null;
	
	private AlarmManager alarmManager;
	
	private long idWo;
	
	private String commentWorkout = "";
	
	private String nameWorkout = "";
	
	/**
	 * With either flag set, new sets start not done, the counters show planned sets only, and
	 * saveWorkout stores _finished as 2.
	 */
	private boolean plan = false, planEdit = false;
	
	/**
	 * startConnectionGoogleDrive makes onSaveInstanceState skip saving once a backup connection
	 * has begun; firstStart marks the first spinner selection during onCreate.
	 */
	private boolean startConnectionGoogleDrive = false, firstStart = true;
	
	private int viewPagerSelected = 0;
	
	/**
	 * Wall-clock milliseconds at which the workout began; the shown duration is the current time
	 * minus this value.
	 */
	private long startTimeStopwatchWorkout = 0;
	
	/**
	 * Length of the rest countdown in seconds; timerDialog only accepts 1 to 600.
	 */
	private int timeTimer = 0;
	
	/**
	 * Wall-clock milliseconds at which the countdown ends, or 0 when no countdown is running.
	 */
	private long stopTimeTimer = 0;
	
	private int spinnerSelected = 0;
	
	/**
	 * Stored duration of a finished workout in milliseconds; it is shown in the header and changed
	 * through editTime.
	 */
	private long timeStopwatch = 0;
	
	/**
	 * Highest exercise number in the list; when above 0, each added exercise gets ++maxNumber, so
	 * numbers 1, 2, 3 give the next exercise number 4. At 0, added exercises get number 0.
	 */
	private int maxNumber = 0;
	
	/**
	 * Elapsed stopwatch time is now - deltaTimeStopwatch - startTimeStopwatch; for example, start
	 * 10000, paused at 15000 and resumed at 20000 gives delta 5000, so at 26000 it shows 11000 ms.
	 */
	private long startTimeStopwatch, pauseTimeStopwatch, deltaTimeStopwatch, showTimeStopwatch;
	
	/**
	 * Duration computed by the last saveWorkout, passed in the notification intent.
	 */
	private long workoutTime;
	
	/**
	 * Shared editor; saveTimersPreferences and saveStopwatchPreferences write into whichever
	 * editor was assigned last, so callers must call edit() before them and commit() after.
	 */
	private SharedPreferences.Editor editor;
	
	private GoogleApiClient googleApiClient;
	
	private DBAdapter dbAdapter;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		StaticGB.setLocale(this, null);
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.workout);
		
		dbAdapter = DataBaseGB.getDBAdapter(this);
		
		// Mode 0 is Context.MODE_PRIVATE; this file holds runtime state, apart from the user
		// settings read through PreferenceManager below.
		preferencesSystem = getSharedPreferences("preferencesSystem", 0);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		final TextView headerWorkout = (TextView) findViewById(R.id.header_workout);
		StaticGB.setFontHeaderFooter(getApplicationContext(), headerWorkout);
		
		stopwatchWorkout = (TextView) findViewById(R.id.stopwatchTime);
		StaticGB.setFontTimer(getApplicationContext(), stopwatchWorkout);
		
       	layoutDateTime = (TableLayout) findViewById(R.id.layoutDateTimeWorkout);
		
		clockCancel = (ImageView) findViewById(R.id.clockCancelWorkout);
		clockCancel.setImageResource(R.drawable.header_clock);
    	// Swaps the header between the title with duration and the date and time pickers;
    	// onBackPressed calls performClick on this view to close the picker panel.
    	clockCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
		       	if(layoutDateTime.getVisibility() == View.GONE) {
		       		clockCancel.setImageResource(R.drawable.header_cancel);
		       		headerWorkout.setVisibility(View.GONE);
		       		stopwatchWorkout.setVisibility(View.GONE);
		       		layoutDateTime.setVisibility(View.VISIBLE);
		       	} else {
		       		clockCancel.setImageResource(R.drawable.header_clock);
		       		headerWorkout.setVisibility(View.VISIBLE);
		       		stopwatchWorkout.setVisibility(View.VISIBLE);
		       		layoutDateTime.setVisibility(View.GONE);
		       		}
			}
		});
    	
		dateWorkout = (Button) findViewById(R.id.dateWorkoutBut);
		timeWorkout = (Button) findViewById(R.id.timeWorkoutBut);
		calendar = Calendar.getInstance();
		
		
		timerToggleButton = (ToggleButton) findViewById(R.id.togButTimer);
		
		timer = (TextView) findViewById(R.id.timerTime);
		StaticGB.setFontTimer(getApplicationContext(), timer);
		
		layoutCommentExercises = (LinearLayout) findViewById(R.id.layoutCommentExercises);
		// The exercise comment panel is shown only when the user setting for it is on.
		boolean showComment = preferences.getBoolean(getString(R.string.preferences_exercise_comment_key), false);
		layoutCommentExercises.setVisibility(showComment ? View.VISIBLE : View.GONE);
		
		comment = (EditText) findViewById(R.id.commentExercises);
	
		layoutEmptySpinner  = (LinearLayout) findViewById(R.id.layoutEmptySpinner);
		@SuppressWarnings("static-access")
		NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		this.notificationManager = notificationManager;
		
		countSets = (TextView) findViewById(R.id.countSets);
		countPlanSets = (TextView) findViewById(R.id.countPlanSets);
		
		TextView menuWorkout = (TextView) findViewById(R.id.menuWorkout);
		StaticGB.setFontHeaderFooter(getApplicationContext(), menuWorkout);
		
		// A positive idWorkouts extra means a stored workout; the plan extra means a planned
		// workout; with neither, a new workout is started.
		idWo	 = getIntent().getLongExtra("idWorkouts", 0);
		plan = getIntent().getBooleanExtra("plan", false);
		// On the first launch of a plan, the exercises come from the intent (plus a copied
		// workout, if given) and saveWorkout(true) inserts a row at once. That sets idWo above 0,
		// so the branch below then treats the plan like a stored workout.
		if(plan) {
			if(savedInstanceState == null) {
				setWorkoutName();
				listExercises = getIntent().getParcelableArrayListExtra("listExercises");
				checkCopy();
				saveWorkout(true);
			} else {
				listExercises = savedInstanceState.getParcelableArrayList(STATE_LIST_EXERCISES);
				idWo = savedInstanceState.getLong(STATE_ID_WORKOUT);
			}
		}
		// Stored workout, or plan saved just above.
		if(idWo > 0) {
			if(savedInstanceState == null) {
				// A plain stored workout takes its date, comment and name from the intent and its
				// exercises from the database; a plan already has its list.
				if(plan == false) {
					calendar.setTimeInMillis(getIntent().getLongExtra("dateWorkouts", 0));
					readData(idWo);
					commentWorkout = getIntent().getStringExtra("commentWorkouts");
					nameWorkout = getIntent().getStringExtra("nameWorkouts");
				}
				setMaxNumber();
			} else {
				listExercises = savedInstanceState.getParcelableArrayList(STATE_LIST_EXERCISES);
			}
			
			checkListForNull();
			
			// finished 0 means a workout is in progress, so the spinner and page positions saved
			// in onBackPressed are restored. Otherwise a finished workout is being edited: the
			// timer is hidden, and the stored duration is shown only for a plain workout.
			if(preferencesSystem.getInt("finished", 0) == 0) {
				if(savedInstanceState == null) {
					spinnerSelected = preferencesSystem.getInt(STATE_SPINNERSELECTION, 0);
					viewPagerSelected = preferencesSystem.getInt(STATE_VIEWPAGERSELECTION, 0);
				}
			} else {
				planEdit = getIntent().getBooleanExtra("planEdit", false);
				if((plan == false) && (planEdit == false)) {
					timeStopwatch = getIntent().getLongExtra( "timeWorkouts", 0);
					stopwatchWorkout.setText(timeToString(timeStopwatch));
				} else {
					stopwatchWorkout.setVisibility(View.INVISIBLE);
				}
				((TextView) findViewById(R.id.timer)).setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.layoutTimer)).setVisibility(View.GONE);
			}
		} else { 
			// New workout with idWo 0: the list comes from the intent, or else from the ids kept
			// in preferences, and is written back by setListExercises so that reopening can
			// rebuild it.
			setWorkoutName();
			if(savedInstanceState == null) {
				if(((ArrayList<Exercises>) getIntent().getParcelableArrayListExtra("listExercises")) != null) {
					listExercises = getIntent().getParcelableArrayListExtra("listExercises");
					checkCopy();
					setMaxNumber();
				} else {
					listExercises = getListExercises();
				}
			} else {
				listExercises = savedInstanceState.getParcelableArrayList(STATE_LIST_EXERCISES);
			}
			checkListForNull();
			setListExercises();
		}
		
		// Running workout: timer values come from preferences, and a stored 0 means nothing was
		// saved yet, so the start time is taken now and the countdown length falls back to the
		// user setting.
		if(isWorkoutBegun() == true) {
			startTimeStopwatchWorkout = preferencesSystem.getLong("startTimeStopwatch", 0);
			if(startTimeStopwatchWorkout == 0) {
				startTimeStopwatchWorkout = System.currentTimeMillis();
			}
			timeTimer = preferencesSystem.getInt("timeTimer", 0);
			if(timeTimer == 0) {
				// The setting is stored as a string, so it is parsed into seconds here.
				timeTimer = Integer.parseInt(preferences.getString(getString(R.string.preferences_timer_time_key), null));
			}
			stopTimeTimer = preferencesSystem.getLong("stopTimeTimer", 0);
			startHandlerStopwatchWorkout();
			checkTimer();
			
			startTimeStopwatch = preferencesSystem.getLong("stopwatchStartTime", 0);
			pauseTimeStopwatch = preferencesSystem.getLong("stopwatchPauseTime", 0);
			deltaTimeStopwatch = preferencesSystem.getLong("stopwatchDeltaTime", 0);
			showTimeStopwatch = preferencesSystem.getLong("stopwatchShowTime", 0);
			// A non-zero start means the stopwatch was used. If it was paused, its new timer is
			// cancelled at once but left non-null, which stopwatch() reads as the paused state.
			if(startTimeStopwatch != 0) {
				startHandlerStopwatch();
				if(pauseTimeStopwatch != 0) {
					tStopwatch.cancel();
				}
			}
			
			// Notification, alarm intent and screen flags exist only for a running workout;
			// initAlarm must run before startTimer, stopTimer or cancels use alarmManager.
			createNotification();
			initAlarm();
			screenOn();
			keyGuardOff();
		}
		adapterSpinnerExercises = new ExercisesSpinnerAdapter(this, R.layout.spinners, listExercises, -3);
		adapterSpinnerExercises.setDropDownViewResource(R.layout.spinners_listitem);
		spinner = (Spinner) findViewById(R.id.spinnerExercisesWorkout);
		spinner.setAdapter(adapterSpinnerExercises);
		// Also called directly by setCustomSelection with null adapter and view, so it must rely
		// only on position.
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
				exercisePick = listExercises.get(position);
				if(isWorkoutBegun() == true) {
					createNotification();
				}
				initComment();
				initListSets();
				updateCounters();
				// The first call comes from the initial setSelection in onCreate; it skips the ad
				// and calls saveCurrentTimeWorkout instead.
				if(firstStart == false) {
					showAd();
				} else {
					saveCurrentTimeWorkout();
					firstStart = false;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
			
		});
		spinner.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				loadHistoryActivity(exercisePick);
				return true;
			}
			
		});
		// Bundle values take priority over those loaded from preferences; the saved calendar may
		// be absent, hence the null check below.
		if(savedInstanceState != null) {
			calendar = (Calendar) savedInstanceState.getSerializable(STATE_DATE_TIME);
			spinnerSelected =  savedInstanceState.getInt(STATE_SPINNERSELECTION);
			viewPagerSelected =  savedInstanceState.getInt(STATE_VIEWPAGERSELECTION);
		}
		spinner.setSelection(spinnerSelected);
		spinnerOverlay = switchSpinnerOnHighestSDK(R.id.spinner_exercises_workout_overlay, spinner);
		if(calendar == null) {
			calendar = Calendar.getInstance();
		}
		setDate(dateWorkout, calendar);
		setTime(timeWorkout, calendar);
		
		listView = (ListView) findViewById(R.id.listViewSets);
		// A tap either marks the set done or offers to copy it; a long tap offers edit or delete.
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
				infoSetsDialog(listSets.get(position));
			}
			
		});
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View v, int position, long id) {
				contextSetsDialog(listSets.get(position));
				return true;
			}
			
		});
		ScrollView scrollViewSets = (ScrollView) findViewById(R.id.scrollViewSets);
		TextView empty = (TextView) findViewById(R.id.listViewSets_empty);
		StaticGB.setFontListItem(getApplicationContext(), empty);
		listView.setEmptyView(scrollViewSets);
		
		sdMenu = (SlidingDrawer) findViewById(R.id.sdMenu);
		// The drawer is clickable only while open; onBackPressed closes it before anything else.
		sdMenu.setOnDrawerOpenListener(new OnDrawerOpenListener() {
			
			@SuppressLint("HandlerLeak")
			@Override
			public void onDrawerOpened() {
				sdMenu.setClickable(true);
			}
		});
		sdMenu.setOnDrawerCloseListener(new OnDrawerCloseListener() {
			
			@SuppressLint("HandlerLeak")
			@Override
			public void onDrawerClosed() {
				sdMenu.setClickable(false);
			}
		});
		
		// Only a fresh start is sorted; a list restored from the bundle keeps its saved order.
		if(savedInstanceState == null) {
			sortListExercisesWithNumbers(listExercises);
		}
				
		// With no exercises the spinner is disabled and its area hidden; refreshListExercises
		// enables both again once exercises are added.
		if(listExercises.isEmpty()) {
			layoutEmptySpinner.setVisibility(View.GONE);
			spinner.setEnabled(false);
			if(spinnerOverlay != null) {
				spinnerOverlay.setEnabled(false);
			}
		}
		adapterSpinnerExercises.notifyDataSetChanged();
		
		// Must run after plan, planEdit and idWo are settled, because the page buttons are
		// labelled from isWorkoutBegun.
		initViewPager();
		// The flag stays false until a save, cancel or confirmed exit calls setCorrectFinished.
		setUnCorrectFinished();
	}
	
	@SuppressWarnings("deprecation")
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.pager);
		PagerTabStrip pagerTabStrip = (PagerTabStrip) findViewById(R.id.pagerTabStrip);
		pagerTabStrip.setDrawFullUnderline(true);
		pagerTabStrip.setTextColor(getResources().getColor(R.color.pager_tab_text));
		pagerTabStrip.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.pager_tab_strip_size));
		pagerTabStrip.setTabIndicatorColor(getResources().getColor(R.color.pager_tab_indicator));
	
		ArrayList<View> pages = new ArrayList<View>();
		View pageWorkout = getLayoutInflater().inflate(R.layout.pages_workout, null);
		initButtonPages(pageWorkout, R.id.namePageWorkout);
		initButtonPages(pageWorkout, R.id.commentPageWorkout);
		Button finishEdit = initButtonPages(pageWorkout, R.id.finishEditPageWorkout);
		Button cancelEditTime = initButtonPages(pageWorkout, R.id.cancelEditTimePageWorkout);
		// When editing a finished workout, the finish button becomes an edit button and the cancel
		// button becomes an edit-time button, or is hidden for plans; cancelEditTimeWorkoutDialog
		// makes the same split.
		if(isWorkoutBegun() == false) {
			finishEdit.setText(R.string.workout_vp_workout_edit);
			if((plan == true) || (planEdit == true)) {
				cancelEditTime.setVisibility(View.INVISIBLE);
			} else {
				cancelEditTime.setText(R.string.workout_vp_workout_edit_time);
			}
		}
		pages.add(pageWorkout);
		View pageExercises = getLayoutInflater().inflate(R.layout.pages_exercises, null);
		initButtonPages(pageExercises, R.id.historyPageExercises);
		initButtonPages(pageExercises, R.id.commentPageExercises);
		initButtonPages(pageExercises, R.id.notePageExercises);
		initButtonPages(pageExercises, R.id.searchPageExercises);
		pages.add(pageExercises);
		View pageList = getLayoutInflater().inflate(R.layout.pages_list, null);
		initButtonPages(pageList, R.id.newPageList);
		initButtonPages(pageList, R.id.sortPageList);
		initButtonPages(pageList, R.id.addPageList);
		initButtonPages(pageList, R.id.deletePageList);
		pages.add(pageList);
		View pageTools = getLayoutInflater().inflate(R.layout.pages_tools, null);
		initButtonPages(pageTools, R.id.calculatorPageTools);
		initButtonPages(pageTools, R.id.stopwatchPageTools);
		pages.add(pageTools);
		
		ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(this, pages);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				viewPagerSelected = arg0;
			}
			
		});
		// Restores the page chosen before recreation or before the last back press.
		viewPager.setCurrentItem(viewPagerSelected);
		CirclePageIndicator circlePageIndicator = (CirclePageIndicator) findViewById(R.id.circlePageIndicator);
		circlePageIndicator.setRadius(getResources().getDimension(R.dimen.pages_tab_strip));
		circlePageIndicator.setFillColor(getResources().getColor(R.color.pager_tab_indicator));
		circlePageIndicator.setStrokeColor(getResources().getColor(R.color.pager_tab_indicator));
		circlePageIndicator.setViewPager(viewPager);
	}
	
	/**
	 * One listener per button switches on the view id. Actions about the picked exercise first
	 * require a non-empty list, since exercisePick is set only by a spinner selection. The button
	 * is returned so the caller can relabel it.
	 */
	private Button initButtonPages(View page, final int id) {
		final Button b = (Button) page.findViewById(id);
		b.setHorizontallyScrolling(false);
		b.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch(id) {
					case R.id.historyPageExercises:
			    		if(listExercises.isEmpty() == false) {
			    			loadHistoryActivity(exercisePick);
	        			} else {
	        				toast(R.string.workout_list_empty);
	        			}
			    		break;
					case R.id.commentPageExercises:
			    		if(listExercises.isEmpty() == false) {
			    			String comment;
			    			if(StaticGB.isEmpty(exercisePick.getComment()) == false) {
			    				comment = exercisePick.getComment();
			    			} else {
			    				comment = getString(R.string.info_no_comment);
			    			}
					    	DialogsGB.alertDialogTypeVII(null, ActivityWorkout.this, exercisePick.getName(), comment);
	        			} else {
	        				toast(R.string.workout_list_empty);
	        			}
			    		break;
					case R.id.notePageExercises:
			    		if(listExercises.isEmpty() == false) {
	    					addNoteDialog();
		        		} else {
		        			toast(R.string.workout_list_empty);
		        		}
			    		break;
					case R.id.searchPageExercises:
			    		if(listExercises.isEmpty() == false) {
	    					searchInHandbook(exercisePick);
		        		} else {
		        			toast(R.string.workout_list_empty);
		        		}
			    		break;
					case R.id.newPageList:
			    		loadAddExercisesActivity();
			    		break;
					case R.id.sortPageList:
			    		loadSortActivity();
			    		break;
					case R.id.addPageList:
			    		addExercisesDialog();
			    		break;
					case R.id.deletePageList:
			    		if(listExercises.isEmpty() == false) {
			    			deleteExercisesDialog();
	        			} else {
	        				toast(R.string.workout_list_empty);
	        			}
			    		break;
					case R.id.calculatorPageTools:
			    		calculatorRepMax();
			    		break;
					case R.id.stopwatchPageTools:
			    		// The stopwatch works only in a running workout; the dialog title is the
			    		// button's own text.
			    		if(isWorkoutBegun() == true) {
			    			stopwatch(b.getText());
			    		} else {
			    			toast(R.string.workout_stopwatch_unavailable);
			    		}
			    		break;
					case R.id.namePageWorkout:
						addNameDialog();
						break;
					case R.id.commentPageWorkout:
			    		addCommentDialog();
			    		break;
					case R.id.finishEditPageWorkout:
			    		finishEditWorkoutDialog();
			    		break;
					case R.id.cancelEditTimePageWorkout:
			    		cancelEditTimeWorkoutDialog();
			    		break;
				}
			}
			
		});
		return b;
	}
	
	/**
	 * Walks five tables in nesting order (workouts_exercises rows of the workout, then the
	 * exercise row, its sets, their sets_measures rows and each measure row) and appends the
	 * result to listExercises without clearing it. checkCopy relies on that to add a copied
	 * workout to a list it already holds. Each cursor is closed after its inner loop.
	 */
	private void readData(long id) {
		String where1 = "id_wo=" + id;
		Cursor cursorWoEx = dbAdapter.getCursor("workouts_exercises", where1);
		if(cursorWoEx.moveToFirst()) {
			do {
				long idWoEx = cursorWoEx.getLong(cursorWoEx.getColumnIndex("_id"));
				long id_Ex = cursorWoEx.getLong(cursorWoEx.getColumnIndex("id_ex"));
				int numberEx = cursorWoEx.getInt(cursorWoEx.getColumnIndex("_numbers"));
				String noteEx = cursorWoEx.getString(cursorWoEx.getColumnIndex("_notes"));
				int setEx = cursorWoEx.getInt(cursorWoEx.getColumnIndex("_sets"));
				
				String where2 = "_id=" + id_Ex;
				Cursor cursorEx = dbAdapter.getCursor("exercises", where2);
				if(cursorEx.moveToFirst()) {
					do {
						long idEx = cursorEx.getLong(cursorEx.getColumnIndex("_id"));
						String nameEx = cursorEx.getString(cursorEx.getColumnIndex("_names"));
						String commentEx = cursorEx.getString(cursorEx.getColumnIndex("_comments"));
						
						// Number, note and combined-set group come from the link row; name and
						// comment come from the exercises table.
						Exercises exercise = new Exercises(idEx, nameEx, commentEx, null, false, numberEx, noteEx, setEx);
						
						String where3 = "_id_wo_ex=" + idWoEx;
						Cursor cursorSe = dbAdapter.getCursor("sets", where3);
						if(cursorSe.moveToFirst()) {
							do {
								long idSe = cursorSe.getLong(cursorSe.getColumnIndex("_id"));
								int numberSe = cursorSe.getInt(cursorSe.getColumnIndex("_numbers"));
								int doneSe = cursorSe.getInt(cursorSe.getColumnIndex("_dones"));
								String commentSe = cursorSe.getString(cursorSe.getColumnIndex("_comments"));
	
								ArrayList<Measures> listMeasures = new ArrayList<Measures>();
								
								String where4 = "id_se=" + idSe;
								Cursor cursorSeMe = dbAdapter.getCursor("sets_measures", where4);
								if(cursorSeMe.moveToFirst()) {
									do {
										long id_Me = cursorSeMe.getLong(cursorSeMe.getColumnIndex("id_me"));
										String value = cursorSeMe.getString(cursorSeMe.getColumnIndex("_values"));
										
										String where5 = "_id=" + id_Me;
										Cursor cursorMe = dbAdapter.getCursor("measures", where5);
										if(cursorMe.moveToFirst()) {
											do {
												long idMe = cursorMe.getLong(cursorMe.getColumnIndex("_id"));
												String nameMe = cursorMe.getString(cursorMe.getColumnIndex("_names"));
												String unitMe = cursorMe.getString(cursorMe.getColumnIndex("_units"));
												
												Measures measure = new Measures(idMe, nameMe, unitMe, value, false);
												listMeasures.add(measure);
											} while(cursorMe.moveToNext());
										}
										cursorMe.close();
									} while(cursorSeMe.moveToNext());
								}
								// The measure value comes from sets_measures, while its name and
								// unit come from the measures table.
								Sets set = new Sets(numberSe, doneSe, commentSe, listMeasures);
								exercise.addSet(set);
								cursorSeMe.close();
							} while(cursorSe.moveToNext());
							// Runs only when the exercise has at least one set.
							StaticGB.sortListSets(exercise.getListSets());
						}
						listExercises.add(exercise);
						cursorSe.close();
					} while(cursorEx.moveToNext());
				}
				cursorEx.close();
			} while(cursorWoEx.moveToNext());
		}
		cursorWoEx.close();
	}
	
	/**
	 * Builds exercises in the stored id order from the "idsExercises" preference; empty tokens are
	 * skipped, and each exercise starts with number 0, an empty note and no combined set.
	 */
	private ArrayList<Exercises> getListExercises() {
		ArrayList<Exercises> list = new ArrayList<Exercises>();
		String[] ids = preferencesSystem.getString("idsExercises", null).split(idsSeparator);
		for(int i = 0; i < ids.length; i++) {
			String id = ids[i];
			if(StaticGB.isEmpty(id) == false) {
				String where = "_id=" + id;
				Cursor cursorEx = dbAdapter.getCursor("exercises", where);
				if(cursorEx.moveToFirst()) {
					do {
						long idEx = cursorEx.getLong(cursorEx.getColumnIndex("_id"));
						String nameEx = cursorEx.getString(cursorEx.getColumnIndex("_names"));
						String commentEx = cursorEx.getString(cursorEx.getColumnIndex("_comments"));
						
						Exercises exercise = new Exercises(idEx, nameEx, commentEx, null, true, 0, "", 0);
						list.add(exercise);
					} while(cursorEx.moveToNext());
				}
				cursorEx.close();
			}
		}
		return list;
	}
	
	private void checkListForNull() {
		if(listExercises == null) listExercises = new ArrayList<Exercises>();
	}

	private void setListExercises() {
		// Ids are joined without a trailing separator, so [4, 9] becomes "4 9"; commit writes
		// synchronously, so the ids are stored before any later read.
		StringBuilder exIds = new StringBuilder();
		for(int i = 0; i < listExercises.size(); i++) {
			Exercises exercise = listExercises.get(i);
			long idEx = exercise.getId();
			exIds.append(idEx);
			if(i < listExercises.size() - 1) {
				exIds.append(idsSeparator);
			}
		}
		editor = preferencesSystem.edit();
		editor.putString("idsExercises", exIds.toString());
		editor.commit();
	}

	/**
	 * Uses String.compareTo, so the order is case-sensitive; it only orders the add-exercises
	 * dialog.
	 */
	private void sortListExercisesByName(ArrayList<Exercises> listAllExercises) {
		Collections.sort(listAllExercises, new Comparator<Exercises>() {
			
			@Override
			public int compare(Exercises e1, Exercises e2) {
				return e1.getName().compareTo(e2.getName());
			}
		});
	}
	
	// Loads the exercises of a copied workout with notes cleared and all sets unmarked.
	private void checkCopy() {
		long idWoCopy = getIntent().getLongExtra("idWorkoutsCopy", 0);
		// Runs only when a positive copy id is given; the clearing loop covers every exercise in
		// the list, including those that came from the intent.
		if(idWoCopy > 0) {
			readData(idWoCopy);
			for(int i = 0; i < listExercises.size(); i++) {
				Exercises exercise = listExercises.get(i);
				exercise.setNote("");
				ArrayList<Sets> listSets = exercise.getListSets();
				for(int j = 0; j < listSets.size(); j++) {
					Sets set = listSets.get(j);
					set.setDone(0);
				}
			}
		}
	}
	
	/**
	 * Both flags are written with commit, so the value is stored before the calling code goes on.
	 */
	private void setCorrectFinished() {
		editor = preferencesSystem.edit();
		editor.putBoolean("isCorrectFinished",  true);
		editor.commit();
	}
	
	private void setUnCorrectFinished() {
		editor = preferencesSystem.edit();
		editor.putBoolean("isCorrectFinished",  false);
		editor.commit();
	}

	private void initAlarm() {
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(this, TimerReceiver.class);
		// Request code 0 and the same intent are used for set and cancel, so alarmManager.cancel
		// matches the alarm that startTimer set.
		pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
	}
	
	private void screenOn() {
		boolean screen = preferences.getBoolean(getString(R.string.preferences_screen_wakelock_key), false);
		if(screen == true) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    }
	}
	
	private void keyGuardOff() {
		boolean keyGuard = preferences.getBoolean(getString(R.string.preferences_screen_keyguard_key), false);
		if(keyGuard == true) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void createNotification() {
		// Built with the deprecated Notification constructor and setLatestEventInfo.
		Notification notification = new Notification(R.drawable.icon_gb, getString(R.string.workout_notification), System.currentTimeMillis());
		// The extras make a tap reopen this activity through the stored-workout path in onCreate;
		// while idWo is still 0, the new-workout path runs instead and rebuilds the list from the
		// idsExercises preference.
		Intent intent = new Intent(this, ActivityWorkout.class);
		intent.putExtra("idWorkouts", idWo);
		intent.putExtra("dateWorkouts", calendar.getTimeInMillis());
		intent.putExtra("timeWorkouts", workoutTime);
		intent.putExtra("commentWorkouts", commentWorkout);
		intent.putExtra("nameWorkouts", nameWorkout);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
		notification.setLatestEventInfo(this, getString(R.string.workout_notification_info), (exercisePick != null) ? exercisePick.getName() : "", pendingIntent);
	    // The ongoing flag keeps the notification until cancels() removes it by NOTIFICATION_ID.
	    notification.flags |= Notification.FLAG_ONGOING_EVENT;
	    notificationManager.notify(NOTIFICATION_ID, notification);
	}
	
	/**
	 * Only raises maxNumber, never lowers it; for numbers 2, 5 and 3 it ends at 5.
	 */
	private void setMaxNumber() {
		for(int i = 0; i < listExercises.size(); i++) {
			Exercises exercise = listExercises.get(i);
			if(exercise.getNumber() > maxNumber) maxNumber = exercise.getNumber();
		}
	}
	
	private void initListSets() {
		// A new adapter is built on each selection, because each exercise has its own set list.
		listSets = exercisePick.getListSets();
		adapterSets = new SetsAdapter(this, R.layout.sets_listitem, listSets);
		listView.setAdapter(adapterSets);
	}
	
	@SuppressLint("RtlHardcoded")
	private void initComment() {
		if(StaticGB.isEmpty(exercisePick.getComment()) == false) {
			comment.setGravity(Gravity.CENTER_VERTICAL);
			comment.setText(exercisePick.getComment());
		} else {
			comment.setGravity(Gravity.CENTER);
			comment.setText(R.string.info_no_comment);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void initTimer() {
		timer.setTextColor(getResources().getColor(R.color.timer_stop));
		timerToggleButton.setTextColor(getResources().getColor(R.color.toglebutton_text_off));
		int seconds = timeTimer;
        int m = seconds/60;
	    int s = seconds % 60;
		timer.setText(String.format(getLocale(), "%02d:%02d", m, s));
	}
	
	private void startHandlerStopwatchWorkout() {
		// The Handler is made on the calling UI thread, so posted runnables update views there,
		// while the Timer fires on its own thread, starting at once and repeating every 1000 ms.
		final Handler hStopwatchWorkout = new Handler();
		tStopwatchWorkout = new Timer();
		tStopwatchWorkout.schedule(new TimerTask() {
			
			@Override
			public void run() {
				hStopwatchWorkout.post(new Runnable() {
					
					@Override
					public void run() {
						stopwatchWorkout.setText(timeToString(System.currentTimeMillis() - startTimeStopwatchWorkout));
					}
				});
			}
		}, 0, 1000);
	}
	
	private void startHandlerStopwatch() {
		final Handler hStopwatch = new Handler();
		tStopwatch = new Timer();
		tStopwatch.schedule(new TimerTask() {
			
			@Override
			public void run() {
				hStopwatch.post(new Runnable() {
					
					@Override
					public void run() {
						// While the dialog is closed these views are null, so nothing is shown and
						// showTimeStopwatch is not updated.
						if((stopwatchTime != null) && (stopwatchTimeDecimal != null)) {
							showTimeStopwatch = System.currentTimeMillis() - deltaTimeStopwatch - startTimeStopwatch;
							stopwatchTime.setText(timeToString(showTimeStopwatch));
							stopwatchTimeDecimal.setText(timeToDecimal(showTimeStopwatch));
						}
					}
				});
			}
		}, 0, 1000);
	}
	
	// Formats the time as minutes with two decimals, e.g. "(1.5)".
	private String timeToDecimal(long millis) {
		// Fractions of a second are dropped before converting to minutes.
		int seconds = (int) (millis/1000);
		String value = String.valueOf(round(seconds/60f, 2));
		// When the text of the rounded value has exactly two digits after the point, the last
		// digit is cut, so a value printed as 1.25 becomes "(1.2)".
		if(value.charAt(value.length() - 3) == '.') {
			value = value.substring(0, value.length() - 1);
		}
		return "(" + value + ")";
	}

	@SuppressWarnings("deprecation")
	private void startHandlerTimer() {
		timer.setTextColor(getResources().getColor(R.color.timer_start));
		timerToggleButton.setTextColor(getResources().getColor(R.color.toglebutton_text_on));
		final Handler hTimer = new Handler();
		tTimer = new Timer();
		tTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				hTimer.post(new Runnable() {
					
					@Override
					public void run() {
						// The remaining time is derived from stopTimeTimer instead of being
						// counted down, so late or skipped ticks still show the right value.
						if(System.currentTimeMillis() < stopTimeTimer) {
							timer.setText(timeToString(stopTimeTimer - System.currentTimeMillis() + 1000));
						} else {
							// Once the end time has passed, the countdown stops itself and resets
							// the view, the toggle and stopTimeTimer, so cancelTimers later finds
							// the toggle unchecked.
							tTimer.cancel();
							initTimer();
							timerToggleButton.setChecked(false);
							stopTimeTimer = 0;
						}
					}
				});
			}
		}, 0, 1000);
	}
	
	private void startTimer() {
		// For timeTimer 90, the end lies 90000 ms ahead; the RTC_WAKEUP alarm for that same moment
		// fires TimerReceiver even if the device is asleep.
		stopTimeTimer = System.currentTimeMillis() + (timeTimer * 1000);
		alarmManager.set(AlarmManager.RTC_WAKEUP, stopTimeTimer, pendingIntent);
		startHandlerTimer();
	}
	
	/**
	 * Expects startTimer to have run earlier, so that tTimer exists.
	 */
	private void stopTimer() {
		alarmManager.cancel(pendingIntent);
		tTimer.cancel();
		initTimer();
		timerToggleButton.setChecked(false);
		stopTimeTimer = 0;
	}
	
	/**
	 * Counts done and not-done sets of the picked exercise. A plain workout shows the done count
	 * and, when planned sets remain, a prefix such as "2 | "; a plan always shows only the planned
	 * count.
	 */
	private void updateCounters() {
		int countSet = 0, countPlanSet = 0;
		for(int i = 0; i < listSets.size(); i++) {
			Sets set = listSets.get(i);
			if(set.getDone() != 0) {
				countSet++;
			} else {
				countPlanSet++;
			}
		}
		boolean pE = ((plan == false) && (planEdit == false)) ? true : false;
		if(pE == true) countSets.setText(String.valueOf(countSet));
		if((countPlanSet > 0) || (pE == false)) {
			countPlanSets.setText(countPlanSet + ((pE == true) ? " | " : ""));
			countPlanSets.setVisibility(View.VISIBLE);
		} else {
			countPlanSets.setVisibility(View.GONE);
		}
	}

	/**
	 * Linear search by exercise id, used to leave out exercises already in the workout.
	 */
	private boolean checkIds(long idEx) {
		for(int i = 0; i <  listExercises.size(); i++) {
			Exercises exercise = listExercises.get(i);
			if(idEx == exercise.getId()) return true;
		}
		return false;
	}
	
	/**
	 * Called after exercises are added; the ids are stored only for a running workout, and the
	 * spinner is enabled again once the list is not empty.
	 */
	private void refreshListExercises() {
		sortListExercisesWithNumbers(listExercises);
		setSpinnerSelection();
		if(isWorkoutBegun() == true) {
			setListExercises();
		}
		if(listExercises.isEmpty() == false) {
			layoutEmptySpinner.setVisibility(View.VISIBLE);
			spinner.setEnabled(true);
			if(spinnerOverlay != null) {
				spinnerOverlay.setEnabled(true);
			}
		}
	}
	
	private void setWorkoutName() {
		// Takes the name of the plan's source from the intent, or an empty string when none is
		// given.
		nameWorkout = getIntent().getStringExtra("nameComplexes");
		if(nameWorkout == null) nameWorkout = "";
	}

	/**
	 * Collects every non-empty set comment across all exercises, duplicates included, for the set
	 * editor activity.
	 */
	private ArrayList<String> getListComments() {
		ArrayList<String> listComments = new ArrayList<String>();
		for(int i = 0; i < listExercises.size(); i++) {
			Exercises exercise = listExercises.get(i);
			ArrayList<Sets> listSets = exercise.getListSets();
			for(int j = 0; j < listSets.size(); j++) {
				Sets set = listSets.get(j);
				String comment = set.getComment();
				if(StaticGB.isEmpty(comment) == false) {
					listComments.add(comment);
				}
			}
		}
		return listComments;
	}
	
	@SuppressWarnings("deprecation")
	private void setCustomSelection(int position) {
		// Calls the listener directly because Spinner does not call onItemSelected when the
		// selected position does not change, even if the item at that position changed.
		spinner.getOnItemSelectedListener().onItemSelected(null, null, position, 0);
		adapterSpinnerExercises.notifyDataSetChanged();
	}
	
	/**
	 * The result comes back as REQUEST_EDIT_SETS and is written into setPick, which
	 * contextSetsDialog sets before calling this.
	 */
	private void loadEditSetsActivity(Sets set) {
    	Intent intent = new Intent(this, ActivitySetsAddEdit.class);
    	intent.putParcelableArrayListExtra("listMeasures", set.getListMeasures());
    	intent.putExtra("commentSets", set.getComment());
    	intent.putStringArrayListExtra("listComments", getListComments());
    	startActivityForResult(intent, REQUEST_EDIT_SETS);
	}
    
    private void loadAddExercisesActivity() {
    	// Results come back either as REQUEST_ADD_EXERCISES for a newly created exercise or as
    	// REQUEST_ADD_FROM_HANDBOOK for ids picked in the handbook.
    	showAddExercisesDialog(getString(R.string.workout_add_new_exercise), REQUEST_ADD_EXERCISES, R.string.handbook_ex_info_but_add_exercise_workout, REQUEST_ADD_FROM_HANDBOOK);
	}
    
    private void loadSortActivity() {
    	// Sorting needs at least two exercises; otherwise only a toast is shown.
    	if(listExercises.size() > 1) {
    		Intent intent = new Intent(this, ActivitySort.class);
    		intent.putExtra("flag", -3);
    		intent.putParcelableArrayListExtra("listExercises", listExercises);
    		startActivityForResult(intent, REQUEST_SORT_EXERCISES);
    	} else {
    		toast(R.string.workout_sort);
    	}
   }

    private void addNoteDialog() {
		final LinearLayout layoutNote = (LinearLayout) getLayoutInflater().inflate(R.layout.editor_string, null);
		final EditText editorNote = (EditText) layoutNote.findViewById(R.id.editorString);
		editorNote.setText(exercisePick.getNote());
		editorNote.setSelection(editorNote.getText().length());
		DialogsGB.alertDialogTypeIV(this, exercisePick.getName(), layoutNote, getString(R.string.ok), new DialogInterface.OnClickListener() {
			
            public void onClick(DialogInterface dialogInterface, int id)
            {
                String note = editorNote.getText().toString();
                // The note is kept in memory only and reaches the database with the next
                // saveWorkout.
                exercisePick.setNote(note);
            }
        });
		showKeyboard();
    }
    
    private void addCommentDialog() {
		final LinearLayout layoutComment = (LinearLayout) getLayoutInflater().inflate(R.layout.editor_string, null);
		final EditText editorComment = (EditText) layoutComment.findViewById(R.id.editorString);
		editorComment.setText(commentWorkout);
		editorComment.setSelection(commentWorkout.length());
		DialogsGB.alertDialogTypeIV(this, getString(R.string.workout_comment_workout), layoutComment, getString(R.string.ok), new DialogInterface.OnClickListener() {
			
            public void onClick(DialogInterface dialogInterface, int id)
            {
                // Kept in memory until saveWorkout writes it to _comments.
                commentWorkout = editorComment.getText().toString();
            }
        });
		showKeyboard();
    }
    
    private void addNameDialog() {
		final LinearLayout layoutName = (LinearLayout) getLayoutInflater().inflate(R.layout.editor_string, null);
		final EditText editorName = (EditText) layoutName.findViewById(R.id.editorString);
		editorName.setText(nameWorkout);
		editorName.setSelection(editorName.getText().length());
		editorName.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		AlertDialog dialog = DialogsGB.alertDialogTypeIV(this, getString(R.string.workout_name_workout), layoutName, getString(R.string.ok), new DialogInterface.OnClickListener() {
			
            public void onClick(DialogInterface dialogInterface, int id)
            {
                nameWorkout = editorName.getText().toString();
            }
        });
		StaticGB.initPositiveButtonAndShowKeyboard(editorName, dialog, this, false);
    }
    
    private void calculatorRepMax() {
    	Intent intent = new Intent(getApplicationContext(), ActivityCalculaorPM.class);
    	startActivity(intent);
    }
    
    private void stopwatch(CharSequence title) {
    	// The stopwatch has three states: tStopwatch null means never started, non-null with a
    	// pause time means paused, and any other case means running. The play/pause button cycles
    	// through them.
    	final LinearLayout stopwatch = (LinearLayout) getLayoutInflater().inflate(R.layout.stopwatch, null);
		stopwatchTime = (TextView) stopwatch.findViewById(R.id.stopwatchTime);
		StaticGB.setFontStopwatch(getApplicationContext(), stopwatchTime);
		stopwatchTimeDecimal = (TextView) stopwatch.findViewById(R.id.stopwatchTimeDecimal);
		final ImageButton stopwatchPlayPause = (ImageButton) stopwatch.findViewById(R.id.stopwatchPlayPause);
		if(tStopwatch == null) {
			stopwatchPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.stopwatch_play));
		} else {
			if((tStopwatch != null) && (pauseTimeStopwatch != 0)) {
				stopwatchPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.stopwatch_play));
				stopwatchTime.setText(timeToString(showTimeStopwatch));
				stopwatchTimeDecimal.setText(timeToDecimal(showTimeStopwatch));
			} else {
				stopwatchPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.stopwatch_pause));
				stopwatchTime.setText(timeToString(System.currentTimeMillis() - deltaTimeStopwatch - startTimeStopwatch));
				stopwatchTimeDecimal.setText(timeToDecimal(System.currentTimeMillis() - deltaTimeStopwatch - startTimeStopwatch));
			}
		}
		stopwatchPlayPause.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(tStopwatch == null) {
					startTimeStopwatch = System.currentTimeMillis();
					startHandlerStopwatch();
					stopwatchPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.stopwatch_pause));
				} else if((tStopwatch != null) && (pauseTimeStopwatch != 0)) {
					// Resuming adds the paused span to the total delta; paused at 15000 and
					// resumed at 20000 adds 5000 ms, which the elapsed formula then subtracts.
					deltaTimeStopwatch = deltaTimeStopwatch + (System.currentTimeMillis() - pauseTimeStopwatch);
					pauseTimeStopwatch = 0;
					startHandlerStopwatch();
					stopwatchPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.stopwatch_pause));
				} else {
					// Pausing cancels the timer but keeps the reference, which is how the paused
					// state is recognised.
					tStopwatch.cancel();
					pauseTimeStopwatch = System.currentTimeMillis();
					stopwatchPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.stopwatch_play));
				}
			}
		});
		ImageButton stopwatchReplay = (ImageButton) stopwatch.findViewById(R.id.stopwatchReplay);
		stopwatchReplay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reset works only once started; it zeroes all four values and drops the timer,
				// returning to the never-started state.
				if(tStopwatch != null) {
					tStopwatch.cancel();
					tStopwatch = null;
					startTimeStopwatch = 0;
					pauseTimeStopwatch = 0;
					deltaTimeStopwatch = 0;
					showTimeStopwatch = 0;
					stopwatchTime.setText(getString(R.string.stopwatch_start_time));
					stopwatchTimeDecimal.setText(getString(R.string.stopwatch_start_time_decimal));
					stopwatchPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.stopwatch_play));
				}
			}
		});
		AlertDialog dialog = DialogsGB.alertDialogTypeI(null, this, title.toString(), stopwatch);
		dialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				// Dropping the views stops the tick from writing to a closed dialog; the stopwatch
				// itself keeps running.
				stopwatchTime = null;
				stopwatchTimeDecimal = null;
			}
		});
    }
    
    private void editTime() {
		// A GMT calendar splits the duration in milliseconds into hours, minutes and seconds
		// without a time-zone offset; for example, 5025000 ms gives 1 h, 23 min and 45 s.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		calendar.setTimeInMillis(timeStopwatch);
		final LinearLayout layoutEditTime = (LinearLayout) getLayoutInflater().inflate(R.layout.edit_time, null);
		final EditText editorHours = (EditText) layoutEditTime.findViewById(R.id.edit_hours);
		editorHours.setText(String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)));
		final EditText editorMinutes = (EditText) layoutEditTime.findViewById(R.id.edit_minutes);
		editorMinutes.setText(String.valueOf(calendar.get(Calendar.MINUTE)));
		final EditText editorSecond = (EditText) layoutEditTime.findViewById(R.id.edit_seconds);
		editorSecond.setText(String.valueOf(calendar.get(Calendar.SECOND)));
		AlertDialog dialog = DialogsGB.alertDialogTypeIV(this, getString(R.string.workout_time_workout), layoutEditTime, getString(R.string.ok), new DialogInterface.OnClickListener() {
			
            public void onClick(DialogInterface dialogInterface, int id)
            {
                int hour = getDigitTime(editorHours);
                int minute = getDigitTime(editorMinutes);
                int second = getDigitTime(editorSecond);
                // Converts back to milliseconds; 1 h, 23 min and 45 s gives 5025 s, or 5025000 ms.
                timeStopwatch = (hour * 3600 + minute * 60 + second) * 1000;
                stopwatchWorkout.setText(timeToString(timeStopwatch));
            }
        });
		StaticGB.initPositiveButtonAndShowKeyboard(editorSecond, dialog, this, false);
    }
    
    private int getDigitTime(EditText editor) {
    	String time = editor.getText().toString();
    	// An empty field counts as 0; any other text goes to Integer.parseInt, so the field is
    	// expected to hold digits only.
    	return StaticGB.isEmpty(time) ? 0 : Integer.parseInt(time);
    }
    
    /**
     * Returns the measure ids linked to the exercise, sized by the cursor count, or null when the
     * exercise has none; addSetButton passes the result on as an extra.
     */
    private long[] getArrayIdsMeasures(Exercises exercise) {
		String where = "id_ex=" + exercise.getId();
		Cursor cursorExMe = dbAdapter.getCursor("exercises_measures", where);
		long[] arrayIdsMeasures = null;
		if(cursorExMe.moveToFirst()) {
			arrayIdsMeasures = new long[cursorExMe.getCount()];
			int i = 0;
			do {
				arrayIdsMeasures[i] = cursorExMe.getLong(cursorExMe.getColumnIndex("id_me"));
				i++;
			} while(cursorExMe.moveToNext());
		}
		cursorExMe.close();
		return arrayIdsMeasures;
    }
    
	private void checkTimer() {
		// Resumes the countdown view if the saved end time is still ahead; otherwise the timer
		// shows idle.
		if(System.currentTimeMillis() < stopTimeTimer) {
			timerToggleButton.setChecked(true);
			startHandlerTimer();
		} else {
			initTimer();
		}
	}

	private void setSpinnerSelection() {
		// If the picked exercise is still in the list, its possibly new index is selected.
		// Otherwise index 0 is selected and the listener is forced, since index 0 may already be
		// the selection.
		if(listExercises.contains(exercisePick) == true) {
			int index = listExercises.indexOf(exercisePick);
			spinner.setSelection(index);
		} else {
			spinner.setSelection(0);
			setCustomSelection(0);
		}
	}
    
    /**
     * Only puts values into editor; the caller must have called edit() and must commit afterwards.
     */
    private void saveTimersPreferences() {
    	editor.putLong("startTimeStopwatch", startTimeStopwatchWorkout);
		editor.putInt("timeTimer", timeTimer);
		editor.putLong("stopTimeTimer", stopTimeTimer);
    }
    
    private void saveStopwatchPreferences() {
    	editor.putLong("stopwatchStartTime", startTimeStopwatch);
		editor.putLong("stopwatchPauseTime", pauseTimeStopwatch);
		editor.putLong("stopwatchDeltaTime", deltaTimeStopwatch);
		editor.putLong("stopwatchShowTime", showTimeStopwatch);
    }
    
    /**
     * Sets finished to 1, so onCreate and isWorkoutBegun stop treating a stored workout as
     * running, and clears the timer and stopwatch values kept for resuming.
     */
    private void setFinishedAndClearPreferences() {
		editor = preferencesSystem.edit();
		editor.putInt("finished", 1);
		StaticGB.clearTimeTimerPreferences(editor);
		StaticGB.clearStopwatchPreferences(editor);
		editor.commit();
    }

	private void finishWorkout() {
		// Timers, notification and alarm are stopped before the final save, which marks the
		// workout finished and may start a backup.
		cancels();
		saveWorkoutInBackground(true, true);
	}
	
	/**
	 * Uses alarmManager, so it requires initAlarm to have run, as it does only for a running
	 * workout; it also resets the stored spinner and page positions.
	 */
	private void cancels() {
		cancelTimers();
    	if(notificationManager != null) {
    		notificationManager.cancel(NOTIFICATION_ID);
    	}
    	alarmManager.cancel(pendingIntent);
    	clearSelections();
	}
	
	private void cancelTimers() {
    	if(tStopwatchWorkout != null) {
			tStopwatchWorkout.cancel();
	    }
    	// An expired countdown has already cancelled itself and unchecked the toggle, so only a
    	// running one is cancelled here.
    	if((tTimer != null) && (timerToggleButton.isChecked())) {
			tTimer.cancel();
    	}
    	if(tStopwatch != null) {
    		tStopwatch.cancel();
    	}
	}

    private void clearSelections() {
		editor = preferencesSystem.edit();
		editor.putInt(STATE_SPINNERSELECTION, 0);
		editor.putInt(STATE_VIEWPAGERSELECTION, 0);
		editor.commit();
    }

	
	/**
	 * Shows a progress bar and does the database work on a new thread. finish marks the final
	 * save; otherwise the workout continues and its notification is refreshed. saveDB enables the
	 * local export and the Drive backup. With Drive, closing happens later through
	 * onActivityResult; without it, the activity closes here.
	 */
	private void saveWorkoutInBackground(final boolean finish, final boolean saveDB) {
		StaticGB.showProgressBar(this);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Marked as cleanly finished before the save.
				setCorrectFinished();
				saveWorkout(finish);
				if(finish == true) {
					// Only a plain workout clears the running state; plans leave the finished flag
					// and timer preferences as they are.
					if((plan == false) && (planEdit == false)) {
						setFinishedAndClearPreferences();
					}
				} else {
					createNotification();
				}
				if(saveDB == true) {
					boolean autoBackup = preferences.getBoolean(getString(R.string.preferences_backup_backup_auto_key), false);
					if(autoBackup == true) StaticGB.exportDB(ActivityWorkout.this);
					if(checkGoogleDrive() == true) {
						// Set before connecting, so that onSaveInstanceState stops saving state
						// from this point on.
						startConnectionGoogleDrive = true;
						googleApiClient = StaticGB.createClient(ActivityWorkout.this);
						googleApiClient.connect();
					} else {
				    	hideProgressBarAndFinishWorkout();
				    }
				} else {
			    	hideProgressBarAndFinishWorkout();
			    }
			}
		}).start();
	}

	private void hideProgressBarAndFinishWorkout() {
		StaticGB.hideProgressBar();
		finish();
	}
	
	private boolean checkGoogleDrive() {
		boolean autoBackupGoogleDrive = preferences.getBoolean(getString(R.string.preferences_backup_google_drive_backup_auto_key), false);
		// A Drive backup needs both Google Play services being available and the user's
		// auto-backup setting.
		return (StaticGB.checkGooglePlayServicesAvailability(this) == true) && (autoBackupGoogleDrive == true) ? true : false;
	}

	// Writes the workout and rewrites all of its exercises, sets and measures.
	private void saveWorkout(boolean finish) {
		ContentValues valuesWo = new ContentValues();
		valuesWo.put("_dates", calendar.getTimeInMillis());
		// A running workout stores the time elapsed since its start; an edited finished one stores
		// timeStopwatch as changed in editTime.
		if(preferencesSystem.getInt("finished", 0) == 0) {
			workoutTime = System.currentTimeMillis() - startTimeStopwatchWorkout;
			valuesWo.put("_times", workoutTime);
		} else {
			valuesWo.put("_times", timeStopwatch);
		}
		valuesWo.put("_comments", commentWorkout);
		// _finished is 2 for a plan or plan edit; for a plain workout it is 1 when finishing and 0
		// when leaving it in progress.
		valuesWo.put("_finished", (plan == false) && (planEdit == false) ? (finish == true) ? 1 : 0 : 2);
		valuesWo.put("_names", nameWorkout);
		// For an existing workout the row is updated and its workouts_exercises rows are deleted;
		// the loop below then inserts fresh link, set and measure rows, so their ids change on
		// every save.
		if(idWo > 0) {
			String where = "_id=" + idWo;
			dbAdapter.update("workouts", valuesWo, where, null);
			where = "id_wo=" + idWo;
			dbAdapter.delete("workouts_exercises", where, null);
		} else {
			// A new workout gets its id here, which later saves and createNotification reuse.
			idWo = dbAdapter.insert("workouts", null, valuesWo);
		}
		for(int i = 0; i < listExercises.size(); i++) {
			Exercises exercise = listExercises.get(i);
			ContentValues valuesWoEx = new ContentValues();
			valuesWoEx.put("id_wo", idWo);
			valuesWoEx.put("id_ex", exercise.getId());
			valuesWoEx.put("_numbers", exercise.getNumber());
			valuesWoEx.put("_notes", exercise.getNote());
			valuesWoEx.put("_sets", exercise.getSet());
			long idWoEx = dbAdapter.insert("workouts_exercises", null, valuesWoEx);
			ArrayList<Sets> listSets = exercise.getListSets();
			for(int j = 0; j < listSets.size(); j++) {
				Sets set = listSets.get(j);
				ContentValues valuesSe = new ContentValues();
				valuesSe.put("_id_wo_ex", idWoEx);
				valuesSe.put("_numbers", set.getNumber());
				valuesSe.put("_dones", set.getDone());
				valuesSe.put("_comments", set.getComment());
				long idSe = dbAdapter.insert("sets", null, valuesSe);
				ArrayList<Measures> listMeasures = set.getListMeasures();
				for(int k = 0; k < listMeasures.size(); k++) {
					Measures measure = listMeasures.get(k);
					ContentValues valuesSeMe = new ContentValues();
					valuesSeMe.put("id_se", idSe);
					valuesSeMe.put("id_me", measure.getId());
					valuesSeMe.put("_values", measure.getValue());
					dbAdapter.insert("sets_measures", null, valuesSeMe);
				}
			}
		}
	}

	// True for a running workout, false when an already finished workout is being edited.
	private boolean isWorkoutBegun() {
		// A new workout (idWo 0) counts as begun even when finished is 1; for example, finished 1
		// with idWo 7 means editing stored workout 7, so it returns false.
		return (preferencesSystem.getInt("finished", 0) == 0) || (idWo == 0) ? true : false;
	}
	
	private void createSet(ArrayList<Measures> listMeasures, String commentSe) {
		// The new set is numbered after the existing ones (three sets give number 4) and is done
		// at once in a plain workout but planned in a plan.
		Sets newSet = new Sets(listSets.size() + 1, ((plan == false) && (planEdit == false)) ? 1 : 0, commentSe, listMeasures);
		exercisePick.addSet(newSet);
		adapterSets.notifyDataSetChanged();
		// Scrolls to the new last row before moving on to the next exercise of a combined set.
		listView.setSelection(adapterSets.getCount() - 1);
		updateCounters();
		checkCombiSet();
	}
	
	// Moves to the next exercise of the same combined set; the timer only starts after a full round.
	@SuppressWarnings("deprecation")
	private void checkCombiSet() {
		// Example: groups A=1, B=1, C=0. A set on A selects B and skips the timer; a set on B
		// finds no later member, wraps to A and runs the timer; a set on C, with group 0, runs the
		// timer.
		int combiSet = exercisePick.getSet();
		if(combiSet > 0) {
			boolean check = true;
			int index = listExercises.indexOf(exercisePick);
			for(int i = index + 1; i < listExercises.size(); i++) {
				Exercises exercise = listExercises.get(i);
				if(exercise.getSet() == combiSet) {
					spinner.setSelection(i);
					check = false;
					break;
				}
			}
			if(check == true) {
				for(int i = 0; i < listExercises.size(); i++) {
					Exercises exercise = listExercises.get(i);
					if(exercise.getSet() == combiSet) {
						spinner.setSelection(i);
						break;
					}
				}
				runTimer();
			}
		} else {
			runTimer();
		}
	}
	
	@SuppressWarnings("deprecation")
	private void runTimer() {
		// Works only in a running workout with the autorun setting on; a countdown already running
		// is stopped and started again from the full length.
		if(isWorkoutBegun() == true) {
			boolean timerAutorun = preferences.getBoolean(getString(R.string.preferences_timer_autorun_key), false);
			if(timerAutorun == true) {
				if(timerToggleButton.isChecked() == true) {
					stopTimer();
				}
				timerToggleButton.setChecked(true);
				startTimer();
			}
		}
	}

	/**
	 * Renumbers from 1 after a removal; deleting set 2 of 3 makes the old set 3 into set 2.
	 */
	private void refreshNumbersSets(ArrayList<Sets> listSets) {
		for(int i = 0; i < listSets.size(); i++) {
			Sets set = listSets.get(i);
			set.setNumber(i + 1);
		}
	}
	
	private void timerDialog() {
		LinearLayout layoutTimer = StaticGB.initLinearLayout(this);
		final EditText editorTimer = StaticGB.initEditor(layoutTimer, String.valueOf(timeTimer), 3, 2, true);
		AlertDialog dialog = DialogsGB.alertDialogTypeIV(this, getString(R.string.timer_text), layoutTimer, getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int id)
            {
				String time = editorTimer.getText().toString();
				if(StaticGB.isEmpty(time) == false) {
					try {
						int t = Integer.parseInt(time);
						// Accepts 1 to 600 seconds; out-of-range, non-numeric or empty input only
						// shows a toast and keeps the old value.
						if((t >= 1) && (t <= 600)) {
							timeTimer = t;
							initTimer();
						} else {
							toast(R.string.out_range);
						}
					} catch(NumberFormatException e) {
						toast(R.string.wrong_format);
					}
				} else {
					toast(R.string.empty_field);
				}
            }
        });
		StaticGB.initPositiveButtonAndShowKeyboard(editorTimer, dialog, this, false);
    }
	
	private void infoSetsDialog(final Sets set) {
		// In a running workout, tapping a not-done set offers to mark it done, followed by the
		// same step as a new set (next combined exercise or timer). Otherwise the set's results
		// are shown with an offer to add a copy.
		if((isWorkoutBegun() == true) && (set.getDone() == 0)) {
			DialogsGB.alertDialogTypeIX(this, getString(R.string.workout_fix), getString(R.string.workout_done_set), getString(R.string.ok), new DialogInterface.OnClickListener() {
				
	            public void onClick(DialogInterface dialogInterface, int id)
	            {
	            	set.setDone(1);
					adapterSets.notifyDataSetChanged();
					updateCounters();
					checkCombiSet();
	            }
	        });
		} else {
			StringBuilder stringSets = new StringBuilder();
			final ArrayList<Measures> listMeasures = set.getListMeasures();
	    	for(int i = 0; i < listMeasures.size(); i++) {
	    		Measures measure = listMeasures.get(i);
	    		stringSets.append((i + 1) + ") " + measure.getName() + ": " + measure.getValue() + " " + measure.getUnit() + ";\n");
	    	}
			// Replaces the trailing ";\n" of the last line with ".", so "1) A: 5 kg;\n" becomes
			// "1) A: 5 kg.".
			String sets = stringSets.toString().substring(0, stringSets.toString().length() - 2) + ".";
			String comment = set.getComment();
			View view;
			if(StaticGB.isEmpty(comment) == false) {
				view = createInfosTwoView(R.layout.infos_two, getString(R.string.workout_result_set), sets, getString(R.string.info_comment), comment);
			} else {
				view = createInfosOneView(R.layout.infos_one, getString(R.string.workout_result_set), sets);
			}
			DialogsGB.alertDialogTypeVIII(this, getString(R.string.workout_copy), getString(R.string.workout_add_same_set), view, getString(R.string.ok), new DialogInterface.OnClickListener() {
				
	            public void onClick(DialogInterface dialogInterface, int id)
	            {
		            createSet(listMeasures, set.getComment());
	            }
	        });
		}
    }
	
	private void contextSetsDialog(final Sets set) {
    	CharSequence[] items = {getString(R.string.edit), getString(R.string.delete)};
    	DialogsGB.alertDialogTypeII(this,  getString(R.string.workout_set_number) + set.getNumber(), items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                switch(id) {
                // setPick is stored before launching, because the edit result is applied to it in
                // onActivityResult.
                case 0:
            		setPick = set;
        			loadEditSetsActivity(set);
                	break;
                case 1:
            		deleteSetsDialog(set);
                	break;
                }
            }
        });
    }

	private void deleteSetsDialog(final Sets set) {
    	DialogsGB.alertDialogTypeIII(dialog_warning, this, getString(R.string.workout_set_number) + set.getNumber(), getString(R.string.workout_delete_set), getString(R.string.delete), new DialogInterface.OnClickListener() {

 		   public void onClick(DialogInterface dialog, int id) {
 			   	// Removes the set from the picked exercise's list and renumbers the remaining sets
 			   	// so their numbers stay contiguous.
 			   	listSets.remove(listSets.indexOf(set));
 			   	refreshNumbersSets(listSets);
	    		adapterSets.notifyDataSetChanged();
	    		updateCounters();
    	   }
 	   });	
    }
    
	private void addExercisesDialog() {
		// Offers, sorted by name, only the exercises not already in the workout; when none are
		// left, the dialog offers to create a new exercise instead.
		Cursor cursorEx = dbAdapter.getAllCursor("exercises");
		final ArrayList<Exercises> listAllExercises = new ArrayList<Exercises>();
		if(cursorEx.moveToFirst()) {
			do {
				long idEx = cursorEx.getLong(cursorEx.getColumnIndex("_id"));
				if(checkIds(idEx) == false) {
					String nameEx = cursorEx.getString(cursorEx.getColumnIndex("_names"));
					String commentEx = cursorEx.getString(cursorEx.getColumnIndex("_comments"));
					Exercises exercise = new Exercises(idEx, nameEx, commentEx, null, false, 0, "", 0);
					listAllExercises.add(exercise);
				}
			} while(cursorEx.moveToNext());
		}
		cursorEx.close();
		if(listAllExercises.isEmpty() == false) {
			sortListExercisesByName(listAllExercises);
			final CharSequence[] items = new CharSequence[listAllExercises.size()];
    		for(int i = 0; i < listAllExercises.size(); i++) {
    			Exercises exercise = listAllExercises.get(i);
    			items[i] = exercise.getName();
    		}
	    	final boolean[] checkedItems = new boolean[listAllExercises.size()];
	    	Arrays.fill(checkedItems, false);
	    	DialogsGB.alertDialogTypeV(this, getString(R.string.workout_add_exercises), items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id, boolean isChecked) {
						checkedItems[id] = isChecked;
					}
			}, getString(R.string.workout_add), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id)
	            {
					for(int i = 0; i < checkedItems.length; i++) {
	            		if(checkedItems[i] == true) {
	            			Exercises exercise = listAllExercises.get(i);
	            			// Checked exercises are appended in name order, each taking the next
	            			// number when the list is numbered.
	            			if(maxNumber > 0) exercise.setNumber(++maxNumber);
		            		listExercises.add(exercise);
	            		}
	            	}
					refreshListExercises();
				}
            });
		} else {
			DialogsGB.alertDialogTypeIII(dialog_warning, this, getString(R.string.workout_addition), getString(R.string.workout_addition_new), getString(R.string.ok), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id)
	            {
	            	loadAddExercisesActivity();
				}
            });
		}
    }
	
	private void deleteExercisesDialog() {
		// Deleting needs at least two exercises, and the checks below also require at least one to
		// stay unchecked, so the list never becomes empty.
		if(listExercises.size() > 1) {
			final CharSequence[] items = new CharSequence[listExercises.size()];
			for(int i = 0; i < listExercises.size(); i++) {
				Exercises exercise = listExercises.get(i);
				items[i] = exercise.getName();
			}
			final boolean[] checkedItems = new boolean[listExercises.size()];
			Arrays.fill(checkedItems, false);
			DialogsGB.alertDialogTypeV(this, getString(R.string.workout_delete_exercises), items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id, boolean isChecked) {
						checkedItems[id] = isChecked;
					}
			}, getString(R.string.delete), new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int id)
			   {
					boolean check = false;
					for(int i = 0; i < checkedItems.length; i++) {
						if(checkedItems[i] == false) {
							check = true;
							break;
						}
					}
					if(check == true) {
						// Removes from the end so that the indexes of checked items still to be
						// removed stay valid.
						for(int i = checkedItems.length - 1; i >= 0; i--) {
		            		if(checkedItems[i] == true) {
		            			listExercises.remove(i);
		            		}
		            	}
		            	setSpinnerSelection();
		        		if(isWorkoutBegun() == true) {
		        			setListExercises();
		        		}
					} else {
						toast(R.string.workout_delete_exercises_error);
					}
				}
           });
		} else {
			toast(R.string.workout_delete_one_exercise_error);
		}
    }
	
	/**
	 * True when any set of any exercise is not yet done.
	 */
	private boolean checkNotFixingSets() {
		for(int i = 0; i < listExercises.size(); i++) {
			Exercises exercise = listExercises.get(i);
			ArrayList<Sets> listSets = exercise.getListSets();
			for(int j = 0; j < listSets.size(); j++) {
				Sets set = listSets.get(j);
				if(set.getDone() == 0) return true;
			}
		}
		return false;
	}
	
	private void deleteNotFixingSets() {
		for(int i = 0; i < listExercises.size(); i++) {
			Exercises exercise = listExercises.get(i);
			ArrayList<Sets> listSets = exercise.getListSets();
			// Iterates backwards so removals do not shift the indexes still to be visited.
			for(int j = listSets.size() - 1; j >= 0; j--) {
				Sets set = listSets.get(j);
				if(set.getDone() == 0) {
					listSets.remove(j);
				}
			}
		}
	}
	
	private void refreshNumbersSetsExercises() {
		for(int i = 0; i < listExercises.size(); i++) {
			Exercises exercise = listExercises.get(i);
			refreshNumbersSets(exercise.getListSets());
		}
	}
	
	private boolean checkEmptyExercises() {
		for(int i = 0; i < listExercises.size(); i++) {
			Exercises exercise = listExercises.get(i);
			ArrayList<Sets> listSets = exercise.getListSets();
			if(listSets.isEmpty() == true) return true;
		}
		return false;
	}
	
	/**
	 * Drops exercises that have no sets, iterating backwards for the same index reason.
	 */
	private void deleteEmptyExercises() {
		for(int i = listExercises.size() - 1; i >= 0; i--) {
			Exercises exercise = listExercises.get(i);
			ArrayList<Sets> listSets = exercise.getListSets();
			if(listSets.isEmpty() == true) {
				listExercises.remove(i);
			}
		}
	}

    private void finishEditWorkoutDialog() {
    	// Editing a stored finished workout saves without a backup and closes. Otherwise, after
    	// confirmation, undone sets and then empty exercises are removed, each step with its own
    	// warning, before finishing.
    	if((idWo != 0) && (preferencesSystem.getInt("finished", 0) != 0)) {
    		saveWorkoutInBackground(true, false);
    	} else {
    		DialogsGB.alertDialogTypeIII(dialog_warning, this, getString(R.string.workout_finish), getString(R.string.workout_finish_info), getString(R.string.ok), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id)
	            {
	            	if(checkNotFixingSets() == false) {
	            		checkEmptyExercisesAndFinishWorkout();
	            	} else {
	            		DialogsGB.alertDialogTypeIII(dialog_warning, ActivityWorkout.this, getString(R.string.workout_warning), getString(R.string.workout_warning_info_set), getString(R.string.ok), new DialogInterface.OnClickListener() {
	        	            public void onClick(DialogInterface dialog, int id)
	        	            {
	        	            	deleteNotFixingSets();
	        	            	refreshNumbersSetsExercises();
	        	            	// The picked exercise's set list may have lost rows, so its
	        	            	// adapter is refreshed.
	        	            	adapterSets.notifyDataSetChanged();
	        	            	checkEmptyExercisesAndFinishWorkout();
	        	            }
	        	       });
	            	}
	            }
    		});
    	}
	}
    
    private void checkEmptyExercisesAndFinishWorkout() {
    	if(checkEmptyExercises() == false) {
    		setUnfinishedAndFinishWorkout();
    	} else {
    		DialogsGB.alertDialogTypeIII(dialog_warning, this, getString(R.string.workout_warning), getString(R.string.workout_warning_info_exercise), getString(R.string.ok), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id)
	            {
	            	deleteEmptyExercises();
	            	setUnfinishedAndFinishWorkout();
	            }
	       });
    	}
    }
    
    private void setUnfinishedAndFinishWorkout() {
    	// Only a new workout calls StaticGB.setUnfinished on the system preferences before the
    	// final save.
    	if(idWo == 0) {
    		StaticGB.setUnfinished(preferencesSystem);
    	}
		finishWorkout();
    }

    private void cancelEditTimeWorkoutDialog() {
    	// The same button cancels a running workout and edits the duration of a finished one.
    	if(isWorkoutBegun() == true) {
    		showCancelDialog();
    	} else {
    		editTime();
    	}
	}
    
    private void showCancelDialog() {
		DialogsGB.alertDialogTypeIII(dialog_warning, this, getString(R.string.workout_cancel), getString(R.string.workout_cancel_info), getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id)
            {
                // For a plain workout, timers and notification are stopped and the running state
                // cleared. If a row exists (a plan always has one from onCreate), this code
                // deletes the workouts row before closing.
                setCorrectFinished();
                if(plan == false) {
                	cancels();
                	setFinishedAndClearPreferences();
                }
                if(idWo > 0) {
            		String where = "_id=" + idWo;
            		dbAdapter.delete("workouts", where, null);
       			}
                ActivityWorkout.this.finish();
            }
       });
    }
    
	public void dateButton(View v) {
    	showDatePickerDialog(dateWorkout, calendar);
    }
    
    public void timeButton(View v) {
    	showTimePickerDialog(timeWorkout, calendar);
    }
    
    public void addSetButton(View v) {
    	Intent intent = new Intent(ActivityWorkout.this, ActivitySetsAddEdit.class);
    	intent.putExtra("arrayIdsMeasures", getArrayIdsMeasures(exercisePick));
    	// The autosubstitution setting chooses what the set editor is filled with: value1 nothing,
    	// value2 the picked exercise's last set, value3 the set with the next number from the
    	// latest earlier finished workout.
    	String autosubstitution = preferences.getString(getString(R.string.preferences_workout_autosubstitution_key_v2), "");
		if(autosubstitution.equals(getString(R.string.preferences_workout_autosubstitution_value1)) == false) {
			Object[] arrayObjects = null;
			if(autosubstitution.equals(getString(R.string.preferences_workout_autosubstitution_value2)) == true) {
				arrayObjects = getValuesLastSet();
			} else if(autosubstitution.equals(getString(R.string.preferences_workout_autosubstitution_value3)) == true) {
				arrayObjects = getValuesLastWorkout();
			}
			// A null result means nothing was found, so the editor starts empty.
			if(arrayObjects != null) {
				@SuppressWarnings("unchecked")
				ArrayList<Measures> listMeasures = (ArrayList<Measures>) arrayObjects[0];
				String commentSe = (String) arrayObjects[1];
				intent.putParcelableArrayListExtra("listMeasuresSets", listMeasures);
				intent.putExtra("commentSets", commentSe);
			}
		}
		intent.putStringArrayListExtra("listComments", getListComments());
    	startActivityForResult(intent, REQUEST_ADD_SETS);
    }
    
	/**
	 * Returns the measures and comment of the picked exercise's last set, or null when it has no
	 * sets.
	 */
	private Object[] getValuesLastSet() {
		ArrayList<Sets> listSets = exercisePick.getListSets();
		Object[] os = null;
		if(listSets.isEmpty() == false) {
			Sets set = listSets.get(listSets.size() - 1);
			ArrayList<Measures> listMeasures = set.getListMeasures();
			String commentSe = set.getComment();
			os = new Object[] {listMeasures, commentSe};
		}
		return os;
    }
	
	// Takes the set with the next number from the latest earlier finished workout with this exercise.
	private Object[] getValuesLastWorkout() {
		long idEx = exercisePick.getId();
		String where1 = "id_ex=" + idEx;
		// Collects the finished workouts (_finished 1) that contain this exercise and are dated
		// strictly before this workout's date, newest first.
		Cursor cursorWoEx1 = dbAdapter.getCursor("workouts_exercises", where1);
		if(cursorWoEx1.moveToFirst()) {
			ArrayList<Workouts> listWorkouts = new ArrayList<Workouts>();
			do {
				long id_Wo = cursorWoEx1.getLong(cursorWoEx1.getColumnIndex("id_wo"));
				String where2 = "_id=" + id_Wo + " AND " + "_finished" + "=" + 1;
				Cursor cursorWo = dbAdapter.getCursor("workouts", where2);
				if(cursorWo.moveToFirst()) {
					do {
						long dateWo = cursorWo.getLong(cursorWo.getColumnIndex("_dates"));
						long date = calendar.getTimeInMillis() ;
						if(dateWo < date) {
							long idWo = cursorWo.getLong(cursorWo.getColumnIndex("_id"));
							Workouts workout = new Workouts(idWo, dateWo, 0L, 0, null, null, null);
							listWorkouts.add(workout);
						}
					} while(cursorWo.moveToNext());
				}
				cursorWo.close();
			} while(cursorWoEx1.moveToNext());
			sortListWorkouts(listWorkouts);
			// Closed here when it had rows; the isClosed check at the end covers the case where it
			// had none.
			cursorWoEx1.close();
			if(listWorkouts.isEmpty() == false) {
				// Only the newest earlier workout is searched, for the set whose number is one
				// past the current count; with two sets already, set 3 is looked for. If it is
				// missing, null is returned.
				Workouts workout = listWorkouts.get(0);
				String where3 = "id_wo=" + workout.getId() + " AND " + "id_ex" + "=" + idEx;
				Cursor cursorWoEx2 = dbAdapter.getCursor("workouts_exercises", where3);
				if(cursorWoEx2.moveToFirst()) {
					do {
						long idWoEx = cursorWoEx2.getLong(cursorWoEx2.getColumnIndex("_id"));
						ArrayList<Sets> listSets = exercisePick.getListSets();
						int num = listSets.size() + 1;
						String where4 = "_id_wo_ex=" + idWoEx + " AND " + "_numbers" + "=" + num;
						Cursor cursorSe = dbAdapter.getCursor("sets", where4);
						if(cursorSe.moveToFirst()) {
							long idSe = cursorSe.getLong(cursorSe.getColumnIndex("_id"));
							String commentSe = cursorSe.getString(cursorSe.getColumnIndex("_comments"));
							ArrayList<Measures> listMeasures = new ArrayList<Measures>();
							String where5 = "id_se=" + idSe;
							Cursor cursorSeMe = dbAdapter.getCursor("sets_measures", where5);
							if(cursorSeMe.moveToFirst()) {
								do {
									long id_Me = cursorSeMe.getLong(cursorSeMe.getColumnIndex("id_me"));
									String value = cursorSeMe.getString(cursorSeMe.getColumnIndex("_values"));
									String where6 = "_id=" + id_Me;
									Cursor cursorMe = dbAdapter.getCursor("measures", where6);
									if(cursorMe.moveToFirst()) {
										do {
											long idMe = cursorMe.getLong(cursorMe.getColumnIndex("_id"));
											String nameMe = cursorMe.getString(cursorMe.getColumnIndex("_names"));
											String unitMe = cursorMe.getString(cursorMe.getColumnIndex("_units"));
											Measures measure = new Measures(idMe, nameMe, unitMe, value, false);
											listMeasures.add(measure);
										} while(cursorMe.moveToNext());
									}
									cursorMe.close();
								} while(cursorSeMe.moveToNext());
							}
							cursorSeMe.close();
							cursorSe.close();
							// Each open cursor is closed before this early return.
							cursorWoEx2.close();
							return new Object[] {listMeasures, commentSe};
						}
						cursorSe.close();
					} while(cursorWoEx2.moveToNext());
				}
				cursorWoEx2.close();
			}
		}
		if(cursorWoEx1.isClosed() == false) {
			cursorWoEx1.close();
		}
		return null;
	}
	
	private void sortListWorkouts(ArrayList<Workouts> list) {
		Collections.sort(list, new Comparator<Workouts>() {
			
			public int compare(Workouts w1, Workouts w2) {
				// Sorts by descending date, so index 0 is the newest workout.
				return (w1.getDate() > w2.getDate() ? -1 : (w1.getDate() < w2.getDate() ? 1 : 0));
			}
		});
	}
    
    public void timerToggleButton(View v) {
    	// The toggle has already changed state when the click arrives, so checked means a
    	// countdown should start.
    	if(timerToggleButton.isChecked()) {
    		startTimer();
    	} else {
    		stopTimer();
    	}
    }
     
    public void editTimerButton(View v) {
		// The length can be changed only while no countdown is running.
		if(!timerToggleButton.isChecked()) {
			timerDialog();
		} else {
			toast(R.string.workout_time_timer);
		}
    }
	
    @Override
    public void onBackPressed() {
    	// Back first closes the drawer, then the date panel, and only then leaves the screen.
    	if(sdMenu.isOpened()) {
    		sdMenu.animateClose();
    	} else if(layoutDateTime.getVisibility() == View.VISIBLE) {
    		clockCancel.performClick();
    	} else {
    		if(idWo == 0) {
    			StaticGB.setUnfinished(preferencesSystem);
    		}
    		// A running workout stores its timers, stopwatch and positions for the next onCreate,
    		// then saves without finishing, so the notification stays and the workout can be
    		// resumed.
    		if(preferencesSystem.getInt("finished", 0) == 0) {
    			showAd = false;
    			editor = preferencesSystem.edit();
    			saveTimersPreferences();
    			saveStopwatchPreferences();
    			editor.putInt(STATE_SPINNERSELECTION, spinner.getSelectedItemPosition());
    			editor.putInt(STATE_VIEWPAGERSELECTION, viewPager.getCurrentItem());
    			editor.commit();
    			cancelTimers();
    			saveWorkoutInBackground(false, false);
    		} else {
    			// When editing a finished workout, a plain one asks before leaving without saving;
    			// a plan goes to the cancel dialog, which deletes its row.
    			if(plan == false) {
    	    		DialogsGB.alertDialogTypeIII(dialog_warning, this, getString(R.string.workout_exit), getString(R.string.workout_exit_info), getString(R.string.ok), new DialogInterface.OnClickListener() {
    		            public void onClick(DialogInterface dialog, int id)
    		            {
    		                setCorrectFinished();
    		                ActivityWorkout.this.finish();
    		            }
    		       });
    			} else {
    				showCancelDialog();
    			}
    		}
    	}
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	super.onActivityResult(requestCode, resultCode, intent);
    	if((requestCode == REQUEST_ADD_SETS) && (resultCode == RESULT_OK)) {
        	ArrayList<Measures> listMeasures = intent.getParcelableArrayListExtra("listMeasures");
        	String commentSe = intent.getStringExtra("commentSets");
        	createSet(listMeasures, commentSe);
    	} else if((requestCode == REQUEST_EDIT_SETS) && (resultCode == RESULT_OK)) {
        	ArrayList<Measures> listMeasures = intent.getParcelableArrayListExtra("listMeasures");
        	// The edit is applied in place to setPick, which belongs to the picked exercise's
        	// list.
        	setPick.setListMeasures(listMeasures);
        	String commentSe = intent.getStringExtra("commentSets");
        	setPick.setComment(commentSe);
        	if(adapterSets != null) adapterSets.notifyDataSetChanged();
    	} else if((requestCode == REQUEST_ADD_EXERCISES) && (resultCode == RESULT_OK)) {
    		String nameEx = intent.getStringExtra("nameExercises");
    		String commentEx = intent.getStringExtra("commentExercises");
    		long idGr = intent.getLongExtra("groupExercises", 0);
    		long arrayIdsMeasures[] = intent.getLongArrayExtra("arrayIdsMeasures");
    		ContentValues valuesEx = new ContentValues();
    		// The new exercise is inserted into the exercises table, its measures are linked, and
    		// it is appended with the next number when the list is numbered.
    		putValuesContentExercises(valuesEx, nameEx, commentEx, idGr);
    		long idEx = dbAdapter.insert("exercises", null, valuesEx);
    		insertValuesInTableExMe(arrayIdsMeasures, idEx, dbAdapter);
    		int number = 0;
    		if(maxNumber > 0) number = ++maxNumber;
    		Exercises exercise = new Exercises(idEx, nameEx, commentEx, null, false, number, "", 0);
    		listExercises.add(exercise);
    		refreshListExercises();
			toast(R.string.workout_new_ex_added);
    	} else if((requestCode == REQUEST_SORT_EXERCISES) && (resultCode == RESULT_OK)) {
			ArrayList<Exercises> list = intent.getParcelableArrayListExtra("listExercises");
    		long idEx = exercisePick.getId();
    		// The contents are replaced on the same list instance so the spinner adapter keeps its
    		// data.
    		listExercises.clear();
    		listExercises.addAll(list);
    		sortListExercisesWithNumbers(listExercises);
    		int i;
	    	for(i = 0; i < listExercises.size(); i++) {
	    		Exercises exercise = listExercises.get(i);
	    		// Finds the new index of the exercise picked before sorting.
	    		if(exercise.getId() == idEx) {
	    			break;
	    		}
	    	}
	    	int currentPosition = spinner.getSelectedItemPosition();
	    	if(i != currentPosition) {
	    		spinner.setSelection(i);
	    	} else {
	    		// When the index is unchanged the spinner would not call its listener, so it is
	    		// called directly.
	    		setCustomSelection(i);
	    	}
			// The next added exercise gets the list size plus one.
			maxNumber = listExercises.size();
    	} else if(requestCode == REQUEST_RESOLUTION) {
    		// After a successful resolution the connection is tried again; otherwise the activity
    		// closes without a backup.
    		if(resultCode == RESULT_OK) {
    			StaticGB.requestResolution(googleApiClient, this);
    		} else {
    			finish();
    		}
    	} else if(requestCode == REQUEST_CREATOR) {
	    	if(resultCode == RESULT_OK) {
	    		StaticGB.toast(this, R.string.base_write_successfully_google_drive);
	    	}
    		// The Drive write result ends the backup flow, so the activity closes whether or not
    		// it succeeded.
    		finish();
    	} else if((requestCode == REQUEST_ADD_FROM_HANDBOOK) && (resultCode == RESULT_OK)) {
			ArrayList<Integer> listIds = intent.getIntegerArrayListExtra("idsExercises");
			Cursor cursorEx = dbAdapter.getAllCursor("exercises");
			if(cursorEx.moveToFirst()) {
				do {
					long idEx = cursorEx.getLong(cursorEx.getColumnIndex("_id"));
					for(int i = 0; i < listIds.size(); i++) {
						// The Integer is unboxed and widened for the comparison; exercises are
						// appended in the table's cursor order, not in the order of the returned
						// ids.
						if(idEx == listIds.get(i)) {
							String nameEx = cursorEx.getString(cursorEx.getColumnIndex("_names"));
							String commentEx = cursorEx.getString(cursorEx.getColumnIndex("_comments"));
							int number = 0;
				    		if(maxNumber > 0) number = ++maxNumber;
							Exercises exercise = new Exercises(idEx, nameEx, commentEx, null, false, number, "", 0);
		            		listExercises.add(exercise);
						}
					}
				} while(cursorEx.moveToNext());
			}
			cursorEx.close();
			refreshListExercises();
		}
    }
    
    @Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
    	// Once a backup connection has started, nothing is saved, since the activity is about to
    	// close.
    	if(startConnectionGoogleDrive == false) {
    		editor = preferencesSystem.edit();
    		saveTimersPreferences();
    		saveStopwatchPreferences();
    		// Timer values are committed to preferences so that the running-workout restore in
    		// onCreate finds them after recreation.
    		editor.commit();
    		
			savedInstanceState.putSerializable(STATE_DATE_TIME, calendar);
			savedInstanceState.putParcelableArrayList(STATE_LIST_EXERCISES, listExercises);
			savedInstanceState.putInt(STATE_SPINNERSELECTION, spinner.getSelectedItemPosition());
			savedInstanceState.putInt(STATE_VIEWPAGERSELECTION, viewPager.getCurrentItem());
			savedInstanceState.putString(STATE_COMMENT_WORKOUT, commentWorkout);
			savedInstanceState.putString(STATE_NAME_WORKOUT, nameWorkout);
			savedInstanceState.putInt(STATE_MAX_NUMBER, maxNumber);
			savedInstanceState.putLong(STATE_ID_WORKOUT, idWo);
			// The set is stored by index because the exercises come back as new objects from the
			// bundle, and setPick must point into them.
			int setPickIndex = ((setPick != null) && (exercisePick != null)) ? exercisePick.getListSets().indexOf(setPick) : -1;
			savedInstanceState.putInt(STATE_SET_PICK, setPickIndex);
		}
		super.onSaveInstanceState(savedInstanceState);
    }
	
    @Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(savedInstanceState != null) {
			// The toggle is derived from whether the saved countdown end time is still ahead.
			if(System.currentTimeMillis() < stopTimeTimer) {
				timerToggleButton.setChecked(true);
			} else {
				timerToggleButton.setChecked(false);
			}
			commentWorkout = savedInstanceState.getString(STATE_COMMENT_WORKOUT);
			nameWorkout = savedInstanceState.getString(STATE_NAME_WORKOUT);
			maxNumber = savedInstanceState.getInt(STATE_MAX_NUMBER);
			int setPickIndex = savedInstanceState.getInt(STATE_SET_PICK, -1);
			if(setPickIndex >= 0) {
				// Runs after onCreate, where spinnerSelected was read from the bundle, so the
				// index resolves in the exercise that was picked when the state was saved.
				setPick = listExercises.get(spinnerSelected).getListSets().get(setPickIndex);
			}
		}
	}
    
	@Override
	public void onConnected(Bundle connectionHint) {
		// Results of these calls arrive in onActivityResult under REQUEST_CREATOR, or under
		// REQUEST_RESOLUTION from onConnectionFailed.
		StaticGB.connectionConnected(googleApiClient, this, REQUEST_CREATOR, true);
    }
    
	@Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
		StaticGB.connectionFailed(connectionResult, this, REQUEST_RESOLUTION, true);
    }
	
	@Override
    public void onConnectionSuspended(int cause) {		
    }

    @Override
	protected void onDestroy() {
    	// Timers are stopped so no tick posts to views of a destroyed activity, then the backup
    	// client is disconnected.
    	cancelTimers();
    	StaticGB.connectionDisconnect(googleApiClient);
		super.onDestroy();
    }
}
