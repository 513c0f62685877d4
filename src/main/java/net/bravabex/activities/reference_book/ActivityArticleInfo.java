/*
 * Shows one reference-book article in a WebView, loading the URL from the intent and showing the
 * article title as the toolbar subtitle. Below the page it shows a banner ad and, only when the
 * "footer_button" extra is true, an add button. That button builds an Exercise whose name is the
 * title, with group, measures and reference id all found by matching names in the reference book
 * and local database. It starts ActivityExerciseAdd for a result and closes this screen when that
 * save succeeds. A toolbar action opens a YouTube search for the title whenever a muscle id was
 * passed.
 */
package net.bravabex.activities.reference_book;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.bravabex.AdController;
import net.bravabex.ApplicationGB;
import net.bravabex.R;
import net.bravabex.ReferenceBookStorage;
import net.bravabex.activities.ActivityBase;
import net.bravabex.activities.training_process.exercise.ActivityExerciseAdd;
import net.bravabex.analytics.AnalyticsSender;
import net.bravabex.constants.Common;
import net.bravabex.constants.RequestCodes;
import net.bravabex.db.daox.GroupService;
import net.bravabex.db.daox.MeasureService;
import net.bravabex.utils.SystemUtils;
import net.bravabex.utils.UiUtils;
import net.bravabex.view_models.Exercise;
import net.bravabex.view_models.ExerciseRefBook;
import net.bravabex.view_models.Group;
import net.bravabex.view_models.GroupRefBook;
import net.bravabex.view_models.Measure;

public class ActivityArticleInfo extends ActivityBase {

    /**
     * Article name from the intent; it becomes the subtitle, the YouTube query, the new exercise's
     * name, and the key for exact name matches against reference-book exercises.
     */
    private String title;
    private boolean showAddButton;
    /**
     * Defaults to 0 when the extra is missing; 0 hides the YouTube action and is also the id used
     * for the group lookup.
     */
    private int muscleId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        title = getIntent().getStringExtra("articles_name");
        // The toolbar title is left empty because the article name is shown as the subtitle
        // instead.
        initActivity(R.layout.activity_article_info, "");

        UiUtils.initToolbarSubtitle(this, title);

        String url = getIntent().getStringExtra("articles_url");
        initWebView(url);

        showBanner();

        showAddButton = getIntent().getBooleanExtra("footer_button", false);
        muscleId = getIntent().getIntExtra("muscle_id", 0);
        // Without the footer button, both the footer layout and its reverse shadow are hidden, so
        // no empty bar remains.
        if (showAddButton) {
            initAddButton();
        } else {
            LinearLayout addLayout = (LinearLayout) findViewById(R.id.footer_layuot);
            addLayout.setVisibility(View.GONE);
            View shadowReverse = findViewById(R.id.shadow_reverse);
            shadowReverse.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The YouTube search appears only for articles opened with a nonzero muscle id.
        menu.findItem(R.id.toolbar_action_youtube).setVisible(muscleId != 0);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isCaught;

        switch (item.getItemId()) {
            case R.id.toolbar_action_youtube:
                AnalyticsSender.get().logEvent("SCR_ARTICLE_INFO_YOUTUBE");
                // The raw title is appended to a YouTube search URL, and that URL is given to
                // openAppOrUrl together with the YouTube app package.
                String url = "https://www.youtube.com/results?search_query=" + title;
                SystemUtils.openAppOrUrl(this, "com.google.android.youtube", url, url);
                isCaught = true;
                break;
            default:
                isCaught = super.onOptionsItemSelected(item);
                break;
        }
        return isCaught;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intentRes) {
        super.onActivityResult(requestCode, resultCode, intentRes);
        // EXERCISE is the add-exercise screen started from the footer button; after a
        // successful save this screen closes too.
        switch (requestCode) {

            case RequestCodes.EXERCISE:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
        }
    }

    private void showBanner() {
        AdController.getInstance(this).showBanner(this);
    }

