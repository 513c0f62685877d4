package net.bravabex.fragments.prefs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.preference.Preference;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.bravabex.R;
import net.bravabex.db.ORMDBHelper;
import net.bravabex.db.OpenDbHelperManager;
import net.bravabex.utils.SystemUtils;

/**
 * Shared base for the settings screens. It paints the list white and widens its side padding on
 * pre-Lollipop devices. It also gives subclasses a database helper and a one-call way to attach
 * click listeners to preferences by key, and releases the helper when destroyed.
 */
public abstract class FragmentPrefs
        extends LocalizedFragmentPrefs {

    public static final String FRAGMENT_TAG = "FragmentPrefs";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.app_base_white));
        // Only the left and right padding change; top and bottom keep the values the list already
        // has.
        if (SystemUtils.isPreLollipop()) {
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
            int padding = getActivity().getResources().getDimensionPixelOffset(R.dimen.margin_8);
            recyclerView.setPadding(padding,
                                    recyclerView.getPaddingTop(),
                                    padding,
                                    recyclerView.getPaddingBottom());
        }
    }

    @Override
    public void onDestroy() {
        OpenDbHelperManager.releaseHelper();
        super.onDestroy();
    }

    protected ORMDBHelper getHelper() {
        return OpenDbHelperManager.getHelper(getActivity());
    }

    /**
     * Returns null and sets no listener when the current screen has no preference with this key,
     * so subclasses may call it for keys the screen lacks.
     */
    protected Preference initPreference(String key, Preference.OnPreferenceClickListener listener) {
        Preference preference = getPreferenceScreen().findPreference(key);
        if (preference != null) {
            preference.setOnPreferenceClickListener(listener);
        }
        return preference;
    }

    /**
     * Opens the web page at url in the browser.
     */
    protected void loadSite(String url) {
        // Hands the ACTION_VIEW intent to SystemUtils.loadActivity together with the host
        // activity.
        SystemUtils.loadActivity(getActivity(), new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
