/*
 * Dialog screen for entering the name and unit of either a measure or a body measure, chosen by
 * the "flag" extra (0 means measures, anything else body measures). onCreate picks the hint
 * strings and intent extra keys for that kind and passes them to inits. inits shows add or edit
 * wording depending on whether a positive id arrived. okButton checks both fields and rejects a
 * name-and-unit pair that another row of the matching table already has. On success it returns the
 * id, name and unit through setResult and finishes. Typed text survives recreation through
 * onSaveInstanceState and onRestoreInstanceState.
 */
package net.bravabex.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.bravabex.DBAdapter;
import net.bravabex.DataBaseGB;
import net.bravabex.R;
import net.bravabex.StaticGB;

/**
 * 
 * Activity for adding new measure and  body measure or editing measure and body measure.
 *
 */
public class ActivityMeasuresBodymeasuresAddEdit extends ActivityGB {

	/**
	 * Obtained from DataBaseGB in onCreate and used only to scan the table for duplicates.
	 */
	private DBAdapter dbAdapter;
	
	private TextView headerMeasuresBodymeasuresAddEdit;
	
	private EditText nameMeasuresBodymeasures;
	private EditText unitMeasuresBodymeasures;
	private Button butAddEditMeasuresBodymeasures;
	
	/**
	 * 0 selects the measures branch everywhere (hints, extra keys, table name); any other value
	 * selects body measures.
	 */
	private int flagActivity;
	/**
	 * Id of the row being edited, read from the intent; a missing extra gives 0, which means
	 * adding. It is excluded from the duplicate scan and is returned unchanged in the result, so a
	 * new entry comes back with id 0.
	 */
	private long idMeBo;
	
