/*
 * Tests the reference book under Robolectric in three ways: finding a muscle's exercises, opening
 * exercise or section articles that load an HTML asset into a WebView, and adding a catalogue
 * exercise to the database through the exercise editor. Screens are navigated by the visible text
 * of list rows. row finds the RecyclerView item that holds a shown text, and clickRow clicks it
 * and lets the main looper idle. Article checks compare the WebView's last loaded URL with the
 * expected asset, then read that asset with asset to confirm its content. row and clickRow are
 * package-visible so other tests can use them.
 */
package net.bravabex.activities.reference_book;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;

import net.bravabex.R;
import net.bravabex.activities.training_process.ActivityTrainingProcess;
import net.bravabex.activities.training_process.exercise.ActivityExerciseAdd;
import net.bravabex.constants.Prefs;
import net.bravabex.db.OpenDbHelperManager;
import net.bravabex.db.daox.ExerciseService;
import net.bravabex.db.daox.MeasureService;
import net.bravabex.preferences.singletons.SingleDefaultPreferences;
import net.bravabex.utils.SystemUtils;
import net.bravabex.view_models.Exercise;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import static net.bravabex.Screens.back;
import static net.bravabex.Screens.fromDrawer;
import static net.bravabex.Screens.home;
import static net.bravabex.Screens.idle;
import static net.bravabex.Screens.next;
import static net.bravabex.activities.training_process.TrainingSteps.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityReferenceBookTest {

    @Test
    public void musclesShowTheirExercisesAndAnExercisePageLoadsFromTheAssets() throws IOException {
        ActivityReferenceBook book = fromDrawer(home(), R.id.drawer_item_reference_book,
                ActivityReferenceBook.class);
        // In the default language the section tabs are hidden; the Russian test expects them
        // shown, with six tabs.
        assertEquals(View.GONE, book.findViewById(R.id.tab_layout).getVisibility());

        clickRow(book, "Back");
        ActivityMuscleExercises back = next(book, ActivityMuscleExercises.class);
        assertNotNull(row(back, "Deadlift"));
        assertNotNull(row(back, "Lat pulldown"));

        clickRow(book, "Chest");
        ActivityMuscleExercises chest = next(book, ActivityMuscleExercises.class);
        assertNotNull(row(chest, "Push-ups"));
        // The info item on a muscle screen's toolbar opens the types screen, which is expected to
        // have three tabs.
        shadowOf(chest).clickMenuItem(R.id.toolbar_action_info);
        ActivityTypesInfo types = next(chest, ActivityTypesInfo.class);
        assertEquals(3, ((TabLayout) types.findViewById(R.id.tab_layout)).getTabCount());

        clickRow(chest, "Bench press");
        ActivityArticleInfo article = next(chest, ActivityArticleInfo.class);

        // getExerciseUrl builds the asset URL the article should load, and the WebView shadow
        // records the last URL passed to it.
        String url = SystemUtils.getExerciseUrl(1, 7);
        WebView webView = article.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // Reads the same file from the assets, so the check covers the page content and not only
        // its address.
        assertTrue(asset(article, url).contains("Bench press"));
        // When the article is opened from the reference book, the footer is hidden; from the
        // exercise editor it is shown and clicked.
        assertEquals(View.GONE, article.findViewById(R.id.footer_layuot).getVisibility());

        // no YouTube app here: the search opens in the browser
        shadowOf(article).clickMenuItem(R.id.toolbar_action_youtube);
        Intent search = shadowOf(article).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        // The query is the exercise title appended unencoded, space included.
        assertEquals("https://www.youtube.com/results?search_query=Bench press", search.getDataString());
    }

    @Test
    public void addExerciseFromTheChooseTabOfTheExerciseEditor() {
        ActivityTrainingProcess process = fromDrawer(home(), R.id.drawer_item_training_process,
                ActivityTrainingProcess.class);
        // After switching to tab 1, the floating action button opens the exercise editor.
        tab(process, 1);
        process.findViewById(R.id.floating_action_button).performClick();
        ActivityExerciseAdd editor = next(process, ActivityExerciseAdd.class);

        ((TabLayout) editor.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Tab 1 of the editor lists the muscles; idle lets the tab switch settle before its rows
        // are searched.
        idle();
        clickRow(editor, "Chest");
        ActivityMuscleExercises chest = next(editor, ActivityMuscleExercises.class);
        clickRow(chest, "Incline barbell press");
        ActivityArticleInfo article = next(chest, ActivityArticleInfo.class);

        // On the editor path, the article's footer leads to a new editor for this exercise.
        article.findViewById(R.id.footer_layuot).performClick();
        ActivityExerciseAdd add = next(article, ActivityExerciseAdd.class);
        // The OK menu item saves, and idle runs the queued work before going back.
        shadowOf(add).clickMenuItem(R.id.toolbar_action_ok);
        idle();
        back(article, add);
        // After going back, the article itself must be finishing, so the flow returns past it.
        assertTrue(article.isFinishing());

        Exercise added = null;
        // Scans all stored exercises; if the name repeats, the last match is kept.
        for (Exercise exercise : new ExerciseService(OpenDbHelperManager.getHelper(article)).findAll()) {
            if (exercise.getName().equals("Incline barbell press")) {
                added = exercise;
            }
        }
        assertNotNull(added);
        assertEquals("Chest", added.getGroup().getName());
        // The saved exercise keeps its catalogue reference id and is stored with two measures.
        assertEquals(1, added.getRefId());
        assertEquals(2, new MeasureService(OpenDbHelperManager.getHelper(article))
                .findMeasuresByExerciseId(added.getId()).size());
    }

    @Test
    public void sectionTabsShowForRussianAndASectionArticleOpens() throws IOException {
        // Switches the language preference to the value under which the Russian titles and the six
        // section tabs are expected.
        SingleDefaultPreferences.getInstance().setString(Prefs.LANGUAGE_V2, Prefs.LANGUAGE_VALUE_2);
        ActivityReferenceBook book = fromDrawer(home(), R.id.drawer_item_reference_book,
                ActivityReferenceBook.class);
        TabLayout tabs = book.findViewById(R.id.tab_layout);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(6, tabs.getTabCount());

        tabs.getTabAt(1).select();
        idle();
        clickRow(book, "Основы сплит-тренировок");
        ActivityArticleInfo article = next(book, ActivityArticleInfo.class);
        // Section articles load from the workouts folder of the assets, here its second page.
        String url = "file:///android_asset/reference_book/workouts/html/2.html";
        assertEquals(url, shadowOf((WebView) article.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertTrue(asset(article, url).contains("Основы сплит-тренировок"));
    }

    /** The list row (a RecyclerView item) that shows the text, or null. */
    static View row(Activity activity, String text) {
        // findViewsWithText matches text it contains, ignoring case, so the first shown match in
        // view order is the one used.
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (!view.isShown()) {
                continue;
            }
            View child = view;
            ViewParent parent = child.getParent();
            // Climbs from the text view to the direct child of the RecyclerView, which is the item
            // view to click.
            while (parent instanceof View && !(parent instanceof RecyclerView)) {
                child = (View) parent;
                parent = child.getParent();
            }
            // A null parent means the text sits under no RecyclerView; a list that is not shown is
            // skipped as well.
            if (parent != null && ((View) parent).isShown()) {
                return child;
            }
        }
        return null;
    }

    static void clickRow(Activity activity, String text) {
        View row = row(activity, text);
        assertNotNull("no row " + text, row);
        row.performClick();
        idle();
    }

    private static String asset(Activity activity, String url) throws IOException {
        // Strips the asset URL prefix to get the relative path that AssetManager.open expects.
        InputStream in = activity.getAssets().open(url.substring("file:///android_asset/".length()));
        try {
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        } finally {
            // Closed in finally, so a failed read does not leave the stream open.
            in.close();
        }
    }
}
