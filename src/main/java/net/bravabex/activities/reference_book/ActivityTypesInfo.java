/*
 * Displays three fixed tabs, one FragmentTypeInfo page each for the BASE, FORMING and ISOLATION
 * exercise types, each tab with its own icon. getViewPager builds and attaches the adapter,
 * initFixedTabLayout binds the tabs to it, and only then are the icons set.
 */
package net.bravabex.activities.reference_book;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import net.bravabex.R;
import net.bravabex.activities.ActivityBase;
import net.bravabex.adapters.view_pager.AdapterViewPager;
import net.bravabex.fragments.reference_book.FragmentTypeInfo;

/**
 * Activity types of exercises.
 */
public class ActivityTypesInfo extends ActivityBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity(R.layout.activity_types_info, R.string.toolbar_title_types_info);

        initFixedTabLayout(getViewPager());

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // The tabs exist only after initFixedTabLayout has bound the pager. Indices 0 to 2 follow
        // the addFragment order in getViewPager, so any reordering there must be matched here.
        tabLayout.getTabAt(0).setIcon(R.drawable.selector_type_exercise_base);
        tabLayout.getTabAt(1).setIcon(R.drawable.selector_type_exercise_forming);
        tabLayout.getTabAt(2).setIcon(R.drawable.selector_type_exercise_isolating);
    }

    private ViewPager getViewPager() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        AdapterViewPager adapter = new AdapterViewPager(getSupportFragmentManager());

        adapter.addFragment(FragmentTypeInfo.newInstance(FragmentTypeInfo.TypeExercise.BASE));
        adapter.addFragment(FragmentTypeInfo.newInstance(FragmentTypeInfo.TypeExercise.FORMING));
        adapter.addFragment(FragmentTypeInfo.newInstance(FragmentTypeInfo.TypeExercise.ISOLATION));
        viewPager.setAdapter(adapter);

        return viewPager;
    }
}
