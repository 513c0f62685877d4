/*
 * Builds rows of albums to pick from. View type 1 gets an inflated album row whose tap goes to the
 * first inherited listener. Binding shows the album name and loads its cover with Glide.
 */
package net.bravabex.adapters.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import net.bravabex.R;
import net.bravabex.adapters.AdapterTypedBase;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.view_models.Album;

public class AdapterSelectAlbum extends AdapterTypedBase {

    public AdapterSelectAlbum(List<AdapterItem> data) {
        super(data);
    }

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int type) {
        ViewHolder holder = null;
        // Other view types get no holder and null is returned. Only listener 0 is used by this
        // adapter.
        if (type == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_album, parent, false);
            itemView.setOnClickListener(onItemClickListeners.get(0));
            holder = new ItemViewHolder(itemView);
        }
        return holder;
    }

    public class ItemViewHolder extends ViewHolder<Album> {

        private Context context;
        private TextView name;
        private ImageView image;

        public ItemViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.album_name);
            image = (ImageView) itemView.findViewById(R.id.album_image);
            // The context is kept for the Glide requests made in fillData.
            context = itemView.getContext();
        }

        @Override
        public void fillData(Album album) {
            name.setText(album.name);
            // Black shows while the cover loads. Glide ties the request to the target view, so a
            // recycled row's new load replaces the earlier one.
            Glide.with(context).load(album.cover).placeholder(android.R.color.black).into(image);
        }
    }

}