	/**
	 * Bundle keys under which the two typed texts are kept across recreation.
	 */
	private static final String STATE_NAME_MEASURES_BODYMEASURES = "nameMeasuresBodyMeasures";
	private static final String STATE_UNIT_MEASURES_BODYMEASURES = "unitMeasuresBodyMeasures";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.measures_bodymeasures_add_edit);
		
		dbAdapter = DataBaseGB.getDBAdapter(this);
		
		setDialogBackground(R.id.layoutDialogMeasuresBodymeasuresAddEdit);
		
		headerMeasuresBodymeasuresAddEdit = (TextView)findViewById(R.id.header_measures_bodymeasures_add_edit);
		StaticGB.setFontHeaderFooter(getApplicationContext(), headerMeasuresBodymeasuresAddEdit);
		
		nameMeasuresBodymeasures = (EditText)findViewById(R.id.editNameMeasures);
		unitMeasuresBodymeasures = (EditText)findViewById(R.id.editUnitMeasuresBodymeasures);
		
		butAddEditMeasuresBodymeasures = (Button)findViewById(R.id.butAddEditMeasuresBodymeasures);
		StaticGB.setFontHeaderFooter(getApplicationContext(), butAddEditMeasuresBodymeasures);
		
		// A missing "flag" extra defaults to 0 and is treated as measures.
		flagActivity = getIntent().getIntExtra("flag", 0);
		
		if(flagActivity == 0) {
			int resName = R.string.measures_bodymeasures_add_edit_et_names_measures;
			int resUnit = R.string.measures_bodymeasures_add_edit_et_units_measures;
			String extraId = "idMeasures";
			String extraName = "nameMeasures";
			String extraUnit = "unitMeasures";
			inits(resName, resUnit, extraId, savedInstanceState, extraName, extraUnit);
		}
		else {
			int resName = R.string.measures_bodymeasures_add_edit_et_names_bodymeasures;
			int resUnit = R.string.measures_bodymeasures_add_edit_et_units_bodymeasures;
			String extraId = "idBodymeasures";
			String extraName = "nameBodymeasures";
			String extraUnit = "unitBodymeasures";
			inits(resName, resUnit, extraId, savedInstanceState, extraName, extraUnit);
		}

		// The keyboard is opened explicitly only when StaticGB.isHighSDK() returns false.
		if(!StaticGB.isHighSDK()) {
			showKeyboard();
		}
		
	}
	
	/**
	 * Fills hints, header and button text for the chosen kind; only ids greater than 0 enter edit
	 * mode and prefill the fields from the intent.
	 */
	private void inits(int resName, int resUnit, String extraId, Bundle savedInstanceState, String extraName, String extraUnit) {
		// Initializing other variables.
		nameMeasuresBodymeasures.setHint(resName);
		unitMeasuresBodymeasures.setHint(resUnit);
		
		idMeBo = getIntent().getLongExtra(extraId, 0);
		if(idMeBo > 0) {
			headerMeasuresBodymeasuresAddEdit.setText(R.string.header_measures_bodymeasures_add_edit_edit);
			//в случае, если мы используем "поворот" экрана, то
			//savedInstanceState != null и мы устанавливаем имя и тип единицы, которые
			//ввёл пользователь, а не те, которые были в базе
			if(savedInstanceState == null) {
				nameMeasuresBodymeasures.setText(getIntent().getStringExtra(extraName));
				// Places the cursor after the prefilled text.
				nameMeasuresBodymeasures.setSelection(nameMeasuresBodymeasures.getText().length());
				unitMeasuresBodymeasures.setText(getIntent().getStringExtra(extraUnit));
				unitMeasuresBodymeasures.setSelection(unitMeasuresBodymeasures.getText().length());
			}
			butAddEditMeasuresBodymeasures.setText(R.string.but_edit);
		}
		else {
			headerMeasuresBodymeasuresAddEdit.setText(R.string.header_measures_bodymeasures_add_edit_new);
			butAddEditMeasuresBodymeasures.setText(R.string.but_add);
		}
		
		// Done on the unit field submits the form through the button; returning true consumes
		// every editor action, not only Done.
		unitMeasuresBodymeasures.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_DONE) {
					butAddEditMeasuresBodymeasures.performClick();
				}
				return true;
			}
		});
	}
	
	/**
	 * Both tables share the "_id", "_names" and "_units" column names, so only the table name
	 * differs between the branches.
	 */
	private boolean checkNameAndUnit(String _nameMeBo, String _unitMeBo) {
		boolean check;
		if(flagActivity == 0) {
			check = checkMeasuresBodymeasures("measures", "_id",
					"_names", "_units", _nameMeBo, _unitMeBo, "idMeasures");
		}
		else {
			check = checkMeasuresBodymeasures("bodymeasures", "_id",
					"_names", "_units", _nameMeBo, _unitMeBo, "idBodymeasures");
		}
		
		return check;
	}
	
	/**
	 * Scans the whole table and returns true at the first row whose name and unit both equal the
	 * input (exact, case-sensitive equals) and whose id differs from this.idMeBo. Example: editing
	 * id 3 as "Weight"/"kg", where only row 3 has that pair, gives false and saving goes ahead;
	 * adding (idMeBo 0) the same pair matches row 3 and gives true.
	 */
	private boolean checkMeasuresBodymeasures(String table, String columnId, String columnName, String columnUnit, 
			String _nameMeBo, String _unitMeBo, String extraId) {
		Cursor cursorMeBo = dbAdapter.getAllCursor(table);
		if(cursorMeBo.moveToFirst()) {
			do {
				long idMeBo = cursorMeBo.getLong(cursorMeBo.getColumnIndex(columnId));
				String nameMeBo = cursorMeBo.getString(cursorMeBo.getColumnIndex(columnName));
				String unitMeBo = cursorMeBo.getString(cursorMeBo.getColumnIndex(columnUnit));
				if(_nameMeBo.equals(nameMeBo) && _unitMeBo.equals(unitMeBo) && idMeBo != this.idMeBo) {
					// The cursor is closed before the early return as well as after the loop.
					cursorMeBo.close();
					return true;
				}
			} while(cursorMeBo.moveToNext());
		}
		cursorMeBo.close();
		return false;
	}
	
	private void saveExtraData(String _nameMeBo, String _unitMeBo) {
		if(flagActivity == 0) {
			saveExtraMeasuresBodymeasures("idMeasures", "nameMeasures", "unitMeasures", _nameMeBo, _unitMeBo);
		}
		else {
			saveExtraMeasuresBodymeasures("idBodymeasures", "nameBodymeasures", "unitBodymeasures", _nameMeBo, _unitMeBo);
		}
	}
	
	/**
	 * Builds the result intent under the kind-specific keys; it is delivered only when finish()
	 * follows.
	 */
	private void saveExtraMeasuresBodymeasures(String extraId, String extraName, String extraUnit, String _nameMeBo, String _unitMeBo) {
		Intent intent = new Intent();
		intent.putExtra(extraId, idMeBo);
		intent.putExtra(extraName, _nameMeBo);
		intent.putExtra(extraUnit, _unitMeBo);
		setResult(RESULT_OK, intent);
	}
	
	/**
	 * Checks run in order: empty name, then empty unit (each marks its own field), then duplicate
	 * (toast). The screen closes only when all three pass.
	 */
	public void okButton(View v) {
		String _nameMeBo = nameMeasuresBodymeasures.getText().toString();
		String _unitMeBo = unitMeasuresBodymeasures.getText().toString();
		if(!StaticGB.isEmpty(_nameMeBo)) {
			if(!StaticGB.isEmpty(_unitMeBo)) {
				if(!checkNameAndUnit(_nameMeBo, _unitMeBo)) {
					saveExtraData(_nameMeBo, _unitMeBo);
					finish();
				}
				else {
					toast(R.string.measures_bodymeasures_add_name_already_have);
				}
			}
			else {
				error(unitMeasuresBodymeasures, R.string.measures_bodymeasures_add_edit_unit);
			}
		}
		else {
			error(nameMeasuresBodymeasures, R.string.measures_bodymeasures_add_edit_name);
		}

	}
	
	@Override  
	public void onSaveInstanceState(Bundle savedInstanceState) { 
		savedInstanceState.putString(STATE_NAME_MEASURES_BODYMEASURES, 
				nameMeasuresBodymeasures.getText().toString());
		savedInstanceState.putString(STATE_UNIT_MEASURES_BODYMEASURES, 
				unitMeasuresBodymeasures.getText().toString());
	    super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Runs after onCreate, so restored text wins over any intent prefill; inits already skips the
	 * prefill when a bundle exists.
	 */
	@Override  
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	    super.onRestoreInstanceState(savedInstanceState);
	    String name = savedInstanceState.getString(STATE_NAME_MEASURES_BODYMEASURES);
	    nameMeasuresBodymeasures.setText(name);
	    nameMeasuresBodymeasures.setSelection(nameMeasuresBodymeasures.getText().length());
	    String unit = savedInstanceState.getString(STATE_UNIT_MEASURES_BODYMEASURES);
	    unitMeasuresBodymeasures.setText(unit);
	    unitMeasuresBodymeasures.setSelection(unitMeasuresBodymeasures.getText().length());
	}
	
}
