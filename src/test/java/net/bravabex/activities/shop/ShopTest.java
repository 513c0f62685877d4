package net.bravabex.activities.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.parse.ParseQuery;

import net.bravabex.R;
import net.bravabex.activities.ActivityHome;
import net.bravabex.activities.my_programs.ActivityMyPrograms;
import net.bravabex.activities.subscription.ActivitySubscription;
import net.bravabex.adapters.AdapterCardView;
import net.bravabex.billing.google_utils.IabHelper;
import net.bravabex.billing.google_utils.Purchase;
import net.bravabex.billing.google_utils.SkuDetails;
import net.bravabex.constants.Prefs;
import net.bravabex.db.OpenDbHelperManager;
import net.bravabex.db.daox.ProgramPayableService;
import net.bravabex.preferences.singletons.SingleDefaultPreferences;
import net.bravabex.preferences.singletons.SingleSystemPreferences;
import net.bravabex.shop.baas.ProgramLocaleBAAS;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.view_models.ProgramPayable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static net.bravabex.Screens.fromDrawer;
import static net.bravabex.Screens.home;
import static net.bravabex.Screens.idle;
import static net.bravabex.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program shop against the shop's Parse Server with its seed (parse-server/, started by
 * .ci/run; for a local run start it with parse-server/start.sh). The seed holds "First steps"
 * (free: no store SKU; any sex), "Strength base" (men), "Home tone" (women) and "Next season",
 * which needs a newer app than this one.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    private static final String FIRST_STEPS = "First steps";
    private static final String STRENGTH_BASE = "Strength base";
    private static final String HOME_TONE = "Home tone";

    @Test
    public void theShopListsTheCatalogueDownloadedFromTheServerAndKeepsIt() throws Exception {
        ActivityShopMain shop = openShop();

        // "Next season" needs a newer app version: hidden.
        assertEquals(Arrays.asList(FIRST_STEPS, HOME_TONE, STRENGTH_BASE), titles(shop, R.id.recycler_view));
        // The catalogue of version 1 is pinned to the local datastore, to be read from there.
        waitUntil("catalogue version stored", new Condition() {
            public boolean met() {
                return SingleSystemPreferences.getInstance().getBAASVersion() == 1;
            }
        });
        assertEquals(4, ParseQuery.getQuery(ProgramLocaleBAAS.class).fromLocalDatastore()
                .whereEqualTo("localeType", "en").count());
    }

    @Test
    public void aRussianUserGetsTheRussianTexts() {
        SingleDefaultPreferences.getInstance().setString(Prefs.LANGUAGE_V2, Prefs.LANGUAGE_VALUE_2);
        ActivityShopMain shop = openShop();

        assertEquals(Arrays.asList("Первые шаги", "Силовая база", "Тонус дома"),
                titles(shop, R.id.recycler_view));
    }

    @Test
    public void filtersNarrowTheList() {
        ActivityShopMain shop = openShop();
        Spinner sex = shop.findViewById(R.id.spinner_shop_sex);

        sex.setSelection(2); // women
        idle();
        // A program for any sex stays.
        assertEquals(Arrays.asList(FIRST_STEPS, HOME_TONE), titles(shop, R.id.recycler_view));

        sex.setSelection(0);
        ((Spinner) shop.findViewById(R.id.spinner_shop_level)).setSelection(2); // middle
        idle();
        // "NOVICE-MIDDLE" and "MIDDLE-PROFESSIONAL" both cover it.
        assertEquals(Arrays.asList(HOME_TONE, STRENGTH_BASE), titles(shop, R.id.recycler_view));

        ((Spinner) shop.findViewById(R.id.spinner_shop_age)).setSelection(1); // 18-25
        idle();
        // "18-40" covers it, "26-40" does not.
        assertEquals(Collections.singletonList(STRENGTH_BASE), titles(shop, R.id.recycler_view));
    }

    @Test
    public void sortingByPriceOrdersThePrograms() {
        IabHelper.setSkuDetailsForTest(
                price("", 0L), // the free program has no SKU
                price("bravabex.program.strength_base", 1990000L),
                price("bravabex.program.home_tone", 4990000L));
        ActivityShopMain shop = openShop();

        shop.findViewById(R.id.item_context).performClick();
        clickPopupItem(R.id.popup_item_sort_price_max_min);
        assertEquals(Arrays.asList(HOME_TONE, STRENGTH_BASE, FIRST_STEPS), titles(shop, R.id.recycler_view));

        shop.findViewById(R.id.item_context).performClick();
        clickPopupItem(R.id.popup_item_sort_price_min_max);
        assertEquals(Arrays.asList(FIRST_STEPS, STRENGTH_BASE, HOME_TONE), titles(shop, R.id.recycler_view));
    }

    @Test
    public void refreshReloadsTheCatalogueAndInfoOpens() {
        ActivityShopMain shop = openShop();

        shop.findViewById(R.id.btn_refresh).performClick();
        final View progress = shop.findViewById(R.id.progress_bar_refresh);
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitUntil("refresh done", new Condition() {
            public boolean met() {
                return progress.getVisibility() == View.GONE;
            }
        });
        assertEquals(Arrays.asList(FIRST_STEPS, HOME_TONE, STRENGTH_BASE), titles(shop, R.id.recycler_view));

        shadowOf(shop).clickMenuItem(R.id.toolbar_action_info);
        next(shop, ActivityShopInfo.class);
    }

    @Test
    public void aProgramShowsItsDetailsAndItsSimilarPrograms() {
        ActivityShopMain shop = openShop();
        ActivityShopProgram program = openProgram(shop, STRENGTH_BASE);

        assertEquals(STRENGTH_BASE, text(program, R.id.program_title));
        assertEquals("Heavy compound lifts in low reps", text(program, R.id.program_description));
        assertEquals(program.getString(R.string.shop_details_sex_male), text(program, R.id.text_sex));
        // Its similar programs are "First steps" and "Next season", which needs a newer app.
        assertEquals(Collections.singletonList(FIRST_STEPS), titles(program, R.id.recycler_view_similar));
        final ImageView image = program.findViewById(R.id.image_view_big);
        waitUntil("the big picture", new Condition() {
            public boolean met() {
                return image.getDrawable() != null;
            }
        });
        // Only programs written for a body type explain the body types.
        assertEquals(View.GONE, program.findViewById(R.id.program_title_info).getVisibility());
        program.finish();
        ActivityShopProgram forBodyTypes = openProgram(shop, HOME_TONE);
        forBodyTypes.findViewById(R.id.program_title_info).performClick();
        next(forBodyTypes, ActivityShopSomatotypes.class);
    }

    @Test
    public void aSubscriberGetsTheFreeProgramWithItsDaysAndItShowsInMyPrograms() {
        ActivityShopMain shop = openShop();
        SingleSystemPreferences.getInstance().setSubscriptionEnabled(true);
        ActivityShopProgram program = openProgram(shop, FIRST_STEPS);

        program.findViewById(R.id.buy_program).performClick();
        waitUntil("program saved", new Condition() {
            public boolean met() {
                return !myPrograms().isEmpty();
            }
        });
        assertEquals(program.getString(R.string.dialog_message_training_program_saved), dialogMessage());

        final ActivityMyPrograms mine = fromDrawer(shop, R.id.drawer_item_programs, ActivityMyPrograms.class);
        waitUntil("My programs listed", new Condition() {
            public boolean met() {
                return mine.findViewById(R.id.recycler_view) != null && !titles(mine, R.id.recycler_view).isEmpty();
            }
        });
        assertEquals(Collections.singletonList(FIRST_STEPS), titles(mine, R.id.recycler_view));
        assertEquals("", myPrograms().get(0).getSku()); // kept as a free program
        assertEquals(2, ProgramPayableService.findTrainingDaysWithExercises(
                OpenDbHelperManager.getHelper(mine), myPrograms().get(0)).size());
    }

    @Test
    public void withoutSubscriptionOrPurchaseGettingAProgramOpensTheSubscriptionScreen() {
        ActivityShopProgram program = openProgram(openShop(), STRENGTH_BASE);
        assertNull(shadowOf(program).peekNextStartedActivity());

        program.findViewById(R.id.buy_program).performClick();
        Intent subscription = waitForStarted(program);

        assertEquals(ActivitySubscription.class.getName(), subscription.getComponent().getClassName());
        ProgramPayable passed = subscription.getParcelableExtra("program_payable");
        assertEquals(STRENGTH_BASE, passed.getTitle());
        assertTrue(myPrograms().isEmpty());
    }

    @Test
    public void anOwnedProgramIsGotOnlyWithTheAppsPayload() {
        String sku = "bravabex.program.strength_base";
        IabHelper.setPurchasesForTest(new Purchase(IabHelper.ITEM_TYPE_INAPP, sku, "order-1", "token", "other"));
        ActivityShopProgram program = openProgram(openShop(), STRENGTH_BASE);

        program.findViewById(R.id.buy_program).performClick();
        waitUntil("verify error", new Condition() {
            public boolean met() {
                return program.getString(R.string.message_shop_program_verify_error).equals(snackText(program));
            }
        });
        assertTrue(myPrograms().isEmpty());

        IabHelper.setPurchasesForTest(new Purchase(IabHelper.ITEM_TYPE_INAPP, sku, "order-1", "token", "bravabex"));
        program.findViewById(R.id.buy_program).performClick();
        waitUntil("program saved", new Condition() {
            public boolean met() {
                return !myPrograms().isEmpty();
            }
        });
        assertEquals(STRENGTH_BASE, myPrograms().get(0).getTitle());
        assertEquals(sku, myPrograms().get(0).getSku());
        assertNull(shadowOf(program).peekNextStartedActivity());
    }

    private interface Condition {
        boolean met();
    }

    /**
     * The shop's Parse calls run on AsyncTask and Parse's own threads, its answers come back on
     * the main looper: runs the main looper until the condition holds.
     */
    private static void waitUntil(String what, Condition condition) {
        // Real time: the paused looper's clock stands still while the test waits.
        long until = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
        while (!condition.met()) {
            if (System.nanoTime() > until) {
                fail("timed out waiting for: " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idle();
        }
    }

    /** Home, then the drawer's Shop, until the catalogue is listed. */
    private static ActivityShopMain openShop() {
        ActivityHome home = home();
        final ActivityShopMain shop = fromDrawer(home, R.id.drawer_item_shop, ActivityShopMain.class);
        waitUntil("the shop's programs from the Parse Server at "
                + shop.getString(R.string.parse_server_url) + " (started by parse-server/start.sh)", new Condition() {
            public boolean met() {
                return !titles(shop, R.id.recycler_view).isEmpty();
            }
        });
        return shop;
    }

    /** Taps the card of the program and waits for the program screen's similar programs. */
    private static ActivityShopProgram openProgram(ActivityShopMain shop, String title) {
        RecyclerView recycler = shop.findViewById(R.id.recycler_view);
        recycler.findViewHolderForAdapterPosition(titles(shop, R.id.recycler_view).indexOf(title))
                .itemView.performClick();
        final ActivityShopProgram program = next(shop, ActivityShopProgram.class);
        waitUntil("similar programs", new Condition() {
            public boolean met() {
                return program.findViewById(R.id.similar).getVisibility() == View.VISIBLE;
            }
        });
        return program;
    }

    private static List<String> titles(Activity activity, int recyclerId) {
        RecyclerView recycler = activity.findViewById(recyclerId);
        List<String> titles = new ArrayList<>();
        for (AdapterItem item : ((AdapterCardView) recycler.getAdapter()).getItems()) {
            titles.add(((ProgramPayable) item.getValue()).getTitle());
        }
        return titles;
    }

    private static List<ProgramPayable> myPrograms() {
        return ProgramPayableService.findAllWithoutTrainingDays(
                OpenDbHelperManager.getHelper(RuntimeEnvironment.getApplication()));
    }

    private static SkuDetails price(String sku, long micros) {
        return new SkuDetails(IabHelper.ITEM_TYPE_INAPP, sku, "$" + micros / 10000 / 100.0, micros, "USD", "0", "", "");
    }

    /** Taps the item of the popup menu shown last. */
    private static void clickPopupItem(int itemId) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = findList(popup.getContentView());
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            if (((MenuItem) list.getAdapter().getItem(position)).getItemId() == itemId) {
                list.performItemClick(null, position, list.getAdapter().getItemId(position));
                idle();
                return;
            }
        }
        fail("no popup item " + itemId);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView list = findList(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static String snackText(Activity activity) {
        TextView snack = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return snack == null ? null : snack.getText().toString();
    }

    private static Intent waitForStarted(final Activity activity) {
        waitUntil("a screen started", new Condition() {
            public boolean met() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }
}
