/*
 * Lets the user create, edit or copy an exercise. The user types a name (with suggestions taken
 * from a string-array resource) and a comment, picks a group from a spinner, and ticks one or more
 * measures from a list loaded from the database. onCreate reads the intent extras, builds the
 * group and measure lists and selects the incoming group. Picking the spinner's last entry, or
 * choosing items in the long-press menus, opens other add/edit screens through
 * startActivityForResult. onActivityResult writes what those screens return to the database and
 * refreshes the in-memory lists. okButton validates the input and passes name, comment, group id
 * and checked measure ids back as the result intent, while measures and groups are deleted from
 * the database directly on this screen.
 */
package net.bravabex.activities;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import net.bravabex.DBAdapter;
import net.bravabex.DataBaseGB;
import net.bravabex.DialogsGB;
import net.bravabex.R;
import net.bravabex.StaticGB;
import net.bravabex.adapters.AutoCompleteAdapter;
import net.bravabex.adapters.GroupsSpinnerAdapter;
import net.bravabex.adapters.MeasuresAdapter;
import net.bravabex.models.Groups;
import net.bravabex.models.Measures;

public class ActivityExercisesAddEdit extends ActivityGB {
	
	/**
	 * Request codes that tell onActivityResult which child screen returned.
	 */
	private static final int REQUEST_ADD_EDIT_MEASURES = 1, REQUEST_ADD_EDIT_GROUPS = 2;
	/**
	 * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState.
	 */
	private static final String STATE_NAME_EXERCISES = "nameExercises", STATE_COMMENT_EXERCISES = "commentExercises", STATE_LIST_MEASURES = "listMeasures",
			STATE_MEASURE_PICK_ID = "measurePickId", STATE_SPINNER_POSITION = "spinnerPosition";
	private AutoCompleteTextView editNameExercises;
	private EditText editCommentExercises;
	private TextView countMeasures, countCheckedMeasures;
	private Spinner spinnerGroup;
	/**
	 * Groups from the database sorted by name, wrapped by a placeholder at index 0 (id 0, "no
	 * group") and a "new group" entry at the last index.
	 */
	private ArrayList<Groups> listGroups = new ArrayList<Groups>();
	private GroupsSpinnerAdapter adapterSpinnerGroups;
	private DBAdapter dbAdapter;
	private MeasuresAdapter adapter;
	private Button butAddEditExercises;
	/**
	 * Every measure in the database; the check flag marks those linked to the exercise and is what
	 * okButton collects.
	 */
	private ArrayList<Measures> list = new ArrayList<Measures>();
	
	/**
	 * Id of the exercise being edited, 0 for a new one; for a copy it is zeroed at the end of
	 * onCreate.
	 */
	private long idEx;
	/**
	 * Measure whose edit screen is open, so onActivityResult can update that same list object;
	 * across recreation it is stored as an id, with 0 meaning none.
	 */
	private Measures measurePick = null;
	/**
	 * Last selected position that is not the "new group" sentinel, used to undo selection of that
	 * sentinel.
	 */
	private int positionSpinner = 0;
//-------------------------------------------------------------------------------------------------------------------
// onCreate / Save / Restore
//-------------------------------------------------------------------------------------------------------------------	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.exercises_add_edit);
	    
	    dbAdapter = DataBaseGB.getDBAdapter(this);
	    
	    TextView headerExercisesAddEdit = (TextView) findViewById(R.id.header_exercises_add_edit);
	    StaticGB.setFontHeaderFooter(getApplicationContext(), headerExercisesAddEdit);
	    
	    editNameExercises = (AutoCompleteTextView) findViewById(R.id.editNameExercises);
	    editCommentExercises = (EditText) findViewById(R.id.editCommentExercises);
	    
	    // Groups are loaded and sorted before the placeholders are added, so the placeholders stay
	    // at the first and last index.
	    updateListGroups();
	    addHeaderFooterListGroups();
	    
