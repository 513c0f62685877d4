/*
 * Lists the reference-book exercises of one muscle group, sorted by name, each with an icon chosen
 * by its type. Tapping a row opens ActivityArticleInfo for that exercise, with a URL built from
 * the muscle id and article id. The footer-button and temp-list flags from this screen's intent
 * are passed on. A toolbar info action opens ActivityTypesInfo, and on each resume a showcase
 * tutorial for that action is requested after the toolbar lays out.
 */
package net.bravabex.activities.reference_book;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.bravabex.ApplicationGB;
import net.bravabex.R;
import net.bravabex.ReferenceBookStorage;
import net.bravabex.activities.ActivityBase;
import net.bravabex.adapters.reference_book.AdapterArticleExercise;
import net.bravabex.analytics.AnalyticsSender;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.ui.view.recycler_view.RecyclerViewGB;
import net.bravabex.ui.view.recycler_view.decorations.DividerItemDecoration;
import net.bravabex.utils.ComparatorFabric;
import net.bravabex.utils.ShowcaseUtils;
import net.bravabex.utils.SystemUtils;
import net.bravabex.view_models.Article;
import net.bravabex.view_models.ExerciseRefBook;
import net.bravabex.view_models.GroupRefBook;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class ActivityMuscleExercises extends ActivityBase {

    /**
     * Shared by the adapter and the click handler; the handler maps a clicked view back into this
     * list, so it must stay in the order shown.
     */
    private List<AdapterItem> items = new ArrayList<>();
    /**
     * Reference-book group id; it selects the listed exercises and goes into each article URL and
     * the article screen's intent.
     */
    private int muscleId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        muscleId = getIntent().getIntExtra("muscle_id", 0);
        String muscleName = getIntent().getStringExtra("name_id");
        initActivity(R.layout.activity_muscle_exercises, muscleName);
        initRecycler();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Posting defers the lookup of the info action's view until the toolbar has processed its
        // pending work.
        findViewById(R.id.toolbar).post(new Runnable() {
            @Override
            public void run() {
                showTutorial();
            }
        });
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.toolbar_action_info)
                .setTitle(R.string.toolbar_action_info_types)
                .setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isCaught;

        switch (item.getItemId()) {
            case R.id.toolbar_action_info:
                AnalyticsSender.get().logEvent("SCR_MUSCLES_EXERCISE_TOOLBAR_INFO");
                SystemUtils.loadActivity(this, ActivityTypesInfo.class);
                isCaught = true;
                break;

            default:
                isCaught = super.onOptionsItemSelected(item);
                break;
        }
        return isCaught;
    }

    private void showTutorial() {
        View infoView = findViewById(R.id.toolbar_action_info);
        MaterialShowcaseView scInfo = ShowcaseUtils.getShowcaseView(this, "activity_muscle_exercise_showcase_id_info", infoView, R.string.showcase_activity_muscle_exercise_info);
        // Nothing is shown when getShowcaseView returns null.
        if (scInfo != null) {
            scInfo.show(this);
        }
    }

    private void initRecycler() {
        final RecyclerViewGB recyclerView = (RecyclerViewGB) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this);
        int marginLeft = getResources().getDimensionPixelOffset(R.dimen.margin_72);
        dividerItemDecoration.setMarginLeft(marginLeft);
        recyclerView.addItemDecoration(dividerItemDecoration);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        // The list is filled before the adapter is built around that same list instance.
        updateItems();
        AdapterArticleExercise adapter = new AdapterArticleExercise(items);
        adapter.setOnClickListener(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resolves the tapped row to its Article through the shared items list.
                Article article = (Article) SystemUtils.getObjectByView(recyclerView, v, items);
                Intent intent = new Intent(ActivityMuscleExercises.this, ActivityArticleInfo.class);
                intent.putExtra("articles_name", article.getName());
                intent.putExtra("articles_url", SystemUtils.getExerciseUrl(muscleId, article.getId()));
                intent.putExtra("muscle_id", muscleId);
                // The article screen gets the add button only if this screen was opened with it
                // requested.
                intent.putExtra("footer_button", getIntent().getBooleanExtra("footer_button", false));
                intent.putExtra("save_ids_in_temp_list", getIntent().getBooleanExtra("save_ids_in_temp_list", false));
                startActivity(intent);
            }
        });

        recyclerView.setAdapter(adapter);
    }

    /**
     * Appends rather than replaces, so it relies on being called once from initRecycler; a second
     * call would duplicate every row.
     */
    private void updateItems() {
        items.addAll(getListArticlesExercises());
    }

    private List<AdapterItem> getListArticlesExercises() {
        ApplicationGB app = ApplicationGB.getInstance();
        ReferenceBookStorage refBook = app.getReferenceBook();
        GroupRefBook group = refBook.getGroupById(muscleId);
        // Assumes the reference book has a group for muscleId; its exercise list is sorted by name
        // before being wrapped.
        List<ExerciseRefBook> exs = group.getExercises();

        Collections.sort(exs, ComparatorFabric.getExerciseRefBookByName());

        List<AdapterItem> items = new ArrayList<>(exs.size());
        for (ExerciseRefBook ex : exs) {
            int articleIcon;
            // Type 1 gets the ex3 icon and type 2 the ex2 icon; any other type gets the ex1 icon.
            switch (ex.getType()) {
                case 1:
                    articleIcon = R.drawable.ic_chart_ex3_green_24dp;
                    break;
                case 2:
                    articleIcon = R.drawable.ic_chart_ex2_green_24dp;
                    break;
                default:
                    articleIcon = R.drawable.ic_chart_ex1_green_24dp;
                    break;
            }
            Article article = new Article(ex.getArticleId(), articleIcon, ex.getName());
            // Every row is wrapped with view type 1.
            AdapterItem<Article> item = new AdapterItem<Article>(article, 1);
            items.add(item);
        }

        return items;
    }
}
