/*
 * Process-wide holder for a single SystemPreferences built from a Context. initInstance must run
 * before getInstance, which throws IllegalStateException while the holder is still empty.
 */
package net.bravabex.preferences.singletons;

import android.content.Context;

import net.bravabex.preferences.SystemPreferences;

public final class SingleSystemPreferences {
    private static SystemPreferences systemPreferences;

    private SingleSystemPreferences() {
        //no instances
    }

    /**
     * Double-checked creation: only the first call builds the instance, and later calls ignore
     * their context.
     */
    public static void initInstance(Context context) {
        if (systemPreferences == null) {
            synchronized (SystemPreferences.class) {
                if (systemPreferences == null) {
                    systemPreferences = new SystemPreferences(context);
                }
            }
        }
    }

    public static SystemPreferences getInstance() {
        if (systemPreferences == null) {
            throw new IllegalStateException();
        }
        return systemPreferences;
    }
}
