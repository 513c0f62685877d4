/*
 * Shared base for preference screens: it sets up the common preferences layout with a title and
 * drawer item. It then places a fragment in fragment_container under the tag "FragmentPrefs",
 * replacing whatever fragment is there.
 */
package net.bravabex.activities.prefs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import net.bravabex.R;
import net.bravabex.activities.ActivityDrawerBase;

public abstract class ActivityPrefs extends ActivityDrawerBase {

    protected void initActivityPrefs(int titleRes, int navItemId) {
        initWidgets(R.layout.activity_prefs, titleRes, navItemId);
    }

    protected void addFragmentPrefs(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment, "FragmentPrefs")
                .commit();
    }
}
