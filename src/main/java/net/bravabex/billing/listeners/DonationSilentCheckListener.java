/*
 * Runs the same donation check as DonationCheckListener with no UI. Every toast hook and
 * stopPreloader is overridden to do nothing, and a null preloader is passed to the parent. Instead
 * of finishing the activity, the outcome goes to the callback. The callback fires only where the
 * base class calls processParentActivity: setup failure, query failure, or an owned donation. When
 * nothing is owned, the status is set to locked and the callback is not called.
 */
package net.bravabex.billing.listeners;

import android.app.Activity;

import net.bravabex.billing.google_utils.IabHelper;

public class DonationSilentCheckListener extends DonationCheckListener {
    public interface OnDonationCheckFinishedListener {
        void onDonationCheckFinished(boolean isDonationExist);
    }

    private OnDonationCheckFinishedListener _donationCheckFinishedListener;

    public DonationSilentCheckListener(final IabHelper iabHelper,
                                       final Activity parentActivity,
                                       final OnDonationCheckFinishedListener donationCheckFinishedListener) {
        // The null preloader never reaches Dialogs, because stopPreloader is overridden to do
        // nothing.
        super(iabHelper, parentActivity, null);
        _donationCheckFinishedListener = donationCheckFinishedListener;
    }

    @Override
    protected void processParentActivity(boolean isDonationExist) {
        // Receives false on setup or query errors and on an unverified donation, and true only for
        // a verified one.
        _donationCheckFinishedListener.onDonationCheckFinished(isDonationExist);
    }

    @Override
    protected void showInitBillingError() {
        //do nothing
    }

    @Override
    protected void showDonationQueryError() {
        //do nothing
    }

    @Override
    protected void showDonationMadeDonate() {
        //do nothing
    }

    @Override
    protected void showDonationNoNetworkError() {
        //do nothing
    }

    @Override
    protected void showDonationVerifyError() {
        //do nothing
    }

    @Override
    protected void stopPreloader() {
        //do nothing
    }
}
