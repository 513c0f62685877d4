/*
 * Lets the user pair each of six built-in system measures with one of their own stored measures,
 * using one spinner per system measure, and then saves that pairing. onCreate loads the user
 * measures, sorted by name with a "not selected" entry at index 0, and the system measures, sorted
 * by sys id, then builds the spinners. Each spinner's starting position comes from saved state,
 * from an existing mapping or from a name match. A listener on each spinner rejects a choice whose
 * name is already picked elsewhere. The toolbar OK action checks for empty spinners, may offer
 * similarly named measures, and finally rewrites every user measure's sys id before finishing with
 * RESULT_OK.
 */
package net.bravabex.activities.mapping;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bravabex.R;
import net.bravabex.activities.ActivityBase;
import net.bravabex.adapters.mapping.AdapterSpinnerMappingMeasure;
import net.bravabex.analytics.AnalyticsSender;
import net.bravabex.db.daox.MeasureService;
import net.bravabex.ui.Dialogs;
import net.bravabex.utils.ComparatorFabric;
import net.bravabex.utils.UiUtils;
import net.bravabex.view_models.Measure;

public class ActivityMappingMeasure extends ActivityBase {

    /**
     * Sorted by name, with a placeholder at index 0, and shared as the data of every spinner
     * adapter. A spinner position is therefore a direct index here, and position 0 means nothing
     * is chosen.
     */
    private List<Measure> userMeasures;

    /**
     * The fixed built-in measures sorted by sys id; this order decides the order of the spinners
     * and of the saved positions.
     */
    private List<Measure> systemMeasures;
    /**
     * Spinner positions from saved state, one per system measure in systemMeasures order; null on
     * a first start, which makes initSpinners work out preselections instead.
     */
    private List<Integer> listPositions;

    /**
     * Filled by buildSpinnerGroup and read by saving, validation and mapping through each system
     * measure's sys id; two system measures sharing a sys id would overwrite one entry.
     */
    private Map<Integer, Spinner> spinnersBySysId = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActivity(R.layout.activity_measure_mapping, R.string.toolbar_title_mapping_measure);

        // Both lists must exist before initSpinners, which iterates systemMeasures and gives
        // userMeasures to each adapter.
        initUserMeasures();
        initSystemMeasures();

        if (savedInstanceState != null) {
            // Positions are read here rather than in onRestoreInstanceState because the spinners
            // are built in onCreate and need them first; onRestoreInstanceState is left empty.
            listPositions = savedInstanceState.getIntegerArrayList("spinners_mapping_positions");
        }

        // Only consulted on a first start when no mapping exists yet.
        boolean substitute = getIntent()
                .getBooleanExtra("substitute_measures", false);
        initSpinners(substitute);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The shared OK action is reused and retitled as compare for this screen.
        menu.findItem(R.id.toolbar_action_ok)
                .setTitle(R.string.toolbar_action_compare).setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.toolbar_action_ok:
                AnalyticsSender.get().logEvent("SCR_MAPPING_MEASURES_TOOLBAR_OK");

                // Any spinner left at the placeholder puts its system measure in this list; an
                // empty list means every system measure is paired and mapping proceeds at once.
                List<Measure> unselectedMeasures =
                        getUnselectedSystemMeasures();

                if (unselectedMeasures.isEmpty()) {
                    // if all measures are compared
                    mapMeasures();
                } else {
                    // if some measures are unselected
                    MeasureService measureService = new MeasureService(getHelper());
                    // Stored titles that findSimilarTitles reports for the unselected system
                    // measures; if none come back, the user only confirms that some measures stay
                    // unpaired.
                    List<String> similarLabels =
                            measureService.findSimilarTitles(unselectedMeasures);

                    if (!similarLabels.isEmpty()) {
                        // if unselected and non-unique measures were found
                        List<Measure> selectedMeasures = getSelectedUserMeasures();
                        // Turns false when a similar title is already chosen in some spinner,
                        // because filling empty spinners by name would then clash with that
                        // choice. The break leaves only the inner loop.
                        boolean check = true;

                        // stop mapping if selected and non-unique are equal
                        for (String measureLabel : similarLabels) {
                            for (Measure measure : selectedMeasures) {
                                if (measureLabel.equals(measure.toString())) {
                                    UiUtils.showSnack(this, R.string.message_check_compare_measures);
                                    check = false;
                                    break;
                                }
                            }
                        }

                        if (check) {
                            // show dialog if selected do not match unselected
                            Collections.sort(similarLabels);
                            showUnselectedWithSimilarNamesDialog(similarLabels);
                        }
                    } else {
                        // if unselected unique measures were found
                        showMeasuresNotSelectedDialog();
                    }
                }
                // The OK item is always reported as handled, whichever branch ran.
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // One position per system measure in sorted order, so index i matches the i-th spinner
        // that initSpinners rebuilds.
        List<Integer> listPositions = new ArrayList<>();

