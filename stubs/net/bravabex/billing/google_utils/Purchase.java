/* Stand-in for the app's in-app billing helper (Google's in-app-billing v3 sample util, customised;
 * billing is not rebuilt here): only the members this app calls, written from its callers. */
package net.bravabex.billing.google_utils;

/**
 * An owned item. The billing stand-in never makes one itself: only a test's own
 * IabHelper.setPurchasesForTest call puts purchases into it.
 */
public class Purchase {
    private final String itemType;

    private final String sku;

    private final String orderId;

    private final String token;

    private final String developerPayload;

    /**
     * @param itemType IabHelper.ITEM_TYPE_INAPP or IabHelper.ITEM_TYPE_SUBS
     */
    public Purchase(String itemType, String sku, String orderId, String token, String developerPayload) {
        this.itemType = itemType;
        this.sku = sku;
        this.orderId = orderId;
        this.token = token;
        this.developerPayload = developerPayload;
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getToken() {
        return token;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