    protected void initWebView(String url) {
        WebView webView = (WebView) findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is turned on for the loaded page, and text uses UTF-8 and the shared font
        // size.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDefaultFontSize(Common.WEBVIEW_FONT_SIZE);
        webView.loadUrl(url);
    }

    private void initAddButton() {
        LinearLayout addLayout = (LinearLayout) findViewById(R.id.footer_layuot);
        UiUtils.initFooterButton(addLayout, R.drawable.ic_playlist_plus_white_24dp, R.string.footer_button_exercise_add);

        addLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Prefills a new exercise from this article so the add screen opens with name,
                // group, measures and reference id already set.
                Exercise exercise = new Exercise();
                exercise.setName(title);
                String muscleName = getGroupName();
                // May be null when no local group has the reference group's name, or when
                // getGroupName found no group, since equals(null) is always false.
                Group group = getGroupByName(muscleName);
                exercise.setGroup(group);
                exercise.addMeasures(getListMeasures());
                exercise.setRefId(getRefId());

                Intent intent = new Intent(ActivityArticleInfo.this, ActivityExerciseAdd.class);
                intent.putExtra("exercise", exercise);
                // The muscle tab is disabled because the group is preset; the footer flag and
                // temp-list flag are passed through from this screen's intent.
                intent.putExtra("disable_muscle_tab", true);
                intent.putExtra("footer_button", showAddButton);
                intent.putExtra("save_ids_in_temp_list", getIntent().getBooleanExtra("save_ids_in_temp_list", false));
                // The EXERCISE request code is what onActivityResult checks before closing this
                // screen.
                startActivityForResult(intent, RequestCodes.EXERCISE);
            }
        });
    }

    /**
     * Scans every locally stored group and returns the first whose name equals the given one
     * exactly, or null when none does.
     */
    private Group getGroupByName(String muscleName) {
        GroupService groupService = new GroupService(getHelper());
        List<Group> listGroups = groupService.findAll();
        for (Group group : listGroups) {
            if (group.getName().equals(muscleName)) {
                return group;
            }
        }
        return null;
    }

    /**
     * Converts muscleId into a name through the in-memory reference book; null when the reference
     * book has no group with that id.
     */
    private String getGroupName() {
        ApplicationGB app = ApplicationGB.getInstance();
        ReferenceBookStorage refBook = app.getReferenceBook();
        GroupRefBook group = refBook.getGroupById(muscleId);
        if (group != null) {
            return group.getName();
        }
        return null;
    }

    /**
     * Takes the measure system ids of the first reference exercise whose name equals the title,
     * then maps each id to a stored Measure. Ids with no stored measure are skipped, and a title
     * with no match gives an empty list.
     */
    private List<Measure> getListMeasures() {
        List<Integer> listMeasureSysIds = new ArrayList<>();
        List<ExerciseRefBook> exRefBooks = getAllExercisesFromRefBook();
        for (ExerciseRefBook exRefBook : exRefBooks) {
            if (exRefBook.getName().equals(title)) {
                listMeasureSysIds.addAll(exRefBook.getMeasuresSysIds());
                break;
            }
        }

        List<Measure> listMeasures = new ArrayList<>();
        MeasureService measureService = new MeasureService(getHelper());
        for (Integer sysId : listMeasureSysIds) {
            Measure measure = measureService.findMeasureBySysId(sysId);
            if (measure != null) {
                listMeasures.add(measure);
            }
        }

        return listMeasures;
    }

    /**
     * Returns the reference id of the first exercise named exactly like the title, or 0 when there
     * is no match.
     */
    private int getRefId() {
        List<ExerciseRefBook> exRefBooks = getAllExercisesFromRefBook();
        for (ExerciseRefBook exRefBook : exRefBooks) {
            if (exRefBook.getName().equals(title)) {
                return exRefBook.getRefId();
            }
        }
        return 0;
    }

    private List<ExerciseRefBook> getAllExercisesFromRefBook() {
        ApplicationGB app = ApplicationGB.getInstance();
        ReferenceBookStorage refBook = app.getReferenceBook();
        return refBook.getAllExercises();
    }
}
