/*
 * After billing setup, queries the details of the single SKU "bravabex.store.version.control" and
 * reads its description as a version number. That number is compared with the BAAS version stored
 * in preferences, and the listener is told whether a newer one exists. Every completed query
 * reports exactly once, with false on any failure along the way.
 */
package net.bravabex.billing.listeners;

import java.util.ArrayList;
import java.util.List;

import net.bravabex.billing.google_utils.IabHelper;
import net.bravabex.billing.google_utils.IabResult;
import net.bravabex.billing.google_utils.Inventory;
import net.bravabex.billing.google_utils.SkuDetails;
import net.bravabex.preferences.singletons.SingleSystemPreferences;

public class NewProgramsCheckListener implements IabHelper.OnIabSetupFinishedListener {
    private final IabHelper helper;

    private final OnNewProgramsCheckFinishedListener listener;

    public interface OnNewProgramsCheckFinishedListener {
        void onNewProgramsCheckFinished(boolean isAvailable);
    }

    public NewProgramsCheckListener(
            final IabHelper iabHelper,
            final OnNewProgramsCheckFinishedListener listener) {
        this.helper = iabHelper;
        this.listener = listener;
    }

    @Override
    public void onIabSetupFinished(final IabResult result) {
        List<String> skus = new ArrayList<String>();
        skus.add("bravabex.store.version.control");
        // Any exception thrown while starting the query is only printed; in that case the listener
        // is never called.
        try {
            helper.queryInventoryAsync(
                    true,
                    skus,
                    new IabHelper.QueryInventoryFinishedListener() {
                        @Override
                        public void onQueryInventoryFinished(final IabResult result, final Inventory inventory) {
                            boolean isAvailable = false;
                            // A failed query, or a missing detail entry, leaves isAvailable false.
                            if (!result.isFailure()) {
                                SkuDetails details = inventory.getSkuDetails("bravabex.store.version.control");
                                if (details != null) {
                                    long versionBAAS = SingleSystemPreferences.getInstance().getBAASVersion();
                                    String versionBAASStr = details.getDescription();
                                    try {
                                        long newVersionBAAS = Long.parseLong(versionBAASStr);
                                        // A stored version of 0 or less never reports an update.
                                        // With 3 stored, a description of "4" gives true and "3"
                                        // gives false; a description of "4 new" fails parsing and
                                        // gives false.
                                        if (versionBAAS > 0 && newVersionBAAS > versionBAAS) {
                                            isAvailable = true;
                                        }
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            listener.onNewProgramsCheckFinished(isAvailable);
                        }
                    }
            );
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
