/*
 * Runs the DonationCheckListener check with no visible feedback: every toast hook and the
 * preloader hook do nothing. The outcome goes to a callback instead of finishing the activity. The
 * null preloader passed up is never touched, because stopPreloader is overridden.
 */
package net.bravabex.billing;

import android.app.Activity;

import net.bravabex.billing.google_utils.IabHelper;

public class DonationSilentCheckListener extends DonationCheckListener {
    public interface OnDonationCheckFinishedListener {
        void onDonationCheckFinished(boolean isDonationExist);
    }

    private OnDonationCheckFinishedListener _donationCheckFinishedListener;

    public DonationSilentCheckListener(IabHelper iabHelper, Activity parentActivity, OnDonationCheckFinishedListener donationCheckFinishedListener) {
        super(iabHelper, parentActivity, null);
        _donationCheckFinishedListener = donationCheckFinishedListener;
    }

    @Override
    protected void processParentActivity(boolean isDonationExist) {
        // Receives true only when a donation payload verified. The callback is not reached when no
        // donation is owned, since the parent skips processParentActivity on that path.
        _donationCheckFinishedListener.onDonationCheckFinished(isDonationExist);
    }

    @Override
    protected void showInitBillingError() {

    }

    @Override
    protected void showDonationQueryError() {

    }

    @Override
    protected void showDonationMadeDonate() {

    }

    @Override
    protected void showDonationNoNetworkError() {

    }

    @Override
    protected void showDonationVerifyError() {

    }

    @Override
    protected void stopPreloader() {

    }
}
