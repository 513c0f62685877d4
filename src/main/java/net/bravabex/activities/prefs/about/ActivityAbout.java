/*
 * Preferences screen that sets its toolbar title and drawer highlight, then hosts the about
 * preference fragment.
 */
package net.bravabex.activities.prefs.about;

import android.os.Bundle;

import net.bravabex.R;
import net.bravabex.activities.prefs.ActivityPrefs;
import net.bravabex.fragments.prefs.FragmentAbout;

public class ActivityAbout extends ActivityPrefs {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivityPrefs(R.string.toolbar_title_about, R.id.drawer_item_about);
        // The fragment is added only on a fresh start, because a recreated activity gets its
        // fragment back from saved state and adding it again would duplicate it.
        if (savedInstanceState == null) {
            FragmentAbout fragment = new FragmentAbout();
            addFragmentPrefs(fragment);
        }
    }
}
