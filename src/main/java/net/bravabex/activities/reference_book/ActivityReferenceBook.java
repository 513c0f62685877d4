/*
 * Shows the reference book as a pager of tabs: an exercises tab always, plus five article tabs
 * only when LanguageUtils.isRusLanguage() returns true. onCreate sets up the drawer screen, sets
 * showOtherArticles, then builds the pager, because getViewPager reads that flag to decide which
 * tabs to add. The selected tab index is read from preferencesSystem when the pager is built and
 * written back in onStop. When only the exercises tab exists, the tab strip is hidden.
 */
package net.bravabex.activities.reference_book;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import net.bravabex.R;
import net.bravabex.activities.ActivityDrawerBase;
import net.bravabex.adapters.view_pager.AdapterViewPagerTabs;
import net.bravabex.fragments.reference_book.FragmentArticles;
import net.bravabex.fragments.reference_book.FragmentMuscles;
import net.bravabex.utils.LanguageUtils;

/**
 * Activity reference book.
 */
public class ActivityReferenceBook extends ActivityDrawerBase {

    private ViewPager viewPager;
    /**
     * Assigned once in onCreate and read by getViewPager, so it must be set before that method
     * runs.
     */
    private boolean showOtherArticles;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initWidgets(R.layout.activity_reference_book, R.string.toolbar_title_reference_book,
                R.id.drawer_item_reference_book);

        showOtherArticles = LanguageUtils.isRusLanguage();

        initScrollableTabLayout(getViewPager());
        // With a single tab there is nothing to switch between, so the tab strip is removed from
        // the layout.
        if (!showOtherArticles) {
            TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
            tabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // viewPager is assigned inside getViewPager during onCreate, so it is set by the time
        // onStop runs.
        int pos = viewPager.getCurrentItem();
        preferencesSystem.setReferenceBookSelectedTab(pos);
    }

    /**
     * Besides returning the pager, this assigns the viewPager field, attaches the adapter and
     * restores the saved tab. Tab order is exercises at 0, then workouts, food, products,
     * supplements and other at 1 to 5.
     */
    private ViewPager getViewPager() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        AdapterViewPagerTabs adapter = new AdapterViewPagerTabs(getSupportFragmentManager());

        adapter.addFragment(new FragmentMuscles(), getString(R.string.reference_book_tab_exercises));
        if (showOtherArticles) {
            adapter.addFragment(
                    FragmentArticles.newInstance(R.array.array_workouts, "workouts"),
                    getString(R.string.reference_book_tab_workouts));
            adapter.addFragment(
                    FragmentArticles.newInstance(R.array.array_food, "food"),
                    getString(R.string.reference_book_tab_food));
            adapter.addFragment(
                    FragmentArticles.newInstance(R.array.array_products, "products"),
                    getString(R.string.reference_book_tab_products));
            adapter.addFragment(
                    FragmentArticles.newInstance(R.array.array_supplements, "supplements"),
                    getString(R.string.reference_book_tab_supplements));
            adapter.addFragment(
                    FragmentArticles.newInstance(R.array.array_other, "other"),
                    getString(R.string.reference_book_tab_other));
        }

        viewPager.setAdapter(adapter);

        // Called after setAdapter so the stored position refers to the tabs just added.
        int pos = preferencesSystem.getReferenceBookSelectedTab();
        viewPager.setCurrentItem(pos);

        return viewPager;
    }
}
