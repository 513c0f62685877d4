/*
 * Drawer screen that shows a tabbed ViewPager, with one tab holding FragmentCalculatorRM.
 * getViewPager builds the adapter and stores the viewPager field. The tab listener uses that field
 * and also hides the keyboard whenever a tab is selected.
 */
package net.bravabex.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import net.bravabex.R;
import net.bravabex.adapters.view_pager.AdapterViewPagerTabs;
import net.bravabex.fragments.tools.FragmentCalculatorRM;
import net.bravabex.utils.SystemUtils;

public class ActivityTools extends ActivityDrawerBase {

    private ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWidgets(R.layout.activity_tools, R.string.toolbar_title_tools, R.id.drawer_item_tools);

        // getViewPager must run first: the listener built below reads the viewPager field it
        // assigns.
        initFixedTabLayout(getViewPager());
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                // The keyboard opened for one tab's input does not stay up over the next tab.
                SystemUtils.hideKeyboard(ActivityTools.this);
            }
        });
    }

    private ViewPager getViewPager() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        AdapterViewPagerTabs adapter = new AdapterViewPagerTabs(getSupportFragmentManager());
        adapter.addFragment(new FragmentCalculatorRM(), getString(R.string.tools_tab_calculator_rm));
        viewPager.setAdapter(adapter);

        return viewPager;
    }
}
