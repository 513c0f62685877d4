/*
 * Screen that estimates a one-rep maximum from a lifted weight and a rep count from 1 to 10. It
 * then fills a table with the weight expected for each rep count and the weight at a fixed
 * percentage of that maximum. The last weight and reps live in the private "preferencesSystem"
 * preferences. onCreate restores them and, when both are stored, performs a click on the calculate
 * button. okButton checks the editor text, recomputes every row of the shared list in place and
 * refreshes the adapter, saving the inputs only once firstStart is cleared at the end of onCreate.
 */
package net.bravabex.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import net.bravabex.R;
import net.bravabex.StaticGB;
import net.bravabex.adapters.CalculatorAdapter;
import net.bravabex.adapters.CenterSpinnerAdapter;
import net.bravabex.models.Reps;

public class ActivityCalculaorPM extends ActivityGB {
	private EditText editorCalculatorWeight;
	private Spinner spinnerCalculatorReps;
	private float calculatorWeight;
	private int calculatorReps;
	private SharedPreferences preferencesSystem;
	private CalculatorAdapter adapter;

	private ArrayList<Reps> list = new ArrayList<Reps>();
	// values are saved only after the initial calculation
	private boolean firstStart = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calculator_pm);

		setDialogBackground(R.id.layoutDialogCalculatorPM);
		if (!StaticGB.isHighHeight(this))
			setCenterLayoutHeight(R.id.layoutCenterCalculatorPM);

		preferencesSystem = getSharedPreferences(
				"preferencesSystem",
				Context.MODE_PRIVATE);

		TextView headerCalculator = (TextView) findViewById(R.id.header_calculator);
		StaticGB.setFontHeaderFooter(getApplicationContext(), headerCalculator);

		Button butCalculate = (Button) findViewById(R.id.butCalculate);
		StaticGB.setFontHeaderFooter(getApplicationContext(), butCalculate);

		calculatorWeight = preferencesSystem.getFloat(
				"calculatorWeight", 0);
		calculatorReps = preferencesSystem.getInt(
				"calculatorReps", 1);

		editorCalculatorWeight = (EditText) findViewById(R.id.editorCalculatorWeight);
		// Shows the stored weight, or 0.0 when none is stored; the editor is cleared again below
		// when nothing was saved.
		editorCalculatorWeight.setText(String.valueOf(calculatorWeight));

		spinnerCalculatorReps = (Spinner) findViewById(R.id.spinnerCalculatorReps);
		final String[] arrayReps = { "1", "2", "3", "4", "5", "6", "7", "8",
				"9", "10" };
		CenterSpinnerAdapter adapterReps = new CenterSpinnerAdapter(this,
				R.layout.spinners, Arrays.asList(arrayReps));
		adapterReps.setDropDownViewResource(R.layout.spinners_listitem);
		spinnerCalculatorReps.setAdapter(adapterReps);
		// Spinner positions 0-9 map to reps 1-10, so the stored count is shifted down by one, and
		// the default of 1 selects position 0.
		spinnerCalculatorReps.setSelection(calculatorReps - 1);

		// header row
		list.add(new Reps(getString(R.string.calculator_rep),
				getString(R.string.calculator_weight), "%",
				getString(R.string.calculator_pm)));
		// Each row sits at the list index equal to its rep count, because the header holds index
		// 0; the third column is the percentage of the maximum for that row.
		list.add(new Reps("1", "", "110", ""));
		list.add(new Reps("2", "", "105", ""));
		list.add(new Reps("3", "", "95", ""));
		list.add(new Reps("4", "", "90", ""));
		list.add(new Reps("5", "", "85", ""));
		list.add(new Reps("6", "", "80", ""));
		list.add(new Reps("7", "", "75", ""));
		list.add(new Reps("8", "", "70", ""));
		list.add(new Reps("9", "", "65", ""));
		list.add(new Reps("10", "", "60", ""));

		adapter = new CalculatorAdapter(this, R.layout.reps_listitem, list);
		ListView listView = (ListView) findViewById(R.id.listViewCalculator);
		listView.setAdapter(adapter);

		// The click is performed while firstStart is still true, so the restored values are shown
		// again without being written back.
		if (preferencesSystem
				.contains("calculatorWeight")
				&& preferencesSystem
						.contains("calculatorReps"))
			butCalculate.performClick();
		else
			editorCalculatorWeight.setText("");

		firstStart = false;
	}

	private String format(float value) {
		// Rounds to one decimal with round before StaticGB.formatValue shapes the text.
		String v = String.valueOf(round(value, 1));

		return StaticGB.formatValue(v);
	}

	private void editEditor(String value) {
		editorCalculatorWeight.setText(value);

		editorCalculatorWeight.setSelection(editorCalculatorWeight.getText()
				.length());
	}

	private void saveWeightReps() {
		SharedPreferences.Editor editor = preferencesSystem.edit();

		editor.putFloat("calculatorWeight",
				calculatorWeight);
		editor.putInt("calculatorReps",
				calculatorReps);

		editor.commit();
	}

	public void okButton(View v) {
		String value = editorCalculatorWeight.getText().toString();

		if (!StaticGB.isEmpty(value)) {
			// Text that starts with a decimal point gets the wrong-format toast and is not parsed.
			if (!value.startsWith("."))
			{
				value = StaticGB.formatValue(value);
				calculatorWeight = Float.parseFloat(value);
				calculatorReps = spinnerCalculatorReps.getSelectedItemPosition() + 1;

				// one-rep max estimate (Brzycki formula)
				float pm = calculatorWeight * 36 / (37 - calculatorReps);
				for (int i = 1; i < list.size(); i++) {
					Reps rep = list.get(i);

					// Inverts the same formula for each row: with 112.5, row 5 gives 32 * 112.5 /
					// 36 = 100, the entered weight, and row 1 gives 112.5 itself.
					float weight = (37 - i) * pm / 36;
					rep.setWeight(format(weight));

					// Row 1 at 110 percent of 112.5 gives 123.75 before rounding.
					float weightPercentage = Float.parseFloat(rep.getPercentage()) * pm / 100;
					rep.setWeightPercentage(format(weightPercentage));
				}

				adapter.notifyDataSetChanged();

				// Writes the formatted text back to the editor and moves the cursor to its end.
				editEditor(value);

				if (!firstStart)
					saveWeightReps();
			} else
				toast(R.string.wrong_format);
		} else
			toast(R.string.calculator_set_value_weight);
	}
}
