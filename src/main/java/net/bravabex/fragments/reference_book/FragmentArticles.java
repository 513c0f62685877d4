/*
 * Lists the articles of one reference-book section, sorted by name, and a tap opens the article's
 * bundled HTML page in ActivityArticleInfo. The string-array resource and the section code arrive
 * through newInstance's arguments and are read in onCreate. Together they drive both the list
 * contents and the page path.
 */
package net.bravabex.fragments.reference_book;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.bravabex.R;
import net.bravabex.activities.reference_book.ActivityArticleInfo;
import net.bravabex.adapters.reference_book.AdapterArticle;
import net.bravabex.fragments.FragmentBase;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.ui.view.recycler_view.RecyclerViewGB;
import net.bravabex.utils.ComparatorFabric;
import net.bravabex.utils.SystemUtils;
import net.bravabex.utils.UiUtils;
import net.bravabex.view_models.Article;

public class FragmentArticles
        extends FragmentBase {

    private int    arrayId;
    private String articleSection;

    private List<AdapterItem> items = new ArrayList<>();


    /**
     * Use this factory rather than the bare constructor, because onCreate reads both values back
     * from the arguments and fails without them.
     */
    public static FragmentArticles newInstance(int arrayId, String articleSection) {
        FragmentArticles fragment = new FragmentArticles();
        Bundle args = new Bundle();
        args.putInt("array_id", arrayId);
        args.putString("article_code", articleSection);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arrayId = getArguments().getInt("array_id");
        articleSection = getArguments().getString("article_code");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_articles, container, false);
        initRecycler(v);
        return v;
    }

    private void initRecycler(View v) {
        final RecyclerViewGB recyclerView = (RecyclerViewGB) v.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);

        // Filled before the adapter is built; the adapter and the click listener share this same
        // items list, which getObjectByView uses to map the tapped row back to its Article.
        updateItems();
        AdapterArticle adapter = new AdapterArticle(items);
        adapter.setOnClickListener(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Article article = (Article) SystemUtils.getObjectByView(recyclerView, v, items);

                Intent intent = new Intent(getActivity(), ActivityArticleInfo.class);
                intent.putExtra("articles_name", article.getName());
                intent.putExtra("articles_url", getUrl(article));
                startActivity(intent);
            }
        });

        recyclerView.setAdapter(adapter);
    }

    private void updateItems() {
        if (!items.isEmpty()) items.clear();
        items.addAll(getListArticles());
    }

    private List<AdapterItem> getListArticles() {
        List<Article> listArticles = new ArrayList<>();
        String[] arrayArticles = getResources().getStringArray(arrayId);
        for (String articleData : arrayArticles) {
            // Each entry has the form "id:name"
            String[] parts = articleData.split(":");
            int articleId = Integer.parseInt(parts[0]);
            String articleName = parts[1];

            Article article = new Article(articleId, articleName);
            listArticles.add(article);
        }

        // Sorting here makes the shown order independent of the order in the resource array.
        Collections.sort(listArticles, ComparatorFabric.getArticleByName());
        return UiUtils.convertToAdapterItems(listArticles);
    }

    private String getUrl(Article article) {
        int id = article.getId();
        return "file:///android_asset/reference_book/" + articleSection + "/html/" + id + ".html";
    }
}
