/*
 * Shows a chart of training history in one of two modes, chosen by the intent extra
 * "exercisesBodymeasures": per-workout results of one exercise, or recorded values of one body
 * measure. Spinners pick the exercise, the measure or body measure, the time period and, for
 * exercises, how a workout's set values become one number. Their listeners call createNewSeries,
 * which empties the shared seriesX/seriesY lists, refills them from the database through getData
 * and hands them to StaticGB.drawSeries. onCreate restores the last selections from the private
 * "preferencesSystem" file, draws the first series itself, and onDestroy writes the selections
 * back under the same keys. The startActivity flag stops listeners from rebuilding while the
 * initial selections are delivered.
 */
package net.bravabex.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.androidplot.xy.XYSeries;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import net.bravabex.DBAdapter;
import net.bravabex.DataBaseGB;
import net.bravabex.MultitouchGraphic;
import net.bravabex.R;
import net.bravabex.StaticGB;
import net.bravabex.adapters.ExercisesSpinnerAdapter;
import net.bravabex.adapters.MeasuresBodymeasuresSpinnerAdapter;
import net.bravabex.adapters.PeriodsSpinnerAdapter;
import net.bravabex.adapters.ResultsSpinnerAdapter;
import net.bravabex.models.Bodymeasures;
import net.bravabex.models.Exercises;
import net.bravabex.models.Measurements;
import net.bravabex.models.Measures;
import net.bravabex.models.Workouts;

public class ActivityStatistics extends ActivityGB {
	
	/**
	 * Declaration order must match the strings in R.array.arrayPeriods, because a spinner position
	 * is turned into a value with Period.values()[position] and saved positions are read back as
	 * ordinals.
	 */
	private enum Period {ONE_MONTH, THREE_MONTH, SIX_MONTH, YEAR, ALL_TIME}
	/**
	 * Order must match R.array.arrayResults for the same reason; WORKLOAD multiplies all measures
	 * of a set instead of reading one selected measure.
	 */
	private enum Result {MIN_VALUE, MID_VALUE, MAX_VALUE, SUM_VALUES, WORKLOAD}
	
	/**
	 * Private file holding the last selections for each mode; written in onDestroy and read in
	 * onCreate.
	 */
	private SharedPreferences preferencesSystem;
	/**
	 * Read from the default preferences in onCreate (false when unset) and passed to drawSeries
	 * and ActivityGraphic.
	 */
	private boolean labels;
	/**
	 * Read the same way but defaults to true when unset.
	 */
	private boolean trend;
	
	private DBAdapter dbAdapter;

	private Spinner spinnerExercises;
	private Spinner spinnerMeasuresBodymeasures;
	private Spinner spinnerPeriods;
	private Spinner spinnerResults;

	private ArrayList<Exercises> listExercises;
	/**
	 * Holds Measures of the selected exercise in exercise mode and Bodymeasures otherwise; the
	 * casts elsewhere depend on this.
	 */
	private ArrayList<Object> listMeasuresBodymeasures;
	private ArrayList<String> listPeriods;
	private ArrayList<String> listResults;

	private ExercisesSpinnerAdapter adapterExercises;
	private MeasuresBodymeasuresSpinnerAdapter adapterBodymeasuresMeasures;
	private PeriodsSpinnerAdapter adapterPeriods;
	private ResultsSpinnerAdapter adapterResults;

	/**
	 * Last series returned by StaticGB.drawSeries and handed back on the next draw; null until the
	 * first draw, which is how createNewSeries knows there is nothing to clear yet.
	 */
	private XYSeries series = null;
	private MultitouchGraphic graphic;
	
	/**
	 * True until the first callback of the results spinner (exercise mode) or the periods spinner
	 * (body measure mode); while true, spinner callbacks do not rebuild the series.
	 */
	private boolean startActivity = true;

	/**
	 * Measure spinner position saved by the exercise listener just before it resets that spinner
	 * to 0; a nonzero value tells the measure listener to skip one rebuild.
	 */
	private int selectionMeasuresBodymeasures = 0;

	/**
	 * Parallel point lists: entry i of seriesX is a date in milliseconds and entry i of seriesY
	 * its value; shared by createNewSeries, the getData methods and showGraphicButton.
	 */
	private ArrayList<Long> seriesX = new ArrayList<Long>();
	private ArrayList<Float> seriesY = new ArrayList<Float>();
	
