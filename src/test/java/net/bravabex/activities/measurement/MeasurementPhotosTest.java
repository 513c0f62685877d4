package net.bravabex.activities.measurement;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vk.sdk.VKServiceActivity;

import net.bravabex.R;
import net.bravabex.activities.gallery.ActivitySelectAlbum;
import net.bravabex.activities.gallery.ActivitySelectImage;
import net.bravabex.utils.FileUtils;
import net.bravabex.utils.PhotoUtils;
import net.bravabex.view_models.Measurement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static net.bravabex.Screens.idle;
import static net.bravabex.Screens.next;
import static net.bravabex.activities.measurement.MeasurementsTest.clickPopupItem;
import static net.bravabex.activities.measurement.MeasurementsTest.clickPositive;
import static net.bravabex.activities.measurement.MeasurementsTest.measurements;
import static net.bravabex.activities.measurement.MeasurementsTest.newest;
import static net.bravabex.activities.measurement.MeasurementsTest.openBodyMeasures;
import static net.bravabex.activities.measurement.MeasurementsTest.openRowPopup;
import static net.bravabex.activities.measurement.MeasurementsTest.resume;
import static net.bravabex.activities.measurement.MeasurementsTest.returnTo;
import static net.bravabex.activities.measurement.MeasurementsTest.rowOf;
import static net.bravabex.activities.measurement.MeasurementsTest.typeValue;
import static net.bravabex.activities.measurement.MeasurementsTest.weightName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Photos of a measurement: picked from the gallery screens, counted, shown full screen, deleted
 * and shared with the watermark.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeasurementPhotosTest {

    private static final int BLUE = Color.rgb(20, 40, 200);

    @Before
    public void twoPhotosInTheCameraAlbum() throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        assertTrue(folder.mkdirs());
        for (String name : new String[]{"front.jpg", "side.jpg"}) {
            Bitmap bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(BLUE);
            File file = new File(folder, name);
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.close();
        }
        Robolectric.buildContentProvider(MediaImages.class).create(MediaStore.AUTHORITY);
        // The watermark is drawn in a task; here it runs as soon as it is started.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void picksPhotosFromTheGalleryAndTheListCountsThem() {
        ActivityMeasurements list = measurements();
        list.findViewById(R.id.floating_action_button).performClick();
        ActivityMeasurementAdd add = next(list, ActivityMeasurementAdd.class);

        pickBothFromGallery(add);
        assertEquals(View.VISIBLE, add.findViewById(R.id.container_pictures).getVisibility());
        assertEquals(2, pictures(add).getAdapter().getItemCount());

        shadowOf(add).clickMenuItem(R.id.toolbar_action_ok);
        // The first save with photos warns once about them.
        clickPositive();
        assertTrue(add.isFinishing());

        Measurement saved = newest();
        assertEquals(2, saved.getPhotoCount());
        assertEquals(2, PhotoUtils.getMeasurementPhotosCount(saved.getFolderName()));
        resume(list);
        TextView count = rowOf(list, 0).findViewById(R.id.item_photo);
        assertEquals(String.format(list.getString(R.string.item_measurement_photos), 2),
                count.getText().toString());
    }

    @Test
    public void fullScreenViewerDeletesAPhoto() {
        ActivityMeasurementAdd add = editorWithBothPhotos();
        pictures(add).getChildAt(1).performClick();
        ActivityMeasurementPhotosFullscreen viewer = next(add, ActivityMeasurementPhotosFullscreen.class);
        TextView title = viewer.findViewById(R.id.toolbar_title);
        assertEquals("2 / 2", title.getText().toString());

        shadowOf(viewer).clickMenuItem(R.id.toolbar_action_delete_picture);
        clickPositive();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("1 / 1", title.getText().toString());
        assertEquals(1, PhotoUtils.getMeasurementPicturesPaths().size());

        resume(add);
        assertEquals(1, pictures(add).getAdapter().getItemCount());
    }

    @Test
    public void sharesTheWatermarkedCopyToInstagramTwitterAndVk() {
        installLauncher("com.instagram.android");
        installLauncher("com.twitter.android");
        ActivityMeasurementAdd add = editorWithBothPhotos();
        pictures(add).getChildAt(0).performClick();
        ActivityMeasurementPhotosFullscreen viewer = next(add, ActivityMeasurementPhotosFullscreen.class);
        String shown = PhotoUtils.getMeasurementPicturesPaths().get(0);

        viewer.findViewById(R.id.share_instagram).performClick();
        idle();
        clickPositive();
        Intent instagram = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, instagram.getAction());
        assertEquals("com.instagram.android", instagram.getPackage());
        File marked = new File(((Uri) instagram.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(FileUtils.getMeasurementsTmpNetworkFolderPath(), marked.getParent());
        assertWatermarked(shown, marked);

        viewer.findViewById(R.id.share_twitter).performClick();
        idle();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        Intent tweet = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        File tweeted = new File(((Uri) tweet.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertNotEquals(marked, tweeted);
        assertWatermarked(shown, tweeted);

        // VK asks a user who is not logged in to log in first, once the copy is made.
        viewer.findViewById(R.id.share_vk).performClick();
        idle();
        assertEquals(VKServiceActivity.class.getName(),
                shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, new File(FileUtils.getMeasurementsTmpNetworkFolderPath()).list().length);

        // Leaving the viewer drops the watermarked copies.
        viewer.finish();
        getInstrumentation().callActivityOnDestroy(viewer);
        assertFalse(marked.exists());
    }

    @Test
    public void aCopyStartsWithoutPhotosAndTheOriginalKeepsThem() {
        ActivityMeasurements list = measurements();
        list.findViewById(R.id.floating_action_button).performClick();
        ActivityMeasurementAdd add = next(list, ActivityMeasurementAdd.class);
        pickBothFromGallery(add);
        ActivityBodyMeasures types = openBodyMeasures(add);
        typeValue(types, weightName(), "70");
        shadowOf(types).clickMenuItem(R.id.toolbar_action_ok);
        returnTo(add, types);
        shadowOf(add).clickMenuItem(R.id.toolbar_action_ok);
        clickPositive();
        Measurement original = newest();
        resume(list);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        openRowPopup(list, 0);
        clickPopupItem(R.id.popup_item_copy);
        ActivityMeasurementAdd copy = next(list, ActivityMeasurementAdd.class);
        assertEquals(View.GONE, copy.findViewById(R.id.container_pictures).getVisibility());
        shadowOf(copy).clickMenuItem(R.id.toolbar_action_ok);
        assertTrue(copy.isFinishing());

        assertEquals(0, newest().getPhotoCount());
        assertEquals(2, PhotoUtils.getMeasurementPhotosCount(original.getFolderName()));
    }

    // ---------------------------------------------------------------- steps

    private ActivityMeasurementAdd editorWithBothPhotos() {
        ActivityMeasurements list = measurements();
        list.findViewById(R.id.floating_action_button).performClick();
        ActivityMeasurementAdd add = next(list, ActivityMeasurementAdd.class);
        pickBothFromGallery(add);
        return add;
    }

    /**
     * Picks the two photos one after the other. Copies are named by the clock, which stands still
     * here unless moved on.
     */
    private static void pickBothFromGallery(ActivityMeasurementAdd add) {
        pickFromGallery(add, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pickFromGallery(add, 1);
    }

    /** Photo button, "load from gallery", the album, the photo at the position, OK. */
    private static void pickFromGallery(ActivityMeasurementAdd add, int position) {
        add.findViewById(R.id.floating_action_button).performClick();
        add.findViewById(R.id.floating_action_button_add_pictures).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.item_load_from_gallery).performClick();
        ActivitySelectAlbum albums = next(add, ActivitySelectAlbum.class);
        RecyclerView albumList = albums.findViewById(R.id.recycler_view);
        assertEquals(1, albumList.getAdapter().getItemCount());
        albumList.getChildAt(0).performClick();
        ActivitySelectImage images = next(albums, ActivitySelectImage.class);
        RecyclerView imageList = images.findViewById(R.id.recycler_view);
        imageList.getChildAt(position).performClick();
        shadowOf(images).clickMenuItem(R.id.toolbar_action_ok);
        returnTo(albums, images);
        returnTo(add, albums);
    }

    private static RecyclerView pictures(ActivityMeasurementAdd add) {
        idle();
        return add.findViewById(R.id.recycler_view_pictures);
    }

    private static void installLauncher(String packageName) {
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(component, filter);
    }

    /** The copy has the photo's size, its colour above, and the watermark in the lower right. */
    private static void assertWatermarked(String original, File copy) {
        assertTrue(copy.exists());
        Bitmap source = BitmapFactory.decodeFile(original);
        Bitmap marked = BitmapFactory.decodeFile(copy.getPath());
        assertEquals(source.getWidth(), marked.getWidth());
        assertEquals(source.getHeight(), marked.getHeight());
        assertTrue(near(source.getPixel(300, 400), marked.getPixel(300, 400)));
        int changed = 0;
        for (int x = 400; x < 590; x += 2) {
            for (int y = 740; y < 795; y += 2) {
                if (!near(source.getPixel(x, y), marked.getPixel(x, y))) {
                    changed++;
                }
            }
        }
        assertTrue("watermark pixels: " + changed, changed > 50);
    }

    private static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) < 24 && Math.abs(Color.green(a) - Color.green(b)) < 24
                && Math.abs(Color.blue(a) - Color.blue(b)) < 24;
    }

    /**
     * The media store of the device: the images in DCIM/Camera as one album, answering the columns
     * and the bucket selection the gallery screens ask for.
     */
    public static class MediaImages extends ContentProvider {

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                            String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            File[] files = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
            for (File file : files) {
                if (selectionArgs != null && !"camera".equals(selectionArgs[0])) {
                    continue;
                }
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        case MediaStore.Images.Media.BUCKET_ID:
                            row[i] = "camera";
                            break;
                        case MediaStore.Images.Media.BUCKET_DISPLAY_NAME:
                            row[i] = "Camera";
                            break;
                        case MediaStore.Images.Media.DISPLAY_NAME:
                            row[i] = file.getName();
                            break;
                        default:
                            row[i] = file.getAbsolutePath();
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
