/* Plain stand-in for the Flurry analytics agent (the served version lacks init(Context, String),
   and the real service needs an account): only the members this app calls, written from its
   callers. Events are written to the log while logging is enabled. */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    private static boolean logEnabled = true;

    public static void setLogEnabled(boolean logEnabled) {
        FlurryAgent.logEnabled = logEnabled;
    }

    /**
     * Only logs: unlike Flurry, the key is ignored and nothing is sent.
     */
    public static void init(Context context, String apiKey) {
        if (logEnabled) {
            Log.i(TAG, "init " + context.getPackageName());
        }
    }

    public static void logEvent(String eventId) {
        if (logEnabled) {
            Log.i(TAG, "logEvent " + eventId);
        }
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        if (logEnabled) {
            Log.i(TAG, "logEvent " + eventId + " " + parameters);
        }
    }
}