	    adapterSpinnerGroups = new GroupsSpinnerAdapter(this, R.layout.spinners, listGroups);
	    adapterSpinnerGroups.setDropDownViewResource(R.layout.spinners_listitem);
	    spinnerGroup = (Spinner) findViewById(R.id.spinnerGroups);
	    spinnerGroup.setAdapter(adapterSpinnerGroups);
	    spinnerGroup.setOnItemSelectedListener(new OnItemSelectedListener() {
	    	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
	    		// The last entry is the "new group" sentinel: the spinner is put back on the
	    		// previous position so the sentinel never stays selected, then the group screen
	    		// opens in add mode.
	    		if (position == (listGroups.size() - 1)) {
	    			spinnerGroup.setSelection(positionSpinner);
	    			loadAddEditGroupsActivity(null);
	    		} else positionSpinner = position;
			}
			public void onNothingSelected(AdapterView<?> parent) {}	
		});
	    spinnerGroup.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				// Position 0 is the "no group" placeholder, so it gets no edit/delete menu;
				// returning false leaves the long click unconsumed.
				if (positionSpinner > 0) contextDialogGroup(listGroups.get(positionSpinner));
				return false;
			}
		});   
	    
	    // Selects the group whose name matches the "nameGroup" extra ignoring case; with no extra
	    // or no match it stays on 0, the placeholder.
	    int position = 0;
		String groupName = getIntent().getStringExtra("nameGroup");
	    if (groupName != null) {
	    	for (int i = 0; i < listGroups.size(); i++) {
		    	Groups group = listGroups.get(i);;
	    		if (group.getName().equalsIgnoreCase(groupName)) {
	    			position = i;
	    			break;
	    		}
	    	}   
	    }
	    spinnerGroup.setSelection(position);
	    
	    switchSpinnerOnHighestSDK(R.id.spinner_groups_overlay, spinnerGroup);
	    
	    countMeasures = (TextView) findViewById(R.id.countMeasures);
	    countCheckedMeasures = (TextView) findViewById(R.id.countCheckedMeasures);
	    
	    butAddEditExercises = (Button) findViewById(R.id.butAddEditExercises);
	    StaticGB.setFontHeaderFooter(getApplicationContext(), butAddEditExercises);
	    
	    // Each resource entry is split at ';' and the part after it at ','; the third
	    // ':'-separated field of each item is an exercise name, e.g. "x;a:b:Squat,c:d:Lunge"
	    // yields Squat and Lunge. An entry lacking ';' or three fields throws
	    // ArrayIndexOutOfBoundsException.
	    ArrayList<String> exList = new ArrayList<String>();
	    String[] arrayMuscleExers = getResources().getStringArray(R.array.arrayMuscleExers);
	    for (int i = 0; i < arrayMuscleExers.length; i++) {
	    	String[] exerciseEntries = arrayMuscleExers[i].split(";")[1].split(",");
	    	for (int j = 0; j < exerciseEntries.length; j++) {
	    		String nameExer = exerciseEntries[j].split(":")[2];
	    		exList.add(nameExer);
	    	}
	    }
	    Collections.sort(exList);
	    AutoCompleteAdapter adapterEx = new AutoCompleteAdapter(this, R.layout.auto_complete, exList);
	    editNameExercises.setAdapter(adapterEx);
	    
	    int flagActivity = getIntent().getIntExtra("flag", 0);
	    // Flag 3 pre-fills the name whether or not the activity is being recreated; a restored
	    // name later overwrites it.
	    if (flagActivity == 3) {
	    	editNameExercises.setText(getIntent().getStringExtra("nameExercises"));
	    	editNameExercises.setSelection(editNameExercises.getText().length());
	    }
	    idEx = getIntent().getLongExtra("idExercises", 0);
	    boolean copy = getIntent().getBooleanExtra("exercisesCopy", false);
	    // Extras fill the fields only on first creation; after recreation onRestoreInstanceState
	    // puts back what the user had typed.
	    if (savedInstanceState == null) {
	    	String name = getIntent().getStringExtra("nameExercises");
	    	if (name != null) {
	    		editNameExercises.setText(name);
	    		editNameExercises.setSelection(editNameExercises.getText().length());
	    	}
	    	String comment = getIntent().getStringExtra("commentExercises");
	    	if (comment != null) {
	    		editCommentExercises.setText(comment);
	    		editCommentExercises.setSelection(editCommentExercises.getText().length());
	    	}
	    }
	    // The "edit" header and button text appear only for an existing exercise that is not being
	    // copied.
	    if (idEx > 0 && !copy) {
	    	headerExercisesAddEdit.setText(R.string.header_exercises_add_edit_edit);
	    	butAddEditExercises.setText(R.string.but_edit);
	    } else {
	    	headerExercisesAddEdit.setText(R.string.header_exercises_add_edit_new);
	    	butAddEditExercises.setText(R.string.but_add);
	    }
	    // setText on an AutoCompleteTextView runs its filter and may open the suggestion popup, so
	    // it is closed here.
	    editNameExercises.dismissDropDown();
	    
	    // A fresh start builds the list from the database; a recreation reuses the parcelled list,
	    // keeping unsaved ticks and newly added measures. This must run before the adapter is
	    // built, since the adapter wraps this list object.
	    if (savedInstanceState == null) updateList(); else list = savedInstanceState.getParcelableArrayList(STATE_LIST_MEASURES);
	    adapter = new MeasuresAdapter(this, R.layout.measures_listitem, list);
	    ListView listView = (ListView) findViewById(R.id.listViewMeasures);		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {			
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				tickMulti(list.get(position));
			}
		});	
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
		    	contextDialog(list.get(position));
		    	return true;	
			}		
		});
		listView.setEmptyView(getEmpty(R.id.listViewMeasures_empty));
		updateCounter();
		updateCheckedCounter();
		enableDisableAddEditBut();			
		adapter.notifyDataSetChanged();
	    
	    // idEx stays set until here so updateList ticks the source exercise's measures; zeroing it
	    // makes the result a new exercise and lets checkName count the source's own name as taken.
	    if (copy) idEx = 0;
	}
	
	/**
	 * Appends to list without clearing it, so it is called only while the list is still empty. A
	 * measure is checked when its id appears among the exercise's link rows.
	 */
	private void updateList() {
		Cursor cursorMe = dbAdapter.getAllCursor("measures");
		if (cursorMe.moveToFirst()) {
			long[] arrayIdsMeasures = null;
			// Link rows are read only for an existing exercise; a null array leaves every measure
			// unchecked.
			if (idEx > 0) arrayIdsMeasures = getArrayIdsMeasures();
			do {
				long idMe = cursorMe.getLong(cursorMe.getColumnIndex(BaseColumns._ID));
				String nameMe = cursorMe.getString(cursorMe.getColumnIndex("_names"));
				String unitMe = cursorMe.getString(cursorMe.getColumnIndex("_units"));
				boolean checked = false;
				if (arrayIdsMeasures != null)
					for (int i = 0; i < arrayIdsMeasures.length; i++)
						if (arrayIdsMeasures[i] == idMe) checked = true;
				Measures measure = new Measures(idMe, nameMe, unitMe, "",  checked);
				list.add(measure);
			} while (cursorMe.moveToNext());
			sortList(list);
		}
		cursorMe.close();
	}
	
	/**
	 * Orders by name, then by unit when names are equal, using case-sensitive String.compareTo
	 * (uppercase letters sort before lowercase).
	 */
	private void sortList(ArrayList<Measures> list) {
		Collections.sort(list, new Comparator<Measures>() {
			public int compare(Measures m1, Measures m2) {
				int result = m1.getName().compareTo(m2.getName());
				if (result == 0) result = m1.getUnit().compareTo(m2.getUnit());
				return result;
			}
		});
	}
	
	private void updateListGroups() {
		Cursor cursorGr = dbAdapter.getAllCursor("groups");
		if (cursorGr.moveToFirst()) {
			do {
				long idGr = cursorGr.getLong(cursorGr.getColumnIndex(BaseColumns._ID));
				String nameGr = cursorGr.getString(cursorGr.getColumnIndex("_names"));
				// Real groups carry flag true; the two placeholders are built with false.
				Groups group = new Groups(idGr, nameGr, true);
				listGroups.add(group);
			} while (cursorGr.moveToNext());
			sortListGroups(listGroups);
		}
		cursorGr.close();
	}
	
	private void sortListGroups(ArrayList<Groups> list) {
		Collections.sort(list, new Comparator<Groups>() {
			public int compare(Groups g1, Groups g2) {
				return g1.getName().compareTo(g2.getName());
			}
		});
	}
	
	/**
	 * Both placeholders have id 0: the "no group" entry goes to index 0 and the "new group" entry
	 * to the end.
	 */
	private void addHeaderFooterListGroups() {
		listGroups.add(0, new Groups(0, getString(R.string.spinners_no), false));
		listGroups.add(new Groups(0, getString(R.string.spinners_new_group), false));
	}
	
	/**
	 * Assumes both placeholders are present; each call must be followed by
	 * addHeaderFooterListGroups to restore them.
	 */
	private void deleteHeaderFooterListGroups() {
		listGroups.remove(0);
		listGroups.remove(listGroups.size() - 1);
	}	
	
	private void updateCounter() {	
		countMeasures.setText(String.valueOf(list.size()));
	}
	
	private void updateCheckedCounter() {
		int count = 0;
		for (int i = 0; i < list.size(); i++) {
			Measures measure = list.get(i);
			if (measure.getCheck()) count++;
		}
		// The text is shown before the total count, e.g. "2 / " beside "5".
		countCheckedMeasures.setText(count + " / ");
	}

	/**
	 * Flips the check flag on the shared list object, then redraws the list and the checked
	 * counter.
	 */
	private void tickMulti(Measures _measure) {
		_measure.setCheck(!_measure.getCheck());
		adapter.notifyDataSetChanged();
		updateCheckedCounter();
	}
	
	/**
	 * The button is disabled only when no measures exist at all; okButton separately requires at
	 * least one checked.
	 */
	private void enableDisableAddEditBut() {
		if (!list.isEmpty()) butAddEditExercises.setEnabled(true); else butAddEditExercises.setEnabled(false);	
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putString(STATE_NAME_EXERCISES, editNameExercises.getText().toString());
		savedInstanceState.putString(STATE_COMMENT_EXERCISES, editCommentExercises.getText().toString());
		// The parcelled list carries each measure's check flag along with its id, name and unit.
		savedInstanceState.putParcelableArrayList(STATE_LIST_MEASURES, list);
		if (measurePick == null) savedInstanceState.putLong(STATE_MEASURE_PICK_ID, 0);
		else savedInstanceState.putLong(STATE_MEASURE_PICK_ID, measurePick.getId());
		savedInstanceState.putInt(STATE_SPINNER_POSITION, positionSpinner);
		super.onSaveInstanceState(savedInstanceState);	
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	    super.onRestoreInstanceState(savedInstanceState);
	    String name = savedInstanceState.getString(STATE_NAME_EXERCISES);
	    editNameExercises.setText(name);
	    editNameExercises.setSelection(editNameExercises.getText().length());
	    String comment = savedInstanceState.getString(STATE_COMMENT_EXERCISES);
	    editCommentExercises.setText(comment);
	    editCommentExercises.setSelection(editCommentExercises.getText().length());
	    long idMe = savedInstanceState.getLong(STATE_MEASURE_PICK_ID);
		if (idMe > 0) {
			for (int i = 0; i < list.size(); i++) {
				Measures measure = list.get(i);
				if (measure.getId() == idMe) {
					measurePick = measure;
					break;
				}
			}
		}
		positionSpinner = savedInstanceState.getInt(STATE_SPINNER_POSITION);	
		// Selecting the saved position fires onItemSelected, which stores it again unless it is
		// the sentinel.
		spinnerGroup.setSelection(positionSpinner);
	}	
