/*
 * Sends analytics events to Flurry, whose API accepts string maps directly, so no conversion is
 * needed.
 */
package net.bravabex.analytics.proxyes;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.Map;

import net.bravabex.analytics.AnalyticsProxy;

public class FlurryAnalyticsProxy implements AnalyticsProxy {

    private static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";

    /**
     * Flurry is configured and initialised as soon as the proxy is created, with its own logging
     * switched off first.
     */
    public FlurryAnalyticsProxy(Context context) {
        FlurryAgent.setLogEnabled(false);
        FlurryAgent.init(context, FLURRY_API_KEY);
    }

    @Override
    public void logEvent(String eventName) {
        FlurryAgent.logEvent(eventName);
    }

    @Override
    public void logEvent(String eventName, Map<String, String> eventParams) {
        FlurryAgent.logEvent(eventName, eventParams);
    }
}
