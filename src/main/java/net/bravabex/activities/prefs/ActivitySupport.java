/*
 * Support preferences screen that adds a FragmentSupport only on first creation and leaves
 * restoring it after recreation to the fragment manager.
 */
package net.bravabex.activities.prefs;

import android.os.Bundle;

import net.bravabex.fragments.prefs.FragmentSupport;

public class ActivitySupport extends ActivityPrefs {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            FragmentSupport fragment = new FragmentSupport();
            addFragmentPrefs(fragment);
        }
    }
}
