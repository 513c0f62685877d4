/*
 * Sends analytics events to the Facebook SDK's AppEventsLogger, converting parameter maps into
 * Bundles of string values.
 */
package net.bravabex.analytics.proxyes;

import android.app.Application;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.util.Map;

import net.bravabex.ApplicationGB;
import net.bravabex.analytics.AnalyticsProxy;

public class FacebookAnalyticsProxy implements AnalyticsProxy {

    private final AppEventsLogger logger;

    /**
     * The order matters: the SDK is initialised and the app activated before a logger is created,
     * all with the application instance from ApplicationGB.
     */
    public FacebookAnalyticsProxy() {
        Application context = ApplicationGB.getInstance();
        FacebookSdk.sdkInitialize(context);
        AppEventsLogger.activateApp(context);
        logger = AppEventsLogger.newLogger(context);
        FacebookSdk.setIsDebugEnabled(false);
    }

    @Override
    public void logEvent(String eventName) {
        logger.logEvent(eventName);
    }

    @Override
    public void logEvent(String eventName, Map<String, String> eventParams) {
        logger.logEvent(eventName, fromMap(eventParams));
    }

    /**
     * A null map yields a null Bundle, so null parameters pass straight through to the logger;
     * otherwise each entry becomes a string extra under the same key.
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
