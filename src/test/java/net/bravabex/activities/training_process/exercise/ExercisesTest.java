/*
 * Robolectric tests for the exercises tab (tab 1) of the training process and the screens it leads
 * to: the exercise editor and, from it, the groups, measures, measure mapping, gallery, fullscreen
 * image and subscription screens. exercisesTab, addExercise and name set up each path, stored
 * finds a saved exercise by scanning ExerciseService, and MeasureService counts the measures tied
 * to it. The seed supplies exercises such as Crunches and Bench press, a Chest group and measures
 * such as Weight (kg), Reps (times) and Distance (km). The image tests differ only in billing
 * state: a purchase handed to IabHelper before home starts makes the user a paying one.
 */
package net.bravabex.activities.training_process.exercise;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.bravabex.R;
import net.bravabex.activities.gallery.ActivitySelectAlbum;
import net.bravabex.activities.gallery.ActivitySelectImage;
import net.bravabex.activities.mapping.ActivityMappingMeasure;
import net.bravabex.activities.subscription.ActivitySubscription;
import net.bravabex.activities.training_process.ActivityGroups;
import net.bravabex.activities.training_process.ActivityTrainingProcess;
import net.bravabex.activities.training_process.measure.ActivityMeasures;
import net.bravabex.billing.BillingManager;
import net.bravabex.billing.google_utils.IabHelper;
import net.bravabex.billing.google_utils.Purchase;
import net.bravabex.db.daox.ExerciseService;
import net.bravabex.db.daox.MeasureService;
import net.bravabex.view_models.Exercise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static net.bravabex.Screens.back;
import static net.bravabex.Screens.cameraPhotos;
import static net.bravabex.Screens.comeBack;
import static net.bravabex.Screens.confirm;
import static net.bravabex.Screens.database;
import static net.bravabex.Screens.fromDrawer;
import static net.bravabex.Screens.home;
import static net.bravabex.Screens.idle;
import static net.bravabex.Screens.next;
import static net.bravabex.Screens.parameterValue;
import static net.bravabex.Screens.popup;
import static net.bravabex.Screens.row;
import static net.bravabex.Screens.shownDialog;
import static net.bravabex.Screens.snack;
import static net.bravabex.Screens.type;
import static net.bravabex.Screens.typeNameAndUnit;
import static net.bravabex.activities.training_process.TrainingSteps.tab;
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

        // The groups footer adds a group by name; selecting its row and OK returns it to the
        // editor.
        editor.findViewById(R.id.parameter_group).performClick();
        ActivityGroups groups = next(editor, ActivityGroups.class);
        groups.findViewById(R.id.footer_layuot).performClick();
        type("Abdominals");
        row(groups, "Abdominals").performClick();
        shadowOf(groups).clickMenuItem(R.id.toolbar_action_ok);
        back(editor, groups);
        assertEquals("Abdominals", parameterValue(editor, R.id.parameter_group));

        // Two seeded measures are ticked; the editor then shows one child view per chosen measure.
        editor.findViewById(R.id.parameter_list_measures).performClick();
        ActivityMeasures measures = next(editor, ActivityMeasures.class);
        row(measures, "Weight (kg)").performClick();
        row(measures, "Reps (times)").performClick();
        shadowOf(measures).clickMenuItem(R.id.toolbar_action_ok);
        back(editor, measures);
        LinearLayout chosen = editor.findViewById(R.id.parameter_list_measures).findViewById(R.id.parameter_value);
        assertEquals(2, chosen.getChildCount());

        // Description and rest are typed into the editor_field of their dialogs; the comment uses
        // the form of type that takes no field.
        editor.findViewById(R.id.parameter_description).performClick();
        type(R.id.editor_field, "Hanging from a bar");
        editor.findViewById(R.id.parameter_comment).performClick();
        type("Slowly");
        // Rest is 1 to 600 seconds.
        editor.findViewById(R.id.parameter_rest).performClick();
        // 601 is one past the limit, so it is refused with the range snackbar; the retry with 120
        // is shown as formatted seconds.
        type(R.id.editor_field, "601");
        assertEquals(editor.getString(R.string.message_value_range_out), snack(editor));
        editor.findViewById(R.id.parameter_rest).performClick();
        type(R.id.editor_field, "120");
        assertEquals(String.format(editor.getString(R.string.rest_sec), 120),
                parameterValue(editor, R.id.parameter_rest));

        // OK saves, and the editor only finishes once the name and measure checks pass.
        shadowOf(editor).clickMenuItem(R.id.toolbar_action_ok);
        assertTrue(editor.isFinishing());
        // comeBack returns to the hub before its tab is read again.
        comeBack(process);
        // Groups sort by name: under the banner the new group comes first, with its exercise.
        RecyclerView list = tab(process, 1);
        // Child 1 is the title of the first group and child 2 is its first exercise.
        assertEquals("Abdominals", ((TextView) list.getChildAt(1).findViewById(R.id.item_title)).getText().toString());
        assertEquals("Leg raise", ((TextView) list.getChildAt(2).findViewById(R.id.item_name)).getText().toString());
        // The stored exercise is then checked field by field, and both ticked measures must be
        // tied to it.
        Exercise stored = stored("Leg raise");
        assertEquals("Abdominals", stored.getGroup().getName());
        assertEquals("Hanging from a bar", stored.getDescription());
        assertEquals("Slowly", stored.getComment());
        assertEquals(120, stored.getRest());
        assertEquals(2, new MeasureService(database())
                .findMeasuresByExerciseId(stored.getId()).size());
    }

    @Test
    public void anExerciseIsSavedOnlyWithANewNameAndAMeasure() {
        ActivityTrainingProcess process = exercisesTab();
        ActivityExerciseAdd editor = addExercise(process, "");

        // The checks run in order: empty name, taken name, no measure. Each one stops the save
        // with its own snackbar, so each step fixes one fault to reach the next.
        shadowOf(editor).clickMenuItem(R.id.toolbar_action_ok);
        assertEquals(editor.getString(R.string.message_exercise_name), snack(editor));

        name(editor, "Bench press");
        shadowOf(editor).clickMenuItem(R.id.toolbar_action_ok);
        assertEquals(editor.getString(R.string.message_name_already_have), snack(editor));

        name(editor, "Dips");
        shadowOf(editor).clickMenuItem(R.id.toolbar_action_ok);
        assertEquals(editor.getString(R.string.message_choose_one_measure), snack(editor));
        // The editor stays open and nothing is written under the name Dips.
        assertFalse(editor.isFinishing());
        assertNull(stored("Dips"));
    }

    @Test
    public void editRenamesTheExerciseAndKeepsItsMeasures() {
        ActivityTrainingProcess process = exercisesTab();
        popup(row(tab(process, 1), "Crunches"), R.id.popup_item_edit);
        ActivityExerciseAdd editor = next(process, ActivityExerciseAdd.class);
        assertEquals("Crunches", ((EditText) editor.findViewById(R.id.title_name)).getText().toString());

        // Its own name is no duplicate; a new one replaces it.
        name(editor, "Crunches on a bench");
        shadowOf(editor).clickMenuItem(R.id.toolbar_action_ok);
        assertTrue(editor.isFinishing());
        comeBack(process);
        // The list shows the new name, the old name is gone from storage, and the single seeded
        // measure of Crunches stays with the renamed exercise.
        assertNotNull(row(tab(process, 1), "Crunches on a bench"));
        assertNull(stored("Crunches"));
        assertEquals(1, new MeasureService(database())
                .findMeasuresByExerciseId(stored("Crunches on a bench").getId()).size());
    }

    @Test
    public void anEditTurnedWithTheScreenIsStillNoDuplicateOfItsOwnName() {
        ActivityTrainingProcess process = exercisesTab();
        popup(row(tab(process, 1), "Crunches"), R.id.popup_item_edit);
        // The editor is built from the intent the hub started and then recreated, as on a screen
        // turn; saving the unchanged name must still finish it and keep Crunches.
        ActivityExerciseAdd editor = Robolectric.buildActivity(ActivityExerciseAdd.class,
                shadowOf(process).getNextStartedActivity()).setup().recreate().get();
        idle();

        shadowOf(editor).clickMenuItem(R.id.toolbar_action_ok);
        assertTrue(editor.isFinishing());
        assertNotNull(stored("Crunches"));
    }

    @Test
    public void copyAddsASecondExerciseAndDeleteRemovesIt() {
        ActivityTrainingProcess process = exercisesTab();
        popup(row(tab(process, 1), "Crunches"), R.id.popup_item_copy);
        ActivityExerciseAdd copy = next(process, ActivityExerciseAdd.class);
        // The copy needs a new name, because a name that is already taken is refused.
        name(copy, "Crunches 2");
        shadowOf(copy).clickMenuItem(R.id.toolbar_action_ok);
        comeBack(process);
        Exercise original = stored("Crunches");
        Exercise stored = stored("Crunches 2");
        // A new id with the same group and one measure shows that the copy is a separate row
        // carrying over the original's settings.
        assertTrue(stored.getId() != original.getId());
        assertEquals(original.getGroup().getName(), stored.getGroup().getName());
        assertEquals(1, new MeasureService(database())
                .findMeasuresByExerciseId(stored.getId()).size());

        popup(row(tab(process, 1), "Crunches 2"), R.id.popup_item_delete);
        // After the confirmed delete, the row is gone from storage and from a freshly read tab,
        // while the original remains.
        confirm();
        assertNull(stored("Crunches 2"));
        assertNull(row(tab(process, 1), "Crunches 2"));
        assertNotNull(row(tab(process, 1), "Crunches"));
    }

    @Test
    public void theTechniqueSearchHandsTheExerciseToTheBrowser() {
        ActivityTrainingProcess process = exercisesTab();
        popup(row(tab(process, 1), "Crunches"), R.id.popup_item_technique);
        // The technique item starts a view intent whose data URI carries the exercise name as its
        // search_query parameter.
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
        // Chest already exists, so adding it again is refused with a snackbar.
        type("Chest");
        assertEquals(groups.getString(R.string.message_group_name_already_have), snack(groups));

        groups.findViewById(R.id.footer_layuot).performClick();
        type("Arms");
        // Edit renames through a text dialog; the old name no longer has a row.
        popup(row(groups, "Arms"), R.id.popup_item_edit);
        type("Arms and chest");
        assertNull(row(groups, "Arms"));

        popup(row(groups, "Arms and chest"), R.id.popup_item_delete);
        // Deleting the new group leaves the seeded Chest in place.
        confirm();
        assertNull(row(groups, "Arms and chest"));
        assertNotNull(row(groups, "Chest"));
    }

    @Test
    public void aMeasureAddedOnTheMeasuresScreenIsCheckedAndReturned() {
        ActivityExerciseAdd editor = addExercise(exercisesTab(), "Plank");
        editor.findViewById(R.id.parameter_list_measures).performClick();
        ActivityMeasures measures = next(editor, ActivityMeasures.class);
        measures.findViewById(R.id.footer_layuot).performClick();
        // typeNameAndUnit fills both fields of the new-measure dialog.
        typeNameAndUnit("Hold", "s");
        shadowOf(measures).clickMenuItem(R.id.toolbar_action_ok);
        back(editor, measures);

        shadowOf(editor).clickMenuItem(R.id.toolbar_action_ok);
        assertTrue(editor.isFinishing());
        // Name and unit are joined for each measure tied to Plank; the single result shows that
        // the new measure came back from the measures screen already ticked.
        List<String> names = new ArrayList<>();
        for (net.bravabex.view_models.Measure measure : new MeasureService(database())
                .findMeasuresByExerciseId(stored("Plank").getId())) {
            names.add(measure.getName() + " " + measure.getUnit());
        }
        assertEquals("[Hold s]", names.toString());
    }

    @Test
    public void comparingMeasuresFromTheMeasuresScreenRefreshesItsList() {
        ActivityExerciseAdd editor = addExercise(exercisesTab(), "Plank");
        editor.findViewById(R.id.parameter_list_measures).performClick();
        ActivityMeasures measures = next(editor, ActivityMeasures.class);
        popup(row(measures, "Distance (km)"), R.id.popup_item_delete);
        confirm();
        assertNull(row(measures, "Distance (km)"));

        // The comparison keeps the stored mapping; distance, mapped to none now, is added anew.
        shadowOf(measures).clickMenuItem(R.id.toolbar_action_compare_measures);
        // OK on the mapping screen asks for a confirmation; once confirmed and back, the measures
        // list shows Distance (km) again.
        ActivityMappingMeasure mapping = next(measures, ActivityMappingMeasure.class);
        shadowOf(mapping).clickMenuItem(R.id.toolbar_action_ok);
        confirm();
        back(measures, mapping);
        assertNotNull(row(measures, "Distance (km)"));
    }

    @Test
    public void aFreeUserAddingAnImageIsSentToTheSubscriptionScreen() {
        ActivityExerciseAdd editor = addExercise(exercisesTab(), "Leg raise");
        // For a free user the gallery item of the image dialog opens the subscription screen, and
        // the editor still shows no image.
        editor.findViewById(R.id.parameter_image).performClick();
        shownDialog().findViewById(R.id.item_load_from_gallery).performClick();
        next(editor, ActivitySubscription.class);
        assertEquals(editor.getString(R.string.no_image), parameterValue(editor, R.id.parameter_image));
    }

    @Test
    public void aPaidUserPicksTheImageFromTheGalleryAndCanDeleteIt() throws IOException {
        // A donation bought before: home restores it when it starts.
        IabHelper.setPurchasesForTest(new Purchase(IabHelper.ITEM_TYPE_INAPP, BillingManager.SKU_DONATIONS[0],
                "order-1", "token-1", BillingManager.PAYLOAD));
        ActivityExerciseAdd editor = addExercise(exercisesTab(), "Leg raise");
        // cameraPhotos makes a gray image file named photo.jpg for the gallery to list; it is kept
        // to check afterwards that it still exists.
        File photo = cameraPhotos(Color.GRAY, "photo.jpg").get(0);
        editor.findViewById(R.id.parameter_image).performClick();
        shownDialog().findViewById(R.id.item_load_from_gallery).performClick();
        // Storage read permission is granted before the album screen is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivitySelectAlbum albums = next(editor, ActivitySelectAlbum.class);
        ((RecyclerView) albums.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        ActivitySelectImage images = next(albums, ActivitySelectImage.class);
        ((RecyclerView) images.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        // OK on the image list finishes it and then the album screen, and back carries the choice
        // through both screens.
        shadowOf(images).clickMenuItem(R.id.toolbar_action_ok);
        back(albums, images);
        assertTrue(albums.isFinishing());
        // Running AsyncTasks inline makes the editor's background image work finish before the
        // attached label is checked.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        back(editor, albums);
        assertEquals(editor.getString(R.string.image_attached), parameterValue(editor, R.id.parameter_image));
        // The gallery's own file stays.
        assertTrue(photo.exists());

        // With an image attached, the same parameter opens the fullscreen viewer; its delete
        // action, once confirmed, leaves the editor with no image.
        editor.findViewById(R.id.parameter_image).performClick();
        ActivityExerciseImageFullscreen fullscreen = next(editor, ActivityExerciseImageFullscreen.class);
        shadowOf(fullscreen).clickMenuItem(R.id.toolbar_action_delete_picture);
        confirm();
        back(editor, fullscreen);
        assertEquals(editor.getString(R.string.no_image), parameterValue(editor, R.id.parameter_image));
    }

    /** Home → drawer → Training process → the Exercises tab. */
    private static ActivityTrainingProcess exercisesTab() {
        ActivityTrainingProcess process = fromDrawer(home(), R.id.drawer_item_training_process,
                ActivityTrainingProcess.class);
        tab(process, 1);
        return process;
    }

    /** The FAB of the exercises tab opens the editor; the name is typed in. */
    private static ActivityExerciseAdd addExercise(ActivityTrainingProcess process, String name) {
        process.findViewById(R.id.floating_action_button).performClick();
        ActivityExerciseAdd editor = next(process, ActivityExerciseAdd.class);
        name(editor, name);
        return editor;
    }

    /**
     * Sets the title field directly, including an empty name that the editor must refuse.
     */
    private static void name(ActivityExerciseAdd editor, String name) {
        ((EditText) editor.findViewById(R.id.title_name)).setText(name);
    }

    /**
     * Scans every stored exercise for an exact name match and returns the first one, or null if
     * none; the tests use null to prove that a delete or a refused save left no row.
     */
    private static Exercise stored(String name) {
        for (Exercise exercise : new ExerciseService(database()).findAll()) {
            if (exercise.getName().equals(name)) {
                return exercise;
            }
        }
        return null;
    }
}
