package net.bravabex.activities.training_process.exercise;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import net.bravabex.R;
import net.bravabex.activities.gallery.ActivitySelectAlbum;
import net.bravabex.activities.gallery.ActivitySelectImage;
import net.bravabex.activities.subscription.ActivitySubscription;
import net.bravabex.activities.training_process.ActivityGroups;
import net.bravabex.activities.training_process.ActivityTrainingProcess;
import net.bravabex.activities.training_process.measure.ActivityMeasures;
import net.bravabex.billing.BillingManager;
import net.bravabex.billing.google_utils.IabHelper;
import net.bravabex.billing.google_utils.Purchase;
import net.bravabex.db.OpenDbHelperManager;
import net.bravabex.db.daox.ExerciseService;
import net.bravabex.db.daox.MeasureService;
import net.bravabex.fragments.training_process.exercise.FragmentExercises;
import net.bravabex.view_models.Exercise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static net.bravabex.Screens.fromDrawer;
import static net.bravabex.Screens.home;
import static net.bravabex.Screens.idle;
import static net.bravabex.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The exercises tab of the training process: the exercise editor with its groups and measures
 * screens, edit, copy and delete from the list, and the exercise image behind the paywall.
 */
@RunWith(RobolectricTestRunner.class)
public class ExercisesTest {

    @Test
    public void anExerciseAddedWithANewGroupAndTwoMeasuresShowsUnderItsGroup() {
        ActivityTrainingProcess process = exercisesTab();
        ActivityExerciseAdd editor = addExercise(process, "Leg raise");

        editor.findViewById(R.id.parameter_group).performClick();
        ActivityGroups groups = next(editor, ActivityGroups.class);
        groups.findViewById(R.id.footer_layuot).performClick();
        confirm("Abdominals");
        row(groups, "Abdominals").performClick();
        shadowOf(groups).clickMenuItem(R.id.toolbar_action_ok);
        back(editor, groups);
        assertEquals("Abdominals", value(editor, R.id.parameter_group));

        editor.findViewById(R.id.parameter_list_measures).performClick();
        ActivityMeasures measures = next(editor, ActivityMeasures.class);
        row(measures, "Weight (kg)").performClick();
        row(measures, "Reps (times)").performClick();
        shadowOf(measures).clickMenuItem(R.id.toolbar_action_ok);
        back(editor, measures);
        LinearLayout chosen = editor.findViewById(R.id.parameter_list_measures).findViewById(R.id.parameter_value);
        assertEquals(2, chosen.getChildCount());

        editor.findViewById(R.id.parameter_description).performClick();
        enter(R.id.editor_field, "Hanging from a bar");
        editor.findViewById(R.id.parameter_comment).performClick();
        enter(R.id.editor_field_name, "Slowly");
        // Rest is 1 to 600 seconds.
        editor.findViewById(R.id.parameter_rest).performClick();
        enter(R.id.editor_field, "601");
        assertEquals(editor.getString(R.string.message_value_range_out), snack(editor));
        editor.findViewById(R.id.parameter_rest).performClick();
        enter(R.id.editor_field, "120");
        assertEquals(String.format(editor.getString(R.string.rest_sec), 120), value(editor, R.id.parameter_rest));

        shadowOf(editor).clickMenuItem(R.id.toolbar_action_ok);
        assertTrue(editor.isFinishing());
        comeBack(process);
        // Groups sort by name: under the banner the new group comes first, with its exercise.
        RecyclerView list = list(process);
        assertEquals("Abdominals", ((TextView) list.getChildAt(1).findViewById(R.id.item_title)).getText().toString());
        assertEquals("Leg raise", ((TextView) list.getChildAt(2).findViewById(R.id.item_name)).getText().toString());
        Exercise stored = stored("Leg raise");
        assertEquals("Abdominals", stored.getGroup().getName());
        assertEquals("Hanging from a bar", stored.getDescription());
        assertEquals("Slowly", stored.getComment());
        assertEquals(120, stored.getRest());
        assertEquals(2, new MeasureService(OpenDbHelperManager.getHelper(process))
                .findMeasuresByExerciseId(stored.getId()).size());
    }

    @Test
    public void anExerciseIsSavedOnlyWithANewNameAndAMeasure() {
        ActivityTrainingProcess process = exercisesTab();
        ActivityExerciseAdd editor = addExercise(process, "");

        shadowOf(editor).clickMenuItem(R.id.toolbar_action_ok);
        assertEquals(editor.getString(R.string.message_exercise_name), snack(editor));

        name(editor, "Bench press");
        shadowOf(editor).clickMenuItem(R.id.toolbar_action_ok);
        assertEquals(editor.getString(R.string.message_name_already_have), snack(editor));

        name(editor, "Dips");
        shadowOf(editor).clickMenuItem(R.id.toolbar_action_ok);
        assertEquals(editor.getString(R.string.message_choose_one_measure), snack(editor));
        assertFalse(editor.isFinishing());
        assertNull(stored("Dips"));
    }

