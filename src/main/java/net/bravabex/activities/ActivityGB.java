/*
 * Base activity for the app's screens. It holds the intent-extra keys, request flags and
 * preference keys as constants, loads two shared dialog icons in onCreate, and reports start and
 * stop to Google Analytics. It also offers helpers for subclasses: empty views, sorting and
 * formatting exercise lists, date and time pickers that write into a caller's Calendar and Button,
 * and filling database values. Other helpers build info views from inflated layouts or launch the
 * history, handbook and add-exercise screens. Helpers that use findViewById, such as getEmpty or
 * setCenterLayoutHeight, need the subclass to have called setContentView first.
 */
package net.bravabex.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.analytics.tracking.android.EasyTracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import net.bravabex.DBAdapter;
import net.bravabex.DialogsGB;
import net.bravabex.R;
import net.bravabex.StaticGB;
import net.bravabex.adapters.WorkoutsExercisesInfoAdapter;
import net.bravabex.models.Exercises;
import net.bravabex.models.Separators;

public abstract class ActivityGB extends Activity {

	// Global dialog
	protected static Drawable dialog_info;
	/**
	 * Both icons are static, so each subclass's onCreate reloads them, and all activities share
	 * the most recently loaded pair.
	 */
	protected static Drawable dialog_warning;

	// EXTRA
	protected static final String EXTRA_FLAG = "flag";

	// Exercises
	protected static final String EXTRA_ADD_EXERCISES = "addExercises";
	protected static final String EXTRA_VISIBLE = "visible";

	protected static final String EXTRA_ID_NAME_EXERS = "nameExers";
	/**
	 * Has the same string as PREFERENCES_SYSTEM_IDS_EXERCISES; the two only clash if both are
	 * written into the same Bundle or preferences file.
	 */
	protected static final String EXTRA_IDS_EXERCISES = "idsExercises";
	protected static final String EXTRA_ID_EXERCISES = "idExercises";
	protected static final String EXTRA_NAME_EXERCISES = "nameExercises";
	protected static final String EXTRA_COMMENT_EXERCISES = "commentExercises";
	protected static final String EXTRA_GROUP_EXERCISES = "groupExercises";

	protected static final String EXTRA_EXERCISES_COPY = "exercisesCopy";

	// Complexes
	protected static final String EXTRA_SORT_COMPLEXES = "sortComplexes";
	protected static final String EXTRA_ID_COMPLEXES = "idComplexes";
	protected static final String EXTRA_NAME_COMPLEXES = "nameComplexes";
	protected static final String EXTRA_COMPLEXES_COPY = "complexesCopy";
	protected static final String EXTRA_PROGRAM_COMPLEXES = "programComplexes";

	// Programs
	protected static final String EXTRA_ID_PROGRAMS = "idPrograms";
	protected static final String EXTRA_NAME_PROGRAM = "nameProgram";
	protected static final String EXTRA_NAME_PROGRAMS = "namePrograms";
	/**
	 * Has the same string as PREFERENCES_SYSTEM_PROGS_SEX; the same rule on sharing one store
	 * applies.
	 */
	protected static final String EXTRA_PROGS_SEX = "progsSex";

	// Workouts
	protected static final String EXTRA_ID_WORKOUTS = "idWorkouts";
	protected static final String EXTRA_NAME_WORKOUTS = "nameWorkouts";
	protected static final String EXTRA_DATE_WORKOUTS = "dateWorkouts";
	protected static final String EXTRA_TIME_WORKOUTS = "timeWorkouts";
	protected static final String EXTRA_COMMENT_WORKOUTS = "commentWorkouts";
	protected static final String EXTRA_PLAN = "plan";
	protected static final String EXTRA_PLAN_EDIT = "planEdit";

	protected static final String EXTRA_ID_WORKOUTS_COPY = "idWorkoutsCopy";

	// WorkoutsExercises
	protected static final String EXTRA_ID_GROUP = "idGroup";
	protected static final String EXTRA_ID_CHILD = "idChild";
	protected static final String EXTRA_COMMENT_SETS = "commentSets"; // Sets
	protected static final String EXTRA_NAME_GROUPS = "nameGroups";
	protected static final String EXTRA_ID_GROUPS = "idGroups";
	protected static final String EXTRA_LIST_COMMENTS = "listComments";

