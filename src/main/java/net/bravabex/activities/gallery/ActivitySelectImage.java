/*
 * Shows the images of one album in a three-column grid and lets the user mark some of them. Each
 * Image carries its own isSelected flag, and these flags in items are the only record of the
 * selection. The click listener toggles a flag and repaints just that cell. getSelectedImages
 * rescans items both for the limit check and for the result that the OK item returns. On a fresh
 * start the images come from a MediaStore query; after recreation they come from the saved state.
 */
package net.bravabex.activities.gallery;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.bravabex.R;
import net.bravabex.activities.ActivityBase;
import net.bravabex.adapters.gallery.AdapterSelectImage;
import net.bravabex.constants.Common;
import net.bravabex.constants.Extras;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.ui.view.recycler_view.RecyclerViewGB;
import net.bravabex.utils.UiUtils;
import net.bravabex.view_models.Album;
import net.bravabex.view_models.Image;

/**
 * Shows the images of the album in the "album" extra. Taps select and unselect images, at most
 * "pick_limit" of them; OK returns the selected ones as "images".
 */
public class ActivitySelectImage extends ActivityBase {

    /**
     * Holds every image of the album in display order (newest first when queried); the adapter is
     * built on this same list.
     */
    private List<AdapterItem> items = new ArrayList<>();
    private AdapterSelectImage adapter;
    /**
     * Maximum number of images that may be selected at once. With a value of 0 or less, no
     * unselected image can ever be selected, because 0 >= pickLimit already holds.
     */
    private int pickLimit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The album extra must be present, since album.name is read two lines below.
        Album album = getIntent().getParcelableExtra(Extras.GALLERY_ALBUM);
        pickLimit = getIntent().getIntExtra(Extras.PICK_LIMIT, Common.GALLERY_DEFAULT_PICK_LIMIT);
        initActivity(R.layout.activity_select_gallery, album.name);

        // After recreation the saved images keep their selection.
        if (savedInstanceState == null) {
            items.addAll(UiUtils.convertToAdapterItems(getImages(album)));
        } else {
            // The restored list replaces the query, so images added to the album since then do not
            // appear until the screen starts fresh.
            List<Image> images = savedInstanceState.getParcelableArrayList(Extras.GALLERY_IMAGES);
            items.addAll(UiUtils.convertToAdapterItems(images));
        }

        initRecycler();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Every image is saved, not only the selected ones, so a recreated screen can rebuild the
        // whole grid from this list.
        ArrayList<Image> images = new ArrayList<>();
        for (AdapterItem item : items) {
            images.add((Image) item.getValue());
        }
        outState.putParcelableArrayList(Extras.GALLERY_IMAGES, images);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // findItem returns null if the menu has no toolbar_action_ok item, so this depends on that
        // item being inflated.
        menu.findItem(R.id.toolbar_action_ok)
                .setTitle(R.string.toolbar_action_choose)
                .setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.toolbar_action_ok) {
            Intent intent = new Intent();
            // Only the selected images are returned, in grid order; with nothing selected, an
            // empty list still comes back with RESULT_OK.
            intent.putParcelableArrayListExtra(Extras.GALLERY_IMAGES, getSelectedImages());
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initRecycler() {
        final RecyclerViewGB recyclerView = (RecyclerViewGB) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setEmptyView(UiUtils.getEmptyView(this, 0, R.string.empty_gallery));

        adapter = new AdapterSelectImage(items);
        adapter.setOnClickListener(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter position indexes items directly, because the adapter was built on
                // this list.
                int position = recyclerView.getChildAdapterPosition(v);
                Image image = (Image) items.get(position).getValue();
                // A further image can be selected only while fewer than pickLimit are selected.
                if (!image.isSelected && getSelectedImages().size() >= pickLimit) {
                    UiUtils.showSnack(ActivitySelectImage.this,
                            getString(R.string.message_gallery_pick_limit, pickLimit));
                    return;
                }
                image.isSelected = !image.isSelected;
                // Only this cell's holder is updated instead of notifying the adapter, so the flag
                // and the view are kept in step here by hand.
                AdapterSelectImage.ItemViewHolder holder =
                        (AdapterSelectImage.ItemViewHolder) recyclerView.getChildViewHolder(v);
                holder.setSelected(image.isSelected);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private ArrayList<Image> getSelectedImages() {
        // Scans the whole list on each call, so each tap costs one pass over the album.
        ArrayList<Image> selected = new ArrayList<>();
        for (AdapterItem item : items) {
            Image image = (Image) item.getValue();
            if (image.isSelected) {
                selected.add(image);
            }
        }
        return selected;
    }

    /**
     * The album's images, newest first; the bucket id is bound as a parameter.
     */
    private List<Image> getImages(Album album) {
        List<Image> images = new ArrayList<>();
        // The columns are read back by index, so DISPLAY_NAME must stay at 0 and DATA at 1.
        String[] projection = {MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Images.Media.BUCKET_ID + "=?", new String[]{album.id},
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor yields an empty list.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    images.add(new Image(cursor.getString(0), cursor.getString(1)));
                }
            } finally {
                cursor.close();
            }
        }
        return images;
    }
}
