/*
 * Lists saved body measurements grouped under month headers, and lets the user view, add, edit,
 * copy or delete them. The list mixes Measurements with Separators headers. On each change the
 * list goes through deleteSeparators, the list and database are updated, the list is recounted,
 * and addSeparators rebuilds the headers in one pass. Add, edit and copy all open
 * ActivityMeasurementsAddEdit under one request code. onActivityResult writes the returned values
 * to the measurements table and rewrites the entry's measurements_bodymeasures rows.
 * measurementPick holds the entry being edited across that round trip and across recreation, where
 * it is found again by id.
 */
package net.bravabex.activities;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import net.bravabex.DBAdapter;
import net.bravabex.DataBaseGB;
import net.bravabex.DialogsGB;
import net.bravabex.R;
import net.bravabex.StaticGB;
import net.bravabex.adapters.MeasurementsAdapter;
import net.bravabex.models.Bodymeasures;
import net.bravabex.models.Measurements;
import net.bravabex.models.Separators;

public class ActivityMeasurements extends ActivityGB {

	/**
	 * Shared by add, edit and copy; onActivityResult tells an edit from a new entry by whether the
	 * returned id is positive.
	 */
	private final static int REQUEST_ADD_EDIT_MEASUREMENTS = 1;

	private final static String STATE_MEASUREMENT_PICK_ID = "measurementPickId";

	private MeasurementsAdapter adapter;

	/**
	 * Backing list for the adapter; after addSeparators has run it holds Separators headers
	 * between the Measurements.
	 */
	private ArrayList<Object> list = new ArrayList<Object>();

	/**
	 * Entry chosen for editing; only the edit action sets it, and onActivityResult's edit branch
	 * updates it in place.
	 */
	private Measurements measurementPick;

	private TextView countMeasurements;

