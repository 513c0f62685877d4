/*
 * Opens the donation screen as a returning user, with and without a faked store purchase, and
 * checks whether it closes, which toast it shows and what it writes to the preferences.
 */
package net.bravabex.activities;

import android.preference.PreferenceManager;

import net.bravabex.R;
import net.bravabex.billing.BillingManager;
import net.bravabex.billing.google_utils.IabHelper;
import net.bravabex.billing.google_utils.Purchase;
import net.bravabex.preferences.SystemPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static net.bravabex.Screens.idle;
import static net.bravabex.Screens.returningUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The donation screen checks the store on opening: only a verified donation unlocks the app.
 */
@RunWith(RobolectricTestRunner.class)
public class DonationTest {

    /**
     * Both faked purchases use this product id and differ in order, token and last argument.
     */
    private static final String DONATION = "bravabex.donations.5";

    @Test
    public void withoutADonationTheScreenStaysOpenAndLockedEvenAfterTryingToDonate() {
        SystemPreferences preferences = returningUser();
        ActivityDonation donation = open();
        assertFalse(donation.isFinishing());
        assertEquals(BillingManager.STATUS_FUNCTIONALITY_LOCK, preferences.getFunctionalityStatus());

        // The footer starts a donation; with no purchase faked for the store, nothing unlocks and
        // the screen stays open.
        donation.findViewById(R.id.footer_layuot).performClick();
        idle();

        assertFalse(donation.isFinishing());
        assertFalse(preferences.isFunctionalityUnlock());
    }

    @Test
    public void onlyAVerifiedDonationUnlocksTheAppAndTurnsAdsOff() {
        SystemPreferences preferences = returningUser();
        // With "someone" as the last argument the purchase fails the check: the screen closes with
        // the verify-error toast and the status stays locked.
        IabHelper.setPurchasesForTest(new Purchase(IabHelper.ITEM_TYPE_INAPP, DONATION, "order-1", "token-1", "someone"));
        ActivityDonation donation = open();
        assertTrue(donation.isFinishing());
        assertEquals(donation.getString(R.string.message_donation_verify_error), ShadowToast.getTextOfLatestToast());
        assertEquals(BillingManager.STATUS_FUNCTIONALITY_LOCK, preferences.getFunctionalityStatus());

        // The same product with "bravabex" as the last argument passes, unlocks the app and sets
        // isAdDisabled in the default shared preferences.
        IabHelper.setPurchasesForTest(new Purchase(IabHelper.ITEM_TYPE_INAPP, DONATION, "order-2", "token-2", "bravabex"));
        donation = open();
        assertTrue(donation.isFinishing());
        assertEquals(donation.getString(R.string.message_donation_made_donat), ShadowToast.getTextOfLatestToast());
        assertTrue(preferences.isFunctionalityUnlock());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("isAdDisabled", false));
    }

    /** The screen has no caller in the app: it is opened as its drawer item once opened it. */
    private static ActivityDonation open() {
        ActivityDonation donation = Robolectric.buildActivity(ActivityDonation.class).setup().get();
        // Callers assert right after this, so the screen's store check must be done once idle
        // returns.
        idle();
        return donation;
    }
}
