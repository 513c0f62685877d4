/* Stand-in for the older in-app billing helper of this app (Google's in-app-billing v3 sample
 * util; billing is not rebuilt here), used only by the old donation screens: only the members they
 * call, a thin wrapper of the billing.google_utils stand-in, which answers "unpaid". */
package net.bravabex.billing;

/**
 * The older package's view of an inventory query result; see billing.google_utils.Inventory.
 */
public class Inventory {
    private final net.bravabex.billing.google_utils.Inventory inventory;

    Inventory(net.bravabex.billing.google_utils.Inventory inventory) {
        this.inventory = inventory;
    }

    /**
     * Returns null when the SKU is not owned.
     */
    public Purchase getPurchase(String sku) {
        net.bravabex.billing.google_utils.Purchase purchase = inventory.getPurchase(sku);
        return purchase == null ? null : new Purchase(purchase);
    }

    public boolean hasPurchase(String sku) {
        return inventory.hasPurchase(sku);
    }
}
