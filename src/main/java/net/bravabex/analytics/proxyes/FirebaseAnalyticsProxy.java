/*
 * Sends analytics events to Firebase Analytics, taking the instance once from the application and
 * converting parameter maps into Bundles.
 */
package net.bravabex.analytics.proxyes;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

import net.bravabex.ApplicationGB;
import net.bravabex.analytics.AnalyticsProxy;

public class FirebaseAnalyticsProxy implements AnalyticsProxy {

    private final FirebaseAnalytics analytics;

    public FirebaseAnalyticsProxy() {
        this.analytics = FirebaseAnalytics.getInstance(ApplicationGB.getInstance());
    }

    @Override
    public void logEvent(String eventName) {
        // A null Bundle logs the event with no parameters.
        analytics.logEvent(eventName, null);
    }

    @Override
    public void logEvent(String eventName, Map<String, String> eventParams) {
        analytics.logEvent(eventName, fromMap(eventParams));
    }

    /**
     * A null map gives a null Bundle, matching the one-argument form; {"SCR_CLOSE_SOURCE": x}
     * becomes a Bundle with one string extra.
     */
    private Bundle fromMap(Map<String, String> map) {
        Bundle result = null;
        if (map != null) {
            result = new Bundle();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                result.putString(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }
}
