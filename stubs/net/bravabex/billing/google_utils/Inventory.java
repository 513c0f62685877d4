/* Stand-in for the app's in-app billing helper (Google's in-app-billing v3 sample util, customised;
 * billing is not rebuilt here): only the members this app calls, written from its callers. */
package net.bravabex.billing.google_utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Result of an inventory query: store details of the queried SKUs and the owned purchases.
 */
public class Inventory {
    private final Map<String, SkuDetails> skuMap = new HashMap<>();

    private final Map<String, Purchase> purchaseMap = new HashMap<>();

    Inventory() {
    }

    /**
     * Returns null when the SKU was not queried.
     */
    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    /**
     * Returns null when the SKU is not owned.
     */
    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return purchaseMap.containsKey(sku);
    }

    void addSkuDetails(SkuDetails details) {
        skuMap.put(details.getSku(), details);
    }

    void addPurchase(Purchase purchase) {
        purchaseMap.put(purchase.getSku(), purchase);
    }
}
