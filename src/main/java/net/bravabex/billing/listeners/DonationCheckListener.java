/*
 * Finishes billing setup by checking whether the user already owns any donation SKU, and sets the
 * functionality status from the answer. If setup or the inventory query fails, it stops the
 * preloader, shows a toast and calls processParentActivity(false). On success, hasPurchases walks
 * SKU_DONATIONS: the first owned SKU unlocks the app if its payload verifies and locks it
 * otherwise, then reports that result. If no donation is owned, it only stops the preloader and
 * locks, without calling processParentActivity. The toast, preloader and processParentActivity
 * hooks are protected, so a subclass can silence or redirect them; the base version finishes the
 * activity.
 */
package net.bravabex.billing.listeners;

import android.app.Activity;
import android.app.Dialog;

import net.bravabex.R;
import net.bravabex.billing.BillingManager;
import net.bravabex.billing.google_utils.IabHelper;
import net.bravabex.billing.google_utils.IabResult;
import net.bravabex.billing.google_utils.Inventory;
import net.bravabex.billing.google_utils.Purchase;
import net.bravabex.preferences.singletons.SingleSystemPreferences;
import net.bravabex.ui.Dialogs;
import net.bravabex.utils.UiUtils;

public class DonationCheckListener implements IabHelper.OnIabSetupFinishedListener {
    protected Activity _parentActivity;

    protected IabHelper _iabHelper;

    /**
     * Passed to Dialogs.cancelPreloader by stopPreloader on every path that ends the check.
     */
    protected Dialog _preloader;

    public DonationCheckListener(final IabHelper iabHelper, final Activity parentActivity, final Dialog preloader) {
        _parentActivity = parentActivity;
        _iabHelper = iabHelper;
        _preloader = preloader;
    }

    @Override
    public void onIabSetupFinished(final IabResult iabResult) {
        // A failed setup ends the check here; no inventory query is started.
        if (!iabResult.isSuccess()) {
            stopPreloader();
            showInitBillingError();
            processParentActivity(false);
        } else {
            _iabHelper.queryInventoryAsync(
                    new IabHelper.QueryInventoryFinishedListener() {
                        @Override
                        public void onQueryInventoryFinished(final IabResult iabResult, final Inventory inventory) {
                            if (iabResult.isFailure()) {
                                stopPreloader();
                                int resCode = iabResult.getResponse();
                                // Response 2 or 6 gets the network message; any other failure code
                                // gets the generic query message.
                                if (isNetworkError(resCode)) {
                                    showDonationNoNetworkError();
                                } else {
                                    showDonationQueryError();
                                }
                                processParentActivity(false);
                            } else {
                                // When a donation is found, hasPurchases already handles the
                                // preloader, the status and processParentActivity, so only the
                                // not-found case is handled here.
                                boolean hasPurchase = hasPurchases(inventory);
                                if (!hasPurchase) {
                                    stopPreloader();
                                    // In this branch processParentActivity is not called, so the
                                    // parent activity stays open.
                                    setLockedFunctionality();
                                }
                            }
                        }
                    });
        }
    }

    private boolean isNetworkError(int resCode) {
        return   resCode == BillingManager.BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE ||
                 resCode == BillingManager.BILLING_RESPONSE_RESULT_ERROR;
    }

    protected boolean hasPurchases(Inventory inventory) {
        boolean hasPurchase = false;
        // The loop stops at the first owned SKU in array order. A user who owns both the 5 and 10
        // donations is judged on the 5 purchase alone.
        for (String sku : BillingManager.SKU_DONATIONS) {
            hasPurchase = inventory.hasPurchase(sku);
            if (hasPurchase) {
                stopPreloader();
                Purchase purchase = inventory.getPurchase(sku);
                // A missing Purchase object is handled like a failed payload check.
                boolean isDonationExist = (purchase != null && BillingManager.verifyPurchasePayload(purchase));
                if (isDonationExist) {
                    BillingManager.unlockApp(_parentActivity);
                    showDonationMadeDonate();
                } else {
                    showDonationVerifyError();
                    setLockedFunctionality();
                }

                processParentActivity(isDonationExist);
                break;
            }
        }

        // Returns false only when none of the listed SKUs is owned.
        return hasPurchase;
    }

    private void setLockedFunctionality() {
        SingleSystemPreferences.getInstance().setFunctionalityStatus(BillingManager.STATUS_FUNCTIONALITY_LOCK);
    }

    /**
     * The base version ignores the flag and finishes the activity for every outcome.
     */
    protected void processParentActivity(boolean isDonationExist) {
        final Activity parentActivity = _parentActivity;
        parentActivity.finish();
    }

    protected void showInitBillingError() {
        UiUtils.showToast(
                _parentActivity,
                R.string.message_billing_init_error);
    }

    protected void showDonationQueryError() {
        UiUtils.showToast(
                _parentActivity,
                R.string.message_donation_query_error);
    }

    protected void showDonationMadeDonate() {
        UiUtils.showToast(
                _parentActivity,
                R.string.message_donation_made_donat);
    }

    protected void showDonationNoNetworkError() {
        UiUtils.showToast(
                _parentActivity,
                R.string.message_donation_network_error);
    }

    protected void showDonationVerifyError() {
        UiUtils.showToast(
                _parentActivity,
                R.string.message_donation_verify_error);
    }

    protected void stopPreloader() {
        Dialogs.cancelPreloader(_preloader);
    }
}
