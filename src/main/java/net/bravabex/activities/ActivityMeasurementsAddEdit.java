/*
 * Edits or creates one measurements entry made of a date and time, a comment, and a value for each
 * body measure in the "bodymeasures" table, then hands the entry back to the caller as result
 * extras instead of storing it here. onCreate reads the intent extras and either builds the list
 * from the database, merging stored values from "measurements_bodymeasures" when an id is given,
 * or restores it from saved state. Tapping an item changes its value in memory. Long-pressing
 * offers editing the measure's name and unit in another activity, deleting it, or listing the
 * entries that use it, and these body measure changes are written straight to the database. After
 * any change to the list, the adapter, both counters and the add/edit button are refreshed.
 */
package net.bravabex.activities;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import net.bravabex.DBAdapter;
import net.bravabex.DataBaseGB;
import net.bravabex.DialogsGB;
import net.bravabex.R;
import net.bravabex.StaticGB;
import net.bravabex.adapters.BodymeasuresAdapter;
import net.bravabex.models.Bodymeasures;

public class ActivityMeasurementsAddEdit extends ActivityGB {
	/**
	 * One request code serves both adding and editing a body measure; onActivityResult tells the
	 * two apart by whether the returned id is positive.
	 */
	private static final int REQUEST_ADD_EDIT_BODYMEASURES = 1;
	
	/**
	 * Bundle keys written in onSaveInstanceState and read back in onCreate and
	 * onRestoreInstanceState.
	 */
	private static final String STATE_DATE_TIME = "dateTime";
	private static final String STATE_COMMENT_MEASUREMENTS = "commentMeasurements";
	private static final String STATE_LIST_BODYMEASURES = "listBodymeasures";
	private static final String STATE_BODYMEASURE_PICK_ID = "bodymeasurePickId";

	/**
	 * Backs the adapter, so every change to it is followed by notifyDataSetChanged; on recreation
	 * it is replaced by the saved list before the adapter is built.
	 */
	private ArrayList<Bodymeasures> list = new ArrayList<Bodymeasures>();
	private BodymeasuresAdapter adapter;

	private DBAdapter dbAdapter;
	
	private ImageView clockCancel;
	private TableLayout layoutDateTime;
	private Button dateMeasurementsAddEdit;
	private Button timeMeasurementsAddEdit;
	private TextView countMeasurements;
	private TextView countCheckedMeasurements;
	private EditText editCommentMeasurements;
	private Button butAddEditMeasurements;
	
	private Calendar	calendar;
	/**
	 * Id of the measurements row being edited, or 0 for a new entry; when copying it is used only
	 * to load values and is reset to 0 at the end of onCreate.
	 */
	private long		idMea;
	
