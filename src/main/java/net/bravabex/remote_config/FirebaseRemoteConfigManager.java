package net.bravabex.remote_config;

import java.util.ArrayList;
import java.util.List;

import net.bravabex.view_models.SubscriptionButton;

/**
 * Values the app takes from the remote configuration service. The remote values are not fetched
 * here (the service is not served in this build): every getter answers the in-app default.
 */
public final class FirebaseRemoteConfigManager {

    /**
     * The GDPR consent dialog is shown on the splash screen until the user agrees.
     */
    private static final boolean SKIP_GDPR = false;

    /**
     * Users without a subscription see the shop interstitial after the questionnaire.
     */
    private static final boolean SHOP_INTERSTITIAL_AFTER_QUESTIONNAIRE = true;

    /**
     * The rate dialog may be shown from this session on...
     */
    private static final int SHOW_RATE_US_AFTER_SESSION = 3;

    /**
     * ...after every this many finished workouts and measurements together. Never 0: it divides.
     */
    private static final int SHOW_RATE_US_AFTER_EVENT = 3;

    /**
     * Product ids carried by the subscription buttons. Changing one changes which product a button
     * refers to.
     */
    private static final String SKU_SUBSCRIPTION_MONTH = "bravabex.subscription.month";
    private static final String SKU_SUBSCRIPTION_HALF_YEAR = "bravabex.subscription.half_year";
    private static final String SKU_SUBSCRIPTION_YEAR = "bravabex.subscription.year";

    /**
     * Holds only static values.
     */
    private FirebaseRemoteConfigManager() {
        //no instances
    }

    public static boolean isSkipGDPR() {
        return SKIP_GDPR;
    }

    public static boolean isShopInterstitialAfterQuestionnaire() {
        return SHOP_INTERSTITIAL_AFTER_QUESTIONNAIRE;
    }

    /**
     * The rate dialog is not offered before session number 3.
     */
    public static int getShowRateUsAfterLSession() {
        return SHOW_RATE_US_AFTER_SESSION;
    }

    /**
     * With 3, two workouts plus one measurement make 3 events and allow the dialog. A total of 4
     * does not, and 6 does again.
     */
    public static int getShowRateUsAfterTEvent() {
        return SHOW_RATE_US_AFTER_EVENT;
    }

    /**
     * The subscription buttons, at most three; the first goes to the bottom button of the
     * subscription screen. The year, highlighted, is offered with a 50% sale.
     */
    public static List<SubscriptionButton> getSubsButtons() {
        // The capacity matches the three buttons, the most the subscription screen shows.
        List<SubscriptionButton> buttons = new ArrayList<>(3);
        // Added first, so the month is the button placed at the bottom of the subscription screen.
        buttons.add(new SubscriptionButton(false, 0, SKU_SUBSCRIPTION_MONTH, true));
        buttons.add(new SubscriptionButton(false, 0, SKU_SUBSCRIPTION_HALF_YEAR, true));
        buttons.add(new SubscriptionButton(true, 50, SKU_SUBSCRIPTION_YEAR, true));
        // A new list on every call, so a caller may change it without affecting later calls.
        return buttons;
    }
}
