/*
 * Shows statistics in a pager with an exercises tab and, unless an exercise_id extra is passed, a
 * measurements tab. With an exercise id the screen works as a single-exercise view: ads are off,
 * the drawer is locked, the tab strip is hidden and the saved tab is neither restored nor stored.
 * Fragment tags are saved with the instance state and used after recreation to reattach the
 * fragments the FragmentManager restored. The history toolbar action follows the selected tab, and
 * the fullscreen action copies the current tab's chart data into ActivityStatisticsFullScreen.
 */
package net.bravabex.activities.statistics;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

import net.bravabex.R;
import net.bravabex.activities.ActivityDrawerBase;
import net.bravabex.activities.training_process.history.ActivityHistoryExercise;
import net.bravabex.adapters.view_pager.AdapterViewPagerTabsByTag;
import net.bravabex.analytics.AnalyticsSender;
import net.bravabex.fragments.FragmentBase;
import net.bravabex.fragments.statistics.FragmentStatisticsBase;
import net.bravabex.fragments.statistics.FragmentStatisticsExercises;
import net.bravabex.fragments.statistics.FragmentStatisticsMeasurements;
import net.bravabex.ui.view.graphics.LineDataGB;
import net.bravabex.view_models.Exercise;

/**
 * Activity statistics.
 */
public class ActivityStatistics extends ActivityDrawerBase {
    /**
     * 0 means no particular exercise was requested. Any other value switches the screen into
     * single-exercise mode.
     */
    private long exerciseId;
    /**
     * Kept from onPrepareOptionsMenu and null until then, which switchTabPosition checks before
     * touching menu items.
     */
    private Menu menu;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Fragment tags in tab order. They come from the saved state, or are read lazily from the
     * adapter by getFragmentStatisticsExercises, and are not refreshed once set.
     */
    private ArrayList<String> tagsByPosition;
    private AdapterViewPagerTabsByTag adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so showAd is already false when the base onCreate runs.
        exerciseId = getIntent().getLongExtra("exercise_id", 0);
        if (exerciseId != 0) {
            showAd = false;
        }
        super.onCreate(savedInstanceState);

        initWidgets(R.layout.activity_statistics, R.string.toolbar_title_statistics,
                R.id.drawer_item_statistics);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        adapter = new AdapterViewPagerTabsByTag(getSupportFragmentManager());
        // A fresh start creates new fragments. After recreation, the ones the FragmentManager
        // restored are found by their saved tags instead.
        if (savedInstanceState == null) {
            addFragmentsToViewPager();
        } else {
            // This local shadows the field; the field is filled from the same key further down.
            ArrayList<String> tagsByPosition = savedInstanceState.getStringArrayList("fragments_tags");
            restoreFragmentsToViewPager(tagsByPosition);
        }

        initFixedTabLayout(viewPager);

