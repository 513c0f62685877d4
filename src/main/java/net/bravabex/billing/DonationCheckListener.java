/*
 * Checks, once in-app billing setup ends, whether any donation product is owned, and then either
 * unlocks the app or writes functionality status 0. If setup succeeds, it starts an asynchronous
 * inventory query. The callback either reports an error or calls hasPurchases, which validates the
 * payload of the first owned donation. All feedback goes through protected hooks: toasts,
 * cancelling the preloader and handling the parent activity. A subclass can therefore change the
 * feedback without touching the flow. The preloader passed in is cancelled on each outcome path.
 */
package net.bravabex.billing;

import android.app.Activity;
import android.app.Dialog;

import net.bravabex.R;
import net.bravabex.billing.google_utils.IabHelper;
import net.bravabex.billing.google_utils.IabResult;
import net.bravabex.billing.google_utils.Inventory;
import net.bravabex.billing.google_utils.Purchase;
import net.bravabex.preferences.SingleSystemPreferences;
import net.bravabex.utils.UiUtils;

public class DonationCheckListener implements IabHelper.OnIabSetupFinishedListener {
    protected Activity _parentActivity;
    protected Dialog _preloader;
    protected IabHelper _iabHelper;

    public DonationCheckListener(IabHelper iabHelper, Activity parentActivity, Dialog preloader) {
        _parentActivity = parentActivity;
        _iabHelper = iabHelper;
        _preloader = preloader;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        // A setup failure skips the inventory query and finishes with false, leaving the
        // functionality status unchanged.
        if (!result.isSuccess()) {
            // Oh no, there was a problem. Just use original version
            stopPreloader();
            showInitBillingError();

            processParentActivity(false);
        } else {
            // IAB is fully set up. Now, let's get an inventory of stuff we own.
            IabHelper.QueryInventoryFinishedListener mQueryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    if (result.isFailure()) {
                        stopPreloader();

                        // A failed query also leaves the functionality status untouched; only the
                        // toast differs, chosen by the response code.
                        int resCode = result.getResponse();
                        if (isNetworkError(resCode)) {
                            showDonationNoNetworkError();
                        } else {
                            showDonationQueryError();
                        }

                        processParentActivity(false);
                    } else {
                        // hasPurchases handles the owned case itself (unlock or lock, then
                        // processParentActivity). So only the no-purchase case is finished here,
                        // and on that path processParentActivity is not called.
                        boolean hasPurchase = hasPurchases(inventory);
                        if (!hasPurchase) {
                            stopPreloader();
                            setLockedFunctionality();
                        }
                    }
                }
            };

            // Returns at once; the outcome arrives later through the callback above.
            _iabHelper.queryInventoryAsync(mQueryInventoryFinishedListener);
        }
    }

    /**
     * Only response code 2 is treated as the network case; every other failure code gets the
     * generic query error.
     */
    private boolean isNetworkError(int resCode) {
        return resCode == 2;
    }

    /**
     * Walks SKU_DONATIONS in order and stops at the first owned SKU, so with several owned
     * donations only one is verified. Example: if only the second SKU is owned, the first pass
     * sets false and continues, the second handles the purchase and breaks, and true is returned.
     * If none is owned, the loop ends holding false.
     */
    protected boolean hasPurchases(Inventory inventory) {
        boolean hasPurchase = false;
        for (String sku : BillingManager.SKU_DONATIONS) {
            hasPurchase = inventory.hasPurchase(sku);
            if (!hasPurchase) continue;

            stopPreloader();

            // payload validation
            boolean isDonationExist;
            Purchase purchase = inventory.getPurchase(sku);
            // A missing purchase or a payload rejected by verifyPurchasePayload counts as no
            // donation and locks the app. The method still returns true, because ownership was
            // found.
            if (purchase != null && BillingManager.verifyPurchasePayload(purchase)) {
                isDonationExist = true;
                BillingManager.unlockApp(_parentActivity);
                showDonationMadeDonate();
            } else {
                isDonationExist = false;
                showDonationVerifyError();
                setLockedFunctionality();
            }

            processParentActivity(isDonationExist);
            break;
        }
        return hasPurchase;
    }

    /**
     * Every locked outcome writes status 0 into the shared SingleSystemPreferences singleton.
     */
    private void setLockedFunctionality() {
        SingleSystemPreferences ssPreferences = SingleSystemPreferences.getInstance();
        ssPreferences.setFunctionalityStatus(0);
    }

    /**
     * The default closes the parent activity whatever the outcome; the flag is there for
     * overrides.
     */
    protected void processParentActivity(boolean isDonationExist) {
        _parentActivity.finish();
    }

    protected void showInitBillingError() {
        UiUtils.showToast(_parentActivity, R.string.message_billing_init_error);
    }

    protected void showDonationQueryError() {
        UiUtils.showToast(_parentActivity, R.string.message_donation_query_error);
    }

    protected void showDonationMadeDonate() {
        UiUtils.showToast(_parentActivity, R.string.message_donation_made_donat);
    }

    protected void showDonationNoNetworkError() {
        UiUtils.showToast(_parentActivity, R.string.message_donation_network_error);
    }

    protected void showDonationVerifyError() {
        UiUtils.showToast(_parentActivity, R.string.message_donation_verify_error);
    }

    protected void stopPreloader() {
        _preloader.cancel();
    }
}
