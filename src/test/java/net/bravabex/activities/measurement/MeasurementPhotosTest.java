/*
 * Robolectric tests of measurement photos, run with native graphics so that bitmaps hold real
 * pixels. Before each test two plain-coloured photos are placed in the camera album, and watermark
 * tasks are made to run at once. The steps go list, editor, album picker, image picker and back;
 * each screen's result reaches the one below through back and comeBack. Shares are checked by
 * decoding the written copy and comparing it with the shown photo pixel by pixel.
 */
package net.bravabex.activities.measurement;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static net.bravabex.Screens.back;
import static net.bravabex.Screens.cameraPhotos;
import static net.bravabex.Screens.comeBack;
import static net.bravabex.Screens.confirm;
import static net.bravabex.Screens.idle;
import static net.bravabex.Screens.next;
import static net.bravabex.Screens.popup;
import static net.bravabex.Screens.shownDialog;
import static net.bravabex.activities.measurement.MeasurementsTest.measurements;
import static net.bravabex.activities.measurement.MeasurementsTest.newest;
import static net.bravabex.activities.measurement.MeasurementsTest.openBodyMeasures;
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

    /**
     * A flat known colour, so that any watermark drawn over it shows up as changed pixels.
     */
    private static final int BLUE = Color.rgb(20, 40, 200);

    @Before
    public void twoPhotosInTheCameraAlbum() throws IOException {
        cameraPhotos(BLUE, "front.jpg", "side.jpg");
        // The watermark is drawn in a task; here it runs as soon as it is started.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void picksPhotosFromTheGalleryAndTheListCountsThem() {
        ActivityMeasurements list = measurements();
        // The list's floating button opens an empty measurement editor.
        list.findViewById(R.id.floating_action_button).performClick();
        ActivityMeasurementAdd add = next(list, ActivityMeasurementAdd.class);

        pickBothFromGallery(add);
        assertEquals(View.VISIBLE, add.findViewById(R.id.container_pictures).getVisibility());
        assertEquals(2, pictures(add).getAdapter().getItemCount());

        shadowOf(add).clickMenuItem(R.id.toolbar_action_ok);
        // The first save with photos warns once about them.
        confirm();
        assertTrue(add.isFinishing());

        // newest() reads the last saved measurement. Its stored photo count and the files in its
        // folder both have to be 2.
        Measurement saved = newest();
        assertEquals(2, saved.getPhotoCount());
        assertEquals(2, PhotoUtils.getMeasurementPhotosCount(saved.getFolderName()));
        // Only after returning to the list does row 0 show the photo count.
        comeBack(list);
        TextView count = rowOf(list, 0).findViewById(R.id.item_photo);
        assertEquals(String.format(list.getString(R.string.item_measurement_photos), 2),
                count.getText().toString());
    }

    @Test
    public void fullScreenViewerDeletesAPhoto() {
        ActivityMeasurementAdd add = editorWithBothPhotos();
        // Tapping the second thumbnail opens the viewer at index 1, hence the title "2 / 2".
        pictures(add).getChildAt(1).performClick();
        ActivityMeasurementPhotosFullscreen viewer = next(add, ActivityMeasurementPhotosFullscreen.class);
        TextView title = viewer.findViewById(R.id.toolbar_title);
        assertEquals("2 / 2", title.getText().toString());

        shadowOf(viewer).clickMenuItem(R.id.toolbar_action_delete_picture);
        confirm();
        // Gives 300 ms of main-looper time for the viewer to update after the deletion before the
        // title is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("1 / 1", title.getText().toString());
        // Only one picture path is left pending, and the editor's list shrinks to match once it
        // resumes.
        assertEquals(1, PhotoUtils.getMeasurementPicturesPaths().size());

        comeBack(add);
        assertEquals(1, pictures(add).getAdapter().getItemCount());
    }

    @Test
    public void sharesTheWatermarkedCopyToInstagramTwitterAndVk() {
        // Both packages are registered as installed apps, so that the viewer finds them and sends
        // straight to them.
        installLauncher("com.instagram.android");
        installLauncher("com.twitter.android");
        ActivityMeasurementAdd add = editorWithBothPhotos();
        pictures(add).getChildAt(0).performClick();
        ActivityMeasurementPhotosFullscreen viewer = next(add, ActivityMeasurementPhotosFullscreen.class);
        // The first picture path is the photo shown at index 0, which the shared copies are
        // compared against.
        String shown = PhotoUtils.getMeasurementPicturesPaths().get(0);

        viewer.findViewById(R.id.share_instagram).performClick();
        confirm();
        Intent instagram = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, instagram.getAction());
        assertEquals("com.instagram.android", instagram.getPackage());
        File marked = new File(((Uri) instagram.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The copy lives in the temporary network folder, and this reference is kept to check
        // later that it is deleted.
        assertEquals(FileUtils.getMeasurementsTmpNetworkFolderPath(), marked.getParent());
        assertWatermarked(shown, marked);

        viewer.findViewById(R.id.share_twitter).performClick();
        idle();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        Intent tweet = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        File tweeted = new File(((Uri) tweet.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The second share writes a fresh copy instead of reusing the first.
        assertNotEquals(marked, tweeted);
        assertWatermarked(shown, tweeted);

        // VK asks a user who is not logged in to log in first, once the copy is made.
        viewer.findViewById(R.id.share_vk).performClick();
        idle();
        assertEquals(VKServiceActivity.class.getName(),
                shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        // Each of the three share buttons has written its own copy, so the folder holds three
        // files.
        assertEquals(3, new File(FileUtils.getMeasurementsTmpNetworkFolderPath()).list().length);

        // Leaving the viewer drops the watermarked copies.
        viewer.finish();
        // Finishing alone does not destroy the activity here. The destroy callback is called so
        // that the viewer deletes its copies.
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
        // The editor gets a weight of 70 through the body measures screen before it is saved.
        typeValue(types, weightName(), "70");
        shadowOf(types).clickMenuItem(R.id.toolbar_action_ok);
        back(add, types);
        comeBack(add);
        shadowOf(add).clickMenuItem(R.id.toolbar_action_ok);
        confirm();
        Measurement original = newest();
        comeBack(list);

        // Moves the clock one second before the copy is made from the saved row's popup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        popup(rowOf(list, 0), R.id.popup_item_copy);
        ActivityMeasurementAdd copy = next(list, ActivityMeasurementAdd.class);
        assertEquals(View.GONE, copy.findViewById(R.id.container_pictures).getVisibility());
        shadowOf(copy).clickMenuItem(R.id.toolbar_action_ok);
        assertTrue(copy.isFinishing());

        // The copy is saved with no photos, while the original's folder still holds both.
        assertEquals(0, newest().getPhotoCount());
        assertEquals(2, PhotoUtils.getMeasurementPhotosCount(original.getFolderName()));
    }

    // ---------------------------------------------------------------- steps

    private ActivityMeasurementAdd editorWithBothPhotos() {
        // Opens a new editor from the list and picks both photos, leaving the editor resumed.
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
        // Without this second, the two picked photos would get the same clock-based name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pickFromGallery(add, 1);
    }

    /** Photo button, "load from gallery", the album, the photo at the position, OK. */
    private static void pickFromGallery(ActivityMeasurementAdd add, int position) {
        add.findViewById(R.id.floating_action_button).performClick();
        add.findViewById(R.id.floating_action_button_add_pictures).performClick();
        shownDialog().findViewById(R.id.item_load_from_gallery).performClick();
        ActivitySelectAlbum albums = next(add, ActivitySelectAlbum.class);
        RecyclerView albumList = albums.findViewById(R.id.recycler_view);
        // The camera album seeded in setup is the only album offered.
        assertEquals(1, albumList.getAdapter().getItemCount());
        albumList.getChildAt(0).performClick();
        ActivitySelectImage images = next(albums, ActivitySelectImage.class);
        RecyclerView imageList = images.findViewById(R.id.recycler_view);
        imageList.getChildAt(position).performClick();
        shadowOf(images).clickMenuItem(R.id.toolbar_action_ok);
        // Each picker returns its result to the screen below, and comeBack resumes that screen so
        // it handles the result.
        back(albums, images);
        comeBack(albums);
        back(add, albums);
        comeBack(add);
    }

    private static RecyclerView pictures(ActivityMeasurementAdd add) {
        // Runs pending main-looper work first so that the editor's picture list reflects the
        // latest picks.
        idle();
        return add.findViewById(R.id.recycler_view_pictures);
    }

    private static void installLauncher(String packageName) {
        // A main/launcher filter on the package's own component lets package manager queries see
        // the package as installed.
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
        // A point away from the watermark must keep the photo's colour.
        assertTrue(near(source.getPixel(300, 400), marked.getPixel(300, 400)));
        int changed = 0;
        // Samples every second pixel in the lower-right box: 95 columns (400 to 588) by 28 rows
        // (740 to 794), 2660 points in all, of which more than 50 must differ. The coordinates
        // assume photos at least 590 by 795 pixels.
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
        // Two colours count as near when every channel differs by less than 24. For example,
        // (20,40,200) and (30,40,190) differ by 10, 0 and 10, so they are near. The tolerance
        // absorbs small shifts from re-encoding the image.
        return Math.abs(Color.red(a) - Color.red(b)) < 24 && Math.abs(Color.green(a) - Color.green(b)) < 24
                && Math.abs(Color.blue(a) - Color.blue(b)) < 24;
    }
}