//-------------------------------------------------------------------------------------------------------------------
// DB interactive
//-------------------------------------------------------------------------------------------------------------------	

	private long[] getArrayIdsMeasures() {
		// Reads the exercise's link rows; returns null when it has none, and an array of linked
		// measure ids otherwise.
		Cursor cursorExMe = dbAdapter.getCursor("exercises_measures", "id_ex=" + idEx);
		long[] arrayIdsMeasures = null;
		if (cursorExMe.moveToFirst()) {
			arrayIdsMeasures = new long[cursorExMe.getCount()];
			int i = 0;
			do {	
				arrayIdsMeasures[i] = cursorExMe.getLong(cursorExMe.getColumnIndex("id_me"));
				i++;
			} while (cursorExMe.moveToNext());
		}
		cursorExMe.close();
		return arrayIdsMeasures;
	}
//-------------------------------------------------------------------------------------------------------------------
// Add/Edit & Delete Measures
//-------------------------------------------------------------------------------------------------------------------	
	
	public int getSpinnerPosition() {
		// Returns the last real spinner selection, not the sentinel.
		return positionSpinner;
	}
	
	/**
	 * Sends the measure's id, name and unit to the measure screen under request code
	 * REQUEST_ADD_EDIT_MEASURES.
	 */
	private void loadEditMeasuresActivity(Measures measure) {
		Intent intent = new Intent(this, ActivityMeasuresBodymeasuresAddEdit.class);
		intent.putExtra("idMeasures", measure.getId());
		intent.putExtra("nameMeasures", measure.getName());
		intent.putExtra("unitMeasures", measure.getUnit());
		startActivityForResult(intent, REQUEST_ADD_EDIT_MEASURES);
	}
	
	/**
	 * With null no extras are sent, so the group screen opens empty; with a group its id and name
	 * are passed.
	 */
	private void loadAddEditGroupsActivity(Groups group) {
		Intent intent = new Intent(this, ActivityGroupsProgramsAddEdit.class);
		if (group != null) {
			intent.putExtra("idGroups", group.getId());
			intent.putExtra("nameGroups", group.getName());
		}
		startActivityForResult(intent, REQUEST_ADD_EDIT_GROUPS);	
	}
	
	/**
	 * Returns true when another exercise already has exactly this name (case-sensitive). The row
	 * of the exercise being edited is excluded, e.g. editing id 5 named "Squat" does not clash
	 * with itself. The local idEx shadows the field, hence this.idEx.
	 */
	private boolean checkName(String _nameEx) {
		Cursor cursorEx = dbAdapter.getAllCursor("exercises");
		if (cursorEx.moveToFirst()) {
			do {
				long idEx = cursorEx.getLong(cursorEx.getColumnIndex(BaseColumns._ID));
				String nameEx =  cursorEx.getString(cursorEx.getColumnIndex("_names"));
				if (_nameEx.equals(nameEx) && idEx != this.idEx) {
					cursorEx.close();
					return true;
				}
			} while (cursorEx.moveToNext());
		}
		cursorEx.close();
		return false;
	}
	
	/**
	 * Counts the checked measures; okButton uses the count to size the id array.
	 */
	private int checkFlags() {
		int count = 0;
		for (int i = 0; i < list.size(); i++) {
			Measures measure = list.get(i);
			if (measure.getCheck()) count++;
		}
		return count;
	}
	
	private void saveExtraData(String _nameEx, String _commentEx, long _idGr, long[] arrayIdsMeasures) {
		Intent intent = new Intent();
		// idEx is 0 for a new or copied exercise, which tells the caller to insert rather than
		// update.
		intent.putExtra("idExercises", idEx);
		intent.putExtra("nameExercises", _nameEx);
		intent.putExtra("commentExercises", _commentEx);
		intent.putExtra("groupExercises", _idGr);
		intent.putExtra("arrayIdsMeasures", arrayIdsMeasures);
		setResult(RESULT_OK, intent);
	}
	
