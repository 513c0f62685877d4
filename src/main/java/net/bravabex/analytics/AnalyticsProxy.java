/*
 * Contract shared by every analytics backend and by the composite that forwards to them.
 */
package net.bravabex.analytics;

import java.util.Map;

public interface AnalyticsProxy {
    void logEvent(String eventName);
    void logEvent(String eventName, Map<String, String> eventParams);
}
