/*
 * Reports a completed purchase to a transaction-tracking endpoint. sendEvent first fetches the
 * advertising ID on a background AsyncTask. Back on the main thread it builds a JSON body from the
 * purchase, its SKU details, the AppsFlyer UID, the device's Android ID and that advertising ID,
 * and posts it through a Volley queue. The response body is discarded and both listeners are
 * empty, so the caller gets no result. The AppsFlyer UID and the queue are obtained once per
 * sender and reused by every send.
 */
package net.bravabex.analytics.proxyes;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.gson.Gson;

import java.io.IOException;

import net.bravabex.ApplicationGB;
import net.bravabex.billing.google_utils.Purchase;
import net.bravabex.billing.google_utils.SkuDetails;

public class SubtruckEventSender {

    private final RequestQueue queue;
    /**
     * Read once at construction; every later send reuses it.
     */
    private final String appsFlyerUID;
    private static final String URL = "https://transactions.example/api/transaction/";
    public SubtruckEventSender(Context context) {
        appsFlyerUID = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
        queue = Volley.newRequestQueue(context);
    }

    /**
     * The advertising ID lookup can block, so it runs in an AsyncTask whose result continues into
     * the three-argument overload.
     */
    public void sendEvent(Purchase purchase, SkuDetails skuDetails) {
        new GetGAIDTask(new GetGAIDTask.OnPostExecuteListener() {
            @Override
            public void onPostExecute(String GAID) {
                sendEvent(purchase, skuDetails, GAID);
            }
        }).execute();
    }

    private void sendEvent(Purchase purchase, SkuDetails skuDetails, String GAID) {
        // Revenue converts micros to major units: 4990000 micros becomes "4.99". The
        // developerPayload field joins item type and payload as "type:payload".
        SubtrackRequest.Transaction transaction = new SubtrackRequest.Transaction(
                purchase.getSku(),
                skuDetails.getPriceCurrencyCode(),
                purchase.getToken(),
                purchase.getOrderId(),
                purchase.getItemType() + ":" + purchase.getDeveloperPayload(),
                String.valueOf(skuDetails.getPriceAmountMicros() / 1000000d)
        );

        // ANDROID_ID serves as the per-device internal identifier in the request.
        String unicId = Settings.Secure.getString(ApplicationGB.getInstance().getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        SubtrackRequest request = new SubtrackRequest(
                appsFlyerUID,
                transaction,
                "net.bravabex",
                unicId,
                GAID
        );

        // Gson serialises the private fields by name, so field names in SubtrackRequest and
        // Transaction are the JSON keys, and the advertising ID goes out under idfa.
        String bodyContent = new Gson().toJson(request, SubtrackRequest.class);

        JsonRequest<String> stringRequest = new JsonRequest<String>(Request.Method.POST, URL, bodyContent, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // The server body is never parsed; any successful response becomes the fixed
                // string "result", with cache headers taken from the response.
                return Response.success(
                        "result",
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        };

        queue.add(stringRequest);
    }

    private static class SubtrackRequest {

        private String appsFlyerUID;
        private Transaction transaction;
        private String project;
        private String internalUID;
        private String idfa;
        /**
         * Constant platform tag, serialised with every request.
         */
        private String platform = "android";

        SubtrackRequest(String appsFlyerUID, Transaction transaction, String project, String internalUID, String idfa) {
            this.appsFlyerUID = appsFlyerUID;
            this.transaction = transaction;
            this.project = project;
            this.internalUID = internalUID;
            this.idfa = idfa;
        }

        static class Transaction {

            private String productId;
            private String currency;
            private String purchaseToken;
            private String orderId;
            private String developerPayload;
            private String revenue;

            Transaction(String productId, String currency, String purchaseToken, String orderId, String developerPayload, String revenue) {
                this.productId = productId;
                this.currency = currency;
                this.purchaseToken = purchaseToken;
                this.orderId = orderId;
                this.developerPayload = developerPayload;
                this.revenue = revenue;
            }
        }
    }

    private static class GetGAIDTask extends AsyncTask<String, Integer, String> {

        private final OnPostExecuteListener postExecuteListener;

        GetGAIDTask(OnPostExecuteListener listener) {
            this.postExecuteListener = listener;
        }

        @Override
        protected String doInBackground(String... strings) {
            AdvertisingIdClient.Info adInfo = null;
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(ApplicationGB.getInstance().getApplicationContext());
                // When the user has limited ad tracking, a placeholder string is returned instead
                // of the ID.
                if (adInfo.isLimitAdTrackingEnabled())
                    return "did_not_found_GAID";
            } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
                // A failed lookup leaves adInfo null, so it falls through to the same placeholder.
                e.printStackTrace();
            }
            return adInfo != null ? adInfo.getId() : "did_not_found_GAID";
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread, so the request is built and queued there.
            postExecuteListener.onPostExecute(s);
        }

        public interface OnPostExecuteListener {
            void onPostExecute(String gaid);
        }
    }
}
