/*
 * Binds a banner row: the view is forced visible on creation and, on each bind, the injected
 * listener is attached to the try-free button. The bound item itself is ignored.
 */
package net.bravabex.adapters.items;

import android.view.View;

import net.bravabex.R;
import net.bravabex.adapters.AdapterTypedBase;

public class BannerViewHolder extends AdapterTypedBase.ViewHolder<Object> {

    private View.OnClickListener contextListener;

    private View tryFreeButton;

    public BannerViewHolder(View itemView, View.OnClickListener contextListener) {
        super(itemView);
        itemView.setVisibility(View.VISIBLE);
        this.tryFreeButton = itemView.findViewById(R.id.try_free_button);
        this.contextListener = contextListener;
    }

    public void fillData(Object item) {
        tryFreeButton.setOnClickListener(contextListener);
    }

}