//-------------------------------------------------------------------------------------------------------------------
// Handlers
//-------------------------------------------------------------------------------------------------------------------	
	
	private void contextDialog(final Measures measure) {
        // The item order matches switch cases 0 (edit), 1 (delete) and 2 (info).
        CharSequence[] items = {getString(R.string.edit), getString(R.string.delete), getString(R.string.info)};
        DialogsGB.alertDialogTypeII(this, measure.getName() + " (" + measure.getUnit() + ")", items, new OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int id) {
                switch(id) {        
                case 0:
                	measurePick = measure;
                	loadEditMeasuresActivity(measure);
                	break;
                case 1:
                	// A measure may be deleted only when no exercise links to it; otherwise a
                	// toast explains why not.
                	Cursor cursorExMe = dbAdapter.getCursor("exercises_measures", "id_me=" + measure.getId());
        			if (cursorExMe.getCount() == 0) deleteDialog(measure); 
        			else toast(R.string.exercises_add_edit_no_delete_measure);
        			cursorExMe.close();		
        			break;
                case 2:
                	infoDialog(measure);
                	break;
                }
            }
        });
    }
	
	/**
	 * Unlike measures, a group can be deleted even while exercises use it; those exercises are
	 * moved to group 0 in deleteDialogGroups.
	 */
	private void contextDialogGroup(final Groups group) {
        CharSequence[] items = {getString(R.string.edit), getString(R.string.delete)};
        DialogsGB.alertDialogTypeII(this, group.getName(), items, new OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int id) {
                switch(id) {        
                case 0:
                	loadAddEditGroupsActivity(group);
                	break;
                case 1:
                	deleteDialogGroups(group);
                	break;
                }
            }
        });
    }
	
	/**
	 * Lists the names of the exercises linked to the measure. A link whose exercise row is missing
	 * is skipped, so i may end below the cursor count.
	 */
	private void infoDialog(Measures measure) {
		String exercises = null;
		String header = getString(R.string.exercises_add_edit_measure_used);
		Cursor cursorExMe = dbAdapter.getCursor("exercises_measures", "id_me=" + measure.getId());
		if (cursorExMe.moveToFirst()) {
			String[] names = new String[cursorExMe.getCount()];
			int i = 0;
			do {
				long id_Ex = cursorExMe.getLong(cursorExMe.getColumnIndex("id_ex"));
				Cursor cursorEx = dbAdapter.getCursor("exercises", BaseColumns._ID + "=" + id_Ex);
				if (cursorEx.moveToFirst()) {
					names[i] = cursorEx.getString(cursorEx.getColumnIndex("_names"));
					i++;
				}
				cursorEx.close();
			} while (cursorExMe.moveToNext());
			// Trimming drops the unfilled null slots, which Arrays.sort could not compare.
			names = Arrays.copyOf(names, i);
			Arrays.sort(names);
			StringBuilder stringNames = new StringBuilder();
			for (i = 0; i < names.length; i++) {
				// Builds lines such as "1) A;\n2) B;\n"; the last two characters are then replaced
				// by ".", giving "1) A;\n2) B.".
				stringNames.append((i + 1) + ") " + names[i] + ";" + "\n");
			}
			// If no linked exercise name was found, the header switches to the "not used" text and
			// exercises stays null.
			if (names.length > 0) exercises = stringNames.toString().substring(0, stringNames.toString().length() - 2) + ".";
			else header = getString(R.string.exercises_add_edit_measure_no_used);
		} else {
			header = getString(R.string.exercises_add_edit_measure_no_used);
		}
		cursorExMe.close();
		DialogsGB.alertDialogTypeI(dialog_info, this, measure.getName() + " (" + measure.getUnit() + ")", 
						createInfosOneView(R.layout.infos_one, header, exercises));
	}
	
	/**
	 * Removes the measure from the database and the in-memory list after confirmation, then
	 * refreshes the button state and both counters; the link check was done by the caller.
	 */
	private void deleteDialog(final Measures measure) {
		DialogsGB.alertDialogTypeIII(dialog_warning, this, measure.getName() + " (" + measure.getUnit() + ")", 
				getString(R.string.exercises_add_edit_delete_measure), getString(R.string.delete), new OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int id) {
				dbAdapter.delete("measures", BaseColumns._ID + "=" + measure.getId(), null);
				list.remove(list.indexOf(measure));
				adapter.notifyDataSetChanged();
				enableDisableAddEditBut();	
				updateCounter();
				updateCheckedCounter();
			}
		});
	}
	
	private void deleteDialogGroups(final Groups group) {
		DialogsGB.alertDialogTypeIII(dialog_warning, this, group.getName(), 
				getString(R.string.exercises_add_edit_delete_group), getString(R.string.delete), new OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int id) {
				// Removes the group row and sets id_gr to 0 in every exercise that used it, so
				// none points to a missing group.
				dbAdapter.delete("groups", BaseColumns._ID + "=" + group.getId(), null);
				ContentValues valuesEx = new ContentValues();
				valuesEx.put("id_gr", 0);
				dbAdapter.update("exercises", valuesEx, "id_gr=" + group.getId(), null);
				listGroups.remove(listGroups.indexOf(group));
				adapterSpinnerGroups.notifyDataSetChanged();
				// Selecting the "no group" placeholder also resets positionSpinner to 0 through
				// the listener.
				spinnerGroup.setSelection(0);
			}
		});
	}
	
	public void addMeasuresButton(View v) {
		// Opens the measure screen with no extras; onActivityResult inserts a new row when the
		// returned id is not positive.
		Intent intent = new Intent(this, ActivityMeasuresBodymeasuresAddEdit.class);
		startActivityForResult(intent, REQUEST_ADD_EDIT_MEASURES);
	}

	/**
	 * Checks run in this order: name not empty, name not used by another exercise, at least one
	 * measure checked. A failure shows an error or toast and keeps the screen open.
	 */
	public void okButton(View v) {
		String _nameEx = editNameExercises.getText().toString();
		if (!StaticGB.isEmpty(_nameEx)) {
			if (!checkName(_nameEx)) {
				if (checkFlags() > 0) {
					// The array length equals the checked count and is filled in list order, e.g.
					// checked measures at positions 1 and 3 land at indexes 0 and 1.
					long[] arrayIdsMeasures = new long[checkFlags()];
					int j = 0;
					for (int i = 0; i < list.size(); i++) {
						Measures measure = list.get(i);
						if (measure.getCheck()) {
							arrayIdsMeasures[j] = measure.getId();
	   						j++;
	   					}
					}
					String _commentEx = editCommentExercises.getText().toString();
					// The selection can be the "no group" placeholder, whose id 0 means no group;
					// the sentinel is never left selected.
					Groups group = (Groups) spinnerGroup.getSelectedItem();
					saveExtraData(_nameEx, _commentEx, group.getId(), arrayIdsMeasures);
					finish();
				} else toast(R.string.exercises_add_edit_choose_one_mea);
			} else error(editNameExercises, R.string.name_already_have);
		} else error(editNameExercises, R.string.exercises_add_edit_name_exercise);
	}
