/*
 * Shows every stored exercise from the database as one list, sorted by group and then name, with a
 * separator row before each group. The "flag" extra picks the mode: 0 browses exercises with info,
 * edit, copy and delete; 1 ticks exercises to start or plan a workout; any other positive value
 * ticks exercises for a complex that gets a name and a program from a spinner. The shared list
 * mixes Exercises and Separators, so each change strips the separators, re-sorts and then calls
 * addSeparators. Ticked exercises get order numbers from maxNumber. Sub-screens report back
 * through onActivityResult, which tells them apart by request code.
 */
package net.bravabex.activities;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import net.bravabex.adapters.ExercisesAdapter;
import net.bravabex.adapters.ProgramsSpinnerAdapter;
import net.bravabex.models.Exercises;
import net.bravabex.models.Programs;
import net.bravabex.models.Separators;

public class ActivityExercises extends ActivityGB {

	/**
	 * Request codes let onActivityResult tell which sub-screen returned; the programs code is
	 * checked in a separate if, outside the chain that handles the other three.
	 */
	private static final int REQUEST_ADD_EDIT_EXERCISES = 1;
	private static final int REQUEST_SORT_EXERCISES = 2;
	private static final int REQUEST_ADD_FROM_HANDBOOK = 3;
	private static final int REQUEST_ADD_EDIT_PROGRAMS = 4;

	private static final String STATE_NAME_COMPLEXES = "nameComplexes";
	private static final String STATE_LIST_EXERCISES = "listExercises";
	private static final String STATE_EXERCISE_PICK_ID = "exercisePickId";
	private static final String STATE_MAX_NUMBER = "maxNumber";

	private DBAdapter dbAdapter;
	private SharedPreferences preferencesSystem;
	private EditText nameComplexes = null;
	private TextView countExercises;
	private TextView countCheckedExercises;
	/**
	 * Holds Exercises and, after addSeparators, Separators rows between groups; code that casts
	 * every element to Exercises must run only while no separators are present.
	 */
	private ArrayList<Object> list = new ArrayList<Object>();
	/**
	 * Sorted real programs framed by two synthetic entries with id 0: a "no program" entry at
	 * index 0 and a "new program" entry at the end.
	 */
	private ArrayList<Programs> listPrograms = new ArrayList<Programs>();
	private ExercisesAdapter adapter;
	private ProgramsSpinnerAdapter adapterSpinnerPrograms;
	private Spinner spinnerPrograms;
	private Button butBeginComplexesAddEditExercises;
	private Button sortExercises;

