package net.bravabex.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Wrapper over the default SharedPreferences, the file the settings screens write to. Keys are the
 * preference keys from constants.Prefs; each reader passes its own default for a missing key.
 */
public class DefaultPreferences {

    private SharedPreferences preferences;

    public DefaultPreferences(Context context) {
        // This is the same file the settings screens use, so values written here are the ones
        // those screens show.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Tells a missing key from a stored value that happens to equal the default.
     */
    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public boolean getBoolean(String key, boolean defValue) {
        // A key stored with another type makes this throw ClassCastException instead of returning
        // defValue.
        return preferences.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        // commit writes to disk before returning, blocking the calling thread until the file is
        // written.
        editor.commit();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void setString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        // A null value removes the key, the same as remove.
        editor.putString(key, value);
        editor.commit();
    }

    public void remove(String key) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * The listener is held weakly by SharedPreferences, so the caller must keep a reference to it
     * while registered.
     */
    public void registerPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // Stops the callbacks; call it before the listener's owner goes away.
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
