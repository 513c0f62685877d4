/*
 * Shows the stored workout complexes as a list grouped under program separators, and lets the user
 * view, add, edit, copy and delete them, or, when started with flag 1, tick one and start a
 * workout from it. The list field holds both Complexes and Separators objects and is the same
 * instance the adapter shows. Each change rebuilds it in a fixed order: separators are stripped,
 * the list is sorted, the counter is updated and separators are added again. Add, edit and copy go
 * to ActivityExercises with flag 2. onActivityResult writes the returned name, program and
 * exercise rows to the complexes and complexes_exercises tables. The begin button gathers the
 * ticked complex's exercises and hands them to ActivityWorkout.
 */
package net.bravabex.activities;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.bravabex.DBAdapter;
import net.bravabex.DataBaseGB;
import net.bravabex.DialogsGB;
import net.bravabex.R;
import net.bravabex.StaticGB;
import net.bravabex.adapters.ComplexesAdapter;
import net.bravabex.models.Complexes;
import net.bravabex.models.Exercises;
import net.bravabex.models.Separators;

public class ActivityComplexes extends ActivityGB 
{
	private TextView countComplexes;
	private ComplexesAdapter adapter;
	private DBAdapter dbAdapter;
	/**
	 * Value of the "flag" extra. 1 turns on single-tick selection, the bottom begin bar and the
	 * Info item in the long-press menu; any other value makes a click open the info dialog
	 * instead.
	 */
	private int flagActivity;
	/**
	 * Backing list shared with the adapter. It mixes Complexes and Separators rows, so loops that
	 * must skip separators test instanceof before casting.
	 */
	private ArrayList<Object> list = new ArrayList<Object>();
	/**
	 * Looked up only when flagActivity is 1, which is also the only case in which
	 * enableDisableBeginBut touches it.
	 */
	private Button butBeginComplexes;
	/**
	 * Taken from the "plan" extra. It picks the begin button's label and is forwarded unchanged to
	 * ActivityWorkout.
	 */
	private boolean plan = false;
	
	private static final String STATE_LIST_COMPLEXES = "listComplexes";
    private static final String STATE_COMPLEX_PICK_ID = "complexPickId";
    
    /**
     * Complex chosen through the Edit menu item, kept so onActivityResult can rename it in place.
     * After recreation it is found again by id in onRestoreInstanceState.
     */
    private Complexes complexPick;
	
	// Request code for onActivityResult
	private static final int REQUEST_ADD_EDIT_COMPLEXES = 1;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
    	
    	setContentView(R.layout.complexes);
    	
    	dbAdapter = DataBaseGB.getDBAdapter(this);
    	
    	TextView headerComplexes = (TextView)findViewById(R.id.header_complexes);
    	StaticGB.setFontHeaderFooter(getApplicationContext(), headerComplexes);
    	
    	countComplexes = (TextView)findViewById(R.id.countComplexes);
    	
    	final Intent intent = getIntent();
    	// Missing extras default to flag 0 and plan false, which gives the browse-only mode.
    	flagActivity = intent.getIntExtra("flag", 0);
    	plan = intent.getBooleanExtra("plan", false);
    	
    	if (flagActivity == 1)
    	{
    		headerComplexes.setText(R.string.header_exercises_complexes_workouts_new);
    	    
    		TextView complex = (TextView)findViewById(R.id.complex);
    		complex.setVisibility(View.VISIBLE);
    		 
    		LinearLayout layoutBottomComplexes = (LinearLayout)findViewById(R.id.layoutBottomComplexes);
    		layoutBottomComplexes.setVisibility(View.VISIBLE);
    		
    		butBeginComplexes = (Button)findViewById(R.id.butBeginComplexes);
    		StaticGB.setFontHeaderFooter(getApplicationContext(), butBeginComplexes);
    		
    		if (!plan)
    		{
    			butBeginComplexes.setText(R.string.complexes_but_begin);
    		}
    		else
    		{
    			butBeginComplexes.setText(R.string.complexes_but_plan);
    		}
    	}
    	else
    	{
    		headerComplexes.setText(R.string.header_complexes);
    	}
    	
