/*
 * Decides whether a newer version is available. It reads the description of the store product
 * "bravabex.store.version.control" as a number and compares it with the version stored in
 * SingleSystemPreferences. When billing setup finishes, it starts an asynchronous SKU details
 * query and reports the comparison to the supplied callback. A failed query, missing details or a
 * non-numeric description all report false.
 */
package net.bravabex.billing;

import java.util.ArrayList;
import java.util.List;

import net.bravabex.billing.google_utils.IabHelper;
import net.bravabex.billing.google_utils.IabResult;
import net.bravabex.billing.google_utils.Inventory;
import net.bravabex.billing.google_utils.SkuDetails;
import net.bravabex.preferences.SingleSystemPreferences;

public class NewProgramsCheckListener implements IabHelper.OnIabSetupFinishedListener {

    public interface OnNewProgramsCheckFinishedListener {
        void onNewProgramsCheckFinished(boolean isAvailable);
    }

    private final IabHelper helper;
    private final OnNewProgramsCheckFinishedListener listener;

    public NewProgramsCheckListener(IabHelper helper, OnNewProgramsCheckFinishedListener listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        // The query starts regardless of the setup result. If starting it throws, the error is
        // only printed and the listener gets no call.
        try {
            final List<String> skus = new ArrayList<>();
            skus.add("bravabex.store.version.control");

            helper.queryInventoryAsync(true, skus, new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    boolean isAvailable = false;

                    if (!result.isFailure()) {
                        SkuDetails details = inventory.getSkuDetails("bravabex.store.version.control");
                        if (details != null) {
                            SingleSystemPreferences pref = SingleSystemPreferences.getInstance();
                            long versionBAAS = pref.getBAASVersion();
                            String versionBAASStr = details.getDescription();

                            try {
                                long newVersionBAAS = Long.parseLong(versionBAASStr);
                                // A stored version above zero is required, so an unset or zero
                                // value never reports availability. Stored 5 with description "7"
                                // gives true; stored 5 with "5", or stored 0 with "7", gives
                                // false.
                                if (versionBAAS > 0 && newVersionBAAS > versionBAAS) {
                                    isAvailable = true;
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Called once per query callback, with false as the default.
                    listener.onNewProgramsCheckFinished(isAvailable);
                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