	/**
	 * Defaults used only when no saved selection exists; onCreate overwrites them from
	 * preferencesSystem.
	 */
	private Period period = Period.ALL_TIME;
	private Result result = Result.MAX_VALUE;
	
	/**
	 * Starts true and becomes false the first time getData finds a non-empty exercise or body
	 * measure list; passed to drawSeries and ActivityGraphic.
	 */
	private boolean isListEmpty = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.statistics);
		dbAdapter = DataBaseGB.getDBAdapter(this);

		// load preferences
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		labels = preferences.getBoolean(getResources().getString(R.string.preferences_statistics_lables_key), false);
		trend = preferences.getBoolean(getResources().getString(R.string.preferences_statistics_trend_key), true);

		// load last selection
		preferencesSystem = getSharedPreferences("preferencesSystem", Context.MODE_PRIVATE);
		
		// load layouts
		final LinearLayout layoutMeasuresBodymeasuresStatistics = (LinearLayout) findViewById(R.id.layoutMeasuresBodymeasuresStatistics);
		
		// Holders for restored selections; only those of the current mode are filled, and the
		// others keep 0, which selects the first entry.
		long currentExerciseId = 0;
		long currentMeasureId = 0;
		int currentExercisePeriodSelection = 0;
		int currentResultSelection = 0;
		
		long currentBodymeasureId = 0;
		int currentBodymeasurePeriodSelection = 0;
		
		// restore Statistics Exercises preferences or Statistics Bodymeasures preferences
		if (getIntent().getSerializableExtra("exercisesBodymeasures") == ActivityGB.Statistics.EXERCISES) {
			currentExerciseId = preferencesSystem.getLong("exerciseId", 0);
			currentMeasureId = preferencesSystem.getLong("measureId", 0);
			// The saved value is a spinner position written by onDestroy, reused directly as an
			// enum ordinal; with nothing saved the default's ordinal is used, e.g. ALL_TIME gives
			// 4.
			currentExercisePeriodSelection = preferencesSystem.getInt("exercisePeriodSelection", period.ordinal());
			period = Period.values()[currentExercisePeriodSelection];
			currentResultSelection = preferencesSystem.getInt("resultSelection", result.ordinal());
			result = Result.values()[currentResultSelection];
		} else {
			currentBodymeasureId = preferencesSystem.getLong("bodymeasureId", 0);
			currentBodymeasurePeriodSelection = preferencesSystem.getInt("bodymeasurePeriodSelection", period.ordinal());
			period = Period.values()[currentBodymeasurePeriodSelection];
		}

		// initialise spinners (for exercises and exercises measures)
		if (getIntent().getSerializableExtra("exercisesBodymeasures") == ActivityGB.Statistics.EXERCISES) {
			// spinner adapter for exercises
			listExercises = new ArrayList<Exercises>();
			adapterExercises = new ExercisesSpinnerAdapter(this, R.layout.spinners, listExercises, 0);
			adapterExercises.setDropDownViewResource(R.layout.spinners_listitem);
			spinnerExercises = (Spinner) findViewById(R.id.spinnerExercisesStatistics);
			spinnerExercises.setAdapter(adapterExercises);
			spinnerExercises.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
					if (!startActivity) {
						// Remember the old measure position before resetting it, so the measure
						// listener can tell a reset-caused callback from a user choice; the list
						// is then rebuilt for the new exercise and the series redrawn once here.
						selectionMeasuresBodymeasures = spinnerMeasuresBodymeasures.getSelectedItemPosition();
						spinnerMeasuresBodymeasures.setSelection(0);
						updateListMeasuresBodymeasures();
						createNewSeries();
					}
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> parent) {	}
			});
			
			// spinner adapter for results
			listResults = new ArrayList<String>();
			adapterResults = new ResultsSpinnerAdapter(this, R.layout.spinners, listResults);
			adapterResults.setDropDownViewResource(R.layout.spinners_listitem);
			spinnerResults = (Spinner) findViewById(R.id.spinnerResults);
			spinnerResults.setAdapter(adapterResults);
			spinnerResults.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
					// WORKLOAD multiplies all measure values of a set, so no single measure is
					// chosen and the measure row is hidden; this also runs on the initial
					// callback, so the restored result sets the visibility.
					if (Result.values()[position] == Result.WORKLOAD) {
						layoutMeasuresBodymeasuresStatistics.setVisibility(LinearLayout.GONE);
					} else {
						layoutMeasuresBodymeasuresStatistics.setVisibility(LinearLayout.VISIBLE);
					}
					if (!startActivity) { 
						result = Result.values()[position];
						createNewSeries();
					} else {
						// The first callback only clears the flag; onCreate has already drawn the
						// series for the restored result.
						startActivity = false;
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {	}
			});
		} else {
			LinearLayout layoutExercisesStatistics = (LinearLayout) findViewById(R.id.layoutExercisesStatistics);
			layoutExercisesStatistics.setVisibility(LinearLayout.GONE);
			LinearLayout layoutResultsStatistics = (LinearLayout) findViewById(R.id.layoutResultsStatistics);
			layoutResultsStatistics.setVisibility(LinearLayout.GONE);
		}
		
		// spinner adapter for measures or bodymeasures
		listMeasuresBodymeasures = new  ArrayList<Object>();		
		adapterBodymeasuresMeasures = new MeasuresBodymeasuresSpinnerAdapter(this, R.layout.spinners, listMeasuresBodymeasures);
		adapterBodymeasuresMeasures.setDropDownViewResource(R.layout.spinners_listitem);
		spinnerMeasuresBodymeasures = (Spinner) findViewById(R.id.spinnerMeasuresBodymeasures);
		spinnerMeasuresBodymeasures.setAdapter(adapterBodymeasuresMeasures);
		spinnerMeasuresBodymeasures.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				if (!startActivity) {
					// A nonzero saved position means this callback came from the exercise
					// listener's reset, which already rebuilt the series; the field is cleared
					// either way so the next user choice rebuilds.
					if (selectionMeasuresBodymeasures == 0) createNewSeries();
					selectionMeasuresBodymeasures = 0;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {	}
		});
		
		// spinner adapter for periods
		listPeriods = new ArrayList<String>();
		adapterPeriods = new PeriodsSpinnerAdapter(this, R.layout.spinners, listPeriods);
		adapterPeriods.setDropDownViewResource(R.layout.spinners_listitem);
		spinnerPeriods = (Spinner) findViewById(R.id.spinnerPeriods);
		spinnerPeriods.setAdapter(adapterPeriods);
		spinnerPeriods.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				if (!startActivity) { 
					period = Period.values()[position];
					createNewSeries();
				} else if (getIntent().getSerializableExtra("exercisesBodymeasures") == ActivityGB.Statistics.BODYMEASURES) {
					startActivity = false;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
		});
		
		// load exercises, measures or bodymeausres
		if (getIntent().getSerializableExtra("exercisesBodymeasures") == ActivityGB.Statistics.EXERCISES) {
			updateListExercises();
			
			// With no exercises the spinner is disabled and getData skips loading, leaving an
			// empty series.
			if (listExercises.isEmpty()) spinnerExercises.setEnabled(false);
			
			int currentExerciseSelection = 0;
			// Picks the index of the saved exercise id, or keeps 0 if none matches; e.g. saved id
			// 7 at sorted position 2 gives selection 2.
			for (int i=0; i < listExercises.size(); i++) {
				if (listExercises.get(i).getId() == currentExerciseId) currentExerciseSelection = i;
			}
			spinnerExercises.setSelection(currentExerciseSelection);
		}
		
		// Must follow the exercise selection, since updateListMeasures reads the selected exercise
		// to load its measures.
		updateListMeasuresBodymeasures();	
		
		// no measures or bodymeasures was found		
		if (listMeasuresBodymeasures.isEmpty()) spinnerMeasuresBodymeasures.setEnabled(false);
		
		if (getIntent().getSerializableExtra("exercisesBodymeasures") != ActivityGB.Statistics.EXERCISES) {
			int currentBodymeasureSelection = 0;
			for (int i=0; i < listMeasuresBodymeasures.size(); i++) {
				if (((Bodymeasures) listMeasuresBodymeasures.get(i)).getId() == currentBodymeasureId) currentBodymeasureSelection = i;
			}
			spinnerMeasuresBodymeasures.setSelection(currentBodymeasureSelection);
		} else {
			int currentMeasureSelection = 0;
			// A saved exercise id of 0 means nothing was saved yet, so the first measure is kept.
			if (currentExerciseId > 0) {
				for (int i=0; i < listMeasuresBodymeasures.size(); i++) {
					if (((Measures) listMeasuresBodymeasures.get(i)).getId() == currentMeasureId) currentMeasureSelection = i;
				}
			}
			spinnerMeasuresBodymeasures.setSelection(currentMeasureSelection);
		}
		
		// load periods
		updateListPeriods();
		// Restored positions index the spinners directly, which relies on the resource arrays
		// keeping the enum order.
		if (getIntent().getSerializableExtra("exercisesBodymeasures") == ActivityGB.Statistics.EXERCISES) {
			spinnerPeriods.setSelection(currentExercisePeriodSelection);
		} else {
			spinnerPeriods.setSelection(currentBodymeasurePeriodSelection);
		}
		
		// load results
		if (getIntent().getSerializableExtra("exercisesBodymeasures") == ActivityGB.Statistics.EXERCISES) {
			updateListResults();
			spinnerResults.setSelection(currentResultSelection);
		}
		
		// init graph
		graphic = (MultitouchGraphic) findViewById(R.id.graphicStatistics);
		// The graph view must be set up before createNewSeries, which clears and draws into it.
		StaticGB.createGraphic(graphic, this);
		
		// create series to display
		createNewSeries();
	}
	
	/**
	 * Appends every row of the exercises table as an Exercises holding only id and name, then
	 * sorts by name; it does not clear the list and is called once, from onCreate.
	 */
	private void updateListExercises() {
		// get all exercises
		Cursor cursorEx = dbAdapter.getAllCursor("exercises");
		// An empty table leaves the list empty and skips the sort.
		if (cursorEx.moveToFirst()) {
			do {				
				long idEx = cursorEx.getLong(cursorEx.getColumnIndex("_id"));
				String nameEx = cursorEx.getString(cursorEx.getColumnIndex("_names"));

				Exercises exercise = new Exercises(idEx, nameEx, null, null, false, 0, null, 0);
				listExercises.add(exercise);
			} while(cursorEx.moveToNext());
			sortListExercises(listExercises);
		}
		cursorEx.close();
	}
	
	// sort the list of all exercises
	private void sortListExercises(ArrayList<Exercises> listExercises) {
		// String.compareTo is case-sensitive, so e.g. "bench" sorts after "Squat".
		Collections.sort(listExercises, new Comparator<Exercises>() {
			@Override
			public int compare(Exercises exercises1, Exercises exercises2) {
				return exercises1.getName().compareTo(exercises2.getName());
			}
		});
		adapterExercises.notifyDataSetChanged();
	}
	
	// update the list of all exercises measures or bodymeasures
	private void updateListMeasuresBodymeasures() {
		// In exercise mode nothing is loaded without an exercise, since updateListMeasures needs a
		// selected one.
		if (getIntent().getSerializableExtra("exercisesBodymeasures") == ActivityGB.Statistics.EXERCISES) {
			if (!listExercises.isEmpty()) updateListMeasures();
		} else {
			updateListBodymeasures();
		}
	}
	
	// update the list of exercises measures
	private void updateListMeasures() {
		// Cleared first because this runs again on every exercise change.
		if (!listMeasuresBodymeasures.isEmpty()) listMeasuresBodymeasures.clear(); 
		
		// get all measures of exercise
		Exercises exercise = (Exercises) spinnerExercises.getSelectedItem();
		// Two-step lookup: the join table gives the measure ids of the exercise, then each id is
		// read from measures; a join row without a matching measure is skipped.
		Cursor cursorExMe = dbAdapter.getCursor("exercises_measures", "id_ex="+exercise.getId());
		if (cursorExMe.moveToFirst()) {
			do {
				long id_Me = cursorExMe.getLong(cursorExMe.getColumnIndex("id_me"));
				Cursor cursorMe = dbAdapter.getCursor("measures", "_id="+id_Me);
				if (cursorMe.moveToFirst()) {
					long idMe = cursorMe.getLong(cursorMe.getColumnIndex("_id"));
					String nameMe = cursorMe.getString(cursorMe.getColumnIndex("_names"));
					String unitMe = cursorMe.getString(cursorMe.getColumnIndex("_units"));
					
					Measures measure = new Measures(idMe, nameMe, unitMe, "", false);
					listMeasuresBodymeasures.add(measure);
				}
				cursorMe.close();
			} while(cursorExMe.moveToNext());
			sortListMeasuresBodymeasures(listMeasuresBodymeasures);
		}
		cursorExMe.close();
		// Notified even when no measures were found, so the spinner drops the previous exercise's
		// entries.
		adapterBodymeasuresMeasures.notifyDataSetChanged();
	}
	
	// update the list of all bodymeasures
	private void updateListBodymeasures() {
		// get all bodymeasures
		Cursor cursorBo = dbAdapter.getAllCursor("bodymeasures");
		// Only reached in body measure mode, once from onCreate, so the list is filled without
		// clearing.
		if (cursorBo.moveToFirst()) {
			do {
				long idBo = cursorBo.getLong(cursorBo.getColumnIndex("_id"));
				String nameBo = cursorBo.getString(cursorBo.getColumnIndex("_names"));
				String unitBo = cursorBo.getString(cursorBo.getColumnIndex("_units"));

				Bodymeasures bodymeasure = new Bodymeasures(idBo, nameBo, unitBo, "");
				listMeasuresBodymeasures.add(bodymeasure);
			} while(cursorBo.moveToNext());
			sortListMeasuresBodymeasures(listMeasuresBodymeasures);
		}
		cursorBo.close();
	}
	
	// sort the list of all measures or bodymeasures
	private void sortListMeasuresBodymeasures(ArrayList<Object> listMeasuresBodymeasures) {
		// Orders by name, then by unit for equal names, e.g. "Weight"/"kg" before "Weight"/"lb".
		Collections.sort(listMeasuresBodymeasures, new Comparator<Object>() {
			@Override
			public int compare(Object object1, Object object2) {
				int comparison;
				if (object1 instanceof Measures && object2 instanceof Measures) {
					comparison = ((Measures) object1).getName().compareTo(((Measures) object2).getName());
					if (comparison == 0) comparison = ((Measures) object1).getUnit().compareTo(((Measures) object2).getUnit());
					return comparison;
				} else {
					comparison = ((Bodymeasures) object1).getName().compareTo(((Bodymeasures) object2).getName());
					if (comparison == 0) comparison = ((Bodymeasures) object1).getUnit().compareTo(((Bodymeasures) object2).getUnit());
					return comparison;
				}
			}
		});
		adapterBodymeasuresMeasures.notifyDataSetChanged();
	}
	
	// get all periods from resources
	private void updateListPeriods() {
		// Positions in this array become Period ordinals, so its order must match the enum.
		String[] periods = getResources().getStringArray(R.array.arrayPeriods);
		for (int i=0; i < periods.length; i++) {
			listPeriods.add(periods[i]);
		}
		adapterPeriods.notifyDataSetChanged();
	}
	
	// get all results from resources
	private void updateListResults() {
		// Positions here become Result ordinals in the same way.
		String[] results = getResources().getStringArray(R.array.arrayResults);
		for (int i=0; i < results.length; i++) {
			listResults.add(results[i]);
		}
		adapterResults.notifyDataSetChanged();
	}
	
	// create a new series to display in graphic
	private void createNewSeries() {
		// clear old plots and series
		if (series != null) {
			// The graph is cleared only once a series exists, since nothing has been drawn before
			// the first draw.
			graphic.clear();
		}
		
		// The point lists are reused, so they must be emptied before getData appends the new
		// points.
		if (!seriesX.isEmpty()) seriesX.clear();
		if (!seriesY.isEmpty()) seriesY.clear();
		
		// get from database the data for a new series
		getData();		
		
		// The previous series goes in and its replacement is kept for the next call.
		series = StaticGB.drawSeries(graphic, seriesX, seriesY, series, this, isListEmpty, labels, trend);
	}
	
	// get from database the data for a new series
	private void getData() {
		// Data is loaded only when the mode's main list has entries; otherwise the point lists
		// stay empty.
		if (getIntent().getSerializableExtra("exercisesBodymeasures") == ActivityGB.Statistics.EXERCISES) {
			if (!listExercises.isEmpty()) {
				getDataExercises();
				isListEmpty = false;
			}
		} else {
			if (!listMeasuresBodymeasures.isEmpty()) {
				getDataBodymeasures();
				isListEmpty = false;
			}
		}
	}
	
	// get from database the exercise data for a new series
	private void getDataExercises() {
		float resultWorkoutExercise;
		
		// get all values from measures/one measure for an exercise
		long idEx = ((Exercises) spinnerExercises.getSelectedItem()).getId();
		// Collects finished workouts that contain the exercise and fall within the period, sorts
		// them oldest first, then turns each workout's sets into one point per workout-exercise
		// relation.
		Cursor cursorWoEx1 = dbAdapter.getCursor("workouts_exercises", "id_ex=" + idEx);
		if (cursorWoEx1.moveToFirst()) {
			ArrayList<Object> listWorkouts = new ArrayList<Object>();
			do {
				long id_Wo = cursorWoEx1.getLong(cursorWoEx1.getColumnIndex("id_wo"));
				// Only workouts with _finished=1 count; the cutoff is recomputed for each one from
				// the current time.
				Cursor cursorWo = dbAdapter.getCursor("workouts", "_id=" + id_Wo + " AND _finished=1");
				if (cursorWo.moveToFirst()) {					
					// start date of the selected period
					Calendar calendar = Calendar.getInstance();
					initCalendar(calendar);
					long date = calendar.getTimeInMillis();

					do {
						long dateWo = cursorWo.getLong(cursorWo.getColumnIndex("_dates"));
						// ALL_TIME leaves the calendar at now, so the period check lets every date
						// through; other periods keep dates strictly after the cutoff.
						if (dateWo > date || period == Period.ALL_TIME) {
							long idWo = cursorWo.getLong(cursorWo.getColumnIndex("_id"));
							Workouts workout = new Workouts(idWo, dateWo, 0, 0, null, null, null);
							listWorkouts.add(workout);
						}
					} while(cursorWo.moveToNext());
				}
				cursorWo.close();
			} while(cursorWoEx1.moveToNext());
			// Sorted so points are appended to the series in date order.
			sortListWorkoutsMeasurements(listWorkouts);
			// Closed here after use; the check at the end closes it when there were no rows.
			cursorWoEx1.close();
			
			for (int i=0; i < listWorkouts.size(); i++) {
				// find these workouts_exercises relations which associate these workouts and the exercise
				Workouts workout = (Workouts) listWorkouts.get(i);
				Cursor cursorWoEx2 = dbAdapter.getCursor("workouts_exercises", "id_wo=" + workout.getId() + " AND id_ex=" + idEx);
				if (cursorWoEx2.moveToFirst()) {
					do {
						long idWoEx = cursorWoEx2.getLong(cursorWoEx2.getColumnIndex("_id"));
						Cursor cursorSe = dbAdapter.getCursor("sets", "_id_wo_ex=" + idWoEx);
						if (cursorSe.moveToFirst()) {
							ArrayList<Float> listValues = new ArrayList<Float>();
							// WORKLOAD gives one value per set, the product of all its measure
							// values, e.g. 50 kg and 10 reps give 500; a set without measures adds
							// nothing.
							if (result == Result.WORKLOAD) {
								do {
									long idSe = cursorSe.getLong(cursorSe.getColumnIndex("_id"));
									Cursor cursorSeMe = dbAdapter.getCursor("sets_measures", "id_se=" + idSe);
									if (cursorSeMe.moveToFirst()) {
										float v = 1;
										do {
											String value = cursorSeMe.getString(cursorSeMe.getColumnIndex("_values"));
											// A value that is not a number makes parseFloat throw
											// NumberFormatException, which is not caught here.
											v *= Float.parseFloat(value);
										} while(cursorSeMe.moveToNext());
										listValues.add(v);
									}
									cursorSeMe.close();
								} while(cursorSe.moveToNext());
							} else { // MEASURES
								do {
									long idSe = cursorSe.getLong(cursorSe.getColumnIndex("_id"));
									// Every value of the selected measure across all sets of this
									// workout-exercise pair goes into one list.
									long idMe = ((Measures) spinnerMeasuresBodymeasures.getSelectedItem()).getId();
									Cursor cursorSeMe = dbAdapter.getCursor("sets_measures", "id_se="+idSe+" AND id_me="+idMe);
									if (cursorSeMe.moveToFirst()) {
										do {			
											String value = cursorSeMe.getString(cursorSeMe.getColumnIndex("_values"));
											listValues.add(Float.parseFloat(value));
										} while(cursorSeMe.moveToNext());
									}
									cursorSeMe.close();
								} while(cursorSe.moveToNext());
							}
							// A pair with no values adds no point, so a workout may be missing
							// from the series.
							if (!listValues.isEmpty()) {
								// Reduces the list to one number, e.g. values 8, 10, 12 give 8,
								// 10, 12 or 30 for MIN, MID, MAX and SUM; WORKLOAD sums the
								// per-set products, e.g. 500 + 480 = 980.
								if (result == Result.MIN_VALUE) {
									resultWorkoutExercise = Collections.min(listValues);
								} else if (result == Result.MID_VALUE) {
									resultWorkoutExercise = midValue(listValues);
								} else if (result == Result.MAX_VALUE) {
									resultWorkoutExercise = Collections.max(listValues);
								} else if (result == Result.SUM_VALUES) {
									resultWorkoutExercise = getSumValues(listValues);
								} else { // WORKLOAD
									resultWorkoutExercise = getWorkload(listValues);
								}
								// Each relation row of the workout adds its own point at the
								// workout date.
								seriesX.add(workout.getDate());
								seriesY.add(resultWorkoutExercise);
							}
						}
						cursorSe.close();
					} while(cursorWoEx2.moveToNext());
				}
				cursorWoEx2.close();				
			} // for (int i=0...)	
		} // if (cursorWoEx1.moveToFirst())
		// Covers the case where moveToFirst failed and the cursor was not closed above.
		if (!cursorWoEx1.isClosed()) cursorWoEx1.close();
	}
	
	// get from database the bodymeasure data for a new series
	private void getDataBodymeasures() {
		float valueMeasurementBodymeasure;
		
		// get all values for a bodymeasure
		long idBo = ((Bodymeasures) spinnerMeasuresBodymeasures.getSelectedItem()).getId();
		// Same flow as getDataExercises without the workout and set layers: measurements linked to
		// the body measure are filtered by period and sorted by date, and each linked value
		// becomes a point.
		Cursor cursorMeaBo1 = dbAdapter.getCursor("measurements_bodymeasures", "id_bo="+idBo);
		if (cursorMeaBo1.moveToFirst()) {
			ArrayList<Object> listMeasurements = new ArrayList<Object>();
			do {
				long id_Mea = cursorMeaBo1.getLong(cursorMeaBo1.getColumnIndex("id_mea"));
				Cursor cursorMea = dbAdapter.getCursor("measurements", "_id="+id_Mea);
				if (cursorMea.moveToFirst()) {
					// start date of the selected period
					Calendar calendar = Calendar.getInstance();
					initCalendar(calendar);
					long date = calendar.getTimeInMillis();
					do {
						long dateMea = cursorMea.getLong(cursorMea.getColumnIndex("_dates"));
						if (dateMea > date || period == Period.ALL_TIME) {
							long idMea = cursorMea.getLong(cursorMea.getColumnIndex("_id"));
							Measurements measurement = new Measurements(idMea, dateMea, null);
							listMeasurements.add(measurement);
						}
					} while(cursorMea.moveToNext());
				}
				cursorMea.close();
			} while(cursorMeaBo1.moveToNext());
			sortListWorkoutsMeasurements(listMeasurements);
			cursorMeaBo1.close();
			
			for (int i=0; i < listMeasurements.size(); i++) {
				// find this measurements_bodymeasures relation which associate this measurement and the bodymeasure
				Measurements measurement = (Measurements) listMeasurements.get(i);
				// Every relation row for this measurement and body measure adds a point at the
				// measurement date.
				Cursor cursorMeaBo2 = dbAdapter.getCursor("measurements_bodymeasures", "id_mea="+measurement.getId()+" AND id_bo=" + idBo);
				if (cursorMeaBo2.moveToFirst()) {
					do {	
						String value = cursorMeaBo2.getString(cursorMeaBo2.getColumnIndex("_values"));
						// A non-numeric stored value throws NumberFormatException here as well.
						valueMeasurementBodymeasure = Float.parseFloat(value); 
						seriesX.add(measurement.getDate());
						seriesY.add(valueMeasurementBodymeasure);						
					} while(cursorMeaBo2.moveToNext());
				}
				cursorMeaBo2.close();
			} // for (int i=0...)
		} // if (cursorMeaBo1.moveToFirst())
		if (!cursorMeaBo1.isClosed()) cursorMeaBo1.close();
	}
	
	/**
	 * Moves the calendar back by the selected period; ALL_TIME leaves it at the current time.
	 */
	private void initCalendar(Calendar calendar) {
		if (period == Period.ONE_MONTH) {
			substractDate(calendar, -1);	
		} else if (period == Period.THREE_MONTH) {
			substractDate(calendar, -3);
		} else if (period == Period.SIX_MONTH) {
			substractDate(calendar, -6);
		} else if (period == Period.YEAR) {
			// A one-year roll needs no carry into a larger field, so it is done directly.
			calendar.roll(Calendar.YEAR, -1);
		}
	}
		
	// sort the list of the workouts or measurements by date, oldest first
	private void sortListWorkoutsMeasurements(ArrayList<Object> listWorkoutsMeasurements) {
		// Compares with > and < instead of subtracting longs, so the result stays 1, -1 or 0;
		// equal dates give 0 and Collections.sort keeps their list order.
		Collections.sort(listWorkoutsMeasurements, new Comparator<Object>() {
			@Override
			public int compare(Object object1, Object object2) {
				int comparison;
				if (object1 instanceof Workouts && object2 instanceof Workouts) {
					comparison = (((Workouts) object1).getDate() > ((Workouts) object2).getDate()) ? 1 : (((Workouts) object1).getDate() < ((Workouts) object2).getDate()) ? -1 : 0;
				} else {
					comparison = (((Measurements) object1).getDate() > ((Measurements) object2).getDate()) ? 1 : (((Measurements) object1).getDate() < ((Measurements) object2).getDate()) ? -1 : 0;
				}
				return comparison;
			}
		});
		
	}
	
	// calculate the average of all values
	private float midValue(ArrayList<Float> listValues) {
		// Expects a non-empty list, which getDataExercises ensures; e.g. 10, 12 and 15 sum to 37
		// and average 12.333…, returned as 12.33.
		float sum = 0;
		for (int i=0; i < listValues.size(); i++) {
			sum += listValues.get(i);
		}
		float average = sum / listValues.size();

		// round with 2 decimal places
		return round(average, 2);
	}
	
	// sum all values
	private float getSumValues(ArrayList<Float> listValues) {
		// SUM_VALUES and WORKLOAD share the same summing; they differ only in how getDataExercises
		// builds the list.
		return getSum(listValues);		
	}
	
	// sum all values
	private float getWorkload(ArrayList<Float> listValues) {
		return getSum(listValues);		
	}
	
	// sum all values
	private float getSum(ArrayList<Float> listValues) {
		float sum = 0;
		for (int i=0; i < listValues.size(); i++) {
			sum += listValues.get(i);
		}
		return sum;
	}

	// substract months from the date and, if the month rolled past January,
	// substract one year as well
	private void substractDate(Calendar calendar, int value) {
		// roll changes the month without carrying into the year, so a wrap past January shows as
		// the month growing, e.g. March (2) minus 3 rolls to December (11), and 2 < 11 moves the
		// year back one.
		int monthBefore = calendar.get(Calendar.MONTH);
		calendar.roll(Calendar.MONTH, value);
		int monthAfter = calendar.get(Calendar.MONTH);
		// rolled into the previous year
		if (monthBefore < monthAfter) calendar.roll(Calendar.YEAR, -1);
	}
	
	public void showGraphicButton(View view) {
		// Passes the points built by the last createNewSeries, with the flags, so ActivityGraphic
		// can draw the same series; ArrayList is Serializable, which this putExtra overload needs.
		Intent intent = new Intent(this, ActivityGraphic.class);
		intent.putExtra("seriesX", seriesX);
		intent.putExtra("seriesY", seriesY);
		intent.putExtra("isListEmpty", isListEmpty);
		intent.putExtra("labels", labels);
		intent.putExtra("trend", trend);
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		// Saves the selections under the keys onCreate reads, so the next visit in the same mode
		// reopens on them.
		SharedPreferences.Editor editor = preferencesSystem.edit();
		if (getIntent().getSerializableExtra("exercisesBodymeasures") == ActivityGB.Statistics.EXERCISES) {
			// Ids are saved only when the list had entries; a null selected measure keeps the
			// earlier saved measure id.
			if (!listExercises.isEmpty()) {
				Exercises exercise = (Exercises) spinnerExercises.getSelectedItem();
				Measures measure = (Measures) spinnerMeasuresBodymeasures.getSelectedItem();
				editor.putLong("exerciseId", exercise.getId());
				if (measure != null) editor.putLong("measureId", measure.getId());
			}
			// Positions are saved and read back later as enum ordinals.
			editor.putInt("exercisePeriodSelection", spinnerPeriods.getSelectedItemPosition());
			editor.putInt("resultSelection", spinnerResults.getSelectedItemPosition());
		} else {
			if (!listMeasuresBodymeasures.isEmpty()) { 
				Bodymeasures bodymeasure = (Bodymeasures) spinnerMeasuresBodymeasures.getSelectedItem();
				editor.putLong("bodymeasureId", bodymeasure.getId());
			}
			editor.putInt("bodymeasurePeriodSelection", spinnerPeriods.getSelectedItemPosition());
		}
		// commit writes synchronously before the activity is torn down.
		editor.commit();
		super.onDestroy();
	}
}
