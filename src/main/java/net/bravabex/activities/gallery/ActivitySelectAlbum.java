/*
 * Lists the device's image albums in a two-column grid once storage may be read, and acts as the
 * entry point of a two-step picker. A tap on an album starts ActivitySelectImage for
 * RequestCodes.PICK_PHOTOS, and onActivityResult passes that screen's OK result back as this
 * screen's own. The albums come from a single MediaStore query in getAlbums, which collapses the
 * image rows into one Album per bucket. The items list is given to the adapter when it is built
 * and is read again by the click listener.
 */
package net.bravabex.activities.gallery;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.bravabex.R;
import net.bravabex.activities.ActivityBase;
import net.bravabex.adapters.gallery.AdapterSelectAlbum;
import net.bravabex.constants.Common;
import net.bravabex.constants.Extras;
import net.bravabex.constants.RequestCodes;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.ui.view.recycler_view.RecyclerViewGB;
import net.bravabex.utils.SystemUtils;
import net.bravabex.utils.UiUtils;
import net.bravabex.view_models.Album;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

/**
 * Lists the albums (MediaStore buckets) of the device's images. A tapped album opens
 * ActivitySelectImage; the images picked there are returned to the caller unchanged under
 * "images". The "pick_limit" extra (default Common.GALLERY_DEFAULT_PICK_LIMIT) is passed on.
 */
public class ActivitySelectAlbum extends ActivityBase {

    /**
     * The same list object goes to the AdapterSelectAlbum constructor and to the click listener,
     * which looks the tapped Album up in it.
     */
    private List<AdapterItem> items = new ArrayList<>();
    private AdapterSelectAlbum adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity(R.layout.activity_select_gallery, R.string.toolbar_title_select_album);

        initRecycler();

        // The albums are read only once storage may be read; a refusal closes the screen.
        if (Nammu.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            updateItems();
        } else {
            Nammu.askForPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE,
                    new PermissionCallback() {
                        @Override
                        public void permissionGranted() {
                            updateItems();
                        }

                        @Override
                        public void permissionRefused() {
                            UiUtils.showToast(ActivitySelectAlbum.this, R.string.message_sd_access_denied);
                            finish();
                        }
                    });
        }
    }

    /**
     * Without this forwarding Nammu never learns the result, so neither the granted nor the
     * refused callback from onCreate would run.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The images picked in an album go straight back to the caller of this screen.
        if (requestCode == RequestCodes.PICK_PHOTOS && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void initRecycler() {
        final RecyclerViewGB recyclerView = (RecyclerViewGB) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setEmptyView(UiUtils.getEmptyView(this, 0, R.string.empty_gallery));

        adapter = new AdapterSelectAlbum(items);
        adapter.setOnClickListener(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast relies on the entry matched to the tapped view holding an Album.
                Album album = (Album) SystemUtils.getObjectByView(recyclerView, v, items);
                Intent intent = new Intent(ActivitySelectAlbum.this, ActivitySelectImage.class);
                intent.putExtra(Extras.GALLERY_ALBUM, album);
                // The limit this screen received is forwarded, so a caller's limit reaches the
                // image screen; without the extra the default is used there as well.
                intent.putExtra(Extras.PICK_LIMIT, getIntent().getIntExtra(Extras.PICK_LIMIT,
                        Common.GALLERY_DEFAULT_PICK_LIMIT));
                startActivityForResult(intent, RequestCodes.PICK_PHOTOS);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void updateItems() {
        // The MediaStore query runs synchronously on the calling thread before the adapter gets
        // its items.
        adapter.setItems(UiUtils.convertToAdapterItems(getAlbums()));
    }

    /**
     * One album per bucket, in the order of each bucket's newest image, with that image as the
     * cover.
     */
    private List<Album> getAlbums() {
        // Insertion order is kept, so albums appear in the order their first row arrives. For
        // example, rows (Camera, a.jpg), (Screenshots, b.jpg), (Camera, c.jpg) give Camera with
        // cover a.jpg, then Screenshots; c.jpg adds nothing.
        Map<String, Album> albums = new LinkedHashMap<>();
        String[] projection = {
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATA
        };
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the map empty, so an empty list is returned.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(0);
                    // Only the first row of a bucket creates its Album; because of the DATE_ADDED
                    // DESC sort, that row is the bucket's newest image.
                    if (!albums.containsKey(id)) {
                        albums.put(id, new Album(id, cursor.getString(1), cursor.getString(2)));
                    }
                }
            } finally {
                // Closing in finally releases the cursor even if reading a row throws.
                cursor.close();
            }
        }
        return new ArrayList<>(albums.values());
    }
}