	/**
	 * Highest order number handed out so far. It stays 0 unless a stored complex was loaded or a
	 * sort returned, and while it is 0, getNumber and tickMulti leave numbers at 0.
	 */
	private int maxNumber = 0;
	/**
	 * The exercise whose edit screen is open; onActivityResult writes the returned name, comment
	 * and group into it, and it is kept across recreation by id.
	 */
	private Exercises exercisePick;
	private int flagActivity;
	/**
	 * Complex whose links pre-tick exercises in updateList; for a copy it is cleared at the end of
	 * onCreate so the result reports a new complex.
	 */
	private long idCo;
	private boolean plan = false;
	/**
	 * Last real spinner selection, used to undo a tap on the "new program" entry.
	 */
	private int positionSpinner = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.exercises);

		dbAdapter = DataBaseGB.getDBAdapter(this);
		preferencesSystem = getSharedPreferences("preferencesSystem", MODE_PRIVATE);

		TextView headerExercises = (TextView) findViewById(R.id.header_exercises);
		StaticGB.setFontHeaderFooter(getApplicationContext(), headerExercises);
		countExercises = (TextView) findViewById(R.id.countExercises);

		flagActivity = getIntent().getIntExtra("flag", 0);
		idCo = getIntent().getLongExtra("idComplexes", 0);
		boolean copy = getIntent().getBooleanExtra("complexesCopy", false);
		plan = getIntent().getBooleanExtra("plan", false);

		// Any positive flag shows the counter of ticked exercises, the sort button and the bottom
		// bar; only modes above 1 also show the name field and program spinner.
		if (flagActivity > 0) {
			countCheckedExercises = (TextView) findViewById(R.id.countCheckedExercises);
			countCheckedExercises.setVisibility(View.VISIBLE);

			TextView exercises = (TextView) findViewById(R.id.exercises);
			exercises.setVisibility(View.VISIBLE);

			sortExercises = (Button) findViewById(R.id.sortExercises);
			StaticGB.setFontSortButton(getApplicationContext(), sortExercises);
			sortExercises.setVisibility(View.VISIBLE);

			LinearLayout layoutBottomExercises = (LinearLayout) findViewById(R.id.layoutBottomExercises);
			layoutBottomExercises.setVisibility(View.VISIBLE);

			butBeginComplexesAddEditExercises = (Button) findViewById(R.id.butBeginComplexesAddEditExercises);
			StaticGB.setFontHeaderFooter(getApplicationContext(), butBeginComplexesAddEditExercises);

			if (flagActivity == 1) {
				headerExercises.setText(R.string.header_exercises_complexes_workouts_new);

				if (!plan) {
					butBeginComplexesAddEditExercises.setText(R.string.exercises_but_begin);
				} else {
					butBeginComplexesAddEditExercises.setText(R.string.exercises_but_plan);
				}
			} else {
				LinearLayout layoutTopExercises = (LinearLayout) findViewById(R.id.layoutTopExercises);
				layoutTopExercises.setVisibility(View.VISIBLE);

				// The list is filled and framed before the adapter is built, so the adapter sees
				// the "no program" and "new program" entries from the start.
				updateListPrograms();
				addHeaderFooterListPrograms();

				adapterSpinnerPrograms = new ProgramsSpinnerAdapter(this, R.layout.spinners, listPrograms);
				adapterSpinnerPrograms.setDropDownViewResource(R.layout.spinners_listitem);

				spinnerPrograms = (Spinner) findViewById(R.id.spinnerPrograms);
				spinnerPrograms.setAdapter(adapterSpinnerPrograms);

				spinnerPrograms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
						// The last item opens the "new program" screen instead of being selected
						if (position == listPrograms.size() - 1) {
							spinnerPrograms.setSelection(positionSpinner);
							loadAddEditProgramsActivity(null);
						} else {
							positionSpinner = position;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}

				});

				spinnerPrograms.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						if (positionSpinner > 0) {
							contextDialogPrograms(listPrograms.get(positionSpinner));
						}
						return false;
					}

				});

				// Preselects the program whose name matches the "nameProgram" extra; with no
				// match, or no extra, index 0 ("no program") is chosen.
				int position = 0;
				String programName = getIntent().getStringExtra("nameProgram");
				if (programName != null) {
					for (int i = 0; i < listPrograms.size(); i++) {
						if (listPrograms.get(i).getName().equals(programName)) {
							position = i;
							break;
						}
					}
				}
				spinnerPrograms.setSelection(position);

				switchSpinnerOnHighestSDK(R.id.spinner_programs_overlay, spinnerPrograms);

				nameComplexes = (EditText) layoutTopExercises.findViewById(R.id.editNameComplexes);

				// After recreation the saved text is put back by onRestoreInstanceState, so the
				// intent value must not overwrite it here.
				if (savedInstanceState == null) {
					String name = getIntent().getStringExtra("nameComplexes");
					if (name != null) {
						nameComplexes.setText(name);
						nameComplexes.setSelection(nameComplexes.getText().length());
					}
				}

				if (idCo > 0 && !copy) {
					headerExercises.setText(R.string.header_exercises_complexes_edit);
					butBeginComplexesAddEditExercises.setText(R.string.but_edit);
				} else {
					headerExercises.setText(R.string.header_exercises_complexes_new);
					butBeginComplexesAddEditExercises.setText(R.string.but_add);
				}
			}
		} else {
			headerExercises.setText(R.string.header_exercises);
		}

		// A restored list holds only Exercises, because onSaveInstanceState strips separators;
		// addSeparators below puts them back.
		if (savedInstanceState == null) {
			updateList();
		} else {
			ArrayList<Exercises> listExercises = savedInstanceState.getParcelableArrayList(STATE_LIST_EXERCISES);
			list.addAll(listExercises);
		}
		adapter = new ExercisesAdapter(this, R.layout.exercises_listitem, list, flagActivity);
		ListView listView = (ListView) findViewById(R.id.listViewExercises);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (flagActivity > 0) {
					tickMulti((Exercises) list.get(position));
				} else {
					infoDialog((Exercises) list.get(position));
				}
			}

		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				contextDialog((Exercises) list.get(position));
				return true;
			}

		});

		// The empty view shows instead of the list when the adapter reports no rows.
		listView.setEmptyView(getEmpty(R.id.listViewExercises_empty));

		updateCounter();
		if (flagActivity > 0) {
			updateCheckedCounter();
		}
		enableDisableBeginBut();
		visibilitySortBut();
		// Must run after the adapter exists, since addSeparators ends with notifyDataSetChanged on
		// it.
		addSeparators();

		// idCo was still needed above so updateList could tick the exercises of the source
		// complex; zeroing it now makes saveExtraDataComplexes report id 0.
		if (copy) {
			idCo = 0;
		}
	}

	/**
	 * Builds one Exercises per row of the exercises table, unticked unless idCo names a complex
	 * that links it. Reading the links also raises maxNumber to the highest stored number.
	 */
	private void updateList() {
		Cursor cursorEx = dbAdapter.getAllCursor("exercises");

		if (cursorEx.moveToFirst()) {
			long[] arrayIdNumberSetExercises = null;
			if (idCo > 0) {
				arrayIdNumberSetExercises = getArrayIdNumberSetExercises();
			}

			do {
				long idEx = cursorEx.getLong(cursorEx.getColumnIndex("_id"));
				String nameEx = cursorEx.getString(cursorEx.getColumnIndex("_names"));
				String commentEx = cursorEx.getString(cursorEx.getColumnIndex("_comments"));
				long idGr = cursorEx.getLong(cursorEx.getColumnIndex("id_gr"));

				boolean checked = false;
				int number = 0;
				int set = 0;

				// The array holds triples: exercise id, number, sets
				if (arrayIdNumberSetExercises != null) {
					// If the same exercise id appears in several triples, the last one wins,
					// because the loop does not break on a match.
					for (int i = 0; i < arrayIdNumberSetExercises.length; i += 3) {
						if (arrayIdNumberSetExercises[i] == idEx) {
							checked = true;
							number = (int) arrayIdNumberSetExercises[i + 1];
							set = (int) arrayIdNumberSetExercises[i + 2];
						}
					}
				}

				Exercises exercise = new Exercises(idEx, nameEx, commentEx, getNameGroupById(idGr),
						checked, number, "", set);
				list.add(exercise);
			} while (cursorEx.moveToNext());

			// Sorting happens only when the cursor had rows; an empty table leaves the list empty.
			sortList(list);
		}

		cursorEx.close();
	}

	/**
	 * Adds exercises picked in the handbook, ticked and numbered through getNumber. Rows are added
	 * in cursor order, not in the order of listIds, and the break stops after the first matching
	 * id for each row.
	 */
	private void addExercisesByIds(ArrayList<Integer> listIds) {
		Cursor cursorEx = dbAdapter.getAllCursor("exercises");

		if (cursorEx.moveToFirst()) {
			do {
				long idEx = cursorEx.getLong(cursorEx.getColumnIndex("_id"));
				for (int i = 0; i < listIds.size(); i++) {
					if (idEx != (long) listIds.get(i)) {
						continue;
					}

					String nameEx = cursorEx.getString(cursorEx.getColumnIndex("_names"));
					String commentEx = cursorEx.getString(cursorEx.getColumnIndex("_comments"));
					long idGr = cursorEx.getLong(cursorEx.getColumnIndex("id_gr"));

					Exercises exercise = new Exercises(idEx, nameEx, commentEx, getNameGroupById(idGr),
							true, getNumber(), "", 0);
					list.add(exercise);
					break;
				}
			} while (cursorEx.moveToNext());
		}

		cursorEx.close();
	}

	/**
	 * Returns the name of the group row, or an empty string when no row matches, as for id 0.
	 * sortList and addSeparators treat that empty name as "no group".
	 */
	private String getNameGroupById(long idGr) {
		String groupEx = "";

		Cursor cursorGr = dbAdapter.getCursor("groups", "_id=" + idGr);
		if (cursorGr.moveToFirst()) {
			do {
				groupEx = cursorGr.getString(cursorGr.getColumnIndex("_names"));
			} while (cursorGr.moveToNext());
		}
		cursorGr.close();

		return groupEx;
	}

	/**
	 * Counts only while the list holds no separators; each caller runs it before addSeparators or
	 * after deleteSeparators.
	 */
	private void updateCounter() {
		countExercises.setText(String.valueOf(list.size()));
	}

	private void updateListPrograms() {
		Cursor cursorPr = dbAdapter.getAllCursor("programs");

		if (cursorPr.moveToFirst()) {
			do {
				long idPr = cursorPr.getLong(cursorPr.getColumnIndex("_id"));
				String namePr = cursorPr.getString(cursorPr.getColumnIndex("_names"));
				Programs program = new Programs(idPr, namePr, true);
				listPrograms.add(program);
			} while (cursorPr.moveToNext());

			// Sorting runs before addHeaderFooterListPrograms, so the two synthetic entries keep
			// the first and last places.
			sortListPrograms(listPrograms);
		}

		cursorPr.close();
	}

	/**
	 * Uses String.compareTo, so the order is by char value and case-sensitive: "Zeta" sorts before
	 * "alpha".
	 */
	private void sortListPrograms(ArrayList<Programs> list) {
		Collections.sort(list, new Comparator<Programs>() {

			@Override
			public int compare(Programs p1, Programs p2) {
				return p1.getName().compareTo(p2.getName());
			}

		});
	}

	/**
	 * Both synthetic entries use id 0, and the programs result handler relies on real ids being
	 * above 0 when it searches by id.
	 */
	private void addHeaderFooterListPrograms() {
		listPrograms.add(0, new Programs(0, getString(R.string.spinners_no), false));
		listPrograms.add(new Programs(0, getString(R.string.spinners_new_program), false));
	}

	/**
	 * Shows the ticked count followed by " / ", for example "2 / " when two exercises are ticked.
	 */
	private void updateCheckedCounter() {
		int count = 0;
		for (int i = 0; i < list.size(); i++) {
			Object object = list.get(i);

			if (object instanceof Exercises) {
				Exercises exercise = (Exercises) object;
				if (exercise.getCheck()) {
					count++;
				}
			}
		}
		countCheckedExercises.setText(new StringBuilder(String.valueOf(count)).append(" / ").toString());
	}

	/**
	 * Casts every element to Exercises, so callers strip separators first. Ties on the group name
	 * are broken by the exercise name.
	 */
	private void sortList(ArrayList<Object> list) {
		Collections.sort(list, new Comparator<Object>() {

			@Override
			public int compare(Object o1, Object o2) {
				int result = ((Exercises) o1).getGroup().compareTo(((Exercises) o2).getGroup());

				if (result == 0) {
					result = ((Exercises) o1).getName().compareTo(((Exercises) o2).getName());
				}

				return result;
			}

		});

		// Exercises without a group go to the end of the list
		ArrayList<Object> listTemp = new ArrayList<Object>();
		for (int i = 0; i < list.size(); i++) {
			Object object = list.get(i);

			if (object instanceof Exercises) {
				Exercises exercise = (Exercises) object;

				if (exercise.getGroup().equals("")) {
					listTemp.add(exercise);
					// Removing shifts the next element into index i, so i is stepped back to check
					// that index again; ungrouped exercises keep their relative order in listTemp.
					list.remove(i);
					i--;
				}
			}
		}

		list.addAll(listTemp);
	}

	/**
	 * Inserts a Separators row before the first exercise of each group. Ungrouped exercises sort
	 * to the end, so an ungrouped first element means no exercise has a group and no separators
	 * are added. Example: groups Arms, Arms, Legs, "" give Sep(Arms), Arms, Arms, Sep(Legs), Legs,
	 * Sep(""), "".
	 */
	private void addSeparators() {
		String groupTemp = null;

		if (!list.isEmpty() && !StaticGB.isEmpty(((Exercises) list.get(0)).getGroup())) {
			for (int i = 0; i < list.size(); i++) {
				Exercises exercise = (Exercises) list.get(i);

				String group = exercise.getGroup();
				if (groupTemp == null || !group.equals(groupTemp)) {
					Separators exercisesSeparators = new Separators(group);
					list.add(i, exercisesSeparators);
					// The insert pushed the current exercise to i+1, so this step plus the loop
					// increment moves past it to the next exercise.
					i++;
					groupTemp = group;
				}
			}
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * Hands out the next order number only once numbering has started. Example: with maxNumber 3
	 * the calls return 4, then 5; with maxNumber 0 they return 0 and maxNumber stays 0.
	 */
	public int getNumber() {
		int i = 0;
		if (maxNumber > 0) {
			i = ++maxNumber;
		}
		return i;
	}

	/**
	 * Reads the complex's link rows into a flat array of triples (exercise id, number, sets), or
	 * returns null when there are none. Two links give a length of 6.
	 */
	private long[] getArrayIdNumberSetExercises() {
		Cursor cursorCoEx = dbAdapter.getCursor("complexes_exercises", "id_co=" + idCo);
		long[] arrayIdNumberSetExercises = null;

		if (cursorCoEx.moveToFirst()) {
			arrayIdNumberSetExercises = new long[cursorCoEx.getCount() * 3];

			int i = 0;
			do {
				arrayIdNumberSetExercises[i] = cursorCoEx.getLong(cursorCoEx.getColumnIndex("id_ex"));
				i++;
				arrayIdNumberSetExercises[i] = cursorCoEx.getInt(cursorCoEx.getColumnIndex("_numbers"));
				// Raising maxNumber here lets exercises ticked later be numbered after the stored
				// ones.
				if (arrayIdNumberSetExercises[i] > maxNumber) {
					maxNumber = (int) arrayIdNumberSetExercises[i];
				}
				i++;
				arrayIdNumberSetExercises[i] = cursorCoEx.getInt(cursorCoEx.getColumnIndex("_sets"));
				i++;
			} while (cursorCoEx.moveToNext());
		}

		cursorCoEx.close();
		return arrayIdNumberSetExercises;
	}

	/**
	 * Unticking keeps the exercise's number. Ticking gives a new number only when the exercise has
	 * none and numbering has started; for example, with maxNumber 5 a fresh tick gets 6.
	 */
	private void tickMulti(Exercises exercise) {
		exercise.setCheck(!exercise.getCheck());

		if (exercise.getCheck() && maxNumber > 0 && exercise.getNumber() == 0) {
			exercise.setNumber(++maxNumber);
		}

		adapter.notifyDataSetChanged();
		updateCheckedCounter();
	}

	/**
	 * Copies the list without separators, which is what onSaveInstanceState stores.
	 */
	private ArrayList<Exercises> getListExercises() {
		ArrayList<Exercises> listExercises = new ArrayList<Exercises>();

		for (int i = 0; i < list.size(); i++) {
			Object object = list.get(i);

			if (object instanceof Exercises) {
				Exercises exercise = (Exercises) object;
				listExercises.add(exercise);
			}
		}

		return listExercises;
	}

	/**
	 * The exercise's fields go to the edit screen as extras; the copy flag is added only when
	 * true, so the edit screen's default applies otherwise.
	 */
	private void loadEditCopyExercisesActivity(Exercises exercise, boolean copy) {
		Intent intent = new Intent(this, ActivityExercisesAddEdit.class);
		intent.putExtra("idExercises", exercise.getId());
		intent.putExtra("nameExercises", exercise.getName());
		intent.putExtra("commentExercises", exercise.getComment());
		intent.putExtra("nameGroup", exercise.getGroup());
		if (copy) {
			intent.putExtra("exercisesCopy", copy);
		}
		startActivityForResult(intent, REQUEST_ADD_EDIT_EXERCISES);
	}

	/**
	 * Public accessor for the last real spinner position.
	 */
	public int getSpinnerPosition() {
		return positionSpinner;
	}

	/**
	 * Appends the ticked exercises to the given list in their current display order and returns
	 * that same list.
	 */
	private ArrayList<Exercises> checkFlags(ArrayList<Exercises> listExercises) {
		for (int i = 0; i < list.size(); i++) {
			Object object = list.get(i);

			if (object instanceof Exercises) {
				Exercises exercise = (Exercises) object;

				if (exercise.getCheck()) {
					listExercises.add(exercise);
				}
			}
		}

		return listExercises;
	}

	/**
	 * Starts the workout screen with the ticked exercises and the plan flag; okButton then
	 * finishes this screen.
	 */
	private void saveExtraDataWorkout(ArrayList<Exercises> listExercises) {
		Intent intent = new Intent(this, ActivityWorkout.class);
		intent.putParcelableArrayListExtra("listExercises", listExercises);
		intent.putExtra("plan", plan);
		startActivity(intent);
	}

	/**
	 * The result carries idCo (0 for new or copied complexes), the name, the program id (0 for "no
	 * program") and the ticked exercises.
	 */
	private void saveExtraDataComplexes(String _nameCo, long _idPr, ArrayList<Exercises> listExercises) {
		Intent intent = new Intent();
		intent.putExtra("idComplexes", idCo);
		intent.putExtra("nameComplexes", _nameCo);
		intent.putExtra("programComplexes", _idPr);
		intent.putParcelableArrayListExtra("listExercises", listExercises);
		setResult(RESULT_OK, intent);
	}

	/**
	 * Drops the first and last entries, so it must only run while both synthetic entries are
	 * present; it undoes addHeaderFooterListPrograms before a re-sort.
	 */
	private void deleteHeaderFooterListPrograms() {
		listPrograms.remove(0);
		listPrograms.remove(listPrograms.size() - 1);
	}

	/**
	 * A null program opens the screen empty for a new program; flag 2 is passed as the mode value
	 * the add/edit screen receives.
	 */
	private void loadAddEditProgramsActivity(Programs program) {
		Intent intent = new Intent(this, ActivityGroupsProgramsAddEdit.class);
		intent.putExtra("flag", 2);
		if (program != null) {
			intent.putExtra("idPrograms", program.getId());
			intent.putExtra("namePrograms", program.getName());
		}
		startActivityForResult(intent, REQUEST_ADD_EDIT_PROGRAMS);
	}

	/**
	 * Collects exercise ids linked to workouts whose _finished is 0. It returns null when no such
	 * workout has linked rows, and findIdExercise treats null as no match.
	 */
	private long[] checkUsedExercises() {
		long[] arrayIdsExercises = null;

		Cursor cursorWo = dbAdapter.getCursor("workouts", "_finished=0");
		if (cursorWo.moveToFirst()) {
			do {
				long idWo = cursorWo.getLong(cursorWo.getColumnIndex("_id"));

				Cursor cursorWoEx = dbAdapter.getCursor("workouts_exercises", "id_wo=" + idWo);
				if (cursorWoEx.moveToFirst()) {
					arrayIdsExercises = new long[cursorWoEx.getCount()];

					int i = 0;
					do {
						arrayIdsExercises[i] = cursorWoEx.getLong(cursorWoEx.getColumnIndex("id_ex"));
						i++;
					} while (cursorWoEx.moveToNext());
				}
				cursorWoEx.close();
			} while (cursorWo.moveToNext());
		}
		cursorWo.close();

		return arrayIdsExercises;
	}

	/**
	 * Linear search; a null array always gives false.
	 */
	private boolean findIdExercise(long idEx, long[] arrayIdsExercises) {
		if (arrayIdsExercises != null) {
			for (int i = 0; i < arrayIdsExercises.length; i++) {
				if (idEx == arrayIdsExercises[i]) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Enabled whenever the list has any exercise, ticked or not; okButton itself checks that at
	 * least one is ticked.
	 */
	private void enableDisableBeginBut() {
		if (flagActivity > 0) {
			if (!list.isEmpty()) {
				butBeginComplexesAddEditExercises.setEnabled(true);
			} else {
				butBeginComplexesAddEditExercises.setEnabled(false);
			}
		}
	}

	/**
	 * Shown whenever the list is non-empty; sortExercisesButton itself requires more than one
	 * ticked exercise.
	 */
	private void visibilitySortBut() {
		if (flagActivity > 0) {
			if (!list.isEmpty()) {
				sortExercises.setVisibility(View.VISIBLE);
			} else {
				sortExercises.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Re-reads each listed exercise's group from the database so group changes made on other
	 * screens appear here. A group id of 0 sets the empty name, which moves the exercise to the
	 * ungrouped tail on the next sort.
	 */
	private void upgradeList() {
		for (int i = 0; i < list.size(); i++) {
			Object object = list.get(i);

			if (object instanceof Exercises) {
				Exercises exercise = (Exercises) object;

				Cursor cursorEx = dbAdapter.getCursor("exercises", "_id=" + exercise.getId());
				if (cursorEx.moveToFirst()) {
					do {
						long idGr = cursorEx.getLong(cursorEx.getColumnIndex("id_gr"));
						if (idGr > 0) {

							Cursor cursorGr = dbAdapter.getCursor("groups", "_id=" + idGr);
							if (cursorGr.moveToFirst()) {
								do {
									String nameGr = cursorGr.getString(cursorGr.getColumnIndex("_names"));
									exercise.setGroup(nameGr);
								} while (cursorGr.moveToNext());
							}
							cursorGr.close();
						} else {
							exercise.setGroup("");
						}
					} while (cursorEx.moveToNext());
				}
				cursorEx.close();
			}
		}
	}

	/**
	 * Opened by a long press on a real program; the item index picks edit (0) or delete (1).
	 */
	private void contextDialogPrograms(final Programs program) {
		CharSequence[] items = { getString(R.string.edit), getString(R.string.delete) };
		DialogsGB.alertDialogTypeII(this, program.getName(), items, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialogInterface, int id) {
				switch (id) {
				case 0:
					loadAddEditProgramsActivity(program);
					break;
				case 1:
					deleteDialogPrograms(program);
					break;
				}
			}

		});
	}

	/**
	 * Builds the measures text from the exercises_measures links. measures stays null when the
	 * exercise has no link or no measure rows are found. Example: links to "Weight (kg)" and
	 * "Distance (m)" give "1) Distance (m);\n2) Weight (kg)." after sorting.
	 */
	private void infoDialog(final Exercises exercise) {
		Cursor cursorExMe = dbAdapter.getCursor("exercises_measures", "id_ex=" + exercise.getId());
		String measures = null;

		if (cursorExMe.moveToFirst()) {
			// The array is sized by link rows. A link whose measure row is missing leaves a null
			// slot, so only the filled slots are sorted and joined.
			String[] namesAndUnits = new String[cursorExMe.getCount()];

			int i = 0;
			do {
				long id_Me = cursorExMe.getLong(cursorExMe.getColumnIndex("id_me"));

				Cursor cursorMe = dbAdapter.getCursor("measures", "_id=" + id_Me);
				if (cursorMe.moveToFirst()) {
					String nameMe = cursorMe.getString(cursorMe.getColumnIndex("_names"));
					String unitMe = cursorMe.getString(cursorMe.getColumnIndex("_units"));

					namesAndUnits[i] = new StringBuilder(String.valueOf(nameMe)).append(" (")
							.append(unitMe).append(")").toString();
					i++;
				}
				cursorMe.close();
			} while (cursorExMe.moveToNext());

			int count = i;
			Arrays.sort(namesAndUnits, 0, count);

			StringBuilder stringNames = new StringBuilder();
			for (i = 0; i < count; i++) {
				stringNames.append(new StringBuilder(String.valueOf(i + 1)).append(") ")
						.append(namesAndUnits[i]).append(";\n").toString());
			}
			// Replace the trailing ";\n" with a full stop
			if (count > 0) {
				measures = new StringBuilder(String.valueOf(stringNames.toString().substring(0,
						stringNames.toString().length() - 2))).append(".").toString();
			}
		}
		cursorExMe.close();

		// An empty comment is replaced by a placeholder string so the dialog never shows a blank
		// field.
		String comment = exercise.getComment();
		if (StaticGB.isEmpty(comment)) {
			comment = getString(R.string.info_no_comment);
		}
		// The two buttons lead to the handbook search and to the history screen for this exercise.
		DialogsGB.alertDialogTypeX(dialog_info, this, exercise.getName(), createInfosTwoView(
				R.layout.infos_two, getString(R.string.exercises_measures_exercise), measures,
				getString(R.string.info_comment), comment), getString(R.string.exercises_description),
				getString(R.string.exercises_history), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialogInterface, int id) {
						searchInHandbook(exercise);
					}

				}, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialogInterface, int id) {
						loadHistoryActivity(exercise);
					}

				});
	}

	/**
	 * In browse mode a plain tap already opens the info dialog, so only the picking modes add
	 * "info" as a fourth item at index 3.
	 */
	private void contextDialog(final Exercises exercise) {
		CharSequence[] items;
		if (flagActivity > 0) {
			items = new CharSequence[] { getString(R.string.edit), getString(R.string.copy),
					getString(R.string.delete), getString(R.string.info) };
		} else {
			items = new CharSequence[] { getString(R.string.edit), getString(R.string.copy),
					getString(R.string.delete) };
		}

		DialogsGB.alertDialogTypeII(this, exercise.getName(), items, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialogInterface, int id) {
				switch (id) {
				case 0:
					// While the "finished" preference is 0, an exercise linked to an unfinished
					// workout cannot be edited; the toast replaces the edit screen.
					if (preferencesSystem.getInt("finished", 0) == 0) {
						if (findIdExercise(exercise.getId(), checkUsedExercises())) {
							toast(R.string.exercises_edit_ex_error);
							break;
						}
					}
					// Set only for edit, since onActivityResult writes an edited exercise's new
					// fields into this object.
					exercisePick = exercise;
					loadEditCopyExercisesActivity(exercise, false);
					break;
				case 1:
					loadEditCopyExercisesActivity(exercise, true);
					break;
				case 2:
					// The same unfinished-workout guard as for editing blocks deletion.
					if (preferencesSystem.getInt("finished", 0) == 0) {
						if (findIdExercise(exercise.getId(), checkUsedExercises())) {
							toast(R.string.exercises_delete_ex_error);
							break;
						}
					}
					deleteDialog(exercise);
					break;
				case 3:
					infoDialog(exercise);
					break;
				}
			}

		});
	}

	/**
	 * After the row is deleted, the list is rebuilt in the usual order: remove the exercise, strip
	 * separators, recount, refresh the buttons, then add separators again.
	 */
	private void deleteDialog(final Exercises exercise) {
		DialogsGB.alertDialogTypeIII(dialog_warning, this, exercise.getName(),
				getString(R.string.exercises_delete_exercise), getString(R.string.delete),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int id) {
						dbAdapter.delete("exercises", "_id=" + exercise.getId(), null);
						// indexOf finds this exact object, because Exercises in the list are the
						// ones the dialog was opened with.
						list.remove(list.indexOf(exercise));
						deleteSeparators(list);
						updateCounter();
						if (flagActivity > 0) {
							updateCheckedCounter();
						}
						enableDisableBeginBut();
						visibilitySortBut();
						addSeparators();
					}
				});
	}

	/**
	 * Deleting a program moves its complexes to id_pr 0, the id used by the "no program" entry,
	 * and then resets the spinner to that entry.
	 */
	private void deleteDialogPrograms(final Programs program) {
		DialogsGB.alertDialogTypeIII(dialog_warning, this, program.getName(),
				getString(R.string.exercises_delete_program), getString(R.string.delete),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialogInterface, int id) {
						dbAdapter.delete("programs", "_id=" + program.getId(), null);

						ContentValues valuesCo = new ContentValues();
						valuesCo.put("id_pr", 0);
						dbAdapter.update("complexes", valuesCo, "id_pr=" + program.getId(), null);

						listPrograms.remove(listPrograms.indexOf(program));
						adapterSpinnerPrograms.notifyDataSetChanged();
						spinnerPrograms.setSelection(0);
					}

				});
	}

	/**
	 * Opens the handbook picker; chosen ids come back under REQUEST_ADD_FROM_HANDBOOK.
	 */
	public void addExercisesButton(View v) {
		Button addExercises = (Button) v;
		showAddExercisesDialog(addExercises.getText().toString(), 1,
				R.string.handbook_ex_info_but_add_exercise_exercises, REQUEST_ADD_FROM_HANDBOOK);
	}

	/**
	 * Only ticked exercises go to the sort screen, and at least two are needed. Flag -2 is sent in
	 * workout mode and -1 in complex mode.
	 */
	public void sortExercisesButton(View v) {
		ArrayList<Exercises> listExercises = new ArrayList<Exercises>();
		listExercises = checkFlags(listExercises);

		if (listExercises.size() > 1) {
			Intent intent = new Intent(this, ActivitySort.class);

			if (flagActivity == 1) {
				intent.putExtra("flag", -2);
			} else {
				intent.putExtra("flag", -1);
			}
			intent.putParcelableArrayListExtra("listExercises", listExercises);
			startActivityForResult(intent, REQUEST_SORT_EXERCISES);
		} else {
			toast(R.string.exercises_sort);
		}
	}

	/**
	 * In complex mode (flag 2) an empty name stops here with an error on the field. Otherwise at
	 * least one ticked exercise is required before the result is sent and the screen closes.
	 */
	public void okButton(View v) {
		boolean check = true;
		String _nameCo = null;

		if (flagActivity == 2) {
			_nameCo = nameComplexes.getText().toString();
			if (StaticGB.isEmpty(_nameCo)) {
				check = false;
				error(nameComplexes, R.string.exercises_name_complex);
			}
		}

		if (check) {
			ArrayList<Exercises> listExercises = new ArrayList<Exercises>();
			listExercises = checkFlags(listExercises);

			if (listExercises.size() > 0) {
				if (flagActivity == 1) {
					saveExtraDataWorkout(listExercises);
				} else {
					// The spinner never keeps "new program" selected, so the chosen item is either
					// a real program or the "no program" entry with id 0.
					Programs program = (Programs) spinnerPrograms.getSelectedItem();
					saveExtraDataComplexes(_nameCo, program.getId(), listExercises);
				}
				finish();
			} else {
				toast(R.string.exercises_choose_one_ex);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// upgradeList runs whatever the result code was, so group changes made on the edit screen
		// show even after a cancel.
		if (requestCode == REQUEST_ADD_EDIT_EXERCISES) {
			upgradeList();
			if (resultCode == RESULT_OK) {
				long idEx = intent.getLongExtra("idExercises", 0);
				String nameEx = intent.getStringExtra("nameExercises");
				String commentEx = intent.getStringExtra("commentExercises");
				long idGr = intent.getLongExtra("groupExercises", 0);
				long[] arrayIdsMeasures = intent.getLongArrayExtra("arrayIdsMeasures");

				ContentValues valuesEx = new ContentValues();
				putValuesContentExercises(valuesEx, nameEx, commentEx, idGr);

				// An id above 0 means an existing exercise was edited. Its measure links are
				// deleted before insertValuesInTableExMe is called with the returned measure ids.
				if (idEx > 0) {
					dbAdapter.update("exercises", valuesEx, "_id=" + idEx, null);
					dbAdapter.delete("exercises_measures", "id_ex=" + idEx, null);

					exercisePick.setName(nameEx);
					exercisePick.setComment(commentEx);
					exercisePick.setGroup(getNameGroupById(idGr));
				} else {
					// A new exercise joins the list ticked and numbered through getNumber; the
					// counters are refreshed because the list grew.
					idEx = dbAdapter.insert("exercises", null, valuesEx);

					Exercises exercise = new Exercises(idEx, nameEx, commentEx, getNameGroupById(idGr),
							true, getNumber(), "", 0);
					list.add(exercise);
					if (flagActivity > 0) {
						updateCheckedCounter();
					}
					enableDisableBeginBut();
					visibilitySortBut();
				}
				insertValuesInTableExMe(arrayIdsMeasures, idEx, dbAdapter);
			}

			// Renaming or regrouping can change the order, so separators are stripped, the list
			// re-sorted and the separators rebuilt.
			deleteSeparators(list);
			sortList(list);
			updateCounter();
			addSeparators();
		} else if (requestCode == REQUEST_SORT_EXERCISES) {
			if (resultCode == RESULT_OK) {
				// Walking backwards keeps indexes valid while ticked exercises are removed.
				// Unticked ones lose their numbers, and the sorted ticked ones come back from the
				// result.
				for (int i = list.size() - 1; i >= 0; i--) {
					Object object = list.get(i);

					if (object instanceof Exercises) {
						Exercises exercise = (Exercises) object;

						if (exercise.getCheck()) {
							list.remove(exercise);
						} else {
							exercise.setNumber(0);
						}
					}
				}

				ArrayList<Exercises> listExercises = intent.getParcelableArrayListExtra("listExercises");
				list.addAll(listExercises);

				deleteSeparators(list);
				sortList(list);
				addSeparators();

				// Numbering continues after the sorted set. Example: three sorted exercises set
				// maxNumber to 3, so the next tick gets 4.
				maxNumber = listExercises.size();
			}
		} else if (requestCode == REQUEST_ADD_FROM_HANDBOOK) {
			if (resultCode == RESULT_OK) {
				// Groups are refreshed before the new rows are added, so the sort that follows
				// sees current names.
				upgradeList();
				ArrayList<Integer> listIds = intent.getIntegerArrayListExtra("idsExercises");
				addExercisesByIds(listIds);

				deleteSeparators(list);
				sortList(list);
				updateCounter();
				if (flagActivity > 0) {
					updateCheckedCounter();
				}
				enableDisableBeginBut();
				visibilitySortBut();
				addSeparators();
			}
		}

		if (requestCode == REQUEST_ADD_EDIT_PROGRAMS && resultCode == RESULT_OK) {
			long idPr = intent.getLongExtra("idPrograms", 0);
			String namePr = intent.getStringExtra("namePrograms");

			ContentValues valuesPr = new ContentValues();
			valuesPr.put("_names", namePr);

			int position = 0;
			// An id above 0 means the selected program was edited, so its entry is renamed in
			// place. A new program is inserted just before the "new program" entry.
			if (idPr > 0) {
				dbAdapter.update("programs", valuesPr, "_id=" + idPr, null);

				Programs program = (Programs) spinnerPrograms.getSelectedItem();
				program.setName(namePr);
			} else {
				idPr = dbAdapter.insert("programs", null, valuesPr);

				Programs program = new Programs(idPr, namePr, true);
				listPrograms.add(listPrograms.size() - 1, program);
			}

			// The synthetic entries are taken off, the real programs sorted, and the entries put
			// back, so the list stays framed; the new or edited program is then found by its id
			// and selected.
			deleteHeaderFooterListPrograms();
			sortListPrograms(listPrograms);
			addHeaderFooterListPrograms();

			for (int i = 0; i < listPrograms.size(); i++) {
				if (listPrograms.get(i).getId() == idPr) {
					position = i;
					break;
				}
			}
			spinnerPrograms.setSelection(position);

			adapterSpinnerPrograms.notifyDataSetChanged();
		}
	}

	/**
	 * Saves the complex name (only in complex mode), the exercises without separators, the picked
	 * exercise's id (0 when none) and maxNumber.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		if (nameComplexes != null) {
			savedInstanceState.putString(STATE_NAME_COMPLEXES, nameComplexes.getText().toString());
		}

		savedInstanceState.putParcelableArrayList(STATE_LIST_EXERCISES, getListExercises());

		if (exercisePick == null) {
			savedInstanceState.putLong(STATE_EXERCISE_PICK_ID, 0);
		} else {
			savedInstanceState.putLong(STATE_EXERCISE_PICK_ID, exercisePick.getId());
		}

		savedInstanceState.putInt(STATE_MAX_NUMBER, maxNumber);

		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// The name is only saved when nameComplexes exists, so a null here also means the field
		// was never created.
		String name = savedInstanceState.getString(STATE_NAME_COMPLEXES);
		if (name != null) {
			nameComplexes.setText(name);
			nameComplexes.setSelection(nameComplexes.getText().length());
		}

		// exercisePick is found again by id in the restored list, so a later edit result updates
		// the object the list actually shows.
		long idEx = savedInstanceState.getLong(STATE_EXERCISE_PICK_ID);
		if (idEx > 0) {
			for (int i = 0; i < list.size(); i++) {
				Object object = list.get(i);

				if (object instanceof Exercises) {
					Exercises exercise = (Exercises) object;
					if (exercise.getId() == idEx) {
						exercisePick = exercise;
						break;
					}
				}
			}
		}

		maxNumber = savedInstanceState.getInt(STATE_MAX_NUMBER);
	}

}
