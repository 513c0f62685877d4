package net.bravabex.adapters.view_pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager adapter over fragments with titles; the titles are the tab texts of a TabLayout set up
 * with the pager.
 */
public class AdapterViewPagerTabs extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    /**
     * Parallel to fragments: the same index is the same page. addFragment is the only place that
     * adds to either list, so both lists stay the same length.
     */
    private final List<String> titles = new ArrayList<>();

    public AdapterViewPagerTabs(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Called only when the manager has no fragment for this position yet.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Gives the tab text. The position must be below getCount.
        return titles.get(position);
    }

    /**
     * Add a page with its tab title; call before the adapter is set to the pager.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }
}
