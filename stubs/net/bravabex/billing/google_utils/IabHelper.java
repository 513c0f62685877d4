/* Stand-in for the app's in-app billing helper (Google's in-app-billing v3 sample util, customised;
 * billing is not rebuilt here): only the members this app calls, written from its callers. It
 * reaches no store and answers "unpaid": nothing is owned and every purchase flow ends cancelled,
 * unless a test's own call to setPurchasesForTest puts purchases into it. */
package net.bravabex.billing.google_utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Billing helper without a store. Like the real helper it answers its listeners later, on the
 * main thread, so callers may set up fields right after a call. Store details are given for every
 * queried SKU: a SKU whose id contains "subscription" is a subscription at "$4.99" (4990000 micros,
 * "USD") billed every period its id ends with ("half_year" "P6M", "year" "P1Y", else "P1M") with a
 * "P7D" free trial; any other SKU is an in-app product at "$2.99"
 * (2990000 micros, "USD"). The app reads a description only as the catalogue version of
 * "bravabex.store.version.control": that SKU's is "1", the first catalogue, so a fresh install
 * downloads the catalogue once and keeps it locally; every other description is "0". A test may
 * set other details for a SKU (setSkuDetailsForTest).
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;

    public static final int IABHELPER_USER_CANCELLED = -1005;

    public static final String ITEM_TYPE_INAPP = "inapp";

    public static final String ITEM_TYPE_SUBS = "subs";

    private static final String TAG = "IabHelper";

    private static final List<Purchase> purchasesForTest = new ArrayList<>();

    private static final Map<String, SkuDetails> skuDetailsForTest = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean debugLog = false;

    private boolean setupDone = false;

    private boolean disposed = false;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * The public key would only verify a real store's signatures; the stand-in keeps neither.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    /**
     * For tests only, never called by the app: the purchases every helper reports as owned from
     * now on, and whose SKUs a purchase flow then completes with. Called with no purchases it
     * resets the stand-in to "unpaid".
     */
    public static void setPurchasesForTest(Purchase... purchases) {
        synchronized (purchasesForTest) {
            purchasesForTest.clear();
            purchasesForTest.addAll(Arrays.asList(purchases));
        }
    }

    /**
     * For tests only, never called by the app: store details (e.g. other prices) answered for
     * their SKUs from now on instead of the defaults. Called with none it resets the defaults.
     */
    public static void setSkuDetailsForTest(SkuDetails... details) {
        synchronized (skuDetailsForTest) {
            skuDetailsForTest.clear();
            for (SkuDetails skuDetails : details) {
                skuDetailsForTest.put(skuDetails.getSku(), skuDetails);
            }
        }
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    /**
     * Always succeeds.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        logDebug("Starting in-app billing setup (stand-in, no store).");
        // Unlike the sample helper, a second startSetup is not refused with IllegalStateException,
        // and no store service is bound.
        post(new Runnable() {
            @Override
            public void run() {
                setupDone = true;
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(true, null, listener);
    }

    /**
     * Answers the test purchases as owned and, when querySkuDetails is set, details for the owned
     * SKUs and for moreSkus.
     *
     * @throws IllegalStateException if setup has not finished or the helper is disposed
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        checkSetupDone("queryInventory");
        logDebug("Querying inventory (stand-in, no store).");
        // The sample helper queries on a background thread and answers on the calling thread's
        // handler; this stub always answers on the main thread.
        post(new Runnable() {
            @Override
            public void run() {
                Inventory inventory = new Inventory();
                List<String> skus = new ArrayList<>();
                for (Purchase purchase : getPurchasesForTest()) {
                    inventory.addPurchase(purchase);
                    skus.add(purchase.getSku());
                }
                if (moreSkus != null) {
                    skus.addAll(moreSkus);
                }
                if (querySkuDetails) {
                    for (String sku : skus) {
                        inventory.addSkuDetails(createSkuDetails(sku));
                    }
                }
                listener.onQueryInventoryFinished(
                        new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                        inventory);
            }
        });
    }

    /**
     * Ends cancelled by the user unless a test purchase for the SKU is set.
     *
     * @throws IllegalStateException if setup has not finished or the helper is disposed
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(sku, ITEM_TYPE_INAPP, listener);
    }

    /**
     * Ends cancelled by the user unless a test purchase for the SKU is set.
     *
     * @throws IllegalStateException if setup has not finished or the helper is disposed
     */
    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(sku, ITEM_TYPE_SUBS, listener);
    }

    /**
     * The stand-in starts no store activity, so no activity result is its own: always false.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Results not yet delivered are dropped, and later calls are refused.
     */
    public void dispose() {
        logDebug("Disposing.");
        setupDone = false;
        disposed = true;
    }

    private void launchPurchaseFlow(final String sku, String itemType, final OnIabPurchaseFinishedListener listener) {
        // Activity, request code and extra data are ignored; the sample helper starts the store
        // intent with them and refuses a flow while another async call runs.
        checkSetupDone("launchPurchaseFlow");
        logDebug("Launching purchase flow for " + itemType + " " + sku + " (stand-in, no store).");
        post(new Runnable() {
            @Override
            public void run() {
                Purchase owned = null;
                for (Purchase purchase : getPurchasesForTest()) {
                    if (sku.equals(purchase.getSku())) {
                        owned = purchase;
                    }
                }
                if (owned != null) {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), owned);
                } else {
                    listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User cancelled"), null);
                }
            }
        });
    }

    private static SkuDetails createSkuDetails(String sku) {
        synchronized (skuDetailsForTest) {
            if (skuDetailsForTest.containsKey(sku)) {
                return skuDetailsForTest.get(sku);
            }
        }
        if (sku.contains("subscription")) {
            String period = sku.endsWith("half_year") ? "P6M" : sku.endsWith("year") ? "P1Y" : "P1M";
            return new SkuDetails(ITEM_TYPE_SUBS, sku, "$4.99", 4990000L, "USD", "0", period, "P7D");
        }
        String description = sku.equals("bravabex.store.version.control") ? "1" : "0";
        return new SkuDetails(ITEM_TYPE_INAPP, sku, "$2.99", 2990000L, "USD", description, "", "");
    }

    private static List<Purchase> getPurchasesForTest() {
        synchronized (purchasesForTest) {
            return new ArrayList<>(purchasesForTest);
        }
    }

    /**
     * Runs the task on the main thread later, unless the helper is disposed by then.
     */
    private void post(final Runnable task) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed) {
                    task.run();
                }
            }
        });
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    private void checkSetupDone(String operation) {
        checkNotDisposed();
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private void logDebug(String message) {
        if (debugLog) {
            Log.d(TAG, message);
        }
    }
}
