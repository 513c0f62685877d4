/*
 * Shared base for the event list adapters: it hands the item list to AdapterTypedBase and gives
 * their view holders one helper for row padding.
 */
package net.bravabex.adapters.event;

import android.content.res.Resources;
import android.view.View;

import java.util.List;

import net.bravabex.ApplicationGB;
import net.bravabex.R;
import net.bravabex.adapters.AdapterTypedBase;
import net.bravabex.ui.view.recycler_view.AdapterItem;

public abstract class AdapterEventBase extends AdapterTypedBase {

    public AdapterEventBase(List<AdapterItem> data) {
        super(data);
    }

    /**
     * Sets left and right padding from margin_8 and sets top and bottom to 0, replacing any
     * padding the layout declared.
     */
    protected void setAdditionalPadding(View itemView) {
        Resources resources = ApplicationGB.getContext().getResources();
        int additionalPadding = resources.getDimensionPixelOffset(R.dimen.margin_8);
        itemView.setPadding(additionalPadding, 0, additionalPadding, 0);
    }

}
