/*
 * Static helpers that turn app actions into named analytics events and send them through
 * AnalyticsSender.get, so AnalyticsSender must be built before any of them is called.
 * Questionnaire events share one event name and differ by their screen and action parameters.
 * Purchase events include only the fields that are set. The remaining helpers send a fixed event
 * name, with or without a close-source parameter. The first-open helper also reads and updates a
 * flag in system preferences so that event is sent once.
 */
package net.bravabex.analytics;

import java.util.HashMap;
import java.util.Map;

import net.bravabex.activities.questionnaire.Named;
import net.bravabex.preferences.SystemPreferences;
import net.bravabex.preferences.singletons.SingleSystemPreferences;

public abstract class EventSenderHelper {

    /**
     * Every questionnaire action is logged under the single event SCR_QUESTIONNAIRE, with screen
     * and action carried as parameters.
     */
    private static void sendQuestionnaireActionEvent(Named screenName, String event) {
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("SCR_SCREEN_NAME", screenName.name());
        eventParams.put("SCR_ACTION", event);
        AnalyticsSender.get().logEvent("SCR_QUESTIONNAIRE", eventParams);
    }

    public static void sendQuestionnaireClickActionEvent(Named screenName, String event) {
        // The suffix turns, for example, "NEXT" into "NEXT_CLICKED".
        sendQuestionnaireActionEvent(screenName, event + "_CLICKED");
    }

    public static void sendQuestionnaireActionArrowBackPressedEvent(Named screenName) {
        sendQuestionnaireClickActionEvent(screenName, "BACK_ARROW_BUTTON");
    }

    public static void sendQuestionnaireActionBackPressedEvent(Named screenName) {
        sendQuestionnaireClickActionEvent(screenName, "BACK_BUTTON");
    }

    public static void sendQuestionnaireActionNextEvent(Named screenName) {
        sendQuestionnaireClickActionEvent(screenName, "NEXT");
    }

    /**
     * Null fields are left out of the map rather than sent as empty values, so an event from
     * createClickedPurchaseEvent carries only sku, source and status.
     */
    public static void sendPurchaseEvent(PurchaseEvent purchaseEvent) {
        Map<String, String> eventParams = new HashMap<>();
        if (purchaseEvent.getSku() != null) {
            eventParams.put("SCR_PURCHASE_SKU", purchaseEvent.getSku());
        }
        if (purchaseEvent.getCurrency() != null) {
            eventParams.put("SCR_PURCHASE_CURRENCY", purchaseEvent.getCurrency());
        }
        if (purchaseEvent.getPrice() != null) {
            eventParams.put("SCR_PURCHASE_PRICE", purchaseEvent.getPrice());
        }
        if (purchaseEvent.getSource() != null) {
            // Enums are sent by constant name, for example SUBSCRIPTION_VIEW.
            eventParams.put("SCR_PURCHASE_SOURCE", purchaseEvent.getSource().name());
        }
        if (purchaseEvent.getStatus() != null) {
            eventParams.put("SCR_PURCHASE_STATUS", purchaseEvent.getStatus().name());
        }
        AnalyticsSender.get().logEvent("SCR_PURCHASE_EVENT", eventParams);
    }

    public static void sendInterstitialShowEvent() {
        AnalyticsSender.get().logEvent("SCR_INTERSTITIAL_SHOW");
    }

    public static void sendInterstitialCloseEvent(String closeAction) {
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("SCR_CLOSE_SOURCE", closeAction);
        AnalyticsSender.get().logEvent("SCR_INTERSTITIAL_CLOSED", eventParams);
    }

    public static void sendSubscriptionScreenShowEvent() {
        AnalyticsSender.get().logEvent("SCR_SUBSCRIPTION_SCREEN_SHOW");
    }

    public static void sendSubscriptionCloseEvent(String closeAction) {
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("SCR_CLOSE_SOURCE", closeAction);
        AnalyticsSender.get().logEvent("SCR_SUBSCRIPTION_CLOSED", eventParams);
    }

    public static void sendAnyPurchaseButtonClickedEvent() {
        AnalyticsSender.get().logEvent("Any_purchase_button_clicked");
    }

    public static void sendAnyPurchaseSuccessEvent() {
        AnalyticsSender.get().logEvent("any_purchase_success");
    }

    public static void sendAnyPurchasePopupClosedEvent() {
        AnalyticsSender.get().logEvent("any_purchase_popup_close");
    }

    public static void sendAnyPurchaseScreenClosedEvent() {
        AnalyticsSender.get().logEvent("any_purchase_screen_closed");
    }

    public static void sendAnySubscriptionButtonClickedEvent() {
        AnalyticsSender.get().logEvent("All_Subscription_open");
    }

    public static void sendDGPRAgreed() {
        AnalyticsSender.get().logEvent("gdpr_agree");
    }

    /**
     * The stored flag is set only after logging returns, so First_open_event goes out once per
     * stored flag.
     */
    public static void sendFirstOpenEventIfNeeded() {
        SystemPreferences preferences = SingleSystemPreferences.getInstance();
        if (!preferences.isFirstSessionEventSent()) {
            AnalyticsSender.get().logEvent("First_open_event");
            preferences.setFirstSessionEventSent();
        }
    }

    public static void sendSessionStartEvent() {
        AnalyticsSender.get().logEvent("Session_start_event");
    }
}