	/**
	 * The item whose name and unit are being edited in the other activity; onActivityResult writes
	 * the new name and unit into it.
	 */
	private Bodymeasures bodymeasurePick = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.measurements_add_edit);
		
		dbAdapter = DataBaseGB.getDBAdapter(this);
		
		final TextView headerMeasurementsAddEdit = (TextView) findViewById(R.id.header_measurements_add_edit);
		StaticGB.setFontHeaderFooter(getApplicationContext(), headerMeasurementsAddEdit);
		
		layoutDateTime = (TableLayout) findViewById(R.id.layoutDateTimeMeasurementsAddEdit);
		
		clockCancel = (ImageView) findViewById(R.id.clockCancelMeasurementsAddEdit);
		clockCancel.setImageResource(R.drawable.header_clock);
		clockCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The date and time panel takes the header's place while open; onBackPressed
				// closes it through this same listener.
				if(layoutDateTime.getVisibility() == View.GONE) {
					clockCancel.setImageResource(R.drawable.header_cancel);
					headerMeasurementsAddEdit.setVisibility(View.GONE);
					layoutDateTime.setVisibility(View.VISIBLE);
				} else {
					clockCancel.setImageResource(R.drawable.header_clock);
					headerMeasurementsAddEdit.setVisibility(View.VISIBLE);
					layoutDateTime.setVisibility(View.GONE);
				}
			}
		});
		
		editCommentMeasurements = (EditText) findViewById(R.id.editCommentMeasurements);
		
		countMeasurements = (TextView) findViewById(R.id.countMeasurements);
		countCheckedMeasurements = (TextView) findViewById(R.id.countCheckedMeasurements);
		dateMeasurementsAddEdit = (Button) findViewById(R.id.dateMeasurementsAddEditBut);
		timeMeasurementsAddEdit = (Button) findViewById(R.id.timeMeasurementsAddEditBut);
		
		butAddEditMeasurements = (Button) findViewById(R.id.butAddEditMeasurements);
		StaticGB.setFontHeaderFooter(getApplicationContext(), butAddEditMeasurements);
		
		calendar = Calendar.getInstance();
		
		final Intent intent = this.getIntent();
		idMea = intent.getLongExtra("idMeasurements", 0L);
		final boolean measurementsCopy = intent.getBooleanExtra("measurementsCopy", false);

		// The intent's comment is used only on first creation; after recreation
		// onRestoreInstanceState puts back the text the user had typed.
		if(savedInstanceState == null) {
			final String commentMea = intent.getStringExtra("commentMeasurements");
			if(commentMea != null) {
				editCommentMeasurements.setText(commentMea);
				editCommentMeasurements.setSelection(editCommentMeasurements.getText().length());
			}
		}
		
		// Edit mode needs an id and no copy flag; a copy keeps the current time from
		// Calendar.getInstance and is labelled as a new entry.
		if((idMea > 0) && !measurementsCopy){
			headerMeasurementsAddEdit.setText(R.string.header_measurements_add_edit_edit);
			if(savedInstanceState == null) {
				final long dateMea = intent.getLongExtra("dateMeasurements", 0L);
				calendar.setTimeInMillis(dateMea);
			}
			butAddEditMeasurements.setText(R.string.but_edit);
		} else {
			headerMeasurementsAddEdit.setText(R.string.header_measurements_add_edit_new);
			butAddEditMeasurements.setText(R.string.but_add);
		}
		
		// The saved calendar overrides both the intent's date and the current time.
		if(savedInstanceState != null) {
			calendar = (Calendar) savedInstanceState.getSerializable(STATE_DATE_TIME);
		}
		
		setDate(dateMeasurementsAddEdit, calendar);
		setTime(timeMeasurementsAddEdit, calendar);

		// After recreation the saved list is used instead of rereading the database, so values
		// typed but not yet returned are kept.
		if(savedInstanceState == null) {
			updateList();
		} else {
			list = savedInstanceState.getParcelableArrayList(STATE_LIST_BODYMEASURES);
		}
		
		adapter = new BodymeasuresAdapter(this, R.layout.bodymeasures_listitem, list);
		final ListView listViewBodymeasures = (ListView) findViewById(R.id.listViewBodymeasures);
		listViewBodymeasures.setAdapter(adapter);
		
		listViewBodymeasures.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
				editorDialog(list.get(position));
			}
		});
		
		listViewBodymeasures.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(final AdapterView<?> parent, final View v, final int position, final long id) {
				contextDialog(list.get(position));
				return true;
			}
		});
		
		final TextView emptyViewListBodymeasures = getEmpty(R.id.listViewBodymeasures_empty);
		listViewBodymeasures.setEmptyView(emptyViewListBodymeasures);
		
		updateCounter();
		updateCheckedCounter();
		
		enableDisableAddEditBut();
		
		adapter.notifyDataSetChanged();
		
		// Reset only after updateList has loaded the copied values, so the result goes back with
		// id 0 and is treated as a new entry.
		if(measurementsCopy) {
			idMea = 0;
		}
		
    }
	
	/**
	 * Appends one item per "bodymeasures" row without clearing the list, so it is called only on
	 * first creation. Each item takes its value from the link row with the same id, or "" when
	 * there is none; for example, measure 3 with a stored "82.5" gets "82.5" and a measure without
	 * a link row gets "". If several link rows match, the last one wins because the loop does not
	 * stop.
	 */
	private void updateList(){
		final Cursor cursorBo = dbAdapter.getAllCursor("bodymeasures");
		if(cursorBo.moveToFirst()){
			ArrayList<Bodymeasures> listBodymeasures = null;
			// Stored values are read only when an id exists, that is when editing or copying.
			if(idMea > 0) {
				listBodymeasures = getListBodymeasures();
			}
			do{
				final long idBo = cursorBo.getLong(cursorBo.getColumnIndex("_id"));
				final String nameBo = cursorBo.getString(cursorBo.getColumnIndex("_names"));
				final String unitBo = cursorBo.getString(cursorBo.getColumnIndex("_units"));
				String value = "";
				if(listBodymeasures != null) {
					for(int i = 0; i < listBodymeasures.size(); i++) {
						final Bodymeasures bodymeasure = listBodymeasures.get(i);
						if(bodymeasure.getId() == idBo){
							value = bodymeasure.getValue();
						}
					}
				}
				final Bodymeasures bodymeasure = new Bodymeasures(idBo, nameBo, unitBo, value);
				list.add(bodymeasure);
			}
			while(cursorBo.moveToNext());
			sortList(list);
		}
		cursorBo.close();
	}
	
	/**
	 * Sorts by name, then by unit when the names are equal, e.g. "Arm (cm)" before "Arm (in)".
	 * String.compareTo is case-sensitive, so "Waist" sorts before "arm".
	 */
	private void sortList(final ArrayList<Bodymeasures> list){
		Collections.sort(list, new Comparator<Bodymeasures>() {
		    @Override
			public int compare(final Bodymeasures b1, final Bodymeasures b2) {
		        int result  = b1.getName().compareTo(b2.getName());
		        if (result == 0) {
		               result = b1.getUnit().compareTo(b2.getUnit());
		        }
		        return result;
		    }

		});
	}
	
	private void updateCounter() {
		countMeasurements.setText(String.valueOf(list.size()));
	}
	
	/**
	 * Counts items whose value StaticGB.isEmpty rejects as empty and shows the count followed by "
	 * / ", e.g. "2 / ".
	 */
	private void updateCheckedCounter() {
		int count = 0;
		for(int i = 0; i < list.size(); i++){
			final Bodymeasures bodymeasure = list.get(i);
			final String value = bodymeasure.getValue();
			if(!StaticGB.isEmpty(value)) {
				count++;
			}
		}
		countCheckedMeasurements.setText(count + " / ");
	}
		
	/**
	 * Appends the same item objects that have a value to the given list and returns that list.
	 */
	private ArrayList<Bodymeasures> checkValues(final ArrayList<Bodymeasures> listBodymeasures){
		for(int i = 0; i < list.size(); i++){
			final Bodymeasures bodymeasure = list.get(i);
			final String value = bodymeasure.getValue();
			if(!StaticGB.isEmpty(value)){
				listBodymeasures.add(bodymeasure);
			}
		}
		return listBodymeasures;
	}
	
	/**
	 * Builds items that carry only the id and value from the entry's link rows; their name and
	 * unit are null because updateList uses them only to look up values.
	 */
	private ArrayList<Bodymeasures> getListBodymeasures(){
		final Cursor cursorMeaBo = dbAdapter.getCursor("measurements_bodymeasures", "id_mea=" + idMea);
		final ArrayList<Bodymeasures> listBodymeasures = new ArrayList<Bodymeasures>();
		if(cursorMeaBo.moveToFirst()) {
			do{
				final long id_Bo = cursorMeaBo.getLong(cursorMeaBo.getColumnIndex("id_bo"));
				final String valueBo = cursorMeaBo.getString(cursorMeaBo.getColumnIndex("_values"));
				final Bodymeasures bodymeasure = new Bodymeasures(id_Bo, null, null, valueBo);
				listBodymeasures.add(bodymeasure);
			}
			while(cursorMeaBo.moveToNext());
		}
		cursorMeaBo.close();
		return listBodymeasures;
	}
	
	/**
	 * The button is enabled only while at least one body measure exists.
	 */
	private void enableDisableAddEditBut(){
		if(!list.isEmpty()){
			butAddEditMeasurements.setEnabled(true);
		} else {
			butAddEditMeasurements.setEnabled(false);
		}
	}
	
	/**
	 * Sets the result that the caller receives after finish(); idMea is 0 here for new and copied
	 * entries.
	 */
	private void saveExtraData(final String _commentMea, final ArrayList<Bodymeasures> listBodymeasures) {
		final Intent intent = new Intent();
		intent.putExtra("idMeasurements", idMea);
		intent.putExtra("dateMeasurements", calendar.getTimeInMillis());
		intent.putExtra("commentMeasurements", _commentMea);
		intent.putParcelableArrayListExtra("listBodymeasures", listBodymeasures);
		setResult(RESULT_OK, intent);
	}
	
	/**
	 * Passes the current name and unit so the other activity can edit them; a positive id in its
	 * result marks an edit in onActivityResult.
	 */
	private void loadEditBodymeasuresActivity(final Bodymeasures bodymeasure) {
		final Intent intent = new Intent(ActivityMeasurementsAddEdit.this, ActivityMeasuresBodymeasuresAddEdit.class);
		intent.putExtra("flag", 4);
		intent.putExtra("idBodymeasures", bodymeasure.getId());
		intent.putExtra("nameBodymeasures", bodymeasure.getName());
		intent.putExtra("unitBodymeasures", bodymeasure.getUnit());
		startActivityForResult(intent, REQUEST_ADD_EDIT_BODYMEASURES);
	}
	
	private void contextDialog(final Bodymeasures bodymeasure) {
		final CharSequence[] items = new CharSequence[3];
		items[0] = getString(R.string.edit);
		items[1] = getString(R.string.delete);
		items[2] = getString(R.string.info);
		DialogsGB.alertDialogTypeII(this, bodymeasure.getName() + " (" + bodymeasure.getUnit() + ")", items, 
		new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				// which is the index in items: 0 edit, 1 delete, 2 info.
				switch (which) {
					case 0:
						// Remembered before the launch so onActivityResult knows which list item
						// to update.
						bodymeasurePick = bodymeasure;
						loadEditBodymeasuresActivity(bodymeasure);
						break;
					case 1:
						// Deletion is offered only when no measurements entry links to this body
						// measure; otherwise a toast explains why it is refused.
						final Cursor cursorMeaBo = dbAdapter.getCursor("measurements_bodymeasures", "id_bo=" + bodymeasure.getId());
						if(cursorMeaBo.getCount() == 0)	{
							deleteDialog(bodymeasure);
						} else {
							toast(R.string.measurements_add_edit_no_delete_bodymeasure);
						}
						cursorMeaBo.close();
						break;
					case 2:
						infoDialog(bodymeasure);
						break;
				}
			}
		});
	}
	
	/**
	 * Shows the dates of the measurements entries linked to this body measure, one numbered line
	 * each, or a "not used" header when there are none.
	 */
	private void infoDialog(final Bodymeasures bodymeasure) {
		final Cursor cursorMeaBo = dbAdapter.getCursor("measurements_bodymeasures", "id_bo=" + bodymeasure.getId());
		String header = getString(R.string.measurements_add_edit_bodymeasure_used);
		String measurements = null;
		if(cursorMeaBo.moveToFirst()) {
			// The array is sized to the number of link rows, but a slot is filled only when the
			// matching measurements row exists, so it is trimmed to the filled slots afterwards.
			String[] dates = new String[cursorMeaBo.getCount()];
			int i = 0;
			do{
				final long id_Mea = cursorMeaBo.getLong(cursorMeaBo.getColumnIndex("id_mea"));
				// One extra query per link row, to get that entry's date.
				Cursor cursorMea = dbAdapter.getCursor("measurements", "_id=" + id_Mea);
				if(cursorMea.moveToFirst()) {
					final long dateWo = cursorMea.getLong(cursorMea.getColumnIndex("_dates"));
					dates[i] = dateToString(dateWo);
					i++;
				}
				cursorMea.close();
			}
			while(cursorMeaBo.moveToNext());
			dates = Arrays.copyOf(dates, i);
			// Sorts the formatted date strings alphabetically, not by their timestamps.
			Arrays.sort(dates);
			StringBuilder stringNames = new StringBuilder();
			for(i = 0; i < dates.length; i++) {
				stringNames.append((i + 1) + ") " + dates[i] + ";" + "\n");
			}
			// Each entry ends with ";\n", so dropping the last two characters and appending "."
			// closes the list with a period instead, e.g. "1) a;\n2) b;\n" becomes "1) a;\n2) b.".
			// The builder is empty when no linked measurements row exists, and then the body
			// measure is reported as not used.
			if(dates.length > 0) {
				measurements = stringNames.toString().substring(0, stringNames.toString().length() - 2) + ".";
			} else {
				header = getString(R.string.measurements_add_edit_bodymeasure_no_used);
			}
		} else {
			header = getString(R.string.measurements_add_edit_bodymeasure_no_used);
		}
		cursorMeaBo.close();
		DialogsGB.alertDialogTypeI(dialog_info, this, bodymeasure.getName() + " (" + bodymeasure.getUnit() + ")", 
		createInfosOneView(R.layout.infos_one, header, measurements));
	}
	
	/**
	 * On confirmation, deletes the row from the database and removes the item from the list, then
	 * refreshes the counters and button because the list may now be empty.
	 */
	private void deleteDialog(final Bodymeasures bodymeasure) {
		DialogsGB.alertDialogTypeIII(dialog_warning, this, bodymeasure.getName() + " (" + bodymeasure.getUnit() + ")", getString(R.string.measurements_add_edit_delete_bodymeasure), getString(R.string.delete), 
		new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				dbAdapter.delete("bodymeasures", "_id=" + bodymeasure.getId(), null);
				list.remove(list.indexOf(bodymeasure));
				adapter.notifyDataSetChanged();
				enableDisableAddEditBut();
				updateCounter();
				updateCheckedCounter();
			}
		});
	}
	
	/**
	 * Changes the value only in memory; it reaches the database only through the caller after
	 * okButton. An empty input clears the value. Input starting with "." is rejected with a toast
	 * and leaves the old value, so ".5" is refused while "0.5" is kept.
	 */
	private void editorDialog(final Bodymeasures bodymeasure) {
		final LinearLayout layoutBodymeasures = StaticGB.initLinearLayout(ActivityMeasurementsAddEdit.this);
		final EditText editorBodymeasures = StaticGB.initEditor(layoutBodymeasures, bodymeasure.getValue(), 6, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, false);
		final AlertDialog dialog = DialogsGB.alertDialogTypeIV(ActivityMeasurementsAddEdit.this, bodymeasure.getName() + " (" + bodymeasure.getUnit() + ")", layoutBodymeasures, getString(R.string.ok), 
		new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				final String value = editorBodymeasures.getText().toString();
				if(!StaticGB.isEmpty(value)){
					if(!value.startsWith(".")){
						bodymeasure.setValue(value);
						updateCheckedCounter();
					} else {
						toast(R.string.wrong_format);
					}
				} else {
					bodymeasure.setValue("");
					updateCheckedCounter();
				}
				adapter.notifyDataSetChanged();
			}
		});
		StaticGB.initPositiveButtonAndShowKeyboard(editorBodymeasures, dialog, this, false);
	}
	
	public void dateButton(final View v) {
		showDatePickerDialog(dateMeasurementsAddEdit, calendar);
	}
	
	public void timeButton(final View v) {
		showTimePickerDialog(timeMeasurementsAddEdit, calendar);
	}
	
	/**
	 * Only the flag is sent, so the result comes back with id 0 and takes the insert branch in
	 * onActivityResult.
	 */
	public void addBodymeasuresButton(final View v) {
		final Intent intent = new Intent(ActivityMeasurementsAddEdit.this, ActivityMeasuresBodymeasuresAddEdit.class);
		intent.putExtra("flag", 4);
		startActivityForResult(intent, REQUEST_ADD_EDIT_BODYMEASURES);
	}
	
	/**
	 * At least one body measure must have a value; otherwise a toast is shown and the activity
	 * stays open.
	 */
	public void okButton(final View v){
		ArrayList<Bodymeasures> listBodymeasures = new ArrayList<Bodymeasures>();
		listBodymeasures = checkValues(listBodymeasures);
		if(listBodymeasures.size() > 0) {
			final String _commentMea = editCommentMeasurements.getText().toString();
			saveExtraData(_commentMea, listBodymeasures);
			finish();
		} else {
			toast(R.string.measurements_add_edit_set_one_bo);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes the date and time panel, and only leaves the activity when the panel
		// is hidden.
		if(layoutDateTime.getVisibility() == View.VISIBLE) {
			clockCancel.performClick();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Only RESULT_OK is handled; a cancelled edit or add leaves everything unchanged.
		if(requestCode == REQUEST_ADD_EDIT_BODYMEASURES) {
			switch(resultCode){
				case RESULT_OK:
					final long idBo = intent.getLongExtra("idBodymeasures", 0L);
					final String nameBo = intent.getStringExtra("nameBodymeasures");
					final String unitBo = intent.getStringExtra("unitBodymeasures");
					
					final ContentValues valuesBo = new ContentValues();
					valuesBo.put("_names", nameBo);
					valuesBo.put("_units", unitBo);
					// A positive id means an edit: the row and bodymeasurePick, set in
					// contextDialog or restored after recreation, get the new name and unit.
					// Otherwise a row is inserted and added to the list with an empty value.
					if(idBo > 0) {
						dbAdapter.update("bodymeasures", valuesBo, "_id=" + idBo, null); 
						bodymeasurePick.setName(nameBo);
						bodymeasurePick.setUnit(unitBo);
					} else {
						final long idBo1 = dbAdapter.insert("bodymeasures", null, valuesBo);
						final Bodymeasures bodymeasure = new Bodymeasures(idBo1, nameBo, unitBo, "");
						list.add(bodymeasure);
						enableDisableAddEditBut();					
					}
					
					// Re-sorted because a new name or a new item can change the order.
					sortList(list);
					adapter.notifyDataSetChanged();
					
					// The checked counter is not updated because a new item has no value and a
					// rename leaves values as they are.
					updateCounter();
					break;
			}
		}
	}
	
	@Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
		// The list is saved with its values typed so far; bodymeasurePick is saved only as its id,
		// 0 when nothing is being edited, because the object itself is rebuilt.
		savedInstanceState.putSerializable(STATE_DATE_TIME, calendar);
		savedInstanceState.putString(STATE_COMMENT_MEASUREMENTS, editCommentMeasurements.getText().toString());
		savedInstanceState.putParcelableArrayList(STATE_LIST_BODYMEASURES, list);
		if(bodymeasurePick == null) {
			savedInstanceState.putLong(STATE_BODYMEASURE_PICK_ID, 0);
		} else {
			savedInstanceState.putLong(STATE_BODYMEASURE_PICK_ID, bodymeasurePick.getId());
		}
		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	public void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		final String comment = savedInstanceState.getString(STATE_COMMENT_MEASUREMENTS);
		editCommentMeasurements.setText(comment);
		editCommentMeasurements.setSelection(editCommentMeasurements.getText().length());
		final long idBo = savedInstanceState.getLong(STATE_BODYMEASURE_PICK_ID);
		if(idBo > 0) {
			for(int i = 0; i < list.size(); i++) {
				final Bodymeasures bodymeasure = list.get(i);
				if(bodymeasure.getId() == idBo) {
					bodymeasurePick = bodymeasure;
					break;
				}
			}
		}
	}
}