    	// On a fresh start the list is read from the database. After recreation it is refilled
    	// from the saved Complexes, which were saved without separators and already in display
    	// order, so no sort is done here.
    	if (savedInstanceState == null)
        {    	
    		updateList();
        }
    	else
    	{
    		ArrayList<Complexes> listComplexes = savedInstanceState.getParcelableArrayList(STATE_LIST_COMPLEXES);
    		list.addAll(listComplexes);
    	}
    	
		// The adapter gets the very same list instance, so later edits to list show up after
		// notifyDataSetChanged without a new adapter.
		adapter = new ComplexesAdapter(this, list, flagActivity);
		
		ListView listView = (ListView)findViewById(R.id.listViewComplexes);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
    	{
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
            {
            	if (flagActivity == 1)
            		tickSingle((Complexes)list.get(position));
            	else
            		infoDialog((Complexes)list.get(position));
            }
        });
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() 
		{
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) 
            {
            	contextDialog((Complexes)list.get(position));
            	
            	return true;
            }
    	});
	     
	    // The empty view appears when the list has no rows, for example when the complexes table
	    // is empty.
	    listView.setEmptyView(getEmpty(R.id.listViewComplexes_empty));
	    
	    // Counter and button state are set before addSeparators so that list.size() counts only
	    // complexes and no separator rows.
	    updateCounter();
	    enableDisableBeginBut();
	    
	    addSeparators();
    }
	
    // Update list
    private void updateList()
    {
    	// Complexes
    	Cursor cursorCo = dbAdapter.getAllCursor("complexes");
    	// One unticked Complexes is built per table row, with its program id turned into a program
    	// name. The list is sorted only when at least one row exists.
    	if (cursorCo.moveToFirst()) 
    	{
    		do 
    		{
    			long idCo = cursorCo.getLong(cursorCo.getColumnIndex("_id"));
    			String nameCo = cursorCo.getString(cursorCo.getColumnIndex("_names"));
    			long idPr = cursorCo.getLong(cursorCo.getColumnIndex("id_pr"));
    			
    			Complexes complex = new Complexes(idCo, nameCo, getNameProgramById(idPr), false);
	            list.add(complex);	    			
	            
    		} while (cursorCo.moveToNext());
    		
    		// Сортировка сложна по программам, наименованиям 
    		sortList(list);
    	}
    	cursorCo.close();
    }
    
    /**
     * Returns the _names of the programs row with this id, or an empty string when no row matches,
     * for example id_pr 0 for a complex without a program. If several rows match, the last one
     * read wins.
     */
    private String getNameProgramById(long idPr)
    {
    	String programCo ="";
    	
    	// Programs
    	Cursor cursorPr = dbAdapter.getCursor("programs", "_id=" + idPr);
    	if (cursorPr.moveToFirst())
    	{ 
    		do 
        	{
    			programCo = cursorPr.getString(cursorPr.getColumnIndex("_names"));
    			
    		} while (cursorPr.moveToNext());
    	}
    	cursorPr.close();
    	
    	return programCo;
    }
    
    /**
     * Shows list.size(), so callers run it while the list holds no separators.
     */
    private void updateCounter()
    {
    	// Counter 
    	countComplexes.setText(String.valueOf(list.size()));  
    }
    
    // Сортировка списка программ, сложны по наименованиям
    private void sortList(ArrayList<Object> list)
    {
    	// Orders by program name, then by complex name, using case-sensitive String.compareTo.
    	// Every element is cast to Complexes, so separators must be removed before this runs.
    	Collections.sort(list, new Comparator<Object>() 
    	{
    	    public int compare(Object o1, Object o2) 
    	    {
    	    	int result;
    	    	result = ((Complexes) o1).getProgram().compareTo(((Complexes) o2).getProgram());
    	    	if (result == 0)
    	    		result = ((Complexes) o1).getName().compareTo(((Complexes) o2).getName());
    	    	
    	    	return result;
    	    }
    	});
    	
    	// Complexes with an empty program sort first, so they are moved to the end, keeping their
    	// relative order. For example, programs "", "A", "B" become "A", "B", "".
    	ArrayList<Object> listTemp = new ArrayList<Object>();
    	
        for (int i=0; i<list.size(); i++)
        {
        	Object object = list.get(i);
        	if (object instanceof Complexes)
        	{
        		Complexes complex = (Complexes)object;  
        	
	            // Только complexes без программы 
	            if (complex.getProgram().equals(""))
	            {
	            	// After the remove below, the element that followed shifts into slot i. The
	            	// i-- makes the loop look at it next instead of skipping it.
	            	listTemp.add(complex);
	            	
	            	// Удаляем complex без программы           
	            	list.remove(i--);
	            }
        	}
        }
        
        // Добавлять в конец списка все complexes без программы
        list.addAll(listTemp);
    }
    
    // Check flag 
    private void tickSingle(Complexes complex)
    {
    	// Обычно при клике на список Complexes выставляем галочку
    	// и делаем все другие галочки отчищенными
    	// Однако, при повторном клике на галочку выставленный Complexes
    	// отчищаем его
    	
    	boolean check = complex.getCheck();
    	
    	// The current state is read before unCheckAll because that call also clears this complex.
    	// Negating the saved value makes a second click on the ticked complex leave nothing
    	// ticked.
    	unCheckAll();
    	
    	complex.setCheck(!check);
		adapter.notifyDataSetChanged();
    }  
    
    // UnCheck all flag 
    private void unCheckAll()
    {	    	
		// Обходим все complex Complexes у которых есть галочка, ставим галочку в false    	
    	for (int i = 0; i < list.size(); i++)
		{
			// Separator rows carry no tick and are skipped.
			Object object = list.get(i);
			if (object instanceof Complexes)
			{
				Complexes complex = (Complexes)object;
	        	
				complex.setCheck(false);
			}
		}
    }
    
    // Load ActivityExercises for Edit/Copy
    private void loadEditCopyComplexesActivity(Complexes complex, boolean copy)
    {
    	// Passes the complex's id, name and program name to the editor. A copy adds
    	// "complexesCopy" true, and the reply comes back to onActivityResult under
    	// REQUEST_ADD_EDIT_COMPLEXES.
    	Intent intent = new Intent(this, ActivityExercises.class);
		intent.putExtra("flag", 2);
		intent.putExtra("idComplexes", complex.getId());
		intent.putExtra("nameComplexes", complex.getName());
		intent.putExtra("nameProgram", complex.getProgram());
		
		if(copy)
		{
			intent.putExtra("complexesCopy", copy);
		}	
		
		startActivityForResult(intent, REQUEST_ADD_EDIT_COMPLEXES);
    }
   
    // Get list complexes
    private ArrayList<Complexes> getListComplexes()
    {    
    	// Обходим весь список адаптер complexes оставляем только complexes
    	ArrayList<Complexes> listComplexes = new ArrayList<Complexes>();
    	
    	// Drops the separator rows and keeps display order. onSaveInstanceState uses this so that
    	// only Complexes are parcelled.
    	for (int i = 0; i < list.size(); i++)
		{
			Object object = list.get(i);
			if (object instanceof Complexes)
			{
				Complexes complex = (Complexes)object;
				
				listComplexes.add(complex);
			}
		}
    	
    	return listComplexes;
    }
    
    /**
     * Returns the first ticked complex, or null when none is ticked. tickSingle and
     * onActivityResult both clear every tick before setting one, so at most one is found.
     */
    private Complexes checkFlag()
    { 
    	// Возврат complexes с флагом true	
    	// Обходим весь список адаптера complexes пока не встретим complex с флагом true
    	for (int i = 0; i < list.size(); i++)
		{
			Object object = list.get(i);
			if (object instanceof Complexes)
			{
				Complexes complex = (Complexes)object;
				
				if (complex.getCheck())
					return complex;
			}
		}
    	
    	return null;
    }
    
    private void saveExtraDataWorkout(ArrayList<Exercises> listExercises, Complexes complex)
    {
    	// Starts ActivityWorkout with the exercise list and the plan flag. The complex name is
    	// added only when the workout-name preference is on, which defaults to false.
    	Intent intent = new Intent(this, ActivityWorkout.class);
    	intent.putParcelableArrayListExtra("listExercises", listExercises);
		
		// Имя complexes передается только если это включено в настройках
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		boolean name = preferences.getBoolean(getResources().getString(R.string.preferences_workout_name_key), false);
		
		if (name)
		{
			intent.putExtra("nameComplexes", complex.getName());
		}
		
		intent.putExtra("plan", plan);
		
		startActivity(intent);
    }
    
    // Disable/Enable BeginBut
    private void enableDisableBeginBut()
    {
    	// The button is enabled while the list has at least one row. In other modes it was never
    	// looked up, so nothing is done.
    	if (flagActivity == 1)
    	{
	    	if (!list.isEmpty()) 	
	    	{
	    		butBeginComplexes.setEnabled(true);
	    	}
	    	else
	    	{
	    		butBeginComplexes.setEnabled(false);
	    	}
    	}
    }
    
    // Add separators
    private void addSeparators()
    {
    	// Walks the sorted list and inserts a Separators object before each run of complexes
    	// sharing one program. This happens only when the first complex has a program; because
    	// programless complexes sort last, an empty first program means every complex lacks one,
    	// and no headers are shown.
    	String programTemp = null;
    	
    	// ТОЛЬКО complexes с программой
        if (!list.isEmpty() && !StaticGB.isEmpty(((Complexes)list.get(0)).getProgram()))
        {
        	for (int i=0; i<list.size(); i++)
            {
        		// Обходим ТОЛЬКО complexes
            	Complexes complex = (Complexes)list.get(i);  
            	
            	// В случае появления разных program добавляем перед complexes соответствующий separators
            	// program из complexes формализуем с соответствующим содержимым separators
            	
            	String program = complex.getProgram();
            	// Trace for [A1, A2, B1, X] where X has no program: a header goes in at index 0
            	// and i moves to A1, then A2 matches. A header for B goes in before B1, and a
            	// header with an empty program goes in before X, giving [A, A1, A2, B, B1, "", X].
            	if (programTemp == null || !program.equals(programTemp))
        		{
            		// Создаем separators
            		Separators complexesSeparators = new Separators(program);
            		
            		// Вставляем separators
            		// i++ необходим для сдвига итератора цикла
            		list.add(i++, complexesSeparators);
            		
            		// В дальнейшем при появлении нового program будет создаваться и вставляться 
            		// новый separator
            		programTemp = program;
        		}       		
            }
        }
        	
		// Runs whether or not any separator was added, so removals and empty lists are redrawn
		// too.
		adapter.notifyDataSetChanged();
    }
    
    // Upgrade list complexes
    private void upgradeList()
    {
    	// ТОЛЬКО complexes
        for (int i=0; i<list.size(); i++)
        {
        	Object object = list.get(i);
			if (object instanceof Complexes)
			{
				Complexes complex = (Complexes)object; 
        	
				// Complexes
				Cursor cursorCo = dbAdapter.getCursor("complexes", "_id=" + complex.getId());
				if (cursorCo.moveToFirst())
		    	{ 
					do 
		        	{
						long idPr = cursorCo.getLong(cursorCo.getColumnIndex("id_pr"));
		    			// When id_pr is above 0 but no programs row matches, the loop never runs
		    			// and the previous program name is kept.
		    			if (idPr > 0)
		    			{
			    			// Programs
			    			Cursor cursorPr = dbAdapter.getCursor("programs", "_id=" + idPr);
			    			if (cursorPr.moveToFirst())
			    	    	{ 
			    				do 
			    	        	{
			    					String namePr = cursorPr.getString(cursorPr.getColumnIndex("_names"));
				    				complex.setProgram(namePr);
			    	        	}
			    				while (cursorPr.moveToNext());
			    			}
			    			cursorPr.close();
		    			}
		    			else
		    			{
		    				complex.setProgram("");
		    			}
		        	}
					while (cursorCo.moveToNext());
		    	}
				cursorCo.close();
			}
        }
    }
    
    private void infoDialog(Complexes complex)
    {    
    	String exercises;   	
    	String header;
    	
    	// Reads the complex's links to exercises and looks up each exercise name. A link whose
    	// exercise row is missing is skipped. With no links, the header switches to the
    	// no-exercises text and the body stays null.
    	Cursor cursorCoEx = dbAdapter.getCursor("complexes_exercises", "id_co=" + complex.getId());
    	header = getString(R.string.complexes_exercises_complex); 
    	exercises = null;
		if (cursorCoEx.moveToFirst())
    	{
			ArrayList<Exercises> listExercises = new ArrayList<Exercises>();
    		
    		do 
        	{
    			long id_Ex = cursorCoEx.getLong(cursorCoEx.getColumnIndex("id_ex"));
    		
    			// Exercises
    			Cursor cursorEx = dbAdapter.getCursor("exercises", "_id=" + id_Ex);
    	    	if (cursorEx.moveToFirst())
    	    	{
    	    		String nameEx = cursorEx.getString(cursorEx.getColumnIndex("_names"));
    	    		int number = cursorCoEx.getInt(cursorCoEx.getColumnIndex("_numbers"));
    	    		int set = cursorCoEx.getInt(cursorCoEx.getColumnIndex("_sets"));
    	    		            		
    	            Exercises exercise = new Exercises(id_Ex, nameEx, null, null, false, number, null, set); 
    	            listExercises.add(exercise);
    	    	}  
    	    	cursorEx.close();
    	    	   
        	} while (cursorCoEx.moveToNext());
    		
    		// The collected name, number and set values are turned into the dialog text.
    		exercises = formingListExercises(listExercises);
    	}
		else
		{
			header = getString(R.string.complexes_no_exercises); 
		}
		
		cursorCoEx.close();
			
		DialogsGB.alertDialogTypeI(dialog_info, this, complex.getName(), createInfosOneView(R.layout.infos_one, header, exercises));  	
    }
    
    // Context dialog
    private void contextDialog(final Complexes complex)
    {
    	CharSequence[] items;
    	
    	// The item index is the switch case below. Info exists only at index 3 in flag 1 mode,
    	// because in other modes a plain click already opens it.
    	if (flagActivity == 1)
    	{
    		items = new CharSequence[]{getString(R.string.edit),
    								   getString(R.string.copy),
    								   getString(R.string.delete),
    								   getString(R.string.info)};
    	}
    	else
    	{
    		items = new CharSequence[]{getString(R.string.edit),
			                           getString(R.string.copy),
			                           getString(R.string.delete)};
    	}
    	
    	DialogsGB.alertDialogTypeII(this, complex.getName(), items, new DialogInterface.OnClickListener() 
    	{

		    public void onClick(DialogInterface dialogInterface, int id) 
		    {
		        switch(id)
		        {
		        	case 0:
		        		// Edit dialog
		        		complexPick = complex;
		        		
		        		// Передача complex позже понадобится в onActivityResult
		        		// для обновления списка данных (complex)
		        		loadEditCopyComplexesActivity(complex, false);
		        		break; 
	        	    case 1: 
	        	    	loadEditCopyComplexesActivity(complex, true);
		        		break;
	        	    case 2:
	        	    	deleteDialog(complex);
		        		break;
	        	    case 3:
	        	    	infoDialog(complex);
		        		break;
		        }
		    }
    	});	
    }
    
    // Delete complex dialog
    private void deleteDialog(final Complexes complex)
    {	  
    	DialogsGB.alertDialogTypeIII(dialog_warning, this, complex.getName(), getString(R.string.complexes_delete_complex), getString(R.string.delete), new DialogInterface.OnClickListener() 
    	{
		    public void onClick(DialogInterface dialog, int id) 
		    {
		    	// Only the complexes row is deleted here. The list entry is then removed, and the
		    	// separators are rebuilt around the updated count and button state. No sort is
		    	// needed, since removing an entry keeps the order.
		    	dbAdapter.delete("complexes", "_id=" + complex.getId(), null);
		    			    	
		    	// Удаляем complex из списка адаптера
		    	list.remove(list.indexOf(complex));
		    			    	
		    	deleteSeparators(list);
		    	updateCounter();
		    	enableDisableBeginBut();
		    	
		    	addSeparators();
		    }
    	});    	
    } 
    
    // Add complexes button
    public void addComplexesButton(View v)
    {
    	// Starts the editor with no complex extras, for a new complex.
    	Intent intent = new Intent(this, ActivityExercises.class);
		intent.putExtra("flag", 2);
    	startActivityForResult(intent, REQUEST_ADD_EDIT_COMPLEXES);
    }
    
    // Begin button
    public void beginButton(View v)
    {
    	// Starting needs a ticked complex with at least one exercise link; otherwise a toast
    	// explains which is missing. An exercise whose row is missing is still passed on, with
    	// null name and comment.
    	Complexes complex = checkFlag();
    	if (complex != null)
    	{
	    	Cursor cursorCoEx = dbAdapter.getCursor("complexes_exercises", "id_co=" + complex.getId());
	    	if (cursorCoEx.moveToFirst())
	    	{
	    		ArrayList<Exercises> listExercises = new ArrayList<Exercises>();
	    		
	    		do 
	        	{
	    			long id_Ex = cursorCoEx.getLong(cursorCoEx.getColumnIndex("id_ex"));
	    			int number = cursorCoEx.getInt(cursorCoEx.getColumnIndex("_numbers"));
	    			int set = cursorCoEx.getInt(cursorCoEx.getColumnIndex("_sets"));
	    			 
	    			// Exercises
	            	Cursor cursorEx = dbAdapter.getCursor("exercises", "_id=" + id_Ex);
	            	
	            	String nameEx = null; 
	            	String commentEx = null; 
	            	
	            	if (cursorEx.moveToFirst())
	            	{
	            		nameEx = cursorEx.getString(cursorEx.getColumnIndex("_names"));
	            		commentEx = cursorEx.getString(cursorEx.getColumnIndex("_comments"));	            		 
	            	}
	            	
	            	String progress = "";
	            	
	            	// Each exercise starts with an empty progress string, and its number and sets
	            	// come from the link row.
	            	Exercises exercise = new Exercises(id_Ex, nameEx, commentEx, null, false, number, progress, set); 
	            	listExercises.add(exercise);
	            		
	            	cursorEx.close();
	        		 	            	
	        	} while (cursorCoEx.moveToNext());
	    		
	    		saveExtraDataWorkout(listExercises, complex);
	    		
	    		// This screen closes once the workout activity has been started.
	    		this.finish();
	    	}
	    	else
	    	{
	    		toast(R.string.complexes_no_one_exercises);
	    	}
	    	
	    	cursorCoEx.close();
    	}
    	else
    	{
    		toast(R.string.complexes_choose_complex);
    	}
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
    {
    	super.onActivityResult(requestCode, resultCode, intent);
    	
    	if (requestCode == REQUEST_ADD_EDIT_COMPLEXES)
    	{  		
    		// Program names are refreshed on every return from the editor, even when the result is
    		// not OK.
    		upgradeList();

    		// Only an OK result carries data to save. Its extras give the complex id (0 when
    		// absent), name, program id and exercise list.
    		if (resultCode == RESULT_OK)
			{
        		long idCo = intent.getLongExtra("idComplexes", 0);
    			String nameCo = intent.getStringExtra("nameComplexes");    			
    			long idPr = intent.getLongExtra("programComplexes", 0);
    			
    			ArrayList<Exercises> listExercises = intent.getParcelableArrayListExtra("listExercises");
    			
    			// Таблица complexes
    			ContentValues valuesCo = new ContentValues();
    			valuesCo.put("_names", nameCo);
    			valuesCo.put("id_pr", idPr);
    			
    			// idCo > 0 - редактируем complexes, иначе заносим новый complexes
    			if (idCo > 0)
            	{
    				// For an edit, the row is updated and all its old exercise links are deleted.
    				// The loop below then writes the returned list afresh.
    				dbAdapter.update("complexes", valuesCo, "_id=" + idCo, null);
    				
    				// Таблица complexes_exercises
    				dbAdapter.delete("complexes_exercises", "id_co=" + idCo, null);
    				
    				// complexPick is the listed object chosen for editing, so the displayed entry
    				// changes without rereading the list.
    				complexPick.setName(nameCo);
    				complexPick.setProgram(getNameProgramById(idPr));
    			}
            	else
            	{
        			unCheckAll();
        			
            		// The new row id from insert is reused for its exercise links. The new complex
            		// is added already ticked, after all others were cleared, so begin can use it
            		// at once.
            		idCo = dbAdapter.insert("complexes", null, valuesCo);
            		Complexes complex = new Complexes(idCo, nameCo, getNameProgramById(idPr), true);
            		
            		// Если в списке комплекс с программой, они друг за другом,  
            		// если в списке комплекс без программы, они в конце списка
            		list.add(complex);  
            		
            		// На всякий случай вдруг массив был пустой 
            		enableDisableBeginBut();
            	}
	    			
    			// One complexes_exercises row is written per returned exercise, in list order,
    			// with its number and sets.
    			for (int i = 0; i < listExercises.size(); i++)
        		{
    				Exercises exercise = listExercises.get(i);
        				
    				// Таблица complexes_exercises
                	ContentValues valuesCoEx = new ContentValues();
                	valuesCoEx.put("id_co", idCo);
                	valuesCoEx.put("id_ex", exercise.getId());
                	valuesCoEx.put("_numbers", exercise.getNumber());
                	valuesCoEx.put("_sets", exercise.getSet());
                	
                	dbAdapter.insert("complexes_exercises", null, valuesCoEx);
            	}
			}
			
			// Separators are removed before sortList because the comparator casts every element to
			// Complexes. Separators are added back only after the counter is updated.
			deleteSeparators(list);
			sortList(list);
		    updateCounter();
		    addSeparators();
    	}
	}
    
	@Override
    public void onSaveInstanceState(Bundle savedInstanceState) 
	{
	    // Save the current list (complexes)
		savedInstanceState.putParcelableArrayList(STATE_LIST_COMPLEXES, getListComplexes());
		
	    // 0 stands for no picked complex, matching the idCo > 0 test on restore.
	    if (complexPick == null)
	    {
	    	savedInstanceState.putLong(STATE_COMPLEX_PICK_ID, 0);
	    }
	    else
	    {
	    	savedInstanceState.putLong(STATE_COMPLEX_PICK_ID, complexPick.getId());
	    }
	    	
	    super.onSaveInstanceState(savedInstanceState);
	    
	}
	
	@Override
    public void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);
		
	    // This runs after onCreate, so the list is already refilled. The restored objects are new
	    // instances, so complexPick is found again by matching the id.
	    long idCo = savedInstanceState.getLong(STATE_COMPLEX_PICK_ID);
	    if (idCo > 0)
	    {
	    	// Восстанавливаем последний экземпляр complexPick
	    	for (int i = 0; i < list.size(); i++)
			{
				Object object = list.get(i);
				if (object instanceof Complexes)
				{
					Complexes complex = (Complexes)object;
					if (complex.getId() == idCo)
					{
						complexPick = complex;
						
						return;
					}
				}
			}  
	    }
	}
}
