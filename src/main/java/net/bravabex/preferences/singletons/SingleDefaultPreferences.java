/*
 * Process-wide holder for a single DefaultPreferences built from a Context. initInstance must run
 * before getInstance, which throws IllegalStateException while the holder is still empty.
 */
package net.bravabex.preferences.singletons;

import android.content.Context;

import net.bravabex.preferences.DefaultPreferences;

public final class SingleDefaultPreferences {
    private static DefaultPreferences defaultPreferences;

    private SingleDefaultPreferences() {
        //no instances
    }

    /**
     * Double-checked creation: only the first call builds the instance, and later calls ignore
     * their context.
     */
    public static void initInstance(Context context) {
        if (defaultPreferences == null) {
            synchronized (DefaultPreferences.class) {
                if (defaultPreferences == null) {
                    defaultPreferences = new DefaultPreferences(context);
                }
            }
        }
    }

    public static DefaultPreferences getInstance() {
        if (defaultPreferences == null) {
            throw new IllegalStateException();
        }
        return defaultPreferences;
    }
}
