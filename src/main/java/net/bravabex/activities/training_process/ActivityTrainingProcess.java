/*
 * Hosts a three-tab pager of workouts, exercises and complexes inside the drawer shell, with one
 * add button whose action depends on the selected tab. On the first tab a continue button replaces
 * the add button while a started workout exists in the database. The selected tab is restored from
 * system preferences when the pager is built and written back in onStop. Whenever the continue
 * button is shown on the first tab, a showcase sequence is started that can introduce the screen
 * and the continue button.
 */
package net.bravabex.activities.training_process;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import net.bravabex.R;
import net.bravabex.activities.ActivityDrawerBase;
import net.bravabex.activities.training_process.complex.ActivityComplexAdd;
import net.bravabex.activities.training_process.exercise.ActivityExerciseAdd;
import net.bravabex.activities.workout.ActivityWorkout;
import net.bravabex.adapters.view_pager.AdapterViewPagerTabs;
import net.bravabex.analytics.AnalyticsSender;
import net.bravabex.db.daox.WorkoutService;
import net.bravabex.fragments.training_process.FragmentComplexes;
import net.bravabex.fragments.training_process.FragmentWorkouts;
import net.bravabex.fragments.training_process.exercise.FragmentExercises;
import net.bravabex.ui.Dialogs;
import net.bravabex.utils.ShowcaseUtils;
import net.bravabex.view_models.Complex;
import net.bravabex.view_models.Exercise;
import net.bravabex.view_models.Workout;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

/** Training process screen */
public class ActivityTrainingProcess extends ActivityDrawerBase {

    private ViewPager viewPager;
    private FloatingActionButton fabAdd;
    private FloatingActionButton fabContinue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initWidgets(R.layout.activity_training_process, R.string.toolbar_title_training_process,
                R.id.drawer_item_training_process);

        // Both buttons are looked up before the pager is built, because restoring the saved tab
        // there can fire the page listener, which sets their visibility.
        initContinueFAB();
        initFBG();
        initScrollableTabLayout(getViewPager());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // refresh buttons and showcases
        int pos = viewPager.getCurrentItem();
        // Only the first tab is refreshed here, since a workout may have been started or finished
        // in another screen; the other tabs keep the visibility the page listener last set.
        if (pos == 0) {
            if (hasStartedWorkout()) {
                fabAdd.setVisibility(View.GONE);
                fabContinue.setVisibility(View.VISIBLE);
            } else {
                fabAdd.setVisibility(View.VISIBLE);
                fabContinue.setVisibility(View.GONE);
            }

            showTutorialAll();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        int pos = viewPager.getCurrentItem();
        // Read back by getViewPager on the next onCreate, so the screen reopens on the same tab.
        preferencesSystem.setTrainingProcessSelectedTab(pos);
    }

    /**
     * The first item is added only until that showcase has been started once; the continue item is
     * added only while the continue button is visible.
     */
    private void showTutorialAll(){
        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(this,
                "activity_training_process_showcase_id");

        // Detailed tutorial
        if (ShowcaseUtils.isShowcaseNeverStarted(this, "activity_training_process_showcase_id_full")) {
            MaterialShowcaseView scTrProcess = ShowcaseUtils.getShowcaseView(this,
                    "activity_training_process_showcase_id_full", R.string.showcase_activity_training_process);
            if (scTrProcess != null) {
                sequence.addSequenceItem(scTrProcess);
            }
        }

        // Continue workout
        if (fabContinue.getVisibility() == View.VISIBLE) {
            // Resetting the sequence id before adding the continue item lets the sequence run
            // again each time the continue button is visible.
            ShowcaseUtils.resetSequence(this, "activity_training_process_showcase_id");
            MaterialShowcaseView scContinue = ShowcaseUtils.getShowcaseView(this, "activity_training_process_showcase_id_continue",
                    fabContinue, R.string.showcase_activity_training_process_continue);
            if (scContinue != null) {
                sequence.addSequenceItem(scContinue);
            }
        }

        sequence.start();
    }

    private void initFBG() {
        fabAdd = (FloatingActionButton) findViewById(R.id.floating_action_button);
        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab layout's selected position chooses the action; cases 0 to 2 follow the
                // order in which getViewPager adds the workouts, exercises and complexes
                // fragments.
                TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
                int tabPosition = tabLayout.getSelectedTabPosition();
                switch (tabPosition) {
                    case 0: // List of workouts
                        Dialogs.showNewWorkoutDialog(preferencesDefault, ActivityTrainingProcess.this,
                                false, 0L, null, null);
                        break;
                    case 1: // List of exercises
                        AnalyticsSender.get().logEvent("SCR_TRAINING_PROCESS_ADD_EXERCISE");
                        Intent intentExercise = new Intent(ActivityTrainingProcess.this, ActivityExerciseAdd.class);
                        intentExercise.putExtra("exercise", new Exercise());
                        startActivity(intentExercise);
                        break;
                    case 2: // List of complexes
                        AnalyticsSender.get().logEvent("SCR_TRAINING_PROCESS_ADD_COMPLEX");
                        Intent intentComplex = new Intent(ActivityTrainingProcess.this, ActivityComplexAdd.class);
                        // ActivityComplexAdd shows its add mode when the passed complex has id 0
                        // and its edit mode otherwise.
                        intentComplex.putExtra("complex", new Complex());
                        startActivity(intentComplex);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initContinueFAB() {
        fabContinue = (FloatingActionButton) findViewById(R.id.fab_continue);
        fabContinue.setImageResource(R.drawable.ic_arrow_resume_white_24dp);
        // Hidden until onResume or the page listener finds a started workout.
        fabContinue.setVisibility(View.GONE);
        fabContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The started workout is looked up at click time; if none is found, for example
                // because it was finished elsewhere, the click does nothing.
                WorkoutService workoutService = new WorkoutService(getHelper());
                Workout workout = workoutService.findStartedWorkout();
                if (workout != null) {
                    Intent intent = new Intent(ActivityTrainingProcess.this, ActivityWorkout.class);
                    intent.putExtra("workout", workout);
                    startActivity(intent);
                }
            }
        });
    }

    private ViewPager getViewPager() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        AdapterViewPagerTabs adapter = new AdapterViewPagerTabs(getSupportFragmentManager());
        adapter.addFragment(new FragmentWorkouts(), getString(R.string.training_process_tab_workouts));
        adapter.addFragment(new FragmentExercises(), getString(R.string.training_process_tab_exercises));
        adapter.addFragment(new FragmentComplexes(), getString(R.string.training_process_tab_complexes));
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Starts at 0, matching the first page, and is used to undo the continue button only
            // when leaving the first tab.
            private int prevPosition;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Switch the floating buttons depending on the selected page
                if (position == 0 && hasStartedWorkout()) {
                    fabAdd.setVisibility(View.GONE);
                    fabContinue.setVisibility(View.VISIBLE);

                    showTutorialAll();
                } else if (prevPosition == 0) {
                    fabAdd.setVisibility(View.VISIBLE);
                    fabContinue.setVisibility(View.GONE);
                }

                prevPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // A tab other than 0 moves the pager here and may fire onPageSelected through the listener
        // added above.
        int pos = preferencesSystem.getTrainingProcessSelectedTab();
        viewPager.setCurrentItem(pos);

        return viewPager;
    }

    private boolean hasStartedWorkout() {
        // Queries the database on every call, so the answer reflects workouts started or finished
        // in other screens.
        return new WorkoutService(getHelper()).existsStartedWorkouts();
    }

}
