package net.bravabex.activities.facebook;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import org.json.JSONException;
import org.json.JSONObject;

import net.bravabex.activities.ActivityBase;
import net.bravabex.billing.google_utils.IabHelper;

/**
 * Base of the screens that sell subscriptions: every completed store purchase that comes back to
 * onActivityResult is reported to Facebook App Events as a "Subscribe" event with the product id
 * and the order id, for ad attribution. Subclasses pass their results on to
 * super.onActivityResult.
 */
public abstract class FacebookTrackingPurchasesActivity extends ActivityBase {

    /**
     * Extras of the store's purchase result: the billing response code and the purchase as JSON
     * (productId, orderId, purchaseToken ...).
     */
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without RESPONSE_CODE counts as success, and requestCode is not checked, so any
        // OK result that carries purchase data is reported.
        if (resultCode == RESULT_OK && data != null && data.getIntExtra(RESPONSE_CODE,
                IabHelper.BILLING_RESPONSE_RESULT_OK) == IabHelper.BILLING_RESPONSE_RESULT_OK) {
            String purchaseData = data.getStringExtra(INAPP_PURCHASE_DATA);
            if (purchaseData != null) {
                trackPurchase(purchaseData);
            }
        }
        // This runs whatever happened above, so ActivityBase always gets the result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void trackPurchase(String purchaseData) {
        try {
            JSONObject purchase = new JSONObject(purchaseData);
            Bundle params = new Bundle();
            // optString gives an empty string for a missing field, so the event is still logged.
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, purchase.optString("productId"));
            params.putString(AppEventsConstants.EVENT_PARAM_ORDER_ID, purchase.optString("orderId"));
            AppEventsLogger.newLogger(this).logEvent(AppEventsConstants.EVENT_NAME_SUBSCRIBE, params);
        } catch (JSONException e) {
            // Unparsable purchase data only drops the event; the result still reaches super.
            e.printStackTrace();
        }
    }
}
