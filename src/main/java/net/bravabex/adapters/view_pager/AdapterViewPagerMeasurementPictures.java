/*
 * Feeds a ViewPager from a ready-made list of fragments. The pager reads it through getCount and
 * getItem, and the list changes only through setItems and remove.
 */
package net.bravabex.adapters.view_pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Адаптер для ViewPager списка картинок измерения.
 */

public class AdapterViewPagerMeasurementPictures extends FragmentStatePagerAdapter {
    private final List<Fragment> items = new ArrayList<>();

    public AdapterViewPagerMeasurementPictures(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Neither setItems nor remove calls notifyDataSetChanged, so the caller has to; with
     * POSITION_NONE the pager then rebuilds every page from the new list.
     */
    public void setItems(List<Fragment> fragments) {
        items.clear();
        items.addAll(fragments);
    }

    public void remove(int position) {
        items.remove(position);
    }

    /**
     * Переопределенный метод будет заставлять все время пересоздавать все фрагменты.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