    @Test
    public void editRenamesTheExerciseAndKeepsItsMeasures() {
        ActivityTrainingProcess process = exercisesTab();
        row(list(process), "Crunches").findViewById(R.id.item_context).performClick();
        choose(R.id.popup_item_edit);
        ActivityExerciseAdd editor = next(process, ActivityExerciseAdd.class);
        assertEquals("Crunches", ((EditText) editor.findViewById(R.id.title_name)).getText().toString());

        // Its own name is no duplicate; a new one replaces it.
        name(editor, "Crunches on a bench");
        shadowOf(editor).clickMenuItem(R.id.toolbar_action_ok);
        assertTrue(editor.isFinishing());
        comeBack(process);
        assertNotNull(row(list(process), "Crunches on a bench"));
        assertNull(stored("Crunches"));
        assertEquals(1, new MeasureService(OpenDbHelperManager.getHelper(process))
                .findMeasuresByExerciseId(stored("Crunches on a bench").getId()).size());
    }

    @Test
    public void copyAddsASecondExerciseAndDeleteRemovesIt() {
        ActivityTrainingProcess process = exercisesTab();
        row(list(process), "Crunches").findViewById(R.id.item_context).performClick();
        choose(R.id.popup_item_copy);
        ActivityExerciseAdd copy = next(process, ActivityExerciseAdd.class);
        name(copy, "Crunches 2");
        shadowOf(copy).clickMenuItem(R.id.toolbar_action_ok);
        comeBack(process);
        Exercise original = stored("Crunches");
        Exercise stored = stored("Crunches 2");
        assertTrue(stored.getId() != original.getId());
        assertEquals(original.getGroup().getName(), stored.getGroup().getName());
        assertEquals(1, new MeasureService(OpenDbHelperManager.getHelper(process))
                .findMeasuresByExerciseId(stored.getId()).size());

        row(list(process), "Crunches 2").findViewById(R.id.item_context).performClick();
        choose(R.id.popup_item_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(stored("Crunches 2"));
        assertNull(row(list(process), "Crunches 2"));
        assertNotNull(row(list(process), "Crunches"));
    }

    @Test
    public void theTechniqueSearchHandsTheExerciseToTheBrowser() {
        ActivityTrainingProcess process = exercisesTab();
        row(list(process), "Crunches").findViewById(R.id.item_context).performClick();
        choose(R.id.popup_item_technique);
        Intent search = shadowOf(process).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        assertEquals("Crunches", search.getData().getQueryParameter("search_query"));
    }

    @Test
    public void theGroupsScreenAddsRenamesAndDeletesGroups() {
        ActivityExerciseAdd editor = addExercise(exercisesTab(), "Dips");
        editor.findViewById(R.id.parameter_group).performClick();
        ActivityGroups groups = next(editor, ActivityGroups.class);
        groups.findViewById(R.id.footer_layuot).performClick();
        confirm("Chest");
        assertEquals(groups.getString(R.string.message_group_name_already_have), snack(groups));

        groups.findViewById(R.id.footer_layuot).performClick();
        confirm("Arms");
        row(groups, "Arms").findViewById(R.id.item_context).performClick();
        choose(R.id.popup_item_edit);
        confirm("Arms and chest");
        assertNull(row(groups, "Arms"));

        row(groups, "Arms and chest").findViewById(R.id.item_context).performClick();
        choose(R.id.popup_item_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(row(groups, "Arms and chest"));
        assertNotNull(row(groups, "Chest"));
    }

    @Test
    public void aMeasureAddedOnTheMeasuresScreenIsCheckedAndReturned() {
        ActivityExerciseAdd editor = addExercise(exercisesTab(), "Plank");
        editor.findViewById(R.id.parameter_list_measures).performClick();
        ActivityMeasures measures = next(editor, ActivityMeasures.class);
        measures.findViewById(R.id.footer_layuot).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editor_field_name)).setText("Hold");
        ((EditText) dialog.findViewById(R.id.editor_field_unit)).setText("s");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        shadowOf(measures).clickMenuItem(R.id.toolbar_action_ok);
        back(editor, measures);

        shadowOf(editor).clickMenuItem(R.id.toolbar_action_ok);
        assertTrue(editor.isFinishing());
        List<String> names = new ArrayList<>();
        for (net.bravabex.view_models.Measure measure : new MeasureService(OpenDbHelperManager.getHelper(editor))
                .findMeasuresByExerciseId(stored("Plank").getId())) {
            names.add(measure.getName() + " " + measure.getUnit());
        }
        assertEquals("[Hold s]", names.toString());
    }

