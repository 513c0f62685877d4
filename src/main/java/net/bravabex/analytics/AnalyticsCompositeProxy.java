/*
 * Forwards each logged event to a fixed list of analytics backends, in the order they were given.
 */
package net.bravabex.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class AnalyticsCompositeProxy implements AnalyticsProxy {

    private final List<AnalyticsProxy> proxies = new ArrayList<>();

    AnalyticsCompositeProxy(List<AnalyticsProxy> proxies) {
        // The list is copied, so later changes to the caller's list do not change the set of
        // targets.
        this.proxies.addAll(proxies);
    }

    @Override
    public void logEvent(String eventName) {
        // An exception from one proxy stops delivery to the proxies after it.
        for (AnalyticsProxy proxy : proxies) {
            proxy.logEvent(eventName);
        }
    }

    @Override
    public void logEvent(String eventName, Map<String, String> eventParams) {
        for (AnalyticsProxy proxy : proxies) {
            proxy.logEvent(eventName, eventParams);
        }
    }
}
