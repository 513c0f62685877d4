/*
 * Asks a remote endpoint by HTTP GET whether a purchase flow may continue, and reads the reply's
 * leading code against the caller's flow type. The listener's success runs on an allowed reply, a
 * null reply or a network error; a refusal only dismisses the preloader, and the listener is not
 * called.
 */
package net.bravabex.utils;

import android.app.Dialog;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import net.bravabex.ui.Dialogs;

public class PurchaseCheckerUtils {

    private static final String URL = "http://purchase-checker.example/check";

    /**
     * Replies are matched by prefix in this order, so "12" counts as SUCCESS.
     */
    private static final String SUCCESS = "1";
    private static final String LOCK_PROGRAMS = "2";
    private static final String LOCK_DONATION = "3";

    /**
     * Values for from; a lock code blocks only the flow with the matching value.
     */
    public static final int PROGRAMS = 1;
    public static final int DONATION = 2;

    public static void check(Context context, final PurchaseCheckerListener listener, final Dialog preloader, final int from) {
        RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    if (response.startsWith(SUCCESS)) {
                        listener.success();
                    } else if (response.startsWith(LOCK_PROGRAMS)) {
                        // Example: reply "2" with from DONATION still calls success.
                        if (from == PROGRAMS) {
                            error(preloader);
                        } else listener.success();
                    } else if (response.startsWith(LOCK_DONATION)) {
                        if (from == DONATION) {
                            error(preloader);
                        } else listener.success();
                    } else {
                        // Any other prefix, including an empty reply, is treated as a refusal.
                        error(preloader);
                    }
                } else {
                    listener.success();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed check never blocks the purchase
                listener.success();
            }
        });
        queue.add(stringRequest);
    }

    /**
     * Only the dialog is cancelled; no callback reports the refusal.
     */
    private static void error(Dialog preloader) {
        Dialogs.cancelPreloader(preloader);
    }

    public interface PurchaseCheckerListener {
        void success();
    }

}
