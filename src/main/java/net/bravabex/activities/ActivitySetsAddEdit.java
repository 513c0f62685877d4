/*
 * Dialog screen for entering one value per measure of a set, plus an optional comment. Without a
 * "listMeasures" extra it builds the rows from the measures table, keeping ids listed in
 * "arrayIdsMeasures" and seeding values from "listMeasuresSets". With that extra it edits the
 * given Measures objects instead. The list is sorted by name then unit and one inflated row is
 * added per entry; listEditText holds the value fields at the same indexes as list, which
 * saveValuesInList relies on. okButton requires every value to be filled and well formed, writes
 * the values into the Measures objects and returns them with the comment through setResult.
 */
package net.bravabex.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import net.bravabex.DBAdapter;
import net.bravabex.DataBaseGB;
import net.bravabex.DialogsGB;
import net.bravabex.R;
import net.bravabex.StaticGB;
import net.bravabex.models.Measures;

/**
 * 
 * Activity for adding new set or editing set
 *
 */
public class ActivitySetsAddEdit extends ActivityGB {
	
	private DBAdapter dbAdapter;
	
	private EditText editCommentSets;
	/**
	 * Measures in display order after sortList; entry i belongs to the field at listEditText index
	 * i.
	 */
	private ArrayList<Measures> list = new ArrayList<Measures>();
	/**
	 * Value fields in row order, filled during inflation in onCreate.
	 */
	private ArrayList<EditText> listEditText = new ArrayList<EditText>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sets_add_edit);
		
		dbAdapter = DataBaseGB.getDBAdapter(this);
		
		setDialogBackground(R.id.layoutDialogSetsAddEdit);
		
		TextView headerSetsAddEdit = (TextView)findViewById(R.id.header_sets_add_edit);
		StaticGB.setFontHeaderFooter(getApplicationContext(), headerSetsAddEdit);
		
		Button butAddEditSets = (Button)findViewById(R.id.butAddEditSets);
		StaticGB.setFontHeaderFooter(getApplicationContext(), butAddEditSets);
		
		String commentSe = getIntent().getStringExtra("commentSets");
		//if "set - do not use comment", then we will not show comment
		LinearLayout layoutCommentSets = (LinearLayout)findViewById(R.id.layoutCommentSets);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The comment preference defaults to true (use comments) when never set.
		boolean comment = preferences.getBoolean(getResources().getString(R.string.preferences_set_comment_key), true);
		// The comment row is hidden only when comments are switched off and no comment came in, so
		// an existing comment stays editable.
		if(!comment && StaticGB.isEmpty(commentSe)) {
			layoutCommentSets.setVisibility(View.GONE);
		}
		editCommentSets = (EditText)findViewById(R.id.editCommentSets);
		editCommentSets.setText(commentSe);
		editCommentSets.setSelection(editCommentSets.getText().length());
		
		ArrayList<Measures> listMeasures = getIntent().getParcelableArrayListExtra("listMeasures");
		if(listMeasures == null) {
			headerSetsAddEdit.setText(R.string.header_sets_add_edit_new);
			//Getting a list of all the measures 
			//from the measures table the database.
			butAddEditSets.setText(R.string.but_add);
			updateList();
		}
		else {
			headerSetsAddEdit.setText(R.string.header_sets_add_edit_edit);
			//Getting a list of all the measures 
			//from the listMeasures list ArrayList in extra. 
			butAddEditSets.setText(R.string.but_edit);
			// Copies the incoming measures into the field list, which the rest of the screen works
			// on.
			for(int i = 0; i < listMeasures.size(); i++) {
				list.add(listMeasures.get(i));
			}
		}
		
		// Sorting must happen before inflation so rows and listEditText follow the same order as
		// list.
		sortList(list);
		
		LinearLayout layoutSets = (LinearLayout)findViewById(R.id.layoutSets);
		
		for(int i = 0; i < list.size(); i++) {
			LayoutInflater inflater = getLayoutInflater();
			LinearLayout layoutMeasuresSets = (LinearLayout)inflater.inflate(R.layout.measures_sets_listitem,null);
			TextView nameUnitMeasuresSets = (TextView)layoutMeasuresSets.findViewById(R.id.nameUnitMeasuresSets);
			StaticGB.setFontListItem(getApplicationContext(), nameUnitMeasuresSets);
			//installing name [unit]
			Measures measure = list.get(i);
			nameUnitMeasuresSets.setText(
						measure.getName()+" ("+measure.getUnit()+")");
			//installing value
			EditText valueMeasuresSets = (EditText)layoutMeasuresSets.findViewById(R.id.valueMeasuresSets);
			// In add mode this is an empty string unless listMeasuresSets supplied a value for the
			// id.
			valueMeasuresSets.setText(measure.getValue());
			listEditText.add(valueMeasuresSets);
			//if this - is the last EditText 
			//we are get the listener for the button okButton(View v);
			if(i == list.size()-1) {
				//if "set - do not use comment", 
				//then this is the last EditText - is valueMeasuresSets
				if(!comment && StaticGB.isEmpty(commentSe)) {
					setImeOptionsDone(valueMeasuresSets, butAddEditSets);
				}//otherwise this is the last EditText - is editCommentSets
				else {
					setImeOptionsDone(editCommentSets, butAddEditSets);
				}
				// The last row drops its separator line.
				View separatorMeasuresSets = layoutMeasuresSets.findViewById(R.id.separatorMeasuresSets);
				separatorMeasuresSets.setVisibility(View.GONE);
			}
			layoutSets.addView(layoutMeasuresSets);
		}
		
		// setCenterLayoutHeight is applied only when StaticGB.isHighHeight is false and there are
		// five or more rows.
		if(!StaticGB.isHighHeight(this)) {
			if(list.size() >= 5) {
				setCenterLayoutHeight(R.id.layoutCenterSetsAddEdit);
			}
		}
		
		if(!StaticGB.isHighSDK()) {
			showKeyboard();
		}
		
		// After the first layout pass the previous-comment button becomes a square with the
		// comment field's height; the listener then removes itself so this happens once.
		final ImageButton previousComment = (ImageButton)findViewById(R.id.previousComment);
		ViewTreeObserver viewTreeObserver = previousComment.getViewTreeObserver();
		//install new param of width button previousComment = height editCommentSets
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
            	int size = editCommentSets.getHeight();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        size, size); 
                previousComment.setLayoutParams(params);
                ViewTreeObserver viewTreeObserver = previousComment.getViewTreeObserver();
                viewTreeObserver.removeGlobalOnLayoutListener(this);   
            }
        });
	}
	
	/**
	 * For each table row, scans arrayIdsMeasures. On a match it takes the value from the last
	 * listMeasuresSets entry with that id, or "" if none. Rows come out in cursor order and are
	 * sorted later. Example: ids {5, 2} against table rows 2, 5 and 7 add rows 2 and 5 and skip 7;
	 * an id listed twice adds its row twice.
	 */
	private void updateList() {
		Cursor cursorMe = dbAdapter.getAllCursor("measures");
		if(cursorMe.moveToFirst()) {
			long[] arrayIdsMeasures = getIntent().getLongArrayExtra("arrayIdsMeasures");
			do {
				long idMe = cursorMe.getLong(cursorMe.getColumnIndex("_id"));
				for(int i = 0; i < arrayIdsMeasures.length; i++) {
					if(arrayIdsMeasures[i] == idMe) {
						String nameMe = cursorMe.getString(cursorMe.getColumnIndex("_names"));
						String unitMe = cursorMe.getString(cursorMe.getColumnIndex("_units"));
						//Restoring the values of measures of current set by
						//getting a listMeasuresSets list ArrayList from extra.
						String value = "";
						ArrayList<Measures> listMeasures = getIntent().getParcelableArrayListExtra("listMeasuresSets");
						if(listMeasures != null) {
							for(int j = 0; j < listMeasures.size(); j++) {
								Measures measure = listMeasures.get(j);
								if(arrayIdsMeasures[i] == measure.getId()) {
									value = measure.getValue();
								}
							}
						}
						Measures measure = new Measures(idMe, nameMe, unitMe, value, false);
						list.add(measure);
					}
				}
			} while(cursorMe.moveToNext());
		}
		cursorMe.close();
	}
	
	/**
	 * Orders by name, then by unit, using String.compareTo, which is case-sensitive: "Arm" (cm) <
	 * "Arm" (in) < "Leg" (cm), and uppercase names sort before lowercase ones.
	 */
	private void sortList(ArrayList<Measures> list) {
		Collections.sort(list, new Comparator<Measures>() {
			 public int compare(Measures m1, Measures m2) {
				int result = m1.getName().compareTo(m2.getName());
				if(result == 0) {
					result = m1.getUnit().compareTo(m2.getUnit());
				}
				return result;
			 }
		});
	}
	
	/**
	 * Turns the given field into the form's last input: Done presses the add/edit button, and
	 * every editor action is consumed.
	 */
	private void setImeOptionsDone(EditText editText, final Button butAddEditSets) {
		editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_DONE) {
					butAddEditSets.performClick();
				}
				return true;
			}
		});
	}
	
	/**
	 * Returns false at the first empty value field; with no fields at all it returns true.
	 */
	private boolean checkValues() {
		boolean z;
		for(int i = 0; i < listEditText.size(); i++) {
			EditText editText = listEditText.get(i);
			String value = editText.getText().toString();
			if(StaticGB.isEmpty(value)) {
				z = false;
				return z;
			}
		}
		z = true;
		return z;
	}
	
	/**
	 * Rejects values that start with "." or "-.", and a lone "-": "-.5" and "-" fail, while "-5"
	 * and "0.5" pass. All fields are checked, so every bad field is marked, not only the first.
	 */
	private boolean checkValuesFormat() {
		boolean check = true;
		for(int i = 0; i < listEditText.size(); i++) {
			EditText editText = listEditText.get(i);
			String value = editText.getText().toString();
			if(value.startsWith(".") || value.startsWith("-.") ||
					(value.startsWith("-") && value.length() == 1)) {
				error(editText, R.string.wrong_format);
				check = false;
			}
		}
		return check;
	}
	
	/**
	 * Writes each field's text into the Measures at the same index; the objects in list are
	 * changed in place.
	 */
	private void saveValuesInList() {
		for(int i = 0; i < listEditText.size(); i++) {
			EditText editText = listEditText.get(i);
			String value = editText.getText().toString();
			Measures measure = list.get(i);
			measure.setValue(value);
		}
	}
	
	/**
	 * Returns the whole list with the current comment text, even when the comment row is hidden.
	 */
	private void saveExtraData() {
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra("listMeasures", list);
		intent.putExtra("commentSets", editCommentSets.getText().toString());
		setResult(RESULT_OK, intent);
	}
	
	/**
	 * Merges comments from the "listComments" extra with non-empty comments from the sets table;
	 * the HashSet drops duplicates. The result is sorted and offered in a dialog, and the picked
	 * item replaces the comment text. With nothing found, a toast is shown instead.
	 */
	public void previousCommentButton(View v) {
		Set<String> seSet = new HashSet<String>();
		ArrayList<String> listComments = getIntent().getStringArrayListExtra("listComments");
		seSet.addAll(listComments);
		
		Cursor cursorSe = dbAdapter.getAllCursor("sets");
		if(cursorSe.moveToFirst()) {
			do {
				String c = cursorSe.getString(cursorSe.getColumnIndex("_comments"));
				if(!StaticGB.isEmpty(c)) {
					seSet.add(c);
				}
			} while(cursorSe.moveToNext());
		}
		cursorSe.close();
		
		ArrayList<String> seList = new ArrayList<String>();
		seList.addAll(seSet);
		if(!seList.isEmpty()) {
			Collections.sort(seList);
			// The item array is final so the click listener can index it by the chosen position.
			final CharSequence[] items = seList.toArray(new CharSequence[seList.size()]);
			DialogsGB.alertDialogTypeII(ActivitySetsAddEdit.this, 
					getString(R.string.sets_add_edit_previous_comments),
					items, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialogInterface, int id) {
				    	editCommentSets.setText(items[id]);
				    	editCommentSets.setSelection(editCommentSets.getText().length());
				    }
			});  
		} else {
			toast(R.string.sets_add_edit_previous_comments_not_found);
		}
	}

	/**
	 * Empty values produce a toast; format errors are shown only on the fields themselves. The
	 * screen closes only when both checks pass.
	 */
	public void okButton(View v) {
		if(checkValues()) {
			if(checkValuesFormat()) {
				saveValuesInList();
				saveExtraData();
				finish();
			}
		}
		else {
			toast(R.string.sets_add_edit_set_all_measures);
		}
	}
	
}
