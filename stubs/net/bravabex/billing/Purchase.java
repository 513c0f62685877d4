/* Stand-in for the older in-app billing helper of this app (Google's in-app-billing v3 sample
 * util; billing is not rebuilt here), used only by the old donation screens: only the members they
 * call, a thin wrapper of the billing.google_utils stand-in, which answers "unpaid". */
package net.bravabex.billing;

/**
 * The older package's name for an owned item; see billing.google_utils.Purchase.
 */
public class Purchase extends net.bravabex.billing.google_utils.Purchase {
    Purchase(net.bravabex.billing.google_utils.Purchase purchase) {
        super(purchase.getItemType(), purchase.getSku(), purchase.getOrderId(), purchase.getToken(),
                purchase.getDeveloperPayload());
    }
}
