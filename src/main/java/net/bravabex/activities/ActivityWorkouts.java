/*
 * Shows the user's completed and planned workouts, grouped under month headings with two counters,
 * and sends the user on to start, continue, edit, copy, delete or inspect a workout. onResume
 * rebuilds everything on each visit: it clears the shared list, reads "workouts" rows whose
 * _finished is 1 or 2, sorts them, counts them and then inserts Separators objects at each change
 * of month, so the list ends up mixing Workouts and Separators. The int "finished" in
 * "preferencesSystem" gates the actions: when it is 1, editing, copying and adding are allowed;
 * any other value turns the main button into a "continue" action for rows whose _finished is 0.
 * Choices are offered through DialogsGB dialogs, and each path ends by starting ActivityWorkout,
 * ActivityExercises, ActivityComplexes or ActivityWorkoutsInfo with extras.
 */
package net.bravabex.activities;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesUtil;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import net.bravabex.DBAdapter;
import net.bravabex.DataBaseGB;
import net.bravabex.DialogsGB;
import net.bravabex.R;
import net.bravabex.StaticGB;
import net.bravabex.adapters.WorkoutsAdapter;
import net.bravabex.models.Exercises;
import net.bravabex.models.Separators;
import net.bravabex.models.Workouts;

public class ActivityWorkouts extends ActivityGB{
	
	private DBAdapter dbAdapter;
	private WorkoutsAdapter adapter;
	
	/**
	 * Backing data for the adapter, holding Workouts and Separators objects. Every change to it
	 * must be followed by notifyDataSetChanged, which addSeparators does at its end.
	 */
	private ArrayList<Object> list;
	
	private TextView countWorkouts;
	private TextView countPlanWorkouts;
	
	private SharedPreferences preferencesSystem;
	private SharedPreferences preferences;
	
