/*
 * Abstract base activity that puts a navigation drawer into each subclass screen. A subclass calls
 * initWidgets from onCreate with its layout, its title and its own drawer item id; this builds the
 * drawer toggle and the navigation view and highlights that item. Picking a different item logs an
 * analytics event and closes the drawer. After a short timer it then starts the target activity on
 * the UI thread and finishes the current screen, unless that screen is the home screen.
 * drawerLayout, drawerToggle and navigationView are set only through initDrawer, so the lifecycle
 * overrides below rely on initWidgets having run during onCreate.
 */
package net.bravabex.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.internal.NavigationMenuView;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

import net.bravabex.R;
import net.bravabex.activities.measurement.ActivityMeasurements;
import net.bravabex.activities.my_programs.ActivityMyPrograms;
import net.bravabex.activities.prefs.ActivitySettings;
import net.bravabex.activities.reference_book.ActivityReferenceBook;
import net.bravabex.activities.shop.ActivityShopMain;
import net.bravabex.activities.statistics.ActivityStatistics;
import net.bravabex.activities.subscription.ActivitySubscription;
import net.bravabex.activities.training_process.ActivityTrainingProcess;
import net.bravabex.analytics.AnalyticsSender;
import net.bravabex.utils.SystemUtils;

/**
 * Base Activity with navigation drawer.
 */
public abstract class ActivityDrawerBase extends ActivityAdBase {

    /**
     * General delays for drawer and navigation view
     */

    private static final long DRAWER_DELAY = SystemUtils.isPreLollipop() ? 125 : 100;


    /**
     * Drawer widgets
     */

    private DrawerLayout drawerLayout;
    /**
     * Protected so subclasses can reach the toggle directly. lockDrawer and unlockDrawer switch
     * its indicator.
     */
    protected ActionBarDrawerToggle drawerToggle;

    /**
     * Navigation widgets
     */

    private NavigationView navigationView;
    /**
     * First child of the navigation view, or null if there is none. It is used to hide the scroll
     * bar and to scroll the menu back to the top after a section is picked on the home screen.
     */
    private NavigationMenuView navigationMenuView;


    /**
     * Other widgets
     */
    private boolean isFreeUser = true;


    /**
     * Drawer item id of the current screen, set by initWidgets. If the user selects this same id,
     * the drawer only closes.
     */
    private int itemId;
    /**
     * True from the moment a different section is picked until the drawer finishes closing.
     * onDrawerClosed reads it and then clears it.
     */
    private boolean isSectionClicked;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before a subclass calls initWidgets, because subclasses call super.onCreate first.
        // hideProToPersonalizedProgramIfNeeded therefore sees the real subscription state, not the
        // default true.
        isFreeUser = !preferencesSystem.isSubscriptionEnabled();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshed on every resume, because the new-programs flag can change while another screen
        // is in front.
        checkNewProgramsIndicatorVisibility();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes taps on the drawer indicator and opens or closes the drawer. Any
        // other menu item falls through to the superclass.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Called after the state is restored, so the indicator matches whether the drawer is open
        // or closed.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only leaves the screen when the drawer is already
        // closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Order matters here. initActivity sets the layout that initDrawer then looks up with
     * findViewById. itemId must exist in the navigation menu, because setCheckedNavigationItem
     * uses the result of findItem directly.
     */
    protected void initWidgets(int layoutId, int titleId, int itemId) {
        // all children need to have these actions
        initActivity(layoutId, titleId);
        initDrawer();

        // set id to highlight
        this.itemId = itemId;
        setCheckedNavigationItem(itemId);
    }

    /*
     * Drawer
     */

    protected void initDrawer() {
        initDrawerToggle();
        initNavigationView();
    }

