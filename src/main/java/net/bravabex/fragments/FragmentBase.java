/*
 * Base for the app's screen fragments. It fetches the two preference singletons in onCreate and
 * hands the database helper back to OpenDbHelperManager in onDestroy, while subclasses get a
 * helper bound to the host activity through getHelper.
 */
package net.bravabex.fragments;

import android.os.Bundle;

import net.bravabex.db.ORMDBHelper;
import net.bravabex.db.OpenDbHelperManager;
import net.bravabex.preferences.DefaultPreferences;
import net.bravabex.preferences.SystemPreferences;
import net.bravabex.preferences.singletons.SingleDefaultPreferences;
import net.bravabex.preferences.singletons.SingleSystemPreferences;

public abstract class FragmentBase
        extends LocalizedFragment {

    protected DefaultPreferences preferencesDefault;
    protected SystemPreferences  preferencesSystem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields stay null until onCreate runs, so subclasses must not read them earlier, for
        // example in a constructor or in onAttach.
        preferencesDefault = SingleDefaultPreferences.getInstance();
        preferencesSystem = SingleSystemPreferences.getInstance();
    }

    @Override
    public void onDestroy() {
        OpenDbHelperManager.releaseHelper();
        super.onDestroy();
    }

    protected ORMDBHelper getHelper() {
        return OpenDbHelperManager.getHelper(getActivity());
    }
}
