/*
 * Robolectric tests of the paywall. Each test opens the home screen, reaches the subscription
 * screen from the drawer, the statistics banner or the shop, and clicks a subscription button.
 * When a test needs a store purchase, it injects one through IabHelper.setPurchasesForTest before
 * any screen is built. Results are read back from the SingleSystemPreferences singleton, the
 * default shared preferences and the intent the subscription screen starts, so one unlock is
 * checked across screens opened later from the same home.
 */
package net.bravabex.activities.subscription;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import net.bravabex.R;
import net.bravabex.activities.ActivityHome;
import net.bravabex.activities.questionnaire.ActivityQuestionnaireStepOne;
import net.bravabex.activities.shop.ActivityShopProgram;
import net.bravabex.activities.statistics.ActivityStatistics;
import net.bravabex.billing.google_utils.IabHelper;
import net.bravabex.billing.google_utils.Purchase;
import net.bravabex.constants.Extras;
import net.bravabex.preferences.SystemPreferences;
import net.bravabex.preferences.singletons.SingleSystemPreferences;
import net.bravabex.utils.SystemUtils;
import net.bravabex.view_models.ProgramPayable;
import net.bravabex.views.SubscriptionButtonView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static net.bravabex.Screens.fromDrawer;
import static net.bravabex.Screens.home;
import static net.bravabex.Screens.idle;
import static net.bravabex.Screens.next;
import static net.bravabex.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The paywall: a free user reaches the subscription screen and stays locked; a subscription the
 * store reports unlocks the app.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    /**
     * Product id used both to check the top button and in the injected purchases, so the purchase
     * a test injects matches the button it clicks.
     */
    private static final String YEAR = "bravabex.subscription.year";

    @Test
    public void aFreeUserReachesThePaywallFromTheDrawerAndStaysLockedAfterTryingToBuy() {
        ActivityHome home = home();
        ActivitySubscription subscription =
                fromDrawer(home, R.id.drawer_item_personalized_program, ActivitySubscription.class);

        // The store's prices are on the buttons; the highlighted year is on top.
        SubscriptionButtonView top = subscription.findViewById(R.id.subscription_button_top);
        // The top button must carry the yearly product, and its three texts are read by child id
        // through the text helper.
        assertEquals(YEAR, top.getSku());
        assertEquals("7 days free", text(top, R.id.trial_duration));
        assertEquals("then $4.99/year", text(top, R.id.price));
        assertEquals("1 year", text(top, R.id.subscription_duration));

        // This test injects no purchase, so after the click and idle() the screen must still be
        // open and functionality still locked.
        top.performClick();
        idle();

        assertFalse(subscription.isFinishing());
        assertFalse(SystemUtils.checkFunctionalityStatus(SingleSystemPreferences.getInstance()));
    }

    @Test
    public void theStatisticsBannerSendsAFreeUserToThePaywall() {
        ActivityHome home = home();
        ActivityStatistics statistics = fromDrawer(home, R.id.drawer_item_statistics, ActivityStatistics.class);
        View banner = statistics.findViewById(R.id.big_banner_view);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // For a free user the banner is visible, and its try-free button leads straight to the
        // subscription screen, which next(...) expects as the activity statistics starts.
        banner.findViewById(R.id.try_free_button).performClick();

        next(statistics, ActivitySubscription.class);
    }

    @Test
    public void aSubscriptionUnlocksTheAppTurnsAdsOffAndOpensThePersonalizedProgram() {
        // The yearly purchase is set before home(), so it is already in place when the paywall
        // opens; clicking the top button then produces the subscribed state.
        IabHelper.setPurchasesForTest(new Purchase(IabHelper.ITEM_TYPE_SUBS, YEAR, "order-1", "token-1", "bravabex"));
        ActivityHome home = home();
        ActivitySubscription subscription =
                fromDrawer(home, R.id.drawer_item_personalized_program, ActivitySubscription.class);

        subscription.findViewById(R.id.subscription_button_top).performClick();
        idle();

        SystemPreferences preferences = SingleSystemPreferences.getInstance();
        // The purchase sets both the subscription flag and the unlock flag, writes isAdDisabled
        // into the default shared preferences and finishes the paywall.
        assertTrue(preferences.isSubscriptionEnabled());
        assertTrue(preferences.isFunctionalityUnlock());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("isAdDisabled", false));
        assertTrue(subscription.isFinishing());

        // The drawer now opens the full questionnaire, and statistics show no banner.
        ActivityQuestionnaireStepOne questionnaire =
                fromDrawer(home, R.id.drawer_item_personalized_program, ActivityQuestionnaireStepOne.class);
        // After the unlock, the same drawer item opens the questionnaire instead of the paywall,
        // flagged as the full version; a missing extra would read as false and fail.
        assertTrue(questionnaire.getIntent().getBooleanExtra(Extras.IS_FULL_VERSION_OF_QUESTIONNAIRE, false));
        ActivityStatistics statistics = fromDrawer(home, R.id.drawer_item_statistics, ActivityStatistics.class);
        assertEquals(View.GONE, statistics.findViewById(R.id.big_banner_view).getVisibility());
    }

    @Test
    public void aSubscriptionBoughtForAShopProgramReturnsToThatProgram() {
        // This uses the same yearly purchase, but the paywall is reached through
        // loadSubscriptionActivityFromShop with a program titled Strength, which must come back in
        // the next started intent.
        IabHelper.setPurchasesForTest(new Purchase(IabHelper.ITEM_TYPE_SUBS, YEAR, "order-1", "token-1", "bravabex"));
        ActivityHome home = home();
        ProgramPayable program = new ProgramPayable();
        program.setTitle("Strength");
        SystemUtils.loadSubscriptionActivityFromShop(home, program);
        ActivitySubscription subscription = next(home, ActivitySubscription.class);

        subscription.findViewById(R.id.subscription_button_top).performClick();
        idle();

        Intent intent = shadowOf(subscription).getNextStartedActivity();
        assertEquals(ActivityShopProgram.class.getName(), intent.getComponent().getClassName());
        // The program is compared by title after passing through the intent as a parcel, and the
        // subscribed flag must be true, because a missing extra reads as false.
        assertEquals("Strength", ((ProgramPayable) intent.getParcelableExtra(Extras.PROGRAM_PAYABLE)).getTitle());
        assertTrue(intent.getBooleanExtra(Extras.IS_SUBSCRIBED_ON_SUBSCRIPTION_SCREEN, false));
        assertTrue(subscription.isFinishing());
    }
}
