package net.bravabex.adapters.view_pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager adapter over a list of fragments, one page per fragment in the order added.
 */
public class AdapterViewPager extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();

    public AdapterViewPager(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the manager holds no fragment for the position
        // yet.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // Must equal the number of pages added. ViewPager throws if the count changes without
        // notifyDataSetChanged.
        return fragments.size();
    }

    /**
     * Add a page; call before the adapter is set to the pager.
     */
    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }
}