        for (Measure systemMeasure : systemMeasures) {
            int sysId = systemMeasure.getSysId();
            Spinner spinner = spinnersBySysId.get(sysId);
            int position = spinner.getSelectedItemPosition();
            listPositions.add(position);
        }

        // The cast holds because the list was created as an ArrayList.
        outState.putIntegerArrayList("spinners_mapping_positions", (ArrayList<Integer>) listPositions);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // nothing to do here
    }

    private void initUserMeasures() {
        MeasureService measureService = new MeasureService(getHelper());
        List<Measure> listMeasures = measureService.findAll();

        Collections.sort(listMeasures,
                ComparatorFabric.getMeasureByName());

        // Inserted after sorting so the placeholder stays at index 0 regardless of names.
        listMeasures.add(0, new Measure(getString(R.string.measure_mapping_spinner_not_selected), ""));
        this.userMeasures = listMeasures;
    }

    private void initSystemMeasures() {
        Resources res = getResources();
        // Filled through an instance initializer of an anonymous ArrayList subclass; res is
        // captured from the enclosing method.
        List<Measure> listMeasures = new ArrayList<Measure>() {
            {
                add(new Measure(getString(R.string.db_system_measure_weight_name),
                        getString(R.string.db_system_measure_weight_unit),
                        res.getInteger(R.integer.db_system_measure_weight_sys_id),
                        getString(R.string.mapping_measure_weight)));
                add(new Measure(getString(R.string.db_system_measure_rep_name),
                        getString(R.string.db_system_measure_rep_unit),
                        res.getInteger(R.integer.db_system_measure_rep_sys_id),
                        getString(R.string.mapping_measure_rep)));
                add(new Measure(getString(R.string.db_system_measure_rep_left_name),
                        getString(R.string.db_system_measure_rep_left_unit),
                        res.getInteger(R.integer.db_system_measure_rep_left_sys_id),
                        getString(R.string.mapping_measure_rep_left)));
                add(new Measure(getString(R.string.db_system_measure_rep_right_name),
                        getString(R.string.db_system_measure_rep_right_unit),
                        res.getInteger(R.integer.db_system_measure_rep_right_sys_id),
                        getString(R.string.mapping_measure_rep_right)));
                add(new Measure(getString(R.string.db_system_measure_time_name),
                        getString(R.string.db_system_measure_time_unit),
                        res.getInteger(R.integer.db_system_measure_time_sys_id),
                        getString(R.string.mapping_measure_time)));
                add(new Measure(getString(R.string.db_system_measure_distance_name),
                        getString(R.string.db_system_measure_distance_unit),
                        res.getInteger(R.integer.db_system_measure_distance_sys_id),
                        getString(R.string.mapping_measure_distance)));
            }
        };

        // The order given by the sort is the one used by saved positions and by the spinner
        // layout.
        Collections.sort(listMeasures,
                ComparatorFabric.getMeasureBySysId());

        this.systemMeasures = listMeasures;
    }

    private void initSpinners(boolean substitute) {
        MeasureService service = new MeasureService(getHelper());
        // Queried once; when any mapping exists, its sys ids drive the preselection for every
        // spinner.
        boolean hasMapped = service.hasMappedMeasures();

        ViewGroup containerSpinners =
                (ViewGroup) findViewById(R.id.container_mapping);

        // build mapping spinners
        Measure systemMeasure;
        View itemLayout;
        for (int i = 0; i < systemMeasures.size(); i++) {
            systemMeasure = systemMeasures.get(i);

            int index = 0;
            // Priority: saved positions, then existing mapping, then name match when substitute is
            // set, else the placeholder. For example, with no mapping, substitute true and a user
            // measure named like the weight measure at index 3, the weight spinner starts at 3.
            if (listPositions == null) { // then activity starts for the first time
                if (hasMapped) { // for repeated compare
                    index = findUserMeasureIndexBySysId(systemMeasure);
                } else if (substitute) { // preselect measures with matching names
                    index = findUserMeasureIndexByName(systemMeasure);
                }
            } else {
                // Assumes the saved list holds one entry per system measure, which holds while
                // systemMeasures is built the same way each time.
                index = listPositions.get(i);
            }

            itemLayout = buildSpinnerGroup(systemMeasure, index);

            // hide divider for the last item
            if (i == systemMeasures.size() - 1) {
                // Only the last group drops its divider, so no divider trails the list.
                itemLayout.findViewById(R.id.mapping_divider).setVisibility(View.GONE);
            }

            containerSpinners.addView(itemLayout);
        }
    }

    private View buildSpinnerGroup(Measure systemMeasure, int index) {
        // inflate layout
        View itemLayout = UiUtils.getViewById(this, R.layout.item_mapping_spinner);
        // set label for spinner
        TextView title = (TextView) itemLayout.findViewById(R.id.mapping_title);
        title.setText(systemMeasure.getMappingName());

        // set spinner with user measures
        Spinner spinner = (Spinner) itemLayout.findViewById(R.id.mapping_spinner);
        // Each spinner gets its own adapter, but all of them read the same userMeasures list.
        AdapterSpinnerMappingMeasure adapter =
                new AdapterSpinnerMappingMeasure(this, R.layout.item_spinner_normal,
                        R.id.item_name_normal, userMeasures);
        spinner.setAdapter(adapter);

        // add listener
        addSpinnerItemSelectedListener(spinner);

        // set selection and cache spinner
        spinner.setSelection(index);
        // Cached by sys id so later code can reach this spinner from its system measure.
        spinnersBySysId.put(systemMeasure.getSysId(), spinner);
        return itemLayout;
    }

    private void addSpinnerItemSelectedListener(Spinner spinner) {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The last position this spinner accepted, starting at 0, the placeholder. A rejected
            // choice falls back to it.
            private int lastSelectedPosition;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Calling setSelection on rejection fires this listener again with the old
                // position, which is then accepted.
                if (!checkIfAlreadyChoose(parent, position)) {
                    // then measure is available
                    lastSelectedPosition = position;
                } else {
                    // then measure is already used
                    parent.setSelection(lastSelectedPosition);

                    // show message
                    UiUtils.showSnack(ActivityMappingMeasure.this, R.string.message_measure_already_selected);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // nothing to do here
            }
        });
    }

    private boolean checkIfAlreadyChoose(AdapterView<?> parent, int position) {
        // Position 0 never conflicts, so any number of spinners may stay unselected at once.
        if (position > 0) { // ignore reset
            // define current measure
            Measure measureCurrent = (Measure) parent.getItemAtPosition(position);

            // define other measure
            for (Map.Entry<Integer, Spinner> entry : spinnersBySysId.entrySet()) {
                Spinner spinner = entry.getValue();
                // The spinner being changed is skipped so it isn't compared with itself.
                if (!parent.equals(spinner)) {
                    Measure measureOther = (Measure) spinner.getSelectedItem();

                    // check if other measure name has already selected
                    if (measureOther.toString().equals(measureCurrent.toString())) {
                        // Names are compared as text, so two distinct user measures with equal
                        // names count as the same choice.
                        return true; // then measure name is already chosen
                    }
                }
            }
        }
        return false; // then measure name is available
    }

    private int findUserMeasureIndexBySysId(Measure systemMeasure) {
        int index;

        // Starts at 1 to skip the placeholder. If nothing matches, the loop ends with index equal
        // to the size, for example 5 for five entries, and that is turned into 0.
        for (index = 1; index < userMeasures.size(); index++) {
            Measure userMeasure = userMeasures.get(index);
            if (userMeasure.getSysId() == systemMeasure.getSysId()) {
                break;
            }
        }
        if (index == userMeasures.size()) {
            index = 0;
        }

        return index;
    }

    private int findUserMeasureIndexByName(Measure systemMeasure) {
        int index;

        // Same search as by sys id, but matching the user measure's text against the system
        // measure's; a miss again gives the placeholder, 0.
        for (index = 1; index < userMeasures.size(); index++) {
            Measure userMeasure = userMeasures.get(index);

            if (userMeasure.toString().equals(systemMeasure.toString())) {
                break;
            }
        }

        if (index == userMeasures.size()) {
            index = 0;
        }

        return index;
    }

    private List<Measure> getUnselectedSystemMeasures() {
        int position;
        List<Measure> list = new ArrayList<>();
        for (Measure systemMeasure : systemMeasures) {
            Spinner spinner = spinnersBySysId.get(systemMeasure.getSysId());
            position = spinner.getSelectedItemPosition();

            if (position == 0) {
                list.add(systemMeasure);
            }
        }

        return list;
    }

    private List<Measure> getSelectedUserMeasures() {
        int position;
        List<Measure> list = new ArrayList<>();
        for (Measure systemMeasure : systemMeasures) {
            Spinner spinner = spinnersBySysId.get(systemMeasure.getSysId());
            position = spinner.getSelectedItemPosition();

            if (position != 0) {
                // The position can index userMeasures directly because that list is the adapter
                // data.
                list.add(userMeasures.get(position));
            }
        }

        return list;
    }

    private void showMeasuresNotSelectedDialog() {
        Dialogs.showMessageDialog(ActivityMappingMeasure.this,
                getString(R.string.dialog_title_comparison),
                getString(R.string.dialog_message_mapping_measure_not_selected),
                getString(R.string.dialog_button_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Confirming proceeds with mapping; mapMeasures then stores the built-in
                        // measure for each spinner left empty.
                        mapMeasures();
                    }
                });
    }

    private void showUnselectedWithSimilarNamesDialog(List<String> list) {
        String message = buildDialogMessage(list);

        Dialogs.showMessageDialog(ActivityMappingMeasure.this,
                getString(R.string.dialog_title_comparison),
                message,
                getString(R.string.dialog_button_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Confirming fills each empty spinner with the first user measure whose
                        // name matches its system measure, or leaves it at 0. It doesn't map; the
                        // user presses compare again, and each new selection still passes the
                        // duplicate check.
                        List<Measure> unselectedMeasures = getUnselectedSystemMeasures();
                        for (Measure measure : unselectedMeasures) {
                            // set spinner selection to similar measure
                            int index = findUserMeasureIndexByName(measure);
                            int sysId = measure.getSysId();
                            Spinner spinner = spinnersBySysId.get(sysId);
                            spinner.setSelection(index);
                        }
                    }
                });
    }

    private String buildDialogMessage(List<String> similarMeasures) {
        String message;

        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.dialog_message_mapping_measure_found_similar))
                .append("\n")
                .append("\n");

        // Lines are joined with newlines and none follows the last. For ["A", "B"], the message is
        // the header, a blank line, then "A\nB".
        for (int i = 0; i < similarMeasures.size(); i++) {
            String measure = similarMeasures.get(i);
            sb.append(measure);

            if (i < similarMeasures.size() - 1) {
                sb.append("\n");
            }
        }

        message = sb.toString();
        return message;
    }

    private void mapMeasures() {
        // reset mapping of all user measures
        MeasureService measureService = new MeasureService(getHelper());
        // Every user measure's sys id is cleared first, skipping the placeholder, so measures no
        // longer chosen lose their old pairing. Clearing after assigning would erase the new
        // pairing.
        for (int i = 1; i < userMeasures.size(); i++) {
            Measure userMeasure = userMeasures.get(i);
            userMeasure.setSysId(0);
            measureService.upsert(userMeasure);
        }
        // save new measures
        int position;
        for (Measure systemMeasure : systemMeasures) {
            // The system measure's own sys id is never changed in this method, so the lookup stays
            // valid.
            Spinner spinner = spinnersBySysId.get(systemMeasure.getSysId());
            position = spinner.getSelectedItemPosition();

            if (position > 0) { // if measure is selected
                Measure userMeasure = userMeasures.get(position);
                userMeasure.setSysId(systemMeasure.getSysId());
                measureService.upsert(userMeasure);
            } else { // if measure not selected then create system measure
                // With no user measure chosen, the built-in measure itself is upserted, so its sys
                // id still has a stored measure.
                measureService.upsert(systemMeasure);
            }
        }
        // Tells the caller that a new mapping was saved before this screen closes.
        setResult(RESULT_OK);
        finish();
    }

}
