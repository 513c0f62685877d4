package net.bravabex.adapters.view_pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager adapter over fragments with titles that keeps, per position, the tag the
 * FragmentManager gave the page's fragment. After the activity is recreated the manager restores
 * its own fragment instances, not the ones added here, so the screen finds them by these tags.
 */
public class AdapterViewPagerTabsByTag extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    /**
     * Parallel to fragments and titles. A slot holds null until instantiateItem has run for that
     * position.
     */
    private final List<String> tags = new ArrayList<>();

    public AdapterViewPagerTabsByTag(FragmentManager fm) {
        super(fm);
    }

    /**
     * @return fragment added at the position (after recreation, not necessarily the one shown)
     */
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super returns the fragment the manager already holds for the position, which after
        // recreation is the restored one. Only when it holds none does super take the fragment
        // from getItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // set rather than add: addFragment already reserved this slot with null, so the index is
        // in range.
        tags.set(position, fragment.getTag());
        return fragment;
    }

    /**
     * Add a page with its tab title; call before the adapter is set to the pager.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
        tags.add(null);
    }

    /**
     * @return tags of the pages' fragments in page order; null for a page not created yet
     */
    public ArrayList<String> getFragmentsTagsByPosition() {
        // A copy, so changes made by the caller do not touch the tags kept here.
        return new ArrayList<>(tags);
    }
}