    private void initDrawerToggle() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this,
                drawerLayout,
                R.string.open_drawer_content,
                R.string.close_drawer_content
        ) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // The open-drawer event is logged only on the home screen.
                if (isHome()) {
                    // drawer
                    AnalyticsSender.get().logEvent("SCR_OPEN_DRAWER");
                }

                // hide keyboard
                SystemUtils.hideKeyboard(ActivityDrawerBase.this);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // The menu is scrolled back to the top only on the home screen and only after a
                // section pick. The home screen is the one that stays alive when another section
                // opens.
                if (isHome() && navigationMenuView != null && isSectionClicked) {
                    navigationMenuView.scrollToPosition(0);
                }
                // Cleared on every close, so a plain swipe-closed drawer does not scroll the menu
                // later.
                isSectionClicked = false;

                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // disable animation for default drawer toggle
                super.onDrawerSlide(drawerView, 0f);
            }
        };

        drawerToggle.setDrawerIndicatorEnabled(true);
        drawerLayout.addDrawerListener(drawerToggle);
    }

    private void initNavigationView() {
        navigationView = (NavigationView) findViewById(R.id.navigation_view);

        // hide scroll bars
        navigationMenuView = (NavigationMenuView) navigationView.getChildAt(0);
        if (navigationMenuView != null) {
            navigationMenuView.setVerticalScrollBarEnabled(false);
        }

        // hide pro program option if user has subscription or unlocked functionality
        hideProToPersonalizedProgramIfNeeded();

        // Every path returns false. The highlighted item comes from the explicit
        // setCheckedNavigationItem call, not from the return value.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                final int id = menuItem.getItemId();

                // highlight selected item
                setCheckedNavigationItem(id);

                // Picking the current section logs nothing, starts nothing and leaves
                // isSectionClicked false.
                if (id == itemId) {
                    // same section
                    drawerLayout.closeDrawer(GravityCompat.START);
                    return false;
                }
                isSectionClicked = true;

                switch (id) {
                    case R.id.drawer_item_home:
                        AnalyticsSender.get().logEvent("SCR_DRAWER_HOME");
                        // Home starts no activity. On a non-home screen, finishActivity(true)
                        // finishes it after DRAWER_DELAY; on the home screen it only suppresses
                        // the transition.
                        finishActivity(true);
                        break;
                    case R.id.drawer_item_programs:
                        AnalyticsSender.get().logEvent("SCR_DRAWER_MY_PROGRAMS");
                        loadActivityWithDelay(ActivityMyPrograms.class);
                        break;
                    case R.id.drawer_item_shop:
                        AnalyticsSender.get().logEvent("SCR_DRAWER_SHOP_PROGRAM");
                        loadActivityWithDelay(ActivityShopMain.class);
                        break;
                    case R.id.drawer_item_training_process:
                        AnalyticsSender.get().logEvent("SCR_DRAWER_TRAINING_PROCESS");
                        loadActivityWithDelay(ActivityTrainingProcess.class);
                        break;
                    case R.id.drawer_item_measurements:
                        AnalyticsSender.get().logEvent("SCR_DRAWER_MEASUREMENTS");
                        loadActivityWithDelay(ActivityMeasurements.class);
                        break;
                    case R.id.drawer_item_statistics:
                        AnalyticsSender.get().logEvent("SCR_DRAWER_STATISTICS");
                        loadActivityWithDelay(ActivityStatistics.class);
                        break;
                    case R.id.drawer_item_personalized_program:
                        AnalyticsSender.get().logEvent("Personalized_program_OPEN");
                        AnalyticsSender.get().logEvent("SCR_PERSONALIZED_PROGRAM");

                        // A subscriber opens the questionnaire at once, without the delay. Anyone
                        // else gets one more analytics event and the subscription screen after the
                        // delay.
                        if (preferencesSystem.isSubscriptionEnabled()) {
                            SystemUtils.loadStartFullVersionOfQuestionnaire(ActivityDrawerBase.this);
                        } else {
                            AnalyticsSender.get().logEvent("menu_programs_banner_sbc_open");
                            loadActivityWithDelay(ActivitySubscription.class);
                        }
                        break;
                    case R.id.drawer_item_notepad:
                        AnalyticsSender.get().logEvent("SCR_DRAWER_NOTEPAD");
                        loadActivityWithDelay(ActivityNotepad.class);
                        break;
                    case R.id.drawer_item_reference_book:
                        AnalyticsSender.get().logEvent("SCR_DRAWER_REFERENCE_BOOK");
                        loadActivityWithDelay(ActivityReferenceBook.class);
                        break;
                    case R.id.drawer_item_tools:
                        AnalyticsSender.get().logEvent("SCR_DRAWER_TOOLS");
                        loadActivityWithDelay(ActivityTools.class);
                        break;
                    case R.id.drawer_item_settings:
                        AnalyticsSender.get().logEvent("SCR_DRAWER_SETTINGS");
                        loadActivityWithDelay(ActivitySettings.class);
                        break;
                    // An id not listed here still closes the drawer and navigates nowhere.
                    // isSectionClicked stays true until onDrawerClosed clears it.
                    default:
                        break;
                }
                drawerLayout.closeDrawer(GravityCompat.START);

                return false;
            }
        });
    }

    /**
     * Returns early only for a free user whose functionality is not unlocked. For example, a
     * subscriber has isFreeUser false, so the action view on the personalized program item is set
     * to GONE. The item's action view is used without a null check, so the menu must supply one.
     */
    private void hideProToPersonalizedProgramIfNeeded() {
        if (isFreeUser && !preferencesSystem.isFunctionalityUnlock()) {
            return;
        }
        MenuItem menuItemPersonalizedProgram = navigationView.getMenu().findItem(R.id.drawer_item_personalized_program);
        View actionLayout = MenuItemCompat.getActionView(menuItemPersonalizedProgram);
        actionLayout.setVisibility(View.GONE);
    }

    /**
     * Puts the badge layout on the shop item while new programs are available. Otherwise it
     * removes the action view.
     */
    protected void checkNewProgramsIndicatorVisibility() {
        MenuItem menuItemShop = navigationView.getMenu().findItem(R.id.drawer_item_shop);
        if (preferencesSystem.isNewProgramsAvailable()) {
            menuItemShop.setActionView(R.layout.layout_navigation_shop_action_view);
        } else {
            menuItemShop.setActionView(null);
        }
    }

    /**
     * Checks the item whose id is given. id must exist in the menu, because findItem's result is
     * used directly.
     */
    protected void setCheckedNavigationItem(int id) {
        MenuItem menuItem = navigationView.getMenu().findItem(id);
        menuItem.setChecked(true);
    }

    /*
     * Lock/unlock drawer
     */

    protected void lockDrawer() {
        // Hides the drawer indicator and keeps the drawer closed against swipes. unlockDrawer
        // reverses both.
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    protected void unlockDrawer() {
        drawerToggle.setDrawerIndicatorEnabled(true);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);
    }

    /*
     * Helpers
     */

    private boolean isHome() {
        // Compares classes exactly, so a subclass of ActivityHome would not count as home.
        return getClass().equals(ActivityHome.class);
    }

    /**
     * Each call creates its own Timer, which fires once after DRAWER_DELAY on a background thread.
     * The work is posted to the UI thread, which starts cls and then calls finishActivity(false);
     * on the home screen that leaves the activity running.
     */
    private void loadActivityWithDelay(final Class<?> cls) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ActivityDrawerBase.this.runOnUiThread(new Runnable() {
                    public void run() {
                        SystemUtils.loadActivity(ActivityDrawerBase.this, cls);
                        finishActivity(false);
                    }
                });
            }
        }, DRAWER_DELAY);
    }

    /**
     * The home screen is never finished. withDelay defers finish and also clears its transition at
     * that later point. overridePendingTransition(0, 0) below runs immediately in every case.
     */
    private void finishActivity(boolean withDelay) {
        if (!isHome()) {
            if (withDelay) {
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        ActivityDrawerBase.this.runOnUiThread(new Runnable() {
                            public void run() {
                                finish();

                                // disable animation
                                overridePendingTransition(0, 0);
                            }
                        });
                    }
                }, DRAWER_DELAY);
            } else {
                // Without a delay the current screen finishes at once. The call below then
                // disables its transition animation.
                finish();
            }
        }

        // disable animation
        overridePendingTransition(0, 0);
    }
}
