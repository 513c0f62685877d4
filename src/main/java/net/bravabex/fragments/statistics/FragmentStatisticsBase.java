/*
 * Base for statistics screens that draw a line chart filtered by a period spinner and show an
 * upgrade banner to users without a subscription. onCreate and onResume refresh the free-user flag
 * from system preferences. initLinearGraphic stores the root view, reads the label and trend
 * preferences and binds the chart and progress bar. After it runs, the banner can be shown or
 * hidden. Subclasses build the period spinner, attach its listener after restoring a selection,
 * and implement updateGraphic to redraw with the current filters.
 */
package net.bravabex.fragments.statistics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.github.mikephil.charting.charts.LineChart;

import java.util.List;

import net.bravabex.R;
import net.bravabex.adapters.statistics.AdapterSpinnerPeriod;
import net.bravabex.constants.Prefs;
import net.bravabex.fragments.FragmentBase;
import net.bravabex.ui.view.graphics.LinearGraphic;
import net.bravabex.utils.SystemUtils;
import net.bravabex.view_models.PeriodStatistics;

public abstract class FragmentStatisticsBase extends FragmentBase {
    protected Activity activity;
    protected LinearGraphic linearGraphic;

    protected Spinner spinnerPeriod;

    /**
     * Defaults only; initLinearGraphic overwrites both from the default preferences, using the
     * same fallbacks.
     */
    protected boolean hasLabels = false;
    protected boolean hasTrend = true;
    /**
     * Stays true until updateSubscriptionStatus runs, so the banner check treats the user as free
     * until then.
     */
    protected boolean isFreeUser = true;

    protected View rootView;
    protected View bigBannerView;
    protected View bigBannerButton;
    protected ProgressBar progressBar;

    public static final int DEFAULT_PERIOD_SELECTION_INDEX = 4;

    /**
     * Null until initLinearGraphic has bound the view; the return type compiles only because
     * LinearGraphic is a LineChart.
     */
    public LineChart getLinearGraphic() {
        return linearGraphic;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so the first banner check in initLinearGraphic already sees
        // the current subscription state.
        updateSubscriptionStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status is refreshed before the banner update so a subscription change made while the
        // fragment was paused hides the banner on return.
        updateSubscriptionStatus();
        updateBannerVisibilityIfNeeded();
    }

    public void initLinearGraphic(View view) {
        // Must be set before updateBannerVisibilityIfNeeded, which does nothing while rootView is
        // null.
        rootView = view;

        hasLabels = preferencesDefault.getBoolean(Prefs.STATISTICS_GRAPHIC_LABEL, false);
        hasTrend = preferencesDefault.getBoolean(Prefs.STATISTICS_GRAPHIC_TREND, true);

        this.linearGraphic = view.findViewById(R.id.graphic);
        progressBar = view.findViewById(R.id.progress_bar_graphic);

        updateBannerVisibilityIfNeeded();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.activity = getActivity();

        // Keeps this instance and its fields across configuration changes; views are still rebuilt
        // and re-bound in onCreateView.
        setRetainInstance(true);
    }

    protected void initPeriodsSpinner(View view, Activity activity) {
        String[] periodsArr = getResources().getStringArray(R.array.array_periods_statistics);
        // Spinner items come from the string resource array, turned into PeriodStatistics in the
        // order that array gives.
        List<PeriodStatistics> periodsList = PeriodStatistics.buildPeriodsByOrder(periodsArr);

        spinnerPeriod = view.findViewById(R.id.spinner_statistics_periods);
        AdapterSpinnerPeriod adapter = new AdapterSpinnerPeriod(activity,
                R.layout.item_spinner_small,
                R.id.item_name_small,
                periodsList);
        spinnerPeriod.setAdapter(adapter);
    }

    /**
     * Every selection change triggers a full redraw, so subclasses attach this only after
     * restoring the initial selection.
     */
    protected void setPeriodsSpinnerListener(final Spinner spinner) {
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

    /**
     * Called from spinner listeners and from subclass view setup; must read the current spinner
     * selections itself.
     */
    protected abstract void updateGraphic();

    protected void onBannerButtonClicked(){
        SystemUtils.loadSubscriptionActivity(getContext());
    }

    private void updateSubscriptionStatus(){
        // Free means the subscription flag in system preferences is off.
        isFreeUser = !preferencesSystem.isSubscriptionEnabled();
    }

    private void updateBannerVisibilityIfNeeded(){
        // A null rootView means the view is not built yet; initLinearGraphic repeats this check
        // once it is.
        if(rootView != null){
            bigBannerView = rootView.findViewById(R.id.big_banner_view);
            // The banner needs both conditions, no subscription and functionality not unlocked;
            // the click listener is set again on each call, replacing the earlier one.
            if(isFreeUser && !preferencesSystem.isFunctionalityUnlock()){
                bigBannerView.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.try_free_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBannerButtonClicked();
                    }
                });
            }else{
                bigBannerView.setVisibility(View.GONE);
            }
        }
    }
}
