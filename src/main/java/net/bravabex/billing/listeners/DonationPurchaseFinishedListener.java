/*
 * Handles the result of a donation purchase flow. A failed purchase just cancels the preloader. A
 * successful one must pass the payload check and then the SKU must be in the donation table. If
 * both pass, completeProcess logs an analytics event with the donation name, unlocks the app,
 * shows a toast and finishes the activity. If either check fails, the matching error toast is
 * shown and the activity stays open.
 */
package net.bravabex.billing.listeners;

import android.app.Activity;
import android.app.Dialog;

import java.util.HashMap;
import java.util.Map;

import net.bravabex.R;
import net.bravabex.analytics.AnalyticsSender;
import net.bravabex.billing.BillingManager;
import net.bravabex.billing.google_utils.IabHelper;
import net.bravabex.billing.google_utils.IabResult;
import net.bravabex.billing.google_utils.Purchase;
import net.bravabex.ui.Dialogs;
import net.bravabex.utils.UiUtils;

public class DonationPurchaseFinishedListener implements IabHelper.OnIabPurchaseFinishedListener {
    private Activity parentActivity;

    private Dialog preloader;

    public DonationPurchaseFinishedListener(final Activity parentActivity, final Dialog preloader) {
        this.parentActivity = parentActivity;
        this.preloader = preloader;
    }

    @Override
    public void onIabPurchaseFinished(final IabResult result, final Purchase purchase) {
        // Failures get no toast; only the preloader is dismissed.
        if (result.isFailure()) {
            Dialogs.cancelPreloader(preloader);
        } else {
            if (!BillingManager.verifyPurchasePayload(purchase)) {
                Dialogs.cancelPreloader(preloader);
                UiUtils.showToast(parentActivity, R.string.message_donation_verify_error);
            } else if (checkDonations(purchase)) {
                completeProcess(purchase);
            } else {
                Dialogs.cancelPreloader(preloader);
                UiUtils.showToast(parentActivity, R.string.message_donation_check_donation_error);
            }
        }
    }

    /**
     * A null SKU, or one not in SKU_DONATIONS, is rejected.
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
     * Return the id of bought sku
     */
    private String getSku(Purchase purchase) {
        // Returns the bought SKU only if it appears in SKU_DONATIONS, and "" otherwise.
        String boughtSKU = purchase.getSku();
        for (String sku : BillingManager.SKU_DONATIONS) {
            if (sku.equals(boughtSKU)) {
                return boughtSKU;
            }
        }

        return "";
    }

    /**
     * Return the name of bought sku
     */
    private String getSkuName(String boughtSKU) {
        // Uses the index in SKU_DONATIONS to read the parallel DONATION_NAMES entry.
        // "bravabex.donations.15" at index 4 gives "DONATIONS_15", and "" matches nothing, so it
        // gives "".
        for (int i = 0; i < BillingManager.SKU_DONATIONS.length; i++) {
            String sku = BillingManager.SKU_DONATIONS[i];
            if (sku.equals(boughtSKU)) {
                return BillingManager.DONATION_NAMES[i];
            }
        }

        return "";
    }

    private void completeProcess(Purchase purchase) {
        // Initial capacity 1, since only one parameter is put.
        Map<String, String> params = new HashMap<String, String>(1);
        params.put("SCR_DONATE_PAYMENT_SUCCESS_ID", getSkuName(getSku(purchase)));
        AnalyticsSender.get().logEvent(
                "SCR_DONATE_PAYMENT_SUCCESS",
                params);

        // The unlock happens before the preloader is cancelled and the activity is finished.
        BillingManager.unlockApp(parentActivity);
        Dialogs.cancelPreloader(preloader);
        UiUtils.showToast(parentActivity, R.string.message_donation_successfully);

        parentActivity.finish();
    }
}
