/*
 * Estimates a one-rep max from a weight and a rep count with the Brzycki formula, and fills a
 * table of projected weights for 1 to 10 reps. onCreateView restores the weight and reps from
 * preferences into the editor and spinner and builds the table. If a weight was saved, it then
 * clicks the calculate footer in code so the table is filled at once. The click handler parses the
 * input, computes the estimate, updates every row and saves the inputs, except during that
 * automatic first click, which the firstStart flag marks.
 */
package net.bravabex.fragments.tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import net.bravabex.R;
import net.bravabex.adapters.tools.AdapterListViewPercentage;
import net.bravabex.adapters.tools.AdapterSpinnerReps;
import net.bravabex.analytics.AnalyticsSender;
import net.bravabex.fragments.FragmentBase;
import net.bravabex.utils.CalculateUtils;
import net.bravabex.utils.Formatter;
import net.bravabex.utils.UiUtils;
import net.bravabex.view_models.Rep;

public class FragmentCalculatorRM extends FragmentBase {
    private List<Rep> listReps = new ArrayList<Rep>();
    /**
     * True only while onCreateView runs, so the automatic click does not write the restored values
     * straight back to preferences.
     */
    private boolean firstStart = true;

    private EditText editorWeight;
    private Spinner spinnerReps;

    private float weight;
    private int reps;

    private AdapterListViewPercentage adapter;
    private LinearLayout calculateLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_calculator_rm, container, false);

        initEditor(v);
        initSpinner(v);
        initListPercentages(v);
        initCalculateButton(v);

        // performClick runs the listener synchronously, so firstStart is still true during this
        // calculation.
        if (preferencesSystem.containsCalculatorRMWeight()){
            calculateLayout.performClick();
        } else {
            // With no saved weight, the editor is cleared instead of showing the default value set
            // by initEditor.
            editorWeight.setText("");
        }

        firstStart = false;

        return v;
    }

    private void initEditor(View v) {
        editorWeight = (EditText) v.findViewById(R.id.editorWeight);
        weight = preferencesSystem.getCalculatorRMWeight();
        editorWeight.setText(String.valueOf(weight));
    }

    private void initSpinner(View v) {
        spinnerReps = (Spinner) v.findViewById(R.id.spinnerReps);
        reps = preferencesSystem.getCalculatorRMReps();
        String[] arrayReps = getContext().getResources().getStringArray(R.array.array_calculator_rm_reps);
        AdapterSpinnerReps adapter = new AdapterSpinnerReps(getActivity(), R.layout.calculator_rm_spinner, R.id.item_calculator_rm_name, arrayReps);
        spinnerReps.setAdapter(adapter);
        // Reps are counted from 1 and spinner positions from 0: 5 reps selects position 4, and the
        // click handler adds the 1 back.
        spinnerReps.setSelection(reps - 1);
    }

    private void initListPercentages(View v) {
        ListView listView = (ListView) v.findViewById(R.id.list_view_calculator_rm);
        // Row 0 is the header, so the calculation loop starts at index 1, and data row i stands
        // for i reps.
        listReps.add(new Rep(getString(R.string.calculator_rm_table_reps), getString(R.string.calculator_rm_table_weight), "%", getString(R.string.calculator_rm_table_percent)));
        // The third value is a percentage of the estimated max, used for the extra weight column.
        listReps.add(new Rep("1", "", "110", ""));
        listReps.add(new Rep("2", "", "105", ""));
        listReps.add(new Rep("3", "", "95", ""));
        listReps.add(new Rep("4", "", "90", ""));
        listReps.add(new Rep("5", "", "85", ""));
        listReps.add(new Rep("6", "", "80", ""));
        listReps.add(new Rep("7", "", "75", ""));
        listReps.add(new Rep("8", "", "70", ""));
        listReps.add(new Rep("9", "", "65", ""));
        listReps.add(new Rep("10", "", "60", ""));

        adapter = new AdapterListViewPercentage(getActivity(), R.layout.item_calculator_rm_percentage, listReps);
        listView.setAdapter(adapter);
    }

    private void initCalculateButton(View v) {
        calculateLayout = (LinearLayout)v.findViewById(R.id.footer_layuot);
        UiUtils.initFooterButton(calculateLayout, R.drawable.ic_calc_white_24dp, R.string.footer_button_calculate);

        calculateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsSender.get().logEvent("SCR_CALCULATOR_RM_CALCULATE");

                String weightValue = editorWeight.getText().toString();

                if (!weightValue.isEmpty()) {
                    // Input that begins with a dot is rejected with a format message instead of
                    // being parsed.
                    if (!weightValue.startsWith(".")) {
                        weightValue = Formatter.formatValue(weightValue);
                        weight = Float.parseFloat(weightValue);
                        reps = spinnerReps.getSelectedItemPosition() + 1;

                        // Brzycki one-rep max: 100 at 5 reps gives 100 × 36 / 32 = 112.5.
                        float pm = weight * 36 / (37 - reps);
                        for (int i = 1; i < listReps.size(); i++){
                            Rep rep = listReps.get(i);
                            // The formula inverted for i reps: with a max of 112.5, row 5 gives 32
                            // × 112.5 / 36 = 100, the entered weight, and row 1 gives 112.5.
                            float repWeight = ((37 - i) * pm / 36);
                            rep.setWeight(formatFloat(repWeight));
                            // Row percentage times the max: row 1 (110) gives 110 × 112.5 / 100 =
                            // 123.75.
                            float weightPercentage = Float.parseFloat(rep.getPercentage()) * pm / 100;
                            rep.setWeightPercentage(formatFloat(weightPercentage));
                        }
                        adapter.notifyDataSetChanged();

                        // Writes the normalized text back into the editor and moves the cursor to
                        // its end.
                        editorWeight.setText(weightValue);
                        editorWeight.setSelection(editorWeight.getText().length());

                        // Preferences change only on clicks made by the user after the fragment
                        // has started.
                        if (!firstStart){
                            preferencesSystem.setCalculatorRMReps(reps);
                            preferencesSystem.setCalculatorRMWeight(weight);
                        }
                    } else {
                        UiUtils.showSnack(getActivity(), R.string.message_wrong_value_format);
                    }
                } else {
                    UiUtils.showSnack(getActivity(), R.string.message_calculator_rm_set_weight);
                }
            }
        });
    }

    /**
     * Turns a computed weight into display text by rounding it with CalculateUtils.round and
     * passing the result through Formatter.formatValue, the same formatting applied to the entered
     * weight.
     */
    private String formatFloat(float value) {
        String v = String.valueOf(CalculateUtils.round(value, 1));
        return Formatter.formatValue(v);
    }
}
