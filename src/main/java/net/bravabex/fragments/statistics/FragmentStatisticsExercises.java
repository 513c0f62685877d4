/*
 * Exercise statistics screen: the user picks an exercise, a measure (or a combined pair), a result
 * type and a period, and the chart is redrawn on a background AsyncTask. onCreateView builds the
 * spinners in a fixed order, restores selections from system preferences or an "exercise_id"
 * intent extra, then binds the chart and draws once. onStop writes the current selections back to
 * preferences for the next visit. updateGraphic cancels any running task and snapshots the spinner
 * selections on the UI thread. It then computes the LineDataGB in the background and applies it as
 * single-axis or two-axis data.
 */
package net.bravabex.fragments.statistics;

import android.app.Activity;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.bravabex.R;
import net.bravabex.adapters.statistics.AdapterSpinnerExercise;
import net.bravabex.adapters.statistics.AdapterSpinnerMeasure;
import net.bravabex.adapters.statistics.AdapterSpinnerResult;
import net.bravabex.db.ORMDBHelper;
import net.bravabex.db.daox.ExerciseService;
import net.bravabex.db.daox.MeasureService;
import net.bravabex.ui.view.graphics.LineDataGB;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.utils.ComparatorFabric;
import net.bravabex.utils.StatisticsProcessor;
import net.bravabex.utils.UiUtils;
import net.bravabex.view_models.Exercise;
import net.bravabex.view_models.Measure;
import net.bravabex.view_models.PeriodStatistics;
import net.bravabex.view_models.ResultStatistics;

public class FragmentStatisticsExercises extends FragmentStatisticsBase {
    private View view;
    private Spinner spinnerExercise;
    private Spinner spinnerMeasure;
    private Spinner spinnerResult;

    /**
     * Taken from the intent extra; 0 means none was passed, and then the saved measure selection
     * is restored instead of starting at the first measure.
     */
    private long exerciseId;

    /**
     * Holds only the latest chart task so the next updateGraphic can cancel it.
     */
    private AsyncTask<Void, Void, LineDataGB> asyncUpdater;
    private TextView commentMeasures;