//---------------------------------------------------------------------------------------------	
//Result from Add/Edit Measures and Groups
//---------------------------------------------------------------------------------------------	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		if (requestCode == REQUEST_ADD_EDIT_MEASURES && resultCode == RESULT_OK) {	

			// An id above 0 means the picked measure was edited; it is updated in place, relying
			// on measurePick set by contextDialog before launch. Otherwise a new unchecked measure
			// is inserted.
			long idMe = intent.getLongExtra("idMeasures", 0);
			String nameMe = intent.getStringExtra("nameMeasures");
			String unitMe = intent.getStringExtra("unitMeasures");
	
			ContentValues valuesMe = new ContentValues();
			valuesMe.put("_names", nameMe);
			valuesMe.put("_units", unitMe);
			
			if (idMe > 0) {
				dbAdapter.update("measures", valuesMe, BaseColumns._ID + "=" + idMe, null);
				measurePick.setName(nameMe);
				measurePick.setUnit(unitMe);
			} else {
				long idMe1 = dbAdapter.insert("measures", null, valuesMe);
				Measures measure = new Measures(idMe1, nameMe, unitMe, "", false);
				list.add(measure);
				enableDisableAddEditBut();
			}
			// Resorts after a rename or an addition and refreshes the total count; check flags are
			// unchanged, so the checked counter needs no update.
			sortList(list);
			adapter.notifyDataSetChanged();
			updateCounter();
		}
		
		if (requestCode == REQUEST_ADD_EDIT_GROUPS && resultCode == RESULT_OK) {

			// An id above 0 means the group was edited; the selected spinner item is renamed, as
			// only the selected group can be long-pressed.
			long idGr = intent.getLongExtra("idGroups", 0);
			String nameGr = intent.getStringExtra("nameGroups");
			
			ContentValues valuesGr = new ContentValues();
			valuesGr.put("_names", nameGr);
	
			if (idGr > 0) {
				dbAdapter.update("groups", valuesGr, BaseColumns._ID + "=" + idGr, null);;
				Groups group = (Groups) spinnerGroup.getSelectedItem();
				group.setName(nameGr);
			} else {
				idGr = dbAdapter.insert("groups", null, valuesGr);;
				Groups group = new Groups(idGr, nameGr, true);
				// New groups are inserted before the "new group" sentinel, keeping it last until
				// the list is resorted.
				listGroups.add(listGroups.size() - 1, group);
			}
			// Placeholders are removed, the real groups are sorted, then the placeholders are put
			// back at both ends.
			deleteHeaderFooterListGroups();
			sortListGroups(listGroups);
			addHeaderFooterListGroups();
			
			// Reselects the edited or added group by id; if none matches, the spinner falls back
			// to the placeholder at 0.
			int position = 0;
			for (int i = 0; i < listGroups.size(); i++) {
				Groups group = listGroups.get(i);
				if (group.getId() == idGr) {
					position = i;
					break;
				}
			}
			spinnerGroup.setSelection(position);
			adapterSpinnerGroups.notifyDataSetChanged();
		}
	}
}
