/* Plain stand-in for Firebase Analytics (the real service needs a Firebase project): only the
   members this app calls, written from its callers. Events are written to the log. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * params may be null for an event without parameters.
     */
    public void logEvent(String name, Bundle params) {
        // Only logged; Firebase validates the name and uploads it.
        Log.d(TAG, "logEvent " + name + (params == null ? "" : " " + params));
    }
}
