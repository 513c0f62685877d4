/*
 * Checks three helpers that turn the store's ISO 8601 period strings into text, using the app's
 * resources for the two spoken forms. One helper gives the button text, one the full duration and
 * one a short suffix for analytics events. Each is checked with empty or null input as well.
 */
package net.bravabex.billing.google_utils;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * The texts the subscription buttons and the analytics events make from the store's periods
 * (the app's own helpers, kept in the billing stand-in's SkuDetails).
 */
@RunWith(RobolectricTestRunner.class)
public class SkuDetailsTest {

    @Test
    public void periodsGiveTheButtonTextsAndTheEventSuffix() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();

        // The button form drops a count of one ("month", "year", "week") but keeps larger counts
        // ("6 months").
        assertEquals("month", SkuDetails.subscriptionPurchaseEstimatedPeriodToString("P1M", resources));
        assertEquals("6 months", SkuDetails.subscriptionPurchaseEstimatedPeriodToString("P6M", resources));
        assertEquals("year", SkuDetails.subscriptionPurchaseEstimatedPeriodToString("P1Y", resources));
        assertEquals("week", SkuDetails.subscriptionPurchaseEstimatedPeriodToString("P1W", resources));

        // The duration form keeps the count even when it is one, and also reads days ("P3D" gives
        // "3 days").
        assertEquals("1 month", SkuDetails.subscriptionDurationToString("P1M", resources));
        assertEquals("6 months", SkuDetails.subscriptionDurationToString("P6M", resources));
        assertEquals("1 year", SkuDetails.subscriptionDurationToString("P1Y", resources));
        assertEquals("3 days", SkuDetails.subscriptionDurationToString("P3D", resources));

        // The event suffix is the count followed by the unit letter in lower case, with no
        // resources needed.
        assertEquals("1m", SkuDetails.subscriptionPurchaseEventDuration("P1M"));
        assertEquals("1y", SkuDetails.subscriptionPurchaseEventDuration("P1Y"));

        // An in-app product has no period: no text.
        assertEquals("", SkuDetails.subscriptionDurationToString("", resources));
        assertEquals("", SkuDetails.subscriptionPurchaseEstimatedPeriodToString("", resources));
        // The event helper is checked with null rather than an empty string, and it also gives
        // empty text.
        assertEquals("", SkuDetails.subscriptionPurchaseEventDuration(null));
    }
}
