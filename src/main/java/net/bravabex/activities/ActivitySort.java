/*
 * Lets the user reorder a list of exercises received through the intent, group them into numbered
 * sets, and hand the list back as the activity result. Exercises arrive under the "listExercises"
 * extra and are copied into an untyped list for ExercisesAdapter. From then on, drags change the
 * adapter's order, and okButton reads that order. A long press opens a set menu, gated by a
 * preference check. okButton writes each row's 1-based position into its exercise and returns
 * listExercises with RESULT_OK.
 */
package net.bravabex.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Collections;

import net.bravabex.DialogsGB;
import net.bravabex.R;
import net.bravabex.StaticGB;
import net.bravabex.adapters.ExercisesAdapter;
import net.bravabex.models.Exercises;

public class ActivitySort extends ActivityGB {
	private ArrayList<Exercises> listExercises;
	private ExercisesAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sort);
		
		setDialogBackground(R.id.layoutDialogSort);

		TextView headerSort = (TextView) findViewById(R.id.header_sort);
		StaticGB.setFontHeaderFooter(getApplicationContext(), headerSort);
		
		TextView exercisesSort = (TextView) findViewById(R.id.exercisesSort);
		// The "flag" extra defaults to 0 when absent. -1 selects the complexes caption and any
		// other value the workout one; the same value is also passed to the adapter.
		int flagSort = getIntent().getIntExtra("flag", 0);
		if (flagSort == -1)
			exercisesSort.setText(R.string.sort_tv_exercises_complexes);
		else
			exercisesSort.setText(R.string.sort_tv_exercises_workout);

		
		DragSortListView listView = (DragSortListView) findViewById(R.id.dragSortListView);
		listExercises = getIntent().getParcelableArrayListExtra("listExercises");
		sortListExercisesWithNumbers(listExercises);
		
		ArrayList<Object> list = new ArrayList<Object>(); // приводим типизированный listExercises к нетипизированному list
		list.addAll(listExercises);
		adapter = new ExercisesAdapter(this, R.layout.exercises_listitem_sort, list, flagSort);
		listView.setAdapter(adapter);
		
		listView.setDropListener(new DragSortListView.DropListener() {
			@Override
			public void drop(int from, int to) {
				// Equal positions mean the row was dropped where it started, so nothing moves.
				// Otherwise the item is removed first and reinserted at to; dragging row 0 to 2 in
				// A,B,C gives B,C then A.
				if (from != to) {
					Exercises exercise = (Exercises) adapter.getItem(from);
					adapter.remove(exercise);
					adapter.insert(exercise, to);
				}
			}
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				SharedPreferences preferencesSystem = getSharedPreferences("preferencesSystem", MODE_PRIVATE);
				
				// Set editing is offered only when checkFunctionality accepts the system
				// preferences; otherwise the press opens ActivityDonations instead.
				if (StaticGB.checkFunctionality(preferencesSystem)) {

			    	Exercises exercise = (Exercises) adapter.getItem(position);
					contextDialog(exercise);
					
				} else { // else of .checkFunctionality(preferencesSystem)
					Intent intent = new Intent(ActivitySort.this, ActivityDonations.class);
			    	startActivity(intent);
				}
				
				// Returning true consumes the long press in both branches, so no ordinary item
				// click follows it.
				return true;
			}
		});
		
		// The controller is used as the list's touch listener, and drags begin from the row view
		// with id dragHandle.
		DragSortController controller = new DragSortController(listView);
		controller.setDragHandleId(R.id.dragHandle);
		listView.setOnTouchListener(controller);
		
		Button butApply = (Button) findViewById(R.id.butApply);
		StaticGB.setFontHeaderFooter(getApplicationContext(), butApply);	
	}

	/**
	 * An exercise already in a set (set > 0) gets two choices: index 0 moves it and index 1
	 * removes it from its set. One with set 0 gets only index 0, which adds it, so both routes
	 * into a set share case 0.
	 */
	private void contextDialog(final Exercises exercise) {
		
		CharSequence[] items;
		
		if (exercise.getSet() > 0)
			items = new CharSequence[] { getString(R.string.sort_move_combi_set),
				getString(R.string.sort_delete_combi_set) };
		else // if (exercise.getSet() > 0)
			items = new CharSequence[] { getString(R.string.sort_add_combi_set) };
        
		DialogsGB.alertDialogTypeII(this, exercise.getName(), items, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialogInterface, int id) {
			    	switch (id) {
				        case 0:
				        	
				    		// Collect every row's set number and the highest one, where 0 means
				    		// the row is in no set.
				    		ArrayList<Integer> list = new ArrayList<Integer>();
				    		int maxSet = 0;
				    		for (int i = 0; i < adapter.getCount(); i++) {
				    			Exercises exerciseToCount = (Exercises) adapter.getItem(i);
				    			int set = exerciseToCount.getSet();
				    			list.add(set);
				    			if (set > maxSet) maxSet = set;
				    		}
				    		
				    		// Maps each set number to how many rows carry it; a repeated number
				    		// just rewrites the same count.
				    		SparseIntArray array = new SparseIntArray();
				    		for (int i = 0; i < list.size(); i++) {
				    			int number = list.get(i);
				    			array.put(number, Collections.frequency(list, number));
				    		}
				    		

				    		// One entry per set from 1 to maxSet, plus a final new-set entry. For
				    		// example, sets 1,1,2,0 give maxSet 2 and the entries "#1 (2 …)", "#2
				    		// (1 …)" and new set "(#3)". SparseIntArray.get yields 0 for a number
				    		// no row uses.
				    		final CharSequence[] items = new CharSequence[maxSet + 1];
				    		
				    		for (int i = 0; i < items.length - 1; i++) {
				    			items[i] = "#" + String.valueOf(i+1) + "  (" + array.get(i+1)
				    					 + " " + getString(R.string.sort_exers_combi_set) + ")";
				    		}
				    			items[items.length - 1] = getString(R.string.sort_new_combi_set) + " (#" + items.length + ")";
				    		
				        	
				    		DialogsGB.alertDialogTypeII(ActivitySort.this, getString(R.string.sort_number_combi_set), items, new DialogInterface.OnClickListener() {
							    public void onClick(DialogInterface dialogInterface, int id) {
							    	
							    	// Entry index id maps to set id + 1, so the last entry gives
							    	// maxSet + 1, a set no row uses yet.
							    	exercise.setSet(id + 1);

							    	
							    	// Only a field of an existing item changed, so the adapter is
							    	// just told to redraw.
							    	adapter.notifyDataSetChanged();
							    }
				    		});
					        
				            break;
				        case 1:
				        	
				        	// Set 0 takes the exercise out of any set.
				        	exercise.setSet(0);
				        	
				        	adapter.notifyDataSetChanged();
				        	
				            break;
				        default:
				            break;
			    	}
			    }
		});
		
	}
	
	/**
	 * Numbers are 1-based positions in the adapter's current order, so they reflect any drags; the
	 * result goes back under the same key the list arrived with.
	 */
	public void okButton(View v) {
		for (int i = 0; i < adapter.getCount(); i++) {
			Exercises exercise = (Exercises) adapter.getItem(i);
			exercise.setNumber(i + 1);
		}
			
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra("listExercises", listExercises);
		setResult(RESULT_OK, intent);
		
		finish();
	}	
	
}
