/*
 * Shows the AdController ad whenever the activity finishes, unless a subclass has cleared showAd
 * first.
 */
package net.bravabex.activities;

import net.bravabex.AdController;

public abstract class ActivityAdBase extends ActivityBase {

    protected boolean showAd = true;

    @Override
    public void finish() {
        if (showAd) {
            AdController.getInstance(this).show(this, false);
        }
        super.finish();
    }
}
