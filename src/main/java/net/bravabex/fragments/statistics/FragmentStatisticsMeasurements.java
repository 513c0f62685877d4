/*
 * Draws a line graph of one body measure over a chosen period, with the measure and the period
 * picked from two spinners whose selections are restored from and saved to preferences.
 * onCreateView inflates the layout, fills the measure spinner from the database sorted by name,
 * restores the period spinner, and then builds the first graph. updateGraphic runs the statistics
 * query on a background thread and hands the result to the graph on the main thread, cancelling
 * any earlier task so its result is not applied. onStop writes the current measure id and period
 * position back to preferences.
 */
package net.bravabex.fragments.statistics;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import java.util.Collections;
import java.util.List;

import net.bravabex.R;
import net.bravabex.adapters.statistics.AdapterSpinnerBodyMeasure;
import net.bravabex.db.ORMDBHelper;
import net.bravabex.db.daox.BodyMeasureService;
import net.bravabex.ui.view.graphics.LineDataGB;
import net.bravabex.utils.ComparatorFabric;
import net.bravabex.utils.StatisticsProcessor;
import net.bravabex.view_models.BodyMeasure;
import net.bravabex.view_models.PeriodStatistics;

public class FragmentStatisticsMeasurements extends FragmentStatisticsBase {
    private AsyncTask<Void, Void, LineDataGB> asyncUpdater;

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is kept in a field because updateGraphic and onStop look up both spinners
        // through it, so it must be assigned before the updateGraphic call below.
        view = inflater.inflate(R.layout.fragment_statistics_measurements, container, false);
        activity = getActivity();
        initBodyMeasureSpinner(view, activity);
        initPeriodsSpinner(view, activity);
        initLinearGraphic(view);
        // Builds the first graph from the restored selections, so the screen is filled without
        // waiting for the user to touch a spinner.
        updateGraphic();
        return view;
    }

    private void initBodyMeasureSpinner(View view, Activity activity) {

        ORMDBHelper helper = getHelper();
        BodyMeasureService bodyMeasureService = new BodyMeasureService(helper);

        List<BodyMeasure> bodyMeasures = bodyMeasureService.findAll();
        Collections.sort(bodyMeasures, ComparatorFabric.getBodyMeasureByName());

        Spinner spinner = view.findViewById(R.id.spinner_statistics_bodymeasures);

        // With no measures the spinner gets no adapter and is disabled, and updateGraphic and
        // onStop check isEnabled, so they never read a selected item that does not exist.
        if (bodyMeasures.isEmpty()) {
            spinner.setEnabled(false);
        } else {

            AdapterSpinnerBodyMeasure adapter = new AdapterSpinnerBodyMeasure(activity, R.layout.item_spinner_normal, R.id.item_name_normal, bodyMeasures);

            spinner.setAdapter(adapter);

            // Restores the measure chosen last time; the listener is only attached afterwards, at
            // the end of this method.
            int selectedPos = getSpinnerBodyMeasurePosition(bodyMeasures);

            spinner.setSelection(selectedPos, false);
        }

        setBodyMeasureSpinnerListener(spinner);
    }

    /**
     * Gets saved in Preferences last selected position of the body measure spinner
     *
     * @param bodyMeasures list of body measures to get position
     * @return returns saved in Preferences last body measure spinner position
     */
    private int getSpinnerBodyMeasurePosition(List<BodyMeasure> bodyMeasures) {
        // If no measure has the saved id, position 0 is kept, which is the first measure in name
        // order.
        int pos = 0;
        long bodyMeasureId = preferencesSystem.getStatisticsSpinnerBodyMeasureId();

        for (int i = 0; i < bodyMeasures.size(); i++) {
            BodyMeasure bodyMeasure = bodyMeasures.get(i);
            if (bodyMeasureId == bodyMeasure.getId()) {
                pos = i;
                break;
            }
        }

        return pos;
    }

    @Override
    public void initPeriodsSpinner(View view, Activity activity) {
        super.initPeriodsSpinner(view, activity);
        Spinner spinner = view.findViewById(R.id.spinner_statistics_periods);
        // Position written by onStop the last time the fragment stopped.
        int selectedPos = preferencesSystem.getStatisticsSpinnerMeasurementPeriodPos();
        spinner.setSelection(selectedPos, false);
        setPeriodsSpinnerListener(spinnerPeriod);
    }

    private void setBodyMeasureSpinnerListener(Spinner spinner) {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                updateGraphic();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    protected void updateGraphic() {

        // A pending task for an older selection is cancelled, so a slow earlier query cannot
        // overwrite the graph for the newer selection.
        if (asyncUpdater != null && !asyncUpdater.isCancelled()) {
            asyncUpdater.cancel(true);
        }

        Spinner spinnerBodyMeasure = view.findViewById(R.id.spinner_statistics_bodymeasures);
        // A disabled measure spinner means there are no measures, so no query runs and the
        // progress bar stays as it is.
        if (spinnerBodyMeasure.isEnabled()) {
            progressBar.setVisibility(View.VISIBLE);

            Spinner spinnerPeriods = view.findViewById(R.id.spinner_statistics_periods);
            // Both selections are read here on the main thread, and the background task only uses
            // these captured values.
            BodyMeasure bodyMeasure = (BodyMeasure) spinnerBodyMeasure.getSelectedItem();
            PeriodStatistics period = (PeriodStatistics) spinnerPeriods.getSelectedItem();

            asyncUpdater = new AsyncTask<Void, Void, LineDataGB>() {
                @Override
                protected LineDataGB doInBackground(Void... params) {

                    return StatisticsProcessor.getMeasurementsLinearGraphData(getHelper(), bodyMeasure, period, hasTrend);
                }

                @Override
                protected void onPostExecute(LineDataGB data) {
                    // Re-checked on the main thread so that a task cancelled after its query
                    // finished does not push data or hide the progress bar.
                    if (!isCancelled()) {
                        if (linearGraphic != null)
                            linearGraphic.setData(data, hasLabels);
                        progressBar.setVisibility(View.GONE);
                    }
                }
            };

            // The thread pool executor lets the new task start at once instead of queuing behind a
            // cancelled task that is still running, as it would on the default serial executor.
            asyncUpdater.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        Spinner spinnerBodyMeasures = view.findViewById(R.id.spinner_statistics_bodymeasures);
        // Only an enabled spinner has a selected measure; otherwise the saved id is left
        // unchanged.
        if (spinnerBodyMeasures.isEnabled()) {
            BodyMeasure bodyMeasure = (BodyMeasure) spinnerBodyMeasures.getSelectedItem();
            preferencesSystem.setStatisticsSpinnerBodyMeasureId(bodyMeasure.getId());
        }

        Spinner spinnerPeriods = view.findViewById(R.id.spinner_statistics_periods);
        // The period position is always saved, whether or not any measures exist.
        int selectedPeriodPos = spinnerPeriods.getSelectedItemPosition();
        preferencesSystem.setStatisticsSpinnerMeasurementPeriodPos(selectedPeriodPos);
    }
}
