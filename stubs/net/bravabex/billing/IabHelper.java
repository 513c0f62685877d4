/* Stand-in for the older in-app billing helper of this app (Google's in-app-billing v3 sample
 * util; billing is not rebuilt here), used only by the old donation screens: only the members they
 * call, a thin wrapper of the billing.google_utils stand-in, which answers "unpaid". */
package net.bravabex.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The older package's billing helper: passes every call to a billing.google_utils.IabHelper and
 * hands its results on in this package's types. Purchases set for a test through
 * billing.google_utils.IabHelper.setPurchasesForTest are seen here too.
 */
public class IabHelper {
    private final net.bravabex.billing.google_utils.IabHelper helper;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context context, String base64PublicKey) {
        helper = new net.bravabex.billing.google_utils.IabHelper(context, base64PublicKey);
    }

    public void enableDebugLogging(boolean enable) {
        helper.enableDebugLogging(enable);
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        helper.startSetup(new net.bravabex.billing.google_utils.IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(net.bravabex.billing.google_utils.IabResult result) {
                listener.onIabSetupFinished(new IabResult(result));
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        helper.queryInventoryAsync(new net.bravabex.billing.google_utils.IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(net.bravabex.billing.google_utils.IabResult result,
                                                 net.bravabex.billing.google_utils.Inventory inventory) {
                listener.onQueryInventoryFinished(new IabResult(result), new Inventory(inventory));
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String extraData) {
        helper.launchPurchaseFlow(activity, sku, requestCode,
                new net.bravabex.billing.google_utils.IabHelper.OnIabPurchaseFinishedListener() {
                    @Override
                    public void onIabPurchaseFinished(net.bravabex.billing.google_utils.IabResult result,
                                                      net.bravabex.billing.google_utils.Purchase info) {
                        listener.onIabPurchaseFinished(new IabResult(result), info == null ? null : new Purchase(info));
                    }
                }, extraData);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return helper.handleActivityResult(requestCode, resultCode, data);
    }

    public void dispose() {
        helper.dispose();
    }
}
