/*
 * Hosts the settings fragment and opens nested preference screens as extra FragmentSettings
 * instances on the back stack. The key of the last opened screen is kept in preferenceScreenKey
 * and saved across recreation. It is used as the fragment tag to route permission and activity
 * results to that screen's fragment. While a nested screen is open, the drawer is locked and the
 * toolbar shows a close icon and the screen's title as subtitle. onBackPressed clears these, and
 * onRestoreInstanceState reapplies them when a non-empty subtitle was saved.
 */
package net.bravabex.activities.prefs;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import java.util.HashMap;
import java.util.Map;

import net.bravabex.R;
import net.bravabex.analytics.AnalyticsSender;
import net.bravabex.fragments.prefs.FragmentSettings;

public class ActivitySettings extends ActivityPrefs
        implements PreferenceFragmentCompat.OnPreferenceStartScreenCallback {

    private Toolbar toolbar;
    /**
     * Tag and back-stack name of the most recently opened nested screen; it stays empty while only
     * the root screen has been shown.
     */
    private String preferenceScreenKey = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActivityPrefs(R.string.toolbar_title_settings, R.id.drawer_item_settings);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (savedInstanceState != null) {
            preferenceScreenKey = savedInstanceState.getString("preference_screen_key", "");
        }

        // The root fragment is added only on first creation; after recreation the fragment manager
        // brings back the existing fragments.
        if (savedInstanceState == null) {
            FragmentSettings fragmentSettings = (FragmentSettings)
                    getSupportFragmentManager().findFragmentByTag("FragmentPrefs");

            if (fragmentSettings == null) {
                fragmentSettings = new FragmentSettings();
            }

            addFragmentPrefs(fragmentSettings);
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go only to the fragment tagged with the latest screen key; when none matches,
        // only the superclass handles them.
        FragmentSettings fragmentSettings =
                (FragmentSettings) getSupportFragmentManager().findFragmentByTag(preferenceScreenKey);
        if (fragmentSettings != null) {
            fragmentSettings.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the item first; otherwise the home button acts as back, which
        // also restores the toolbar and drawer.
        if (!drawerToggle.onOptionsItemSelected(item)) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    onBackPressed();
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        } else {
            return drawerToggle.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        CharSequence subtitle = toolbar.getSubtitle();
        // A null subtitle is saved as an empty string, so the restore step can test it with
        // isEmpty.
        outState.putString("toolbar_subtitle", subtitle != null ? subtitle.toString() : "");
        outState.putString("preference_screen_key", preferenceScreenKey);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String subtitle = savedInstanceState.getString("toolbar_subtitle", "");

        // A non-empty subtitle means a nested screen was open, so its drawer lock and close icon
        // are put back.
        if (!subtitle.isEmpty()) {
            lockDrawer();
            toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        }
        toolbar.setSubtitle(subtitle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        FragmentSettings fragmentSettings =
                (FragmentSettings) getSupportFragmentManager().findFragmentByTag(preferenceScreenKey);
        if (fragmentSettings != null) {
            fragmentSettings.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat preferenceFragmentCompat,
                                           PreferenceScreen preferenceScreen) {
        // This key is used as both the fragment tag and the back-stack name.
        preferenceScreenKey = preferenceScreen.getKey();

        Map<String, String> params = new HashMap<>(1);
        params.put("SCR_SETTINGS_CATEGORY", preferenceScreenKey);
        AnalyticsSender.get().logEvent("SCR_SETTINGS", params);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        FragmentSettings fragmentSettings = new FragmentSettings();
        Bundle args = new Bundle();
        // ARG_PREFERENCE_ROOT makes the new fragment show only this sub-screen.
        args.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, preferenceScreenKey);
        args.putBoolean("register_listener", true);
        fragmentSettings.setArguments(args);
        // Uses add rather than replace, so the root fragment stays underneath and back pops to it.
        fragmentTransaction.add(R.id.fragment_container, fragmentSettings, preferenceScreenKey);
        fragmentTransaction.addToBackStack(preferenceScreenKey);
        fragmentTransaction.commit();

        lockDrawer();
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setSubtitle(preferenceScreen.getTitle());

        return true;
    }

    @Override
    public void onBackPressed() {
        // Clears the subtitle and unlocks the drawer on every back press, including on the root
        // screen, where back leaves the activity.
        toolbar.setSubtitle("");
        unlockDrawer();
        super.onBackPressed();
    }
}
