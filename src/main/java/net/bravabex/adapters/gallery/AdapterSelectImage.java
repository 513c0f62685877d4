/*
 * Builds rows of images to pick from. View type 1 gets an inflated photo cell whose tap goes
 * through the first inherited listener. Binding loads the image path with Glide and shows the
 * selected state as a dimming layer plus a check icon.
 */
package net.bravabex.adapters.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import net.bravabex.R;
import net.bravabex.adapters.AdapterTypedBase;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.view_models.Image;

public class AdapterSelectImage extends AdapterTypedBase {

    public AdapterSelectImage(List<AdapterItem> data) {
        super(data);
    }

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int type) {
        ViewHolder holder = null;
        // Only type 1 yields a holder; any other type returns null.
        if (type == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_photo, parent, false);
            itemView.setOnClickListener(onItemClickListeners.get(0));
            holder = new ItemViewHolder(itemView);
        }
        return holder;
    }

    public class ItemViewHolder extends ViewHolder<Image> {

        private Context context;
        private ImageView image;
        private ImageView iconChecked;
        private View viewAlpha;

        public ItemViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.photo_image);
            iconChecked = (ImageView) itemView.findViewById(R.id.icon_checked);
            viewAlpha = itemView.findViewById(R.id.view_alpha);
            context = itemView.getContext();
        }

        @Override
        public void fillData(Image image) {
            // The overlay is set from the model on every bind, so a recycled cell does not keep
            // the selection state of the image it showed before.
            setSelected(image.isSelected);
            Glide.with(context).load(image.path).placeholder(android.R.color.black).into(this.image);
        }

        /**
         * The dimming view and the check icon always follow the flag together: true makes both
         * visible, false sets both to GONE.
         */
        public void setSelected(boolean isSelected) {
            if (isSelected) {
                viewAlpha.setVisibility(View.VISIBLE);
                iconChecked.setVisibility(View.VISIBLE);
            } else {
                viewAlpha.setVisibility(View.GONE);
                iconChecked.setVisibility(View.GONE);
            }
        }
    }

}