	private Button butAddContinueWorkouts;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.workouts);
        dbAdapter = DataBaseGB.getDBAdapter(this);
        
        TextView headerWorkouts = (TextView) findViewById(R.id.header_workouts);
        StaticGB.setFontHeaderFooter(getApplicationContext(), headerWorkouts);
        
        countWorkouts = (TextView) findViewById(R.id.countWorkouts);
        countPlanWorkouts = (TextView) findViewById(R.id.countPlanWorkouts);
        
        list = new ArrayList<Object>();
        adapter = new WorkoutsAdapter(this, list);
	    ListView listView = (ListView) findViewById(R.id.listViewWorkouts);
	    listView.setAdapter(adapter);
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	    	@Override
	    	public void onItemClick(AdapterView<?> parent, View v, int position, long id){
	    		infoDialog((Workouts) list.get(position));
	    	}
	    });
	    listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
	    	@Override
	    	public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id){
	    		contextDialog((Workouts) list.get(position));
	    		return true;
	    	}
	    });
	    listView.setEmptyView(getEmpty(R.id.listViewWorkouts_empty));
	    
	    butAddContinueWorkouts = (Button) findViewById(R.id.butAddContinueWorkouts);
	    
	    // The named file holds the "finished" flag that every action checks. The default
	    // preferences hold user settings such as the plan and choice keys.
	    preferencesSystem = getSharedPreferences("preferencesSystem", MODE_PRIVATE);
	    preferences = PreferenceManager.getDefaultSharedPreferences(this);
	}
	
	private void updateList(){
		// _finished 2 marks a planned workout and 1 a completed one, as updateCounters and
		// infoDialog show. Rows are appended, so the list must already be empty; onResume clears
		// it first.
		Cursor cursorWo = dbAdapter.getCursor("workouts", "_finished=1 OR _finished=2");
    	if (cursorWo.moveToFirst()){
    		do{
    			Workouts workout = getWorkouts(cursorWo);
    			list.add(workout);
    		}while(cursorWo.moveToNext());
    		sortList(list);
    	}
    	cursorWo.close();
	}
	
	/**
	 * Reads only the row at the cursor's current position, so the caller must have moved the
	 * cursor to a valid row.
	 */
	private Workouts getWorkouts(Cursor cursorWo){
		long idWo = cursorWo.getLong(cursorWo.getColumnIndex("_id"));
		long dateWo = cursorWo.getLong(cursorWo.getColumnIndex("_dates"));
		long timeWo = cursorWo.getLong(cursorWo.getColumnIndex("_times"));
		final int finishedWo = cursorWo.getInt(cursorWo.getColumnIndex("_finished"));
		String commentWo = cursorWo.getString(cursorWo.getColumnIndex("_comments"));
		final String nameWo = cursorWo.getString(cursorWo.getColumnIndex("_names"));
		return new Workouts(idWo, dateWo, timeWo, finishedWo, commentWo, null, nameWo);
	}
	
	/**
	 * Casts every element to Workouts, so it must run while the list holds no Separators; updates
	 * calls it before addSeparators. For example, three completed workouts and one plan give "3"
	 * and a visible "1 | ", while zero plans hide the plan counter.
	 */
	private void updateCounters(){
		int countWorkout = 0;
		int countPlanWorkout = 0;
		for (int i=0; i<list.size(); i++){
			Workouts workout = (Workouts) list.get(i);
			if (workout.getFinished()!=2)
				countWorkout++;
			else
				countPlanWorkout++;
		}
		countWorkouts.setText(String.valueOf(countWorkout));
		if (countPlanWorkout>0){
			countPlanWorkouts.setText(String.valueOf(countPlanWorkout) + " | ");
			countPlanWorkouts.setVisibility(View.VISIBLE);
		}
		else
			countPlanWorkouts.setVisibility(View.GONE);
	}
	
	private void sortList(ArrayList<Object> list){
		StaticGB.sortListWorkoutsObjects(list);
	}
	
	/**
	 * Walks the list and inserts a heading before each workout whose year or month differs from
	 * the previous one. This groups only adjacent workouts, so it depends on the order sortList
	 * leaves. Month names come from R.array.arrayMonths, formatted as "MMMM, yyyy".
	 */
	private void addSeparators(){
		int yearTemp=-1;
		int monthTemp=-1;
	    Calendar calendar;
		for (int i=0; i<list.size(); i++){
			Workouts workout = (Workouts) list.get(i);
			calendar = Calendar.getInstance();
			calendar.setTimeInMillis(workout.getDate());
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			if (year!=yearTemp || month!=monthTemp){
				yearTemp = year;
				monthTemp = month;
				DateFormatSymbols dfs = new DateFormatSymbols();
				String[] m = getResources().getStringArray(R.array.arrayMonths);
				dfs.setMonths(m);
				SimpleDateFormat sdf = new SimpleDateFormat("MMMM, yyyy", getLocale());
				sdf.setDateFormatSymbols(dfs);
				Separators workoutsSeparators = new Separators(sdf.format(calendar.getTime()));
				// Inserting at i shifts the current workout to i+1, and the extra i++ steps past
				// it. For [March, March, February] the result is [heading, March, March, heading,
				// February], and each workout is checked once.
				list.add(i, workoutsSeparators);
				i++;
			}
		}
		adapter.notifyDataSetChanged();
	} 
	
	private void putExtraAndStartActivity(Intent intent){
		intent.putExtra("flag", 1);
		startActivity(intent);
	}
	
	/**
	 * Opens the workout editor with the stored fields. planEdit is added only for a plan
	 * (_finished 2).
	 */
	private void loadEditWorkoutsActivity(Workouts workout){
		Intent intent = new Intent(this, ActivityWorkout.class);

		intent.putExtra("idWorkouts", workout.getId());
		intent.putExtra("dateWorkouts", workout.getDate());
		intent.putExtra("timeWorkouts", workout.getTime());
		intent.putExtra("commentWorkouts", workout.getComment());
		intent.putExtra("nameWorkouts", workout.getName());
		if (workout.getFinished()==2)
			intent.putExtra("planEdit", true);
		startActivity(intent);
	}
	
	private void loadDetailsActivity(Workouts workout){
		Intent intent = new Intent(getApplicationContext(), ActivityWorkoutsInfo.class);
		intent.putExtra("idWorkouts", workout.getId());
		intent.putExtra("dateWorkouts", workout.getDate());
		startActivity(intent);
	}
	
	private void updates(){
		updateCounters();
		addSeparators();
	}
	
	/**
	 * Starts a new ActivityWorkout seeded from the source workout's id and name, with an empty
	 * exercise list. When the plan preference is on (the default is true), a dialog first asks
	 * whether to begin or to plan; item 1 adds "plan" true. The intent is final so that the
	 * listener can add to it.
	 */
	private void copyWorkout(Workouts workout, String title){
		final Intent intent = new Intent(this, ActivityWorkout.class);
		intent.putExtra("idWorkoutsCopy", workout.getId());
		intent.putParcelableArrayListExtra("listExercises", new ArrayList<Exercises>());
		intent.putExtra("nameComplexes", workout.getName());
		boolean plan = preferences.getBoolean(getString(R.string.preferences_workouts_plan_key), true);
		if (plan){
			CharSequence[] items = {getString(R.string.workouts_begin), getString(R.string.workouts_plan)};
			DialogsGB.alertDialogTypeII(this, title, items, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialogInterface, int id){
					switch (id){
					case 1:
						intent.putExtra("plan", true);
						break;
					}
					startActivity(intent);
				}
			});
		}
		else
			startActivity(intent);
	}
	
	/**
	 * The choice preference decides where a new workout begins. value1 asks each time (item 0 for
	 * exercises, item 1 for complexes), value2 goes straight to exercises and value3 to complexes.
	 * Each path adds "flag" 1 before starting.
	 */
	private void choiceNew(final Intent intent){
		String workoutsChoice = preferences.getString(getResources().getString(R.string.preferences_workouts_choice_key), "");
		if (workoutsChoice.equals(getString(R.string.preferences_workouts_choice_value1))){
			CharSequence[] items = {getString(R.string.choice_exercises), getString(R.string.choice_complexes)};
			DialogsGB.alertDialogTypeII(this, getString(R.string.workouts_choose), items, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialogInterface, int id){
					switch (id){
					case 0:
						intent.setClass(getApplicationContext(), ActivityExercises.class);
						break;
					case 1:
						intent.setClass(getApplicationContext(), ActivityComplexes.class);
						break;
					}
					putExtraAndStartActivity(intent);
				}
			});
		}
		else{
			if (workoutsChoice.equals(getString(R.string.preferences_workouts_choice_value2)))
				intent.setClass(getApplicationContext(), ActivityExercises.class);
			else if (workoutsChoice.equals(getString(R.string.preferences_workouts_choice_value3)))
				intent.setClass(getApplicationContext(), ActivityComplexes.class);
			putExtraAndStartActivity(intent);
		}
	}
	
	/**
	 * Builds the exercise text with one "exercises" query per "workouts_exercises" row of this
	 * workout. A row whose exercise id finds no match is skipped. With no rows at all, a fixed "no
	 * exercises" string is used instead.
	 */
	private void infoDialog(final Workouts workout){
		String exercises;
		Cursor cursorWoEx = dbAdapter.getCursor("workouts_exercises", "id_wo="+workout.getId());
    	if (cursorWoEx.moveToFirst()){
    		ArrayList<Exercises> listExercises = new ArrayList<Exercises>();
    		do{
    			long id_Ex = cursorWoEx.getLong(cursorWoEx.getColumnIndex("id_ex"));
    			Cursor cursorEx = dbAdapter.getCursor("exercises", "_id="+id_Ex);
    			if (cursorEx.moveToFirst()){
    				String nameEx = cursorEx.getString(cursorEx.getColumnIndex("_names"));
    				int number = cursorWoEx.getInt(cursorWoEx.getColumnIndex("_numbers"));
    				int set = cursorWoEx.getInt(cursorWoEx.getColumnIndex("_sets"));
    				Exercises exercise = new Exercises(id_Ex, nameEx, null, null, false, number, null, set);
    				listExercises.add(exercise);
    			}
    			cursorEx.close();
    		}while(cursorWoEx.moveToNext());
    		exercises = formingListExercises(listExercises);
    	}
    	else
    		exercises = getString(R.string.workouts_no_exercises);
    	cursorWoEx.close();
    	String comment = workout.getComment();
    	if (StaticGB.isEmpty(comment))
    		comment = getString(R.string.info_no_comment);
		// A plan gets a "begin" button as well as "more"; any other workout shows its duration and
		// only "more".
		if (workout.getFinished()==2){
			DialogsGB.alertDialogTypeX(dialog_info, this, dateToString(workout.getDate()), createInfosTwoView(R.layout.infos_two, getString(R.string.workouts_exercises_workout), exercises, getString(R.string.info_comment), comment), getString(R.string.workouts_begin), getString(R.string.workouts_more), new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialogInterface, int id){
					// Beginning a plan is allowed only when no workout is in progress. The stored
					// row is re-dated to now and its _finished is set to 0, making it the current
					// workout; the in-memory object is updated to match before the editor opens.
					if (preferencesSystem.getInt("finished", 0)==1){
						StaticGB.setUnfinished(preferencesSystem);
						long date = Calendar.getInstance().getTimeInMillis();
						final int finished = 0;
						ContentValues valuesWo = new ContentValues();
				    	valuesWo.put("_dates", date);
				    	valuesWo.put("_finished", finished);
				    	dbAdapter.update("workouts", valuesWo, "_id="+workout.getId(), null );
				    	workout.setDate(date);
				    	workout.setFinished(finished);
				    	loadEditWorkoutsActivity(workout);
					}
					else
						toast(R.string.finish_current_workout);
				}
			}, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialogInterface, int id){
					loadDetailsActivity(workout);
				}
			});
		}
		else
			DialogsGB.alertDialogTypeVI(dialog_info, this, dateToString(workout.getDate()), createInfosThreeView(R.layout.infos_three, getString(R.string.workouts_exercises_workout), exercises, getString(R.string.info_comment), comment, getString(R.string.workouts_time_workout), timeToString(workout.getTime())), getString(R.string.workouts_more), new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialogInterface, int id){
					loadDetailsActivity(workout);
				}
			});
	}
	
	/**
	 * Item positions match the array: 0 edit, 1 copy, 2 delete. Edit and copy are refused while
	 * another workout is in progress, but delete is not.
	 */
	private void contextDialog(final Workouts workout){
		final CharSequence[] items = {getString(R.string.edit), getString(R.string.copy), getString(R.string.delete)};
		DialogsGB.alertDialogTypeII(this, dateToString(workout.getDate()), items, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialogInterface, int id) {
				switch (id){
				case 0: // edit selected item
					if (preferencesSystem.getInt("finished", 0)==1)
						loadEditWorkoutsActivity(workout);
					else
						toast(R.string.finish_current_workout);
					break;
				case 1: // copy selected item
					if (preferencesSystem.getInt("finished", 0)==1)
						copyWorkout(workout, items[id].toString());
					else
						toast(R.string.finish_current_workout);
					break;
				case 2: // delete selected item
					deleteDialog(workout);
					break;
				}
			}
		});
	}
	
	private void deleteDialog(final Workouts workout){
		DialogsGB.alertDialogTypeIII(dialog_warning, this, dateToString(workout.getDate()), getString(R.string.workouts_delete_workout), getString(R.string.delete),  new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialogInterface, int id){ // delete selected item
				// After the database row is removed, the object is dropped from the list.
				// deleteSeparators is called before updates, because updateCounters casts every
				// remaining element to Workouts.
				dbAdapter.delete("workouts", "_id=" + workout.getId(), null);
				list.remove(list.indexOf(workout));
				deleteSeparators(list);
				updates();
			}
		});
	}
	
	/**
	 * Handler for the main button. When "finished" is 1, an optional begin/plan dialog is shown
	 * and then choiceNew picks the target. Otherwise the editor is opened for the in-progress rows
	 * (_finished 0), with one startActivity per matching row.
	 */
	public void addContinueWorkoutsButton(View v){
		if (preferencesSystem.getInt("finished", 0)==1){
			final Intent intent = new Intent();
			boolean plan = preferences.getBoolean(getString(R.string.preferences_workouts_plan_key), true);
			if (plan){
				CharSequence[] items = {getString(R.string.workouts_begin), getString(R.string.workouts_plan)};
				DialogsGB.alertDialogTypeII(this, ((Button) v).getText().toString(), items, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialogInterface, int id){
						switch (id){
						case 1:
							intent.putExtra("plan", true);
							break;
						}
						choiceNew(intent);
					}
				});
			}
			else
				choiceNew(intent);
		}
		else{
			Cursor cursorWo = dbAdapter.getCursor("workouts", "_finished=0");
	    	if (cursorWo.moveToFirst()){
	    		do{
	    			Workouts workout = getWorkouts(cursorWo);
	    			loadEditWorkoutsActivity(workout);
	    		}while(cursorWo.moveToNext());
	    	}
	    	cursorWo.close();
		}
		
	}
	
	@Override
    public void onResume(){
		super.onResume();
		// Sets the button's label and background to "add" when no workout is in progress and to
		// "continue" otherwise, matching the branches in addContinueWorkoutsButton.
		if (preferencesSystem.getInt("finished", 0)==1){
			butAddContinueWorkouts.setText(R.string.workouts_but_add_workout);
			butAddContinueWorkouts.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_new));
		}
		else{
			butAddContinueWorkouts.setText(R.string.workouts_but_continue_workout);
			butAddContinueWorkouts.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_continue));
		}
		// updateList only appends, so without this clear, each resume would duplicate every row.
		if (!list.isEmpty())
			list.clear();
		updateList();
		updates();	
		
		// Shows the Google Play services error dialog for the stored code at most once; resetting
		// the flag and code stops it from reappearing on the next resume.
		if (StaticGB.isConnect){
			Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(StaticGB.errorCode, this, 0);
			if (errorDialog != null) errorDialog.show();
			StaticGB.isConnect = false;
			StaticGB.errorCode = 0;
		}
	}
	
}
