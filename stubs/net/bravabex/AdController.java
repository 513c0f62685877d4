/* Stand-in for the app's ad controller (the ad network is not rebuilt here): only the members this
 * app calls, written from its callers. It shows no ad; it keeps whether ads are disabled and logs
 * each request. */
package net.bravabex;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * The current screens use getInstance(Activity); the older AdSingleton builds its own with
 * new AdController(SharedPreferences, Context). Whether ads are
 * disabled is kept in the given preferences (for getInstance, the app's default ones), so it
 * survives restarts. No request ever finishes or starts an activity.
 */
public class AdController {
    private static final String TAG = "AdController";

    private static final String KEY_AD_DISABLED = "isAdDisabled";

    private static AdController instance;

    private final SharedPreferences preferences;

    private final Context context;

    public AdController(SharedPreferences preferences, Context context) {
        this.preferences = preferences;
        this.context = context.getApplicationContext();
    }

    /**
     * The shared controller of the running application, kept in its default preferences.
     */
    public static synchronized AdController getInstance(Activity activity) {
        Context appContext = activity.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new AdController(PreferenceManager.getDefaultSharedPreferences(appContext), appContext);
        }
        return instance;
    }

    /**
     * Shows nothing and leaves the activity as it is; the caller finishes its activity itself.
     */
    public void show(Activity activity, boolean duringScreen) {
        if (isAdDisabled()) {
            Log.d(TAG, "show: ads are disabled");
        } else {
            Log.d(TAG, "show: no ad network, no ad for " + activity.getClass().getSimpleName()
                    + " (duringScreen=" + duringScreen + ")");
        }
    }

    /**
     * Shows no banner.
     */
    public void showBanner(Activity activity) {
        if (isAdDisabled()) {
            Log.d(TAG, "showBanner: ads are disabled");
        } else {
            Log.d(TAG, "showBanner: no ad network, no banner for " + activity.getClass().getSimpleName());
        }
    }

    /**
     * Turns ads off for good, as after an unlock or a subscription.
     */
    public void disableAd() {
        preferences.edit().putBoolean(KEY_AD_DISABLED, true).commit();
        Log.d(TAG, "disableAd: ads disabled");
    }

    private boolean isAdDisabled() {
        return preferences.getBoolean(KEY_AD_DISABLED, false);
    }
}