	private DBAdapter dbAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.measurements);

		dbAdapter = DataBaseGB.getDBAdapter(this);

		TextView headerMeasurements = (TextView) findViewById(R.id.header_measurements);

		StaticGB.setFontHeaderFooter(getApplicationContext(), headerMeasurements);

		countMeasurements = (TextView) findViewById(R.id.countMeasurements);

		adapter = new MeasurementsAdapter(this, list);

		ListView listView = (ListView) findViewById(R.id.listViewMeasurements);

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				infoDialog((Measurements) list.get(position));

			}

		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {

				contextDialog((Measurements) list.get(position));

				return true;

			}

		});

		listView.setEmptyView(getEmpty(R.id.listViewMeasurements_empty));

		// Functions

		updateList();

		// Called before addSeparators inserts headers, so list.size() counts measurements only.
		updateCounter();

		addSeparators();

	}

	private void updateList() {

		list.addAll(StaticGB.getMeasurementsList(this));

	}

	private void updateCounter() {

		countMeasurements.setText(String.valueOf(list.size()));

	}

	private void sortList(ArrayList<Object> list) {

		StaticGB.sortListMeasurements(list);

	}

	private void addSeparators() {

		// -1 never matches a real year or month, so the first entry always gets a header.
		int yearTemp = -1;
		int monthTemp = -1;

		for (int i = 0; i < list.size(); i++) {

			Measurements measurement = (Measurements) list.get(i);

			Calendar calendar = Calendar.getInstance();

			calendar.setTimeInMillis(measurement.getDate());

			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);

			// For entries dated March, March, April: a header goes in before index 0, the second
			// March matches and gets none, and April gets a new header.
			if (year != yearTemp || month != monthTemp) {

				DateFormatSymbols dfs = new DateFormatSymbols();

				String[] monthNames = getResources().getStringArray(R.array.arrayMonths);

				dfs.setMonths(monthNames);

				SimpleDateFormat sdf = new SimpleDateFormat("MMMM, yyyy", getLocale());

				sdf.setDateFormatSymbols(dfs);

				Separators measurementsSeparators = new Separators(sdf.format(calendar.getTime()));

				list.add(i, measurementsSeparators);

				// Together with the loop's own increment, this steps over both the new header and
				// the entry it precedes, so no Separators is ever cast to Measurements.
				i++;

				yearTemp = year;
				monthTemp = month;

			}

		}

		adapter.notifyDataSetChanged();

	}

	private void loadEditCopyMeasurementsActivity(Measurements measurement, boolean copy) {

		Intent intent = new Intent(ActivityMeasurements.this, ActivityMeasurementsAddEdit.class);

		intent.putExtra("idMeasurements", measurement.getId());
		intent.putExtra("dateMeasurements", measurement.getDate());
		intent.putExtra("commentMeasurements", measurement.getComment());

		// The flag is added only for copies; for an edit it is absent.
		if (copy) {

			intent.putExtra("measurementsCopy", copy);

		}

		startActivityForResult(intent, REQUEST_ADD_EDIT_MEASUREMENTS);

	}

	private void infoDialog(Measurements measurement) {

		String bodymeasures = null;

		// Builds one "name: value unit" line per body measure linked to this measurement, looking
		// up each name and unit in bodymeasures by id_bo.
		Cursor cursorMeaBo = dbAdapter.getCursor("measurements_bodymeasures", new StringBuilder("id_mea=").append(measurement.getId()).toString());

		if (cursorMeaBo.moveToFirst()) {

			String[] namesAndUnits = new String[cursorMeaBo.getCount()];

			int i = 0;

			do {

				long id_Bo = cursorMeaBo.getLong(cursorMeaBo.getColumnIndex("id_bo"));

				String value = cursorMeaBo.getString(cursorMeaBo.getColumnIndex("_values"));

				Cursor cursorBo = dbAdapter.getCursor("bodymeasures", new StringBuilder("_id=").append(id_Bo).toString());

				if (cursorBo.moveToFirst()) {

					String nameBo = cursorBo.getString(cursorBo.getColumnIndex("_names"));
					String unitBo = cursorBo.getString(cursorBo.getColumnIndex("_units"));

					namesAndUnits[i] = new StringBuilder().append(nameBo).append(": ").append(value).append(" ").append(unitBo).toString();

					i++;

				}

				cursorBo.close();

			} while (cursorMeaBo.moveToNext());

			StringBuilder stringNames = new StringBuilder();

			for (i = 0; i < namesAndUnits.length; i++) {

				stringNames.append(new StringBuilder().append(i + 1).append(") ").append(namesAndUnits[i]).append(";\n").toString());

			}

			// Drops the last ";\n" and ends with a period, so "1) Waist: 80 cm;\n" becomes "1)
			// Waist: 80 cm."; with no linked rows, bodymeasures stays null.
			bodymeasures = new StringBuilder(stringNames.toString().substring(0, stringNames.toString().length() - 2)).append(".").toString();

		}

		cursorMeaBo.close();

		String comment = measurement.getComment();

		// An empty comment is shown as the no-comment text instead.
		if (StaticGB.isEmpty(comment)) {

			comment = getString(R.string.info_no_comment);

		}

		DialogsGB.alertDialogTypeI(dialog_info, this, dateToString(measurement.getDate()),
				createInfosTwoView(R.layout.infos_two, getString(R.string.measurements_add_edit_results), bodymeasures,
						getString(R.string.info_comment), comment));

	}

	private void contextDialog(final Measurements measurement) {

		CharSequence[] items = { getString(R.string.edit), getString(R.string.copy), getString(R.string.delete) };

		DialogsGB.alertDialogTypeII(this, dateToString(measurement.getDate()), items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int id) {

				// id is the index into items: 0 edit, 1 copy, 2 delete; only edit records
				// measurementPick.
				switch (id) {

				case 0:

					measurementPick = measurement;

					loadEditCopyMeasurementsActivity(measurement, false);

					break;

				case 1:

					loadEditCopyMeasurementsActivity(measurement, true);

					break;

				case 2:

					deleteDialog(measurement);

					break;

				}

			}

		});

	}

	private void deleteDialog(final Measurements measurement) {

		DialogsGB.alertDialogTypeIII(dialog_warning, this, dateToString(measurement.getDate()),
				getString(R.string.measurements_add_edit_delete_measurement), getString(R.string.delete), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int id) {

						dbAdapter.delete("measurements", new StringBuilder("_id=").append(measurement.getId()).toString(), null);

						// The list then goes through deleteSeparators, is recounted and gets fresh
						// headers, because addSeparators casts every entry it reads to
						// Measurements.
						list.remove(list.indexOf(measurement));

						deleteSeparators(list);

						updateCounter();

						addSeparators();

					}

				});

	}

	public void addMeasurementsButton(View v) {

		Intent intent = new Intent(ActivityMeasurements.this, ActivityMeasurementsAddEdit.class);

		startActivityForResult(intent, REQUEST_ADD_EDIT_MEASUREMENTS);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);

		if (requestCode == REQUEST_ADD_EDIT_MEASUREMENTS && resultCode == RESULT_OK) {

			long idMea = intent.getLongExtra("idMeasurements", 0);
			long dateMea = intent.getLongExtra("dateMeasurements", 0);
			String commentMea = intent.getStringExtra("commentMeasurements");
			ArrayList<Bodymeasures> listBodymeasures = intent.getParcelableArrayListExtra("listBodymeasures");

			// Measurements

			ContentValues valuesMea = new ContentValues();

			valuesMea.put("_dates", dateMea);
			valuesMea.put("_comments", commentMea);

			// Edit: update the row, drop all of its old body-measure links so the returned set can
			// be inserted below, and copy the values onto measurementPick so the list shows them
			// without a reload.
			if (idMea > 0) {

				// Edit

				dbAdapter.update("measurements", valuesMea, new StringBuilder("_id=").append(idMea).toString(), null);

				dbAdapter.delete("measurements_bodymeasures", new StringBuilder("id_mea=").append(idMea).toString(), null);

				measurementPick.setDate(dateMea);

				measurementPick.setComment(commentMea);

			} else {

				// New

				idMea = dbAdapter.insert("measurements", null, valuesMea);

				Measurements measurement = new Measurements(idMea, dateMea, commentMea);

				list.add(measurement);

			}

			// Measurements bodymeasures

			for (int i = 0; i < listBodymeasures.size(); i++) {

				Bodymeasures bodymeasure = listBodymeasures.get(i);

				ContentValues valuesMeaBo = new ContentValues();

				valuesMeaBo.put("id_mea", idMea);
				valuesMeaBo.put("id_bo", bodymeasure.getId());
				valuesMeaBo.put("_values", bodymeasure.getValue());

				dbAdapter.insert("measurements_bodymeasures", null, valuesMeaBo);

			}

			// Headers go through deleteSeparators before sorting and recounting, so the count
			// stays measurements only; addSeparators, which casts every entry, runs last.
			deleteSeparators(list);

			sortList(list);

			updateCounter();

			addSeparators();

		}

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

		// 0 marks no pick; onRestoreInstanceState searches only for positive ids.
		if (measurementPick == null) {

			savedInstanceState.putLong(STATE_MEASUREMENT_PICK_ID, 0);

		} else {

			savedInstanceState.putLong(STATE_MEASUREMENT_PICK_ID, measurementPick.getId());

		}

		super.onSaveInstanceState(savedInstanceState);

	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);

		// onCreate has rebuilt the list with new objects by now, so the pick is found again by
		// matching id rather than kept as a reference.
		long idMea = savedInstanceState.getLong(STATE_MEASUREMENT_PICK_ID);

		if (idMea > 0) {

			for (int i = 0; i < list.size(); i++) {

				Object object = list.get(i);

				if (object instanceof Measurements) {

					if (((Measurements) object).getId() == idMea) {

						measurementPick = (Measurements) object;

						return;

					}

				}

			}

		}

	}

}