    public static final int DEFAULT_RESULT_SELECTION_INDEX = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view from the superclass is not used; this fragment inflates and returns its own
        // layout.
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.fragment_statistics_exercises, container, false);

        // Order matters: the measure spinner reads the exercise spinner's state and selection, and
        // the redraw below needs every spinner, the measure title and the progress bar in place.
        initExercisesSpinner();
        initMeasureSpinner();
        initPeriodsSpinner(view, activity);
        initResultsSpinner();

        saveCommentMeasureView(view);

        // Binds progressBar and the chart that updateGraphic uses, so it must run before the first
        // redraw.
        initLinearGraphic(view);

        updateMeasureVisibility();
        updateGraphic();

        return view;
    }

    private void saveCommentMeasureView(View view) {
        commentMeasures = (TextView) view.findViewById(R.id.statistics_measures_title);
    }

    @Override
    public void onStop() {
        super.onStop();

        // A disabled exercise spinner means there were no exercises, so there is no selection to
        // save.
        spinnerExercise = (Spinner) view.findViewById(R.id.spinner_statistics_exercises);
        if (spinnerExercise.isEnabled()) {
            Exercise ex = (Exercise) spinnerExercise.getSelectedItem();
            preferencesSystem.setStatisticsSpinnerExerciseId(ex.getId());
        }
        spinnerMeasure = (Spinner) view.findViewById(R.id.spinner_statistics_measures);
        if (spinnerMeasure.isEnabled()) {
            AdapterItem item = (AdapterItem) spinnerMeasure.getSelectedItem();
            // Type 1 is a single measure; the combined entry is saved as -1, which
            // getSpinnerMeasurePosition later maps back to position 2.
            long measureId = item.getType() == 1 ?
                    ((Measure) item.getValue()).getId() : -1L;
            preferencesSystem.setStatisticsSpinnerMeasureId(measureId);
        }

        spinnerResult = (Spinner) view.findViewById(R.id.spinner_statistics_results);
        // Result and period positions are saved whether or not the other spinners are enabled.
        int selectedResultPos = spinnerResult.getSelectedItemPosition();
        preferencesSystem.setStatisticsSpinnerResultPos(selectedResultPos);

        spinnerPeriod = (Spinner) view.findViewById(R.id.spinner_statistics_periods);
        int selectedPeriodPos = spinnerPeriod.getSelectedItemPosition();
        preferencesSystem.setStatisticsSpinnerExercisePeriodPos(selectedPeriodPos);
    }

    private void initExercisesSpinner() {
        ORMDBHelper helper = getHelper();
        ExerciseService exerciseService = new ExerciseService(helper);
        List<Exercise> exercises = exerciseService.findAll();
        // Positions are found in this name-sorted list, which is the adapter order.
        Collections.sort(exercises, ComparatorFabric.getExerciseByName());

        spinnerExercise = (Spinner) view.findViewById(R.id.spinner_statistics_exercises);
        if (exercises.isEmpty()) {
            spinnerExercise.setEnabled(false);
        } else {
            AdapterSpinnerExercise adapter = new AdapterSpinnerExercise(activity,
                    R.layout.item_spinner_normal,
                    R.id.item_name_normal,
                    exercises);
            spinnerExercise.setAdapter(adapter);

            // The intent extra takes precedence over the saved id; for example, with no extra and
            // a saved id of 7, the exercise with id 7 is selected, or the first one if none
            // matches.
            exerciseId = getActivity().getIntent().getLongExtra("exercise_id", 0L);
            long exId = exerciseId != 0 ? exerciseId : preferencesSystem.getStatisticsSpinnerExerciseId();

            int selectedPos = getSpinnerExercisePosition(exercises, exId);
            // Selection is set without animation and before the listener is attached at the end of
            // this method, so it does not trigger a redraw by itself.
            spinnerExercise.setSelection(selectedPos, false);
        }

        setExerciseSpinnerListener();
    }

    /**
     * Linear search by id; returns 0 when the id is not in the list, for example after that
     * exercise was removed.
     */
    private int getSpinnerExercisePosition(List<Exercise> exercises, long exerciseId) {
        for (int i = 0; i < exercises.size(); i++) {
            Exercise ex = exercises.get(i);
            if (exerciseId == ex.getId()) {
                return i;
            }
        }

        return 0;
    }

    private void setExerciseSpinnerListener() {
        spinnerExercise.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // A new exercise rebuilds the measure list and always resets it to the first
                // entry, then redraws the chart.
                List<Measure> measures = getSortedMeasuresByExercise((Exercise) spinnerExercise.getSelectedItem());
                // With no measures the spinner is disabled, and updateGraphic then draws only
                // workload data for this exercise.
                if (measures.isEmpty()) {
                    spinnerMeasure.setEnabled(false);
                } else {
                    List<AdapterItem> items = getMeasureAdapterItems(measures);
                    AdapterSpinnerMeasure adapter = new AdapterSpinnerMeasure(activity, R.layout.item_spinner_normal, R.id.item_name_normal, items);
                    spinnerMeasure.setAdapter(adapter);
                    spinnerMeasure.setSelection(0, false);
                    spinnerMeasure.setEnabled(true);
                }
                updateGraphic();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void initMeasureSpinner() {
        spinnerMeasure = (Spinner) view.findViewById(R.id.spinner_statistics_measures);
        // The measure spinner depends on the exercise; with no exercises it stays disabled and
        // gets no listener.
        if (spinnerExercise.isEnabled()) {
            List<Measure> measures = getSortedMeasuresByExercise((Exercise) spinnerExercise.getSelectedItem());
            if (measures.isEmpty()) {
                spinnerMeasure.setEnabled(false);
            } else {
                List<AdapterItem> items = getMeasureAdapterItems(measures);
                AdapterSpinnerMeasure adapter = new AdapterSpinnerMeasure(activity, R.layout.item_spinner_normal, R.id.item_name_normal, items);
                spinnerMeasure.setAdapter(adapter);

                // A saved measure belongs to the previously saved exercise, so it is restored only
                // when no exercise came in through the intent.
                int selectedPos = exerciseId == 0 ? getSpinnerMeasurePosition(measures) : 0;
                // The restored position can exceed the item count, for example 2 for the combined
                // entry when this exercise has one measure; then the first item is used.
                try {
                    spinnerMeasure.setSelection(selectedPos, false);
                } catch (IndexOutOfBoundsException e) {
                    spinnerMeasure.setSelection(0, false);
                }
            }

            setMeasureSpinnerListener();
        } else {
            spinnerMeasure.setEnabled(false);
        }
    }

    /**
     * Queries the database on each call, including from the background task in updateGraphic.
     */
    private List<Measure> getSortedMeasuresByExercise(Exercise exercise) {
        ORMDBHelper helper = getHelper();
        MeasureService service = new MeasureService(helper);
        List<Measure> measures = service.findMeasuresByExerciseId(exercise.getId());
        Collections.sort(measures, ComparatorFabric.getMeasureByName());
        return measures;
    }

    /**
     * Indices match the adapter because single measures come first in the same order; -1 means the
     * combined entry, which is always at index 2 because it is added only when exactly two
     * measures exist.
     */
    private int getSpinnerMeasurePosition(List<Measure> measures) {
        long measureId = preferencesSystem.getStatisticsSpinnerMeasureId();
        // Returns 0 when the saved id is not among this exercise's measures.
        if (measureId != -1) {
            for (int i = 0; i < measures.size(); i++) {
                Measure measure = measures.get(i);
                if (measureId == measure.getId()) {
                    return i;
                }
            }
            return 0;
        } else {
            return 2;
        }
    }

    private void setMeasureSpinnerListener() {
        spinnerMeasure.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                updateGraphic();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void initResultsSpinner() {
        String[] resultsArr = getResources().getStringArray(R.array.array_results_statistics);
        List<ResultStatistics> resultsList = ResultStatistics.buildResultsByOrder(resultsArr);

        spinnerResult = (Spinner) view.findViewById(R.id.spinner_statistics_results);
        AdapterSpinnerResult adapter = new AdapterSpinnerResult(activity,
                R.layout.item_spinner_small,
                R.id.item_name_small,
                resultsList);
        spinnerResult.setAdapter(adapter);

        // The saved position is applied without animation before the listener is attached.
        int selectedPos = preferencesSystem.getStatisticsSpinnerResultPos();
        spinnerResult.setSelection(selectedPos, false);

        setResultsSpinnerListener();
    }

    private void setResultsSpinnerListener() {
        spinnerResult.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Visibility is updated before the redraw so that a workload result hides the
                // measure controls.
                updateMeasureVisibility();
                updateGraphic();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void initPeriodsSpinner(View view, Activity activity) {
        // Extends the base setup: the saved period position is restored first, then the redraw
        // listener is attached.
        super.initPeriodsSpinner(view, activity);

        int selectedPos = preferencesSystem.getStatisticsSpinnerExercisePeriodPos();
        spinnerPeriod.setSelection(selectedPos, false);

        setPeriodsSpinnerListener(spinnerPeriod);
    }

    private void updateMeasureVisibility() {
        ResultStatistics result = (ResultStatistics) spinnerResult.getSelectedItem();

        // Workload charts do not depend on a measure, so the measure spinner and its title are
        // hidden.
        if (result.getType() == ResultStatistics.RESULT_TYPE.WORKLOAD) {
            spinnerMeasure.setVisibility(View.GONE);
            commentMeasures.setVisibility(View.GONE);
        } else {
            spinnerMeasure.setVisibility(View.VISIBLE);
            commentMeasures.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void updateGraphic() {
        // Cancel the previous update before starting a new one
        if (asyncUpdater != null && !asyncUpdater.isCancelled()) {
            asyncUpdater.cancel(true);
        }

        // With no exercises nothing is drawn and the progress bar is left as it is.
        if (spinnerExercise.isEnabled()) {
            progressBar.setVisibility(View.VISIBLE);

            // Selections are read on the UI thread and captured as finals so that the background
            // work never touches views.
            final ResultStatistics result = (ResultStatistics) spinnerResult.getSelectedItem();
            final Exercise exercise = (Exercise) spinnerExercise.getSelectedItem();
            final PeriodStatistics period = (PeriodStatistics) spinnerPeriod.getSelectedItem();

            final boolean spinnerMeasureEnabled = spinnerMeasure.isEnabled();
            final AdapterItem measureItem = (AdapterItem) spinnerMeasure.getSelectedItem();
            // measureItem is null when the measure spinner has no adapter or selection.
            final boolean singleMeasure = measureItem != null && measureItem.getType() == 1;

            asyncUpdater = new AsyncTask<Void, Void, LineDataGB>() {
                @Override
                protected LineDataGB doInBackground(Void... params) {
                    LineDataGB data = null;

                    // If the result is not a workload and the measure spinner is disabled, no
                    // branch runs and data stays null.
                    if (result.getType() == ResultStatistics.RESULT_TYPE.WORKLOAD) {
                        data = StatisticsProcessor.getWorkoutWorkloadsLinearGraphData(
                                getHelper(), exercise, period, hasTrend);
                    } else if (spinnerMeasureEnabled) {
                        if (singleMeasure) {
                            Measure measure = (Measure) measureItem.getValue();
                            data = StatisticsProcessor.getWorkoutOtherLinearGraphData(
                                    getHelper(), exercise, measure, period, result, hasTrend);
                        } else {
                            // The combined entry re-queries the measures and takes the first two
                            // in name order, the same pair that caused the entry to be offered.
                            List<Measure> measures = getSortedMeasuresByExercise(exercise);
                            data = StatisticsProcessor.getWorkoutOtherLinearGraphData(
                                    getHelper(), exercise, measures.get(0), measures.get(1), period, result);
                        }
                    }

                    return data;
                }

                @Override
                protected void onPostExecute(LineDataGB data) {
                    super.onPostExecute(data);

                    // A task replaced by a newer updateGraphic call must not overwrite the chart
                    // or hide the newer task's progress bar.
                    if (!isCancelled()) {
                        if (linearGraphic != null) {
                            // Single measures and workload use one axis; the combined entry plots
                            // its two measures on two axes.
                            if (singleMeasure || result.getType() == ResultStatistics.RESULT_TYPE.WORKLOAD) {
                                linearGraphic.setData(data, hasLabels);
                            } else {
                                linearGraphic.setTwoAxisData(data, hasLabels);
                            }
                        }

                        progressBar.setVisibility(View.GONE);
                    }
                }
            };
            // Runs on the thread pool rather than the default serial executor, so a new update
            // does not wait behind a cancelled one.
            asyncUpdater.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private List<AdapterItem> getMeasureAdapterItems(List<Measure> measures) {
        List<AdapterItem> items = new ArrayList<AdapterItem>();

        for (Measure measure : measures) {
            // Type 1 marks a single measure, matching the checks in onStop and updateGraphic.
            AdapterItem<Measure> item = new AdapterItem<Measure>(measure, 1);
            items.add(item);
        }

        Resources res = getResources();
        int measureWeightSysId = res.getInteger(R.integer.db_system_measure_weight_sys_id);
        int measureRepSysId = res.getInteger(R.integer.db_system_measure_rep_sys_id);

        int measureTimeSysId = res.getInteger(R.integer.db_system_measure_time_sys_id);
        int measureDistSysId = res.getInteger(R.integer.db_system_measure_distance_sys_id);

        // Offer a combined "both" entry for weight/reps or time/distance pairs
        if (measures.size() == 2 && (UiUtils.contains(measures, measureWeightSysId, measureRepSysId) || UiUtils.contains(measures, measureTimeSysId, measureDistSysId))) {
            // Type 4 marks the combined entry, which holds a label string instead of a Measure.
            items.add(new AdapterItem(res.getString(R.string.statistics_spinner_measure_both), 4));
        }
        return items;
    }


    /**
     * Returns null when the exercise spinner has no adapter, which happens when there are no
     * exercises.
     */
    public Exercise getCurrentExercise() {
        return (Exercise) spinnerExercise.getSelectedItem();
    }

    public boolean isExerciseSpinnerEnabled(){
        return spinnerExercise.isEnabled();
    }

}
