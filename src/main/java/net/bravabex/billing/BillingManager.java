/*
 * Holds the billing constants and small helpers shared by the billing listeners: request codes,
 * functionality status values, two response codes that the listeners treat as network errors, and
 * the donation SKU table with its matching name table. initHelper builds an IabHelper with debug
 * logging turned off, and setupBilling starts its setup with the given listener. unlockApp stores
 * the unlocked status and disables ads. subscriptionDone does the same and then also marks the
 * subscription as enabled.
 */
package net.bravabex.billing;

import android.app.Activity;
import android.content.Context;

import net.bravabex.AdController;
import net.bravabex.billing.google_utils.IabHelper;
import net.bravabex.billing.google_utils.Purchase;
import net.bravabex.preferences.singletons.SingleSystemPreferences;

public class BillingManager {

    public static final int REQUEST_BILLING_DONATION = 1;

    public static final int REQUEST_BILLING_PROGRAM = 2;

    public static final int REQUEST_BILLING_SUBSCRIPTION = 3;

    public static final int STATUS_FUNCTIONALITY_UNDEFINED = -1;

    public static final int STATUS_FUNCTIONALITY_LOCK = 0;

    public static final int STATUS_FUNCTIONALITY_UNLOCK = 1;

    public static final String PAYLOAD = "bravabex";

    /**
     * This code and SERVICE_UNAVAILABLE are the two responses that
     * DonationCheckListener.isNetworkError treats as network failures.
     */
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

    public static final int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;

    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

    //add constant donations names
    private static final String SKU_DONATIONS_3 = "bravabex.donations.3";
    private static final String SKU_DONATIONS_5 = "bravabex.donations.5";
    private static final String SKU_DONATIONS_8 = "bravabex.donations.8";
    private static final String SKU_DONATIONS_10 = "bravabex.donations.10";
    private static final String SKU_DONATIONS_15 = "bravabex.donations.15";

    private static final String DONATIONS_3 = "DONATIONS_3";
    private static final String DONATIONS_5 = "DONATIONS_5";
    private static final String DONATIONS_8 = "DONATIONS_8";
    private static final String DONATIONS_10 = "DONATIONS_10";
    private static final String DONATIONS_15 = "DONATIONS_15";

    /**
     * SKU_DONATIONS and DONATION_NAMES are parallel arrays: index i in one matches index i in the
     * other, so both must keep the same order and length. For example, "bravabex.donations.8" at
     * index 2 pairs with "DONATIONS_8".
     */
    public static final String[] SKU_DONATIONS = {
            SKU_DONATIONS_3,
            SKU_DONATIONS_5,
            SKU_DONATIONS_8,
            SKU_DONATIONS_10,
            SKU_DONATIONS_15
    };

    public static final String[] DONATION_NAMES = {
            DONATIONS_3,
            DONATIONS_5,
            DONATIONS_8,
            DONATIONS_10,
            DONATIONS_15
    };

    public static IabHelper initHelper(Context context) {
        IabHelper helper = new IabHelper(context, BASE64_PUBLIC_KEY);
        helper.enableDebugLogging(false);
        return helper;
    }

    public static void setupBilling(IabHelper helper, IabHelper.OnIabSetupFinishedListener resultHandler) {
        helper.startSetup(resultHandler);
    }

    /**
     * An empty payload is accepted only when the order id is also empty; any non-empty payload
     * must equal PAYLOAD exactly. Payload "" with order id "" gives true, payload "" with a
     * non-empty order id gives false, and payload "bravabex" gives true.
     */
    public static boolean verifyPurchasePayload(Purchase info) {
        String p = info.getDeveloperPayload();
        return p.isEmpty()
                ? info.getOrderId().isEmpty()
                : PAYLOAD.equals(p);
    }

    /**
     * The preference is written before ads are disabled, so the stored status is set even if the
     * ad call fails.
     */
    public static void unlockApp(Activity activity) {
        SingleSystemPreferences.getInstance().setFunctionalityStatus(STATUS_FUNCTIONALITY_UNLOCK);
        AdController.getInstance(activity).disableAd();
    }

    public static void subscriptionDone(Activity activity) {
        // The purchase unlocks the app first; only then is the subscription flag set.
        unlockApp(activity);
        SingleSystemPreferences.getInstance().setSubscriptionEnabled(true);
    }
}
