/*
 * Adapter for a strip of measurement photos, where each item is a path that Glide loads into an
 * image view. It starts with an empty list that is filled through the base class. Only view type 1
 * gets a holder, and entry 0 of the base listener collection handles taps on a photo.
 */
package net.bravabex.adapters.measurement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import net.bravabex.R;
import net.bravabex.adapters.AdapterTypedBase;

public class AdapterMeasurementPhotos extends AdapterTypedBase {

    @SuppressWarnings("unchecked")
    public AdapterMeasurementPhotos() {
        super(new ArrayList());
    }

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false);
            itemView.setOnClickListener(onItemClickListeners.get(0));
            viewHolder = new ItemPhotoViewHolder(itemView);
        }
        return viewHolder;
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    public class ItemPhotoViewHolder extends ViewHolder<String> {

        private Context context;
        private ImageView itemPhoto;

        public ItemPhotoViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            // The inflated root must itself be an ImageView, or this cast fails.
            itemPhoto = (ImageView) itemView;
        }

        @Override
        public void fillData(String photoPath) {
            // The black placeholder also covers a recycled view's previous photo until the new one
            // has loaded.
            Glide.with(context)
                    .load(photoPath)
                    .placeholder(android.R.color.black)
                    .into(itemPhoto);
        }
    }
}