	protected static final String EXTRA_EXERCISES_BODYMEASURES = "exercisesBodymeasures";

	// Measurements
	protected static final String EXTRA_NAME_MEASURES = "nameMeasures";
	protected static final String EXTRA_LABELS = "labels";
	protected static final String EXTRA_SERIES_X = "seriesX";
	protected static final String EXTRA_SERIES_Y = "seriesY";
	protected static final String EXTRA_UNIT_MEASURES = "unitMeasures";

	protected static final String EXTRA_COMMENT_MEASUREMENTS = "commentMeasurements";
	protected static final String EXTRA_DATE_MEASUREMENTS = "dateMeasurements";

	protected static final String EXTRA_MEASUREMENTS_COPY = "measurementsCopy";

	protected static final String EXTRA_TREND = "trend";

	// BodymeasuresAddEdit
	protected static final String EXTRA_NAME_BODYMEASURES = "nameBodymeasures";
	protected static final String EXTRA_UNIT_BODYMEASURES = "unitBodymeasures";

	// Measures only
	protected static final String EXTRA_ID_MEASURES = "idMeasures";
	protected static final String EXTRA_LIST_MEASURES = "listMeasures";
	protected static final String EXTRA_LIST_MEASURES_SETS = "listMeasuresSets";
	protected static final String EXTRA_ARRAY_IDS_MEASURES = "arrayIdsMeasures";

	// Handbook
	protected static final String EXTRA_CODE_ARTICLES = "codeArticles";
	protected static final String EXTRA_ID_ARTICLES = "idArticles";
	protected static final String EXTRA_ID_NAME_ARTICLES = "nameArticles";

	// ListViewComplexesExercises
	protected static final String EXTRA_IS_LIST_EMPTY = "isListEmpty";

	// Bodymeasures
	protected static final String EXTRA_ID_BODYMEASURES = "idBodymeasures";
	protected static final String EXTRA_ID_MEASUREMENTS = "idMeasurements";
	protected static final String EXTRA_LIST_BODYMEASURES = "listBodymeasures";

	// Flags
	protected static final int flagComplexesExercises = -1;
	protected static final int flagWorkoutsExercises = -2;
	protected static final int flagWorkout = -3;

	protected static final int flagDefault = 0;
	protected static final int flagWorkouts = 1;
	protected static final int flagComplexes = 2;
	protected static final int flagHandbookExInfo = 3;

	// ActivityMeasurementsAddEdit
	protected static final int flagMeasurementsAddEdit = 4;

	// SharedPreferences + Bundle states
	protected static final String PREFERENCES_SYSTEM_PROGS_SEX = "progsSex";

	protected static final String PREFERENCES_SYSTEM_CURRENT_EXERCISE_ID = "exerciseId";
	protected static final String PREFERENCES_SYSTEM_CURRENT_BODYMEASURE_ID = "bodymeasureId";
	protected static final String PREFERENCES_SYSTEM_CURRENT_MEASURE_ID = "measureId";
	protected static final String PREFERENCES_SYSTEM_CURRENT_EXERCISE_PERIOD_SELECTION = "exercisePeriodSelection";
	protected static final String PREFERENCES_SYSTEM_CURRENT_BODYMEASURE_PERIOD_SELECTION = "bodymeasurePeriodSelection";
	protected static final String PREFERENCES_SYSTEM_CURRENT_RESULT_SELECTION = "resultSelection";
	protected static final String PREFERENCES_SYSTEM_SPINNERSELECTION = "spinnerSelection";
	protected static final String PREFERENCES_SYSTEM_TABSELECTION = "tabSelection";
	protected static final String PREFERENCES_SYSTEM_VIEWPAGERSELECTION = "viewPagerSelection";
	protected static final String PREFERENCES_SYSTEM_CALCULATOR_WEIGHT = "calculatorWeight";
	protected static final String PREFERENCES_SYSTEM_CALCULATOR_REPS = "calculatorReps";

