/*
 * Shows a swipeable series of seven release-preview pages, each a FragmentReleaseInfo with a
 * header string, an info string and a drawable, paged by a ViewPager with a circle indicator.
 * onCreate logs the Flurry start event, builds the pages with getFragments, reads back the saved
 * page index and passes both to addFragments. addFragments wires the adapter, the pager and the
 * indicator. onSaveInstanceState reads the viewPager field that addFragments sets, so it relies on
 * onCreate having run first.
 */
package net.bravabex.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.flurry.android.FlurryAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import net.bravabex.R;
import net.bravabex.adapters.view_pager.AdapterViewPager;
import net.bravabex.constants.FlurryEvents;
import net.bravabex.fragments.FragmentReleaseInfo;

/**
 * Ознакомительная инструкция при предпросмотре новых функций
 */
public class ActivityReleasePreview extends ActivityBase {

	/**
	 * Set in addFragments and read in onSaveInstanceState to save the page the user is on.
	 */
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_preview);
		FlurryAgent.logEvent(FlurryEvents.SCR_RELEASE_PREVIEW_START);
		List<Fragment> fragments = getFragments();
		int currentItem = 0;
		// A fresh start has no saved state, so the pager opens on page 0. After recreation the
		// "current_item" value written by onSaveInstanceState restores the page, for example 3 if
		// the user was on the fourth page.
		if(savedInstanceState != null) {
			currentItem = savedInstanceState.getInt("current_item");
		}
		addFragments(fragments, currentItem);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The key must match the one read in onCreate, or getInt falls back to 0 and the user
		// lands on the first page.
		outState.putInt("current_item", viewPager.getCurrentItem());
		super.onSaveInstanceState(outState);
	}

	private void addFragments(List<Fragment> fragments, int currentItem) {
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		AdapterViewPager adapter = new AdapterViewPager(getSupportFragmentManager());
		for(Fragment fragment : fragments) {
			adapter.addFragment(fragment);
		}
		// The adapter is attached before setCurrentItem so the index refers to loaded pages. It is
		// also attached before the indicator is linked, since the indicator takes its page count
		// from the pager's adapter.
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(currentItem);

		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.page_indicator_release);
		indicator.setViewPager(viewPager);
	}

	private List<Fragment> getFragments() {
		List<Fragment> fragments = new ArrayList<Fragment>();

		FragmentReleaseInfo fragmentRelease1 = new FragmentReleaseInfo();
		FragmentReleaseInfo fragmentRelease2 = new FragmentReleaseInfo();
		FragmentReleaseInfo fragmentRelease3 = new FragmentReleaseInfo();
		FragmentReleaseInfo fragmentRelease4 = new FragmentReleaseInfo();
		FragmentReleaseInfo fragmentRelease5 = new FragmentReleaseInfo();
		FragmentReleaseInfo fragmentRelease6 = new FragmentReleaseInfo();
		FragmentReleaseInfo fragmentRelease7 = new FragmentReleaseInfo();

		// Задаем header
		fragmentRelease1.setHeaderResource(R.string.release_header_1);
		fragmentRelease2.setHeaderResource(R.string.release_header_2);
		fragmentRelease3.setHeaderResource(R.string.release_header_3);
		fragmentRelease4.setHeaderResource(R.string.release_header_4);
		fragmentRelease5.setHeaderResource(R.string.release_header_5);
		fragmentRelease6.setHeaderResource(R.string.release_header_6);
		fragmentRelease7.setHeaderResource(R.string.release_header_7);

		// Задаем info
		fragmentRelease1.setInfoResource(R.string.release_info_1);
		fragmentRelease2.setInfoResource(R.string.release_info_2);
		fragmentRelease3.setInfoResource(R.string.release_info_3);
		fragmentRelease4.setInfoResource(R.string.release_info_4);
		fragmentRelease5.setInfoResource(R.string.release_info_5);
		fragmentRelease6.setInfoResource(R.string.release_info_6);
		fragmentRelease7.setInfoResource(R.string.release_info_7);

		// Задаем image
		fragmentRelease1.setImageResource(R.drawable.walkthrough_01);
		// Drawables are not in numeric order: page 2 shows walkthrough_06 and page 3 shows
		// walkthrough_02. Header, info and image for a page are tied together only by sharing the
		// same fragment variable.
		fragmentRelease2.setImageResource(R.drawable.walkthrough_06);
		fragmentRelease3.setImageResource(R.drawable.walkthrough_02);
		fragmentRelease4.setImageResource(R.drawable.walkthrough_05);
		fragmentRelease5.setImageResource(R.drawable.walkthrough_04);
		fragmentRelease6.setImageResource(R.drawable.walkthrough_03);
		fragmentRelease7.setImageResource(R.drawable.walkthrough_07);

		// Последняя страница предпросмотра
		Bundle args = new Bundle();
		// Only the seventh page carries the "preview_last_page" flag. It is set before the
		// fragment reaches any fragment manager, as Fragment.setArguments requires.
		args.putBoolean("preview_last_page", true);
		fragmentRelease7.setArguments(args);

		// Add order is page order: fragmentRelease1 becomes page 0 and fragmentRelease7 becomes
		// page 6.
		fragments.add(fragmentRelease1);
		fragments.add(fragmentRelease2);
		fragments.add(fragmentRelease3);
		fragments.add(fragmentRelease4);
		fragments.add(fragmentRelease5);
		fragments.add(fragmentRelease6);
		fragments.add(fragmentRelease7);
		return fragments;
	}
}