    @Test
    public void aFreeUserAddingAnImageIsSentToTheSubscriptionScreen() {
        ActivityExerciseAdd editor = addExercise(exercisesTab(), "Leg raise");
        editor.findViewById(R.id.parameter_image).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.item_load_from_gallery).performClick();
        next(editor, ActivitySubscription.class);
        assertEquals(editor.getString(R.string.no_image), value(editor, R.id.parameter_image));
    }

    @Test
    public void aPaidUserPicksTheImageFromTheGalleryAndCanDeleteIt() throws IOException {
        // A donation bought before: home restores it when it starts.
        IabHelper.setPurchasesForTest(new Purchase(IabHelper.ITEM_TYPE_INAPP, BillingManager.SKU_DONATIONS[0],
                "order-1", "token-1", BillingManager.PAYLOAD));
        ActivityExerciseAdd editor = addExercise(exercisesTab(), "Leg raise");
        File photo = photo();
        editor.findViewById(R.id.parameter_image).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.item_load_from_gallery).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivitySelectAlbum albums = next(editor, ActivitySelectAlbum.class);
        ((RecyclerView) albums.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        ActivitySelectImage images = next(albums, ActivitySelectImage.class);
        ((RecyclerView) images.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        shadowOf(images).clickMenuItem(R.id.toolbar_action_ok);
        back(albums, images);
        assertTrue(albums.isFinishing());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        back(editor, albums);
        assertEquals(editor.getString(R.string.image_attached), value(editor, R.id.parameter_image));
        // The gallery's own file stays.
        assertTrue(photo.exists());

        editor.findViewById(R.id.parameter_image).performClick();
        ActivityExerciseImageFullscreen fullscreen = next(editor, ActivityExerciseImageFullscreen.class);
        shadowOf(fullscreen).clickMenuItem(R.id.toolbar_action_delete_picture);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        back(editor, fullscreen);
        assertEquals(editor.getString(R.string.no_image), value(editor, R.id.parameter_image));
    }

    /** The device's media store holding one photo in one album. */
    public static class MediaStoreWithOnePhoto extends ContentProvider {

        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                            String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            List<Object> row = new ArrayList<>();
            for (String column : projection) {
                row.add(column.equals(MediaStore.Images.Media.DATA) ? path
                        : column.equals(MediaStore.Images.Media.BUCKET_ID) ? "1" : "Camera");
            }
            cursor.addRow(row);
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

    private static File photo() throws IOException {
        File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaStoreWithOnePhoto.path = photo.getAbsolutePath();
        Robolectric.buildContentProvider(MediaStoreWithOnePhoto.class).create(MediaStore.AUTHORITY);
        return photo;
    }

    /** Home → drawer → Training process → the Exercises tab. */
    private static ActivityTrainingProcess exercisesTab() {
        ActivityTrainingProcess process = fromDrawer(home(), R.id.drawer_item_training_process,
                ActivityTrainingProcess.class);
        ((TabLayout) process.findViewById(R.id.tab_layout)).getTabAt(1).select();
        idle();
        return process;
    }

    /** The FAB of the exercises tab opens the editor; the name is typed in. */
    private static ActivityExerciseAdd addExercise(ActivityTrainingProcess process, String name) {
        process.findViewById(R.id.floating_action_button).performClick();
        ActivityExerciseAdd editor = next(process, ActivityExerciseAdd.class);
        name(editor, name);
        return editor;
    }

    private static void name(ActivityExerciseAdd editor, String name) {
        ((EditText) editor.findViewById(R.id.title_name)).setText(name);
    }

    private static String value(Activity activity, int parameterId) {
        return ((TextView) activity.findViewById(parameterId).findViewById(R.id.parameter_value)).getText().toString();
    }

    private static RecyclerView list(ActivityTrainingProcess process) {
        for (Fragment fragment : process.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentExercises) {
                return fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no exercises tab");
    }

    private static Exercise stored(String name) {
        for (Exercise exercise : new ExerciseService(OpenDbHelperManager.getHelper(
                RuntimeEnvironment.getApplication())).findAll()) {
            if (exercise.getName().equals(name)) {
                return exercise;
            }
        }
        return null;
    }

    /** Types the text into the editor dialog shown last and confirms it. */
    public static void confirm(String text) {
        enter(R.id.editor_field_name, text);
    }

    private static void enter(int editorId, String text) {
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(editorId)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    public static View row(Activity activity, String name) {
        return row((RecyclerView) activity.findViewById(R.id.recycler_view), name);
    }

    /** The shown row whose name is the text, or null. */
    public static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.item_name);
            if (text != null && name.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the item of the popup menu shown last. */
    public static void choose(int itemId) {
        idle();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        ListView menu = findList(windows.getRootView(names[names.length - 1]));
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == itemId) {
                menu.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + itemId);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /** The text of the snack shown last on the screen. */
    public static String snack(Activity activity) {
        idle();
        TextView snack = lastSnack(activity.getWindow().getDecorView());
        assertNotNull("no snack", snack);
        return snack.getText().toString();
    }

    private static TextView lastSnack(View view) {
        TextView last = view.getId() == R.id.snackbar_text ? (TextView) view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView text = lastSnack(((ViewGroup) view).getChildAt(i));
                last = text != null ? text : last;
            }
        }
        return last;
    }

    /** Hands the result the callee set to the caller that started it for a result. */
    public static void back(Activity caller, Activity callee) {
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
                shadowOf(callee).getResultIntent());
        idle();
    }

    /** The screen is shown again after the one opened over it closed. */
    public static void comeBack(Activity activity) {
        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        idle();
    }
}