        // Restoring the tab is skipped in single-exercise mode, where only the exercises tab
        // exists.
        if (exerciseId == 0) {
            int pos = preferencesSystem.getStatisticsSelectedTab();
            viewPager.setCurrentItem(pos);
        }

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // The ViewPagerOnTabSelectedListener base keeps the pager in step with the tab. The
        // override also refreshes the history menu item for the new tab.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                switchTabPosition();
            }
        });

        if (savedInstanceState != null) {
            tagsByPosition = savedInstanceState.getStringArrayList("fragments_tags");
        }

        if (exerciseId != 0) {
            lockDrawer();
            tabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        // Stores the tab only in normal mode, matching the restore condition in onCreate.
        if (exerciseId == 0) {
            int pos = viewPager.getCurrentItem();
            preferencesSystem.setStatisticsSelectedTab(pos);
        }
        super.onStop();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        this.menu = menu;
        // Which items are visible depends on the selected tab, so this is recomputed each time the
        // menu is prepared.
        switchTabPosition();
        menu.findItem(R.id.toolbar_action_graph_fullscreen).setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.toolbar_action_graph_fullscreen:
                AnalyticsSender.get().logEvent("SCR_STATISTICS_FULL_SCREEN");
                runFullScreenActivity();
                break;
            case R.id.toolbar_action_history:
                AnalyticsSender.get().logEvent("SCR_STATISTICS_HISTORY");
                runHistoryActivity();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Tags are saved in tab order under the key that onCreate reads when restoring.
        ArrayList<String> tagsByPosition = adapter.getFragmentsTagsByPosition();
        outState.putStringArrayList("fragments_tags", tagsByPosition);
    }

    /**
     * On tab 0 (exercises), history is shown only while the fragment's exercise spinner is
     * enabled; it defaults to visible when the fragment cannot be found. Tab 1 always hides it.
     * The pager is then moved to the selected tab.
     */
    private void switchTabPosition() {
        int tabPosition = tabLayout.getSelectedTabPosition();

        switch (tabPosition) {
            case 0:
                if (menu != null) {
                    boolean visible = true;
                    FragmentStatisticsExercises fragmentStatisticsExercises = getFragmentStatisticsExercises();
                    if (fragmentStatisticsExercises != null) {
                        visible = fragmentStatisticsExercises.isExerciseSpinnerEnabled();
                    }

                    menu.findItem(R.id.toolbar_action_history).setVisible(visible);
                }
                break;
            case 1:
                if (menu != null) {
                    menu.findItem(R.id.toolbar_action_history).setVisible(false);
                }
                break;
        }

        viewPager.setCurrentItem(tabPosition);
    }

    private void addFragmentsToViewPager() {
        FragmentStatisticsExercises fragmentEx = new FragmentStatisticsExercises();
        String fragmentExTitle = getString(R.string.statistics_tab_exercises);
        adapter.addFragment(fragmentEx, fragmentExTitle);

        if (exerciseId == 0) {
            FragmentStatisticsMeasurements fragmentMsrmnts = new FragmentStatisticsMeasurements();
            String titleMeasurement = getString(R.string.statistics_tab_measurements);
            adapter.addFragment(fragmentMsrmnts, titleMeasurement);
        }
        viewPager.setAdapter(adapter);
    }

    private void restoreFragmentsToViewPager(ArrayList<String> tags) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // With no saved tags: if the manager holds no fragments, new ones are created. If it holds
        // two or more, the first two are used as the exercises and measurements tabs.
        if (tags.isEmpty()) {
            List<Fragment> fragments = fragmentManager.getFragments();
            if (fragments.isEmpty()) {
                addFragmentsToViewPager();
            } else if (fragments.size() > 1) {
                adapter.addFragment(fragments.get(0), getString(R.string.statistics_tab_exercises));
                adapter.addFragment(fragments.get(1), getString(R.string.statistics_tab_measurements));
            }
        } else {

            // Each tag is resolved to its fragment and titled by type. A fragment of neither type
            // gets an empty title.
            for (int i = 0; i < tags.size(); i++) {
                FragmentStatisticsBase fragment = (FragmentStatisticsBase) fragmentManager.findFragmentByTag(tags.get(i));
                String title = "";
                if (fragment instanceof FragmentStatisticsExercises) {
                    title = getString(R.string.statistics_tab_exercises);
                } else if (fragment instanceof FragmentStatisticsMeasurements) {
                    title = getString(R.string.statistics_tab_measurements);
                }
                adapter.addFragment(fragment, title);
            }
        }
        viewPager.setAdapter(adapter);
    }

    private void runHistoryActivity() {
        FragmentStatisticsExercises fragmentStatisticsExercises = getFragmentStatisticsExercises();
        if (fragmentStatisticsExercises != null) {
            Exercise exercise = fragmentStatisticsExercises.getCurrentExercise();
            loadActivityHistory(exercise);
        }
    }

    private void loadActivityHistory(Exercise exercise) {
        Intent intent = new Intent(this, ActivityHistoryExercise.class);
        intent.putExtra("exercise", exercise);
        startActivity(intent);
    }

    private void runFullScreenActivity() {
        Intent intent = new Intent(this, ActivityStatisticsFullScreen.class);

        int pos = viewPager.getCurrentItem();
        // getItem returns the fragment of the current tab. It is cast to the statistics base type
        // to reach its chart.
        FragmentStatisticsBase fragmentBase = (FragmentStatisticsBase) adapter.getItem(pos);

        LineDataGB data = (LineDataGB) fragmentBase.getLinearGraphic().getLineData();

        // Without chart data, the fullscreen activity starts with no extras and shows an empty
        // chart.
        if (data != null && data.getDataSetCount() > 0) {
            ArrayList<LineDataSet> dataSets = (ArrayList<LineDataSet>) data.getDataSets();
            ArrayList<String> xValues = (ArrayList<String>) data.getXVals();
            ArrayList<ArrayList<Entry>> yValuesList = new ArrayList<>();

            for (LineDataSet set : dataSets) {
                // One y-value list per data set, in the same order as the sets, so set labels and
                // lists line up by index.
                yValuesList.add((ArrayList<Entry>) set.getYVals());
            }
            // A trend takes priority. Set names are passed only for a two-set chart without a
            // trend.
            if (data.hasTrend()) {
                intent.putExtra("hasTrend", true);
            } else if (dataSets.size() == 2) {
                intent.putExtra("set1Name", dataSets.get(0).getLabel());
                intent.putExtra("set2Name", dataSets.get(1).getLabel());
            }

            intent.putExtra("xVals", xValues);
            intent.putExtra("yVals", yValuesList);
        }

        startActivity(intent);
    }

    /**
     * Walks the tags in tab order and returns the first exercises fragment found, or null if no
     * tag resolves to one.
     */
    private FragmentStatisticsExercises getFragmentStatisticsExercises() {
        FragmentStatisticsExercises fragmentStatisticsExercises = null;
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Tags are cached on first use and reused on later calls.
        if (tagsByPosition == null) {
            tagsByPosition = adapter.getFragmentsTagsByPosition();
        }

        for (String tag : tagsByPosition) {
            FragmentBase fragment = (FragmentBase) fragmentManager.findFragmentByTag(tag);

            if (fragment instanceof FragmentStatisticsExercises) {
                fragmentStatisticsExercises = (FragmentStatisticsExercises) fragment;
                break;
            }
        }

        return fragmentStatisticsExercises;
    }
}
