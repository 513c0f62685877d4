/*
 * Hosts an exercise editor in a ViewPager. It always has a form tab, plus a muscles tab unless the
 * "disable_muscle_tab" extra is set. The exercise from the intent picks the title: id 0 means add,
 * any other id means edit. The toolbar OK item is visible only while the first tab is selected.
 * Pressing it finds the form fragment by its FragmentManager tag, runs the fragment's three checks
 * in turn, upserts the exercise and finishes. Fragment tags are kept across recreation so the form
 * can still be found. The selected tab is stored in preferences on stop and restored on the next
 * open.
 */
package net.bravabex.activities.training_process.exercise;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;

import net.bravabex.R;
import net.bravabex.activities.ActivityBase;
import net.bravabex.adapters.view_pager.AdapterViewPagerTabsByTag;
import net.bravabex.analytics.AnalyticsSender;
import net.bravabex.db.daox.ExerciseService;
import net.bravabex.fragments.FragmentBase;
import net.bravabex.fragments.reference_book.FragmentMuscles;
import net.bravabex.fragments.training_process.exercise.FragmentExerciseAdd;
import net.bravabex.utils.IdsTempListUtils;
import net.bravabex.utils.SystemUtils;
import net.bravabex.utils.UiUtils;
import net.bravabex.view_models.Exercise;

import pl.tajchert.nammu.Nammu;

public class ActivityExerciseAdd extends ActivityBase {

    /**
     * Only its id is read in this class: 0 picks the add title in onCreate and the add label for
     * the OK item in switchTabPosition.
     */
    private Exercise exercise;
    private boolean    disableMuscleTab;
    private ViewPager     viewPager;
    private AdapterViewPagerTabsByTag adapter;
    private TabLayout  tabLayout;
    /**
     * Saved by onPrepareOptionsMenu and null until the menu is first prepared; switchTabPosition
     * leaves the OK item alone while it is null.
     */
    private           Menu           menu;
    /**
     * Pager fragment tags in tab order. They are restored from the saved state after recreation,
     * otherwise fetched from the adapter on first use in getFragmentExerciseAdd.
     */
    private ArrayList<String>        tagsByPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        exercise = getIntent().getParcelableExtra("exercise");
        // A copy started from ActivityExercisesChoose arrives with id -1, so it gets the edit
        // title.
        int titleId = (exercise.getId() == 0) ? R.string.toolbar_title_exercise_add : R.string.toolbar_title_exercise_edit;

        initActivity(R.layout.activity_exercise_add, titleId);

        // Must be read before getViewPager, which uses it to decide whether the muscles fragment
        // is added.
        disableMuscleTab = getIntent().getBooleanExtra("disable_muscle_tab", false);

        // getViewPager also assigns viewPager and adapter, which the tab listener and the later
        // callbacks rely on.
        initFixedTabLayout(getViewPager());

        tabLayout = findViewById(R.id.tab_layout);
        // Calling super keeps the pager following the chosen tab; switchTabPosition then shows the
        // OK item only on the first tab.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);

                switchTabPosition();

