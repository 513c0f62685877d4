/*
 * Handles the result of a donation purchase. It checks the payload first, then checks that the SKU
 * is one of BillingManager.SKU_DONATIONS. Reporting the sale to Google Analytics needs the price
 * and currency, so sendTransactionInfo runs a second asynchronous query for SKU details. Only
 * after that does completeProcess unlock, cancel the preloader, show a toast and finish the
 * activity. Every verified path reaches completeProcess, even when the analytics query fails or
 * throws, so reporting never blocks the unlock. The rejecting paths only cancel the preloader,
 * adding a toast for a payload or SKU mismatch.
 */
package net.bravabex.billing;

import android.app.Activity;
import android.app.Dialog;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.ArrayList;
import java.util.List;

import net.bravabex.ApplicationGB;
import net.bravabex.R;
import net.bravabex.billing.google_utils.IabHelper;
import net.bravabex.billing.google_utils.IabResult;
import net.bravabex.billing.google_utils.Inventory;
import net.bravabex.billing.google_utils.Purchase;
import net.bravabex.billing.google_utils.SkuDetails;
import net.bravabex.utils.UiUtils;

public class DonationPurchaseFinishedListener implements IabHelper.OnIabPurchaseFinishedListener {
    private Activity parentActivity;
    private Dialog preloader;
    private IabHelper iabHelper;

    public DonationPurchaseFinishedListener(IabHelper iabHelper, Activity parentActivity, Dialog preloader) {
        this.parentActivity = parentActivity;
        this.iabHelper = iabHelper;
        this.preloader = preloader;
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        // A failed result only hides the preloader; there is no message and the activity stays
        // open.
        if (result.isFailure()) {
            preloader.cancel();
            return;
        }

        if (!BillingManager.verifyPurchasePayload(purchase)) {
            preloader.cancel();

            UiUtils.showToast(parentActivity, R.string.message_donation_verify_error);
            return;
        }

        if (checkDonations(purchase)) {
            sendTransactionInfo(purchase);
        } else {
            preloader.cancel();
            UiUtils.showToast(parentActivity, R.string.message_donation_check_donation_error);
        }
    }

    /**
     * A null SKU counts as not a donation, so equals is never called on a null value.
     */
    private boolean checkDonations(Purchase purchase) {
        String boughtSKU = purchase.getSku();
        if (boughtSKU != null) {
            for (String sku : BillingManager.SKU_DONATIONS) {
                if (sku.equals(boughtSKU)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the SKU itself when it is a donation, or an empty string otherwise. It is reached
     * only after checkDonations passed, so on that path the match exists.
     */
    private String getSku(Purchase purchase) {
        String boughtSKU = purchase.getSku();
        for (String sku : BillingManager.SKU_DONATIONS) {
            if (sku.equals(boughtSKU)) {
                return boughtSKU;
            }
        }
        return "";
    }

    /**
     * Relies on DONATION_NAMES being index-aligned with SKU_DONATIONS: the name at position i
     * belongs to the SKU at position i.
     */
    private String getSkuName(String boughtSKU) {
        for (int i = 0; i < BillingManager.SKU_DONATIONS.length; i++) {
            String sku = BillingManager.SKU_DONATIONS[i];
            if (sku.equals(boughtSKU)) {
                return BillingManager.DONATION_NAMES[i];
            }
        }
        return "";
    }

    // Reports the purchase to Google Analytics as an ecommerce transaction, then completes the donation.
    private void sendTransactionInfo(Purchase purchase) {
        // Without a helper, analytics is skipped and the donation completes straight away.
        if (iabHelper != null) {
            final List<String> skus = new ArrayList<String>();
            final String sku = getSku(purchase);

            skus.add(sku);
            try {
                // The true flag asks for SKU details of the listed SKUs, which carry the price and
                // currency code read below.
                iabHelper.queryInventoryAsync(true, skus, new IabHelper.QueryInventoryFinishedListener() {
                    @Override
                    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                        if (!result.isFailure()) {
                            SkuDetails skuDetails = inventory.getSkuDetails(sku);
                            long price_m = skuDetails.getPriceAmountMicros();
                            // Prices arrive in micro-units, and dividing by a double avoids
                            // integer division: 990000 micros becomes 0.99.
                            double price = price_m / 1000000.0;

                            Product product = new Product()
                                    .setId(sku)
                                    .setName(getSkuName(sku))
                                    .setCategory("DONATION")
                                    .setPrice(price);

                            ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE)
                                    .setTransactionRevenue(price);

                            HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                                    .addProduct(product)
                                    .setProductAction(productAction);

                            Tracker t = ApplicationGB.getInstance().getGoogleAnalyticsTracker();

                            // set the tracking currency.
                            t.set("&cu", skuDetails.getPriceCurrencyCode());
                            t.send(builder.build());

                            completeProcess();
                        } else {
                            completeProcess();
                        }
                    }
                });
            } catch (Throwable t) {
                // An exception while starting the query still completes the donation, since the
                // payload and SKU were already accepted.
                t.printStackTrace();
                completeProcess();
            }
        } else {
            completeProcess();
        }
    }

    /**
     * Final step for an accepted donation. It unlocks before hiding the preloader, and finishing
     * the activity comes last.
     */
    private void completeProcess() {
        BillingManager.unlockApp(parentActivity);
        preloader.cancel();

        UiUtils.showToast(parentActivity, R.string.message_donation_successfully);

        parentActivity.finish();
    }
}
