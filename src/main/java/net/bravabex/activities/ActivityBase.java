package net.bravabex.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import net.bravabex.R;
import net.bravabex.db.ORMDBHelper;
import net.bravabex.db.OpenDbHelperManager;
import net.bravabex.preferences.DefaultPreferences;
import net.bravabex.preferences.SystemPreferences;
import net.bravabex.preferences.singletons.SingleDefaultPreferences;
import net.bravabex.preferences.singletons.SingleSystemPreferences;
import net.bravabex.utils.SystemUtils;

/**
 * Base for the app's screens: preference singletons, the database helper, the toolbar with its Up
 * arrow, tabs, and one toolbar menu holding every toolbar action hidden; subclasses show theirs in
 * onPrepareOptionsMenu.
 */
public abstract class ActivityBase extends ActivityLocalized {

    /**
     * Null until onCreate has run; subclasses use them only after calling super.onCreate.
     */
    protected DefaultPreferences preferencesDefault;
    protected SystemPreferences  preferencesSystem;

    /**
     * Set by the first getHelper call, so onDestroy releases the helper only when this screen took
     * it.
     */
    private boolean helperUsed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferencesDefault = SingleDefaultPreferences.getInstance();
        preferencesSystem = SingleSystemPreferences.getInstance();

        // Applied once on creation; screens with an orientation of their own return false or set
        // it after this call.
        if (isNeedToSetOrientation()) {
            SystemUtils.setActivityOrientation(this);
        }
    }

    @Override
    protected void onDestroy() {
        // A screen that never called getHelper releases nothing. One that did releases once,
        // however many calls it made.
        if (helperUsed) {
            OpenDbHelperManager.releaseHelper();
        }
        super.onDestroy();
    }

    /**
     * Going through here sets the flag. A helper taken from OpenDbHelperManager directly is not
     * released by onDestroy.
     */
    protected ORMDBHelper getHelper() {
        helperUsed = true;
        return OpenDbHelperManager.getHelper(this);
    }

    /**
     * Whether the orientation chosen in the settings applies to this screen.
     */
    protected boolean isNeedToSetOrientation() {
        return true;
    }

    /**
     * Sets the layout, takes its Toolbar (id toolbar) as the action bar and shows the Up arrow.
     */
    protected void initActivity(int layoutId, int titleRes) {
        initActivity(layoutId, getString(titleRes));
    }

    protected void initActivity(int layoutId, String title) {
        setContentView(layoutId);

        // The layout must hold a Toolbar with the id toolbar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Tabs share the width equally; for a few short titles.
     */
    protected void initFixedTabLayout(ViewPager viewPager) {
        // The layout must hold a TabLayout with the id tab_layout, or this throws.
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Tabs keep their own width and scroll sideways when they do not fit.
     */
    protected void initScrollableTabLayout(ViewPager viewPager) {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Shows the action as an icon with narrower margins than the toolbar's default, so several
     * actions fit side by side. The icon forwards its click to onOptionsItemSelected.
     */
    protected void setMarginsForToolbarActions(final MenuItem item, int drawableRes) {
        ImageView actionView = new ImageView(this);
        actionView.setImageResource(drawableRes);
        int padding = getResources().getDimensionPixelSize(R.dimen.toolbar_action_padding);
        actionView.setPadding(padding, 0, padding, 0);
        // Gives the bare ImageView the item's title as its spoken label.
        actionView.setContentDescription(item.getTitle());
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A custom action view gets no menu click from the toolbar, so the click is passed
                // on here.
                onOptionsItemSelected(item);
            }
        });
        item.setActionView(actionView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Every screen starts with this shared menu. Subclasses inflate theirs after calling
        // super, so their items follow.
        getMenuInflater().inflate(R.menu.toolbar_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow acts as Back, so it returns to whichever screen opened this one.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