                SystemUtils.hideKeyboard(ActivityExerciseAdd.this);
            }
        });

        if (disableMuscleTab)
            tabLayout.setVisibility(View.GONE);

        if (savedInstanceState != null)
            tagsByPosition = savedInstanceState.getStringArrayList("fragments_tags");

    }

    @Override
    public void onStop() {
        super.onStop();

        // With the muscle tab off the pager holds one page, so the stored tab is left as it was.
        if (!disableMuscleTab) {
            int pos = viewPager.getCurrentItem();
            preferencesSystem.setExerciseAddSelectedTab(pos);
        }

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // save menu for tabLayout listener
        this.menu = menu;

        switchTabPosition();

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case R.id.toolbar_action_ok:

                AnalyticsSender.get().logEvent("SCR_EXERCISE_ADD_TOOLBAR_OK");

                // Null when no known tag belongs to a FragmentExerciseAdd; then nothing is saved,
                // but the item still counts as handled.
                FragmentExerciseAdd fragmentExerciseAdd = getFragmentExerciseAdd();

                if (fragmentExerciseAdd != null) {

                    // Saving needs all three outcomes in turn: the first check true, the second
                    // false, the third true. Each failure shows its own snackbar and leaves the
                    // screen open.
                    if (fragmentExerciseAdd.checkTitleNameIfEmpty()) {

                        if (!fragmentExerciseAdd.checkTitleNameIfExist()) {

                            if (fragmentExerciseAdd.checkMeasures()) {

                                // Shadows the field: this is the fragment's exercise, carrying the
                                // values from the form.
                                Exercise exercise = fragmentExerciseAdd.getExercise();

                                ExerciseService exerciseService = new ExerciseService(getHelper());
                                exerciseService.upsert(exercise);

                                // RESULT_OK is set only when the caller passed "footer_button";
                                // otherwise finish reports whatever result was set before.
                                boolean showAddButton = getIntent().getBooleanExtra("footer_button",false);
                                if (showAddButton) {
                                    UiUtils.showToast(this, R.string.message_exercise_add_in_list);

                                    // mark exercise as added
                                    setResult(RESULT_OK);
                                }

                                // The id is read after upsert; ActivityExercisesChoose checks the
                                // ids in this temp list when it rebuilds its list.
                                boolean saveIdsInTempList = getIntent().getBooleanExtra("save_ids_in_temp_list", false);
                                if (saveIdsInTempList) {
                                    IdsTempListUtils.addId(exercise.getId());
                                }

                                finish();
                            } else {
                                UiUtils.showSnack(this, R.string.message_choose_one_measure);
                            }
                        } else {
                            UiUtils.showSnack(this, R.string.message_name_already_have);
                        }
                    } else {
                        UiUtils.showSnack(this, R.string.message_exercise_name);
                    }
                }

                SystemUtils.hideKeyboard(this);
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved so that after recreation getFragmentExerciseAdd can find the fragments the
        // FragmentManager restores under these tags.
        ArrayList<String> tagsByPosition = adapter.getFragmentsTagsByPosition();
        outState.putStringArrayList("fragments_tags", tagsByPosition);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // permission request callback
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private ViewPager getViewPager() {
        viewPager  = findViewById(R.id.view_pager);
        adapter =  new AdapterViewPagerTabsByTag(getSupportFragmentManager());

        adapter.addFragment(new FragmentExerciseAdd(), getString(R.string.exercise_add_tab_new));

        if (!disableMuscleTab)
            adapter.addFragment(new FragmentMuscles(), getString(R.string.exercise_add_tab_choose));

        viewPager.setAdapter(adapter);

        // remember last selected tab and set it again on opening
        int pos = preferencesSystem.getExerciseAddSelectedTab();

        viewPager.setCurrentItem(pos);

        return viewPager;
    }

    /**
     * Runs from onPrepareOptionsMenu and on every tab selection, so the OK item's visibility and
     * label follow the selected tab and the pager moves to the same position.
     */
    private void switchTabPosition() {
        int tabPosition = tabLayout.getSelectedTabPosition();

        MenuItem menuItem = null;

        if (menu != null) {
            // in loading moment fragment tabLayout.getSelectedTabPosition() == -1
            menuItem = menu.findItem(R.id.toolbar_action_ok).setVisible(tabPosition == 0);
        }


        // For a new exercise (id 0) the OK item reads as an add action instead of its default
        // title.
        if (menuItem != null && exercise.getId() == 0)
            menuItem.setTitle(R.string.toolbar_action_add);

        viewPager.setCurrentItem(tabPosition);
    }

    // getting tags from ViewPager to get access to necessary fragment from FragmentManger
    private FragmentExerciseAdd getFragmentExerciseAdd() {

        // Returns the first fragment, in tag order, that is a FragmentExerciseAdd, or null if none
        // is found.
        FragmentExerciseAdd fragmentExerciseAdd = null;

        FragmentManager fragmentManager = getSupportFragmentManager();

        if (tagsByPosition == null) {
            tagsByPosition = adapter.getFragmentsTagsByPosition();
        }

        for (String tag : tagsByPosition) {
            // A tag with no attached fragment yields null, which fails the instanceof check below.
            FragmentBase fragment = (FragmentBase) fragmentManager.findFragmentByTag(tag);

            if (fragment instanceof FragmentExerciseAdd) {
                fragmentExerciseAdd = (FragmentExerciseAdd) fragment;
                break;
            }
        }

        return fragmentExerciseAdd;
    }

}
