/* Stand-in for the older in-app billing helper of this app (Google's in-app-billing v3 sample
 * util; billing is not rebuilt here), used only by the old donation screens: only the members they
 * call, a thin wrapper of the billing.google_utils stand-in, which answers "unpaid". */
package net.bravabex.billing;

/**
 * The older package's name for a billing outcome; see billing.google_utils.IabResult.
 */
public class IabResult extends net.bravabex.billing.google_utils.IabResult {
    IabResult(net.bravabex.billing.google_utils.IabResult result) {
        super(result);
    }
}
