/*
 * Builder that collects backends with add and, through build, installs a single process-wide
 * composite that get returns from then on.
 */
package net.bravabex.analytics;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsSender {

    private final List<AnalyticsProxy> proxies = new ArrayList<>();
    /**
     * Static and set once by build; get throws until build has run, and a second build throws.
     */
    private static AnalyticsProxy ourInstance;

    public static AnalyticsProxy get() {
        if (ourInstance == null) {
            throw new IllegalStateException("You need to build it first.");
        }
        return ourInstance;
    }

    /**
     * Returns this so add calls can be chained before build.
     */
    public AnalyticsSender add(AnalyticsProxy proxy) {
        this.proxies.add(proxy);
        return this;
    }

    public AnalyticsProxy build() {
        if (ourInstance != null) {
            throw new IllegalStateException("Only one instance of AnalyticsSender must be created.");
        }
        return ourInstance = new AnalyticsCompositeProxy(proxies);
    }
}