	protected static final String PREFERENCES_SYSTEM_IDS_EXERCISES = "idsExercises";

	// Workouts history: STATISTICS_EXERCISES = 0 (STATISTICS_BODYMEASURES = 1)
	protected static enum Statistics {
		/**
		 * The ordinals, 0 for EXERCISES and 1 for BODYMEASURES, match the numbering in the comment
		 * above.
		 */
		EXERCISES, BODYMEASURES
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The icons are loaded after super.onCreate, once the activity's resources are available.
		dialog_info = getResources().getDrawable(android.R.drawable.ic_dialog_info);
		dialog_warning = getResources().getDrawable(android.R.drawable.ic_dialog_alert);
	}

	// Google Analytics:
	@Override
	protected void onStart() {

		super.onStart();
		// Tracking starts after the framework's onStart and stops before its onStop, so the
		// tracked span lies inside the visible lifetime.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {

		EasyTracker.getInstance(this).activityStop(this);
		super.onStop();
	}

	// StaticGB
	protected void toast(int id) {

		StaticGB.toast(getApplicationContext(), id);
	}

	// Set error for EditText
	protected void error(EditText editor, int code) {

		editor.setError(getString(code));
	}

	protected TextView getEmpty(int id) {

		// The id must name a TextView in the current content view; the cast fails otherwise.
		TextView emptyView = (TextView) findViewById(id);
		StaticGB.setFontListItem(getApplicationContext(), emptyView);
		return emptyView;
	}

	protected TextView getEmptyWoEx(int id, boolean woExFlag) {

		TextView emptyView = getEmpty(id);
		// true selects the exercises empty text, and false selects the workouts one.
		emptyView.setText(woExFlag ? R.string.listViewInfoExercises_empty : R.string.listViewInfoWorkouts_empty);
		return emptyView;
	}

	// Sorting list names exercises with specified (if available)
	protected void sortListExercisesWithNumbers(ArrayList<Exercises> list) {

		Collections.sort(list, new Comparator<Exercises>() {
			@Override
			public int compare(Exercises o1, Exercises o2) {

				// Orders by number ascending, with ties broken by case-sensitive name order. For
				// example, (2,"A"), (1,"B") and (1,"A") sort to (1,"A"), (1,"B"), (2,"A").
				// Comparing with > and < keeps the result at -1, 0 or 1.
				return o1.getNumber() > o2.getNumber() ? 1 : o1.getNumber() < o2.getNumber() ? -1 : o1
						.getName().compareTo(o2.getName());
			}
		});
	}

	// Convert date (long) to String (SimpleDateFormat)
	protected String dateToString(long date) {

		return StaticGB.dateToString(date, this);
	}

	// Convert date (milliseconds) to String (SimpleDateFormat)
	protected String timeToString(long time) {

		return StaticGB.timeToString(time);
	}

	protected void putValuesContentExercises(ContentValues valuesEx, String name, String comment, long idGroup) {

		// These keys must match the exercise table's column names used by the caller's insert or
		// update.
		valuesEx.put("_names", name);
		valuesEx.put("_comments", comment);
		valuesEx.put("id_gr", idGroup);
	}

	protected void insertValuesInTableExMe(long[] ids, long idEx, DBAdapter db) {

		// Inserts one exercises_measures row per measure id, each linking it to idEx. An empty
		// array inserts nothing, and a repeated id is inserted again as a separate row. Each
		// insert runs on its own, with no transaction wrapping the loop.
		for (int j = 0; j < ids.length; j++) {
			final ContentValues valuesExMe = new ContentValues();
			valuesExMe.put("id_ex", idEx);
			valuesExMe.put("id_me", ids[j]);
			db.insert("exercises_measures", null, valuesExMe);
		}
	}

	// Show keyboard
	protected void showKeyboard() {

		StaticGB.showKeyboard(getApplicationContext());
	}

	protected void setDate(Button date, Calendar c) {

		// Day and month are zero-padded to two digits, and the year has four, in the app's locale.
		SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy", getLocale());
		date.setText(f.format(c.getTime()));
	}

