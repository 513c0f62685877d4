package net.bravabex.fragments.prefs;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

import net.bravabex.utils.LanguageUtils;

/**
 * Preference screens get the same locale handling as LocalizedFragment.
 */
public abstract class LocalizedFragmentPrefs
        extends PreferenceFragmentCompat {
    @Override
    public void onAttach(Context context) {     // Attach with a context carrying the app locale
        // Attach with a context carrying the app locale
        super.onAttach(LanguageUtils.updateBaseContextLocale(context));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Re-apply the app locale before creation
        LanguageUtils.updateBaseContextLocale(getContext());    // Re-apply the app locale before creation
        super.onCreate(savedInstanceState);
    }
}