	protected void setTime(Button time, Calendar c) {

		// Uses a 24-hour clock with a zero-padded hour, matching the 24-hour picker below.
		SimpleDateFormat f = new SimpleDateFormat("HH:mm", getLocale());
		time.setText(f.format(c.getTime()));
	}

	// Date picker
	protected void showDatePickerDialog(final Button date, final Calendar c) {

		// The picker opens on c's current date. Both Calendar and DatePickerDialog count months
		// from 0, so no offset is needed.
		final int currentYear = c.get(Calendar.YEAR);
		final int currentMonth = c.get(Calendar.MONTH);
		final int currentDay = c.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker dp, int year, int month, int day) {

				// Mutates the caller's Calendar, so the chosen date is visible to the caller; hour
				// and minute fields are left as they were.
				c.set(year, month, day);
				setDate(date, c);
			}
		}, currentYear, currentMonth, currentDay);
		datePicker.show();
	}

	// Time picker
	protected void showTimePickerDialog(final Button time, final Calendar c) {

		final int currentHour = c.get(Calendar.HOUR_OF_DAY);
		final int currentMin = c.get(Calendar.MINUTE);

		TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hour, int minute) {

				// The date parts are read back so the five-argument set keeps the day while it
				// replaces hour and minute; seconds and milliseconds are left unchanged.
				final int currentYear = c.get(Calendar.YEAR);
				final int currentMonth = c.get(Calendar.MONTH);
				final int currentDay = c.get(Calendar.DAY_OF_MONTH);
				c.set(currentYear, currentMonth, currentDay, hour, minute);
				setTime(time, c);
			}
		}, currentHour, currentMin, true);
		timePickerDialog.show();
	}

	// Delete Separators from list
	protected void deleteSeparators(ArrayList<Object> listDeleteSeparators) {

		// Walks backwards so each removal only shifts indexes already visited; a forward loop
		// would skip the element that follows each removed separator.
		for (int i = listDeleteSeparators.size() - 1; i >= 0; i--) {
			final Object o = listDeleteSeparators.get(i);
			if (o instanceof Separators) listDeleteSeparators.remove(i);
		}
	}

	// View information about application with the one block details
	protected View createInfosOneView(int id, String infosFirstH, String infosFirstC) {

		// The layout is inflated with no parent. Its root must be a ScrollView containing the
		// infos_* TextViews, or the cast or setText fails.
		ScrollView layout = (ScrollView) getLayoutInflater().inflate(id, null);

		TextView infos_first_h = (TextView) layout.findViewById(R.id.infos_first_h);
		infos_first_h.setText(infosFirstH);

		TextView infos_first_c = (TextView) layout.findViewById(R.id.infos_first_c);
		// A null content string hides its TextView, so the screen shows only the heading; the two-
		// and three-block versions always set every text.
		if (infosFirstC != null) infos_first_c.setText(infosFirstC);
		else infos_first_c.setVisibility(View.GONE);

		return layout;
	}

	// View information about application with two blocks of details
	protected View createInfosTwoView(int id, String infosFirstH, String infosFirstC, String infosSecondH,
			String infosSecondC) {

		ScrollView layout = (ScrollView) getLayoutInflater().inflate(id, null);

		TextView infos_first_h = (TextView) layout.findViewById(R.id.infos_first_h);
		infos_first_h.setText(infosFirstH);

		TextView infos_first_c = (TextView) layout.findViewById(R.id.infos_first_c);
		infos_first_c.setText(infosFirstC);

		TextView infos_second_h = (TextView) layout.findViewById(R.id.infos_second_h);
		infos_second_h.setText(infosSecondH);

		TextView infos_second_c = (TextView) layout.findViewById(R.id.infos_second_c);
		infos_second_c.setText(infosSecondC);

		return layout;
	}

	// View information about application with three blocks of details
	protected View createInfosThreeView(int id, String infosFirstH, String infosFirstC, String infosSecondH,
			String infosSecondC, String infosThirdH, String infosThirdC) {

		ScrollView layout = (ScrollView) getLayoutInflater().inflate(id, null);

		TextView infos_first_h = (TextView) layout.findViewById(R.id.infos_first_h);
		infos_first_h.setText(infosFirstH);

		TextView infos_first_c = (TextView) layout.findViewById(R.id.infos_first_c);
		infos_first_c.setText(infosFirstC);

		TextView infos_second_h = (TextView) layout.findViewById(R.id.infos_second_h);
		infos_second_h.setText(infosSecondH);

		TextView infos_second_c = (TextView) layout.findViewById(R.id.infos_second_c);
		infos_second_c.setText(infosSecondC);

		TextView infos_third_h = (TextView) layout.findViewById(R.id.infos_third_h);
		infos_third_h.setText(infosThirdH);

		TextView infos_third_c = (TextView) layout.findViewById(R.id.infos_third_c);
		infos_third_c.setText(infosThirdC);

		return layout;
	}

	// Get locale.
	protected Locale getLocale() {

		return StaticGB.getLocale();
	}

	protected void loadHistoryActivity(Exercises exercise) {

		Intent intent = new Intent(getApplicationContext(), ActivityExercisesInfo.class);
		// Passes exactly the two extras that ActivityExercisesInfo reads for its header and its
		// data load.
		intent.putExtra(EXTRA_ID_EXERCISES, exercise.getId());
		intent.putExtra(EXTRA_NAME_EXERCISES, exercise.getName());
		startActivity(intent);
	}

	// Rounding weights
	protected float round(float weight, int accuracy) {

		// Scales by 10^accuracy, rounds half up to a whole number, then scales back. For example,
		// weight 12.345 with accuracy 1 gives 123.45, which rounds to 123 and divides back to
		// 12.3.
		return (float) (Math.round(weight * Math.pow(10, accuracy)) / Math.pow(10, accuracy));
	}

	protected void setCenterLayoutHeight(int flag) {

		LinearLayout centerLayout = (LinearLayout) findViewById(flag);
		int height = (int) getResources().getDimension(R.dimen.layout_center);
		// These new params replace the view's existing ones: width fills the parent, and height is
		// the fixed layout_center dimension.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				height);
		centerLayout.setLayoutParams(params);
	}

	// Transparent window background; on high SDK the layout takes the decor view background
	protected void setDialogBackground(int id) {

		if (StaticGB.isHighSDK()) {
			LinearLayout layoutIds = (LinearLayout) findViewById(id);
			// The layout copies the decor view's background before the window is made transparent,
			// so the content keeps a visible background.
			layoutIds.setBackgroundDrawable(getWindow().getDecorView().getBackground());
		}
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	// Search for exercise in handbook
	protected void searchInHandbook(Exercises ex) {

		// 1-st ";" - groups; 2-nd ","- exercises; 3-rd ":" - partials.
		final String[] muscleExers = getResources().getStringArray(R.array.arrayMuscleExers);
		for (int i = 0; i < muscleExers.length; i++) {
			// Each entry splits on ";". The group id is the text before the first ":" of the first
			// part, and the second part is a ","-separated list of exercises.
			String[] partialsGroupsExers = muscleExers[i].split(";");
			int idGroups = Integer.parseInt(partialsGroupsExers[0].split(":")[0]);

			String[] partialsExers = partialsGroupsExers[1].split(",");
			for (int j = 0; j < partialsExers.length; j++) {
				String[] strExers = partialsExers[j].split(":");
				// Each exercise splits on ":". The first character of the first field is dropped
				// before that field is parsed as the id, and the third field is the name. For
				// example, "x12:a:Bench" gives id 12 and name "Bench", and the second field is not
				// read.
				strExers[0] = strExers[0].substring(1);
				int idExers = Integer.parseInt(strExers[0]);
				String nameExers = strExers[2];

				// Names are matched ignoring case, and the first match opens the handbook entry
				// and returns; the toast below runs only if nothing matches.
				if (nameExers.equalsIgnoreCase(ex.getName())) {
					Intent intent = new Intent(getApplicationContext(), ActivityHandbookExInfo.class);
					intent.putExtra(EXTRA_ID_NAME_EXERS, nameExers);
					intent.putExtra(EXTRA_ID_GROUP, idGroups);
					intent.putExtra(EXTRA_ID_CHILD, idExers);
					// GONE here, unlike VISIBLE in showAddExercisesDialog, lets the handbook
					// screen tell viewing apart from choosing an exercise to add.
					intent.putExtra(EXTRA_VISIBLE, View.GONE);
					startActivity(intent);
					return;
				}
			}
		}
		// Description (instruction) for current exercise not found
		toast(R.string.description_not_found);
	}

	// Get WorkoutsExercisesInfoAdapter with preferences (Sum and Workload)
	protected WorkoutsExercisesInfoAdapter getWorkoutsExercisesInfoAdapter(ArrayList<Object> list) {
		// Preferences
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ActivityGB.this);
		// Both history options default to true when the user has never set them.
		final boolean sum = prefs.getBoolean(getResources().getString(R.string.preferences_history_sum_key), true);
		final boolean workload = prefs.getBoolean(getResources().getString(R.string.preferences_history_workload_key),
				true);

		return new WorkoutsExercisesInfoAdapter(this, R.layout.workouts_exercises_info_listitem, list, sum, workload);
	}

	//  Click on a icon add exercise: Dialog
	protected void showAddExercisesDialog(String title, final int flagEditAdd, final int addExercises,
			final int handbook) {

		// The item order fixes the indexes that the switch below checks: 0 opens manual creation
		// and 1 opens the handbook.
		final CharSequence[] items = new CharSequence[] { getString(R.string.create_manually),
				getString(R.string.create_handbook) };
		DialogsGB.alertDialogTypeII(this, title, items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {

				Intent intent = new Intent();
				switch (item) {
					case 0:
						intent.setClass(getApplicationContext(), ActivityExercisesAddEdit.class);
						// The caller's request codes, flagEditAdd and handbook, let its
						// onActivityResult tell which screen returned.
						startActivityForResult(intent, flagEditAdd);
						break;
					case 1:
						intent.setClass(getApplicationContext(), ActivityHandbook.class);
						intent.putExtra(EXTRA_VISIBLE, View.VISIBLE);
						intent.putExtra(EXTRA_ADD_EXERCISES, addExercises);
						startActivityForResult(intent, handbook);
						break;
				}
			}
		});
	}

	// On the highest SDK a visible overlay forwards clicks to the spinner
	protected View switchSpinnerOnHighestSDK(int id, final Spinner spinner) {

		// Returns null unless the SDK check passes, so callers must check for null before using
		// the overlay.
		View v = null;
		if (StaticGB.isHighestSDK()) {
			v = findViewById(id);
			v.setVisibility(View.VISIBLE);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					spinner.performClick();
				}
			});
			v.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {

					spinner.performLongClick();
					// Returning false leaves the long click unconsumed by the overlay.
					return false;
				}
			});
		}
		return v;
	}

	// Forming the numbered list of exercises with specified set (if available)
	protected String formingListExercises(ArrayList<Exercises> listExercises) {

		// Sorts the caller's list in place, so its order changes for the caller too.
		sortListExercisesWithNumbers(listExercises);
		StringBuilder stringNames = new StringBuilder();
		String newLine = ";\n";
		for (int i = 0; i < listExercises.size(); i++) {
			Exercises ex = listExercises.get(i);
			int set = ex.getSet();
			String strSet = set > 0 ? "#" + set + " " : "";
			// Each line is "n) ", then "#set " when set > 0, then the name, then ";\n". For
			// example, A with set 2 and B with set 0 give "1) #2 A;\n2) B;\n" before trimming.
			stringNames.append(String.valueOf(i + 1) + ") " + strSet + ex.getName() + newLine);
		}
		// An empty list returns early, because trimming an empty builder would call substring with
		// a negative end index and throw.
		if (listExercises.isEmpty()) return "";
		// Fix for last newLine
		final String substring = stringNames.toString().substring(0,
				stringNames.toString().length() - newLine.length());
		// The final ";\n" is cut off and a period added, so the example above ends as "2) B.".
		return substring + ".";
	}
}
