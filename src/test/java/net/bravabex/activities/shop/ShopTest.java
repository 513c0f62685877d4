/*
 * Checks the program shop end to end against the seeded catalogue: listing, language, filters,
 * price sorting, refresh, program details, and getting a program as a subscriber, as a non-payer
 * and as the owner of a purchase. Every test starts from openShop, which goes through home and the
 * drawer and waits for the list. List contents are read from the adapter's items with titles
 * rather than from the row views. Billing is steered through IabHelper's test setters for SKU
 * details and purchases, saved programs are read back from the database with myPrograms, and work
 * that ends off the main thread is awaited with waitFor on a condition.
 */
package net.bravabex.activities.shop;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static net.bravabex.Screens.database;
import static net.bravabex.Screens.dialogMessage;
import static net.bravabex.Screens.fromDrawer;
import static net.bravabex.Screens.home;
import static net.bravabex.Screens.idle;
import static net.bravabex.Screens.next;
import static net.bravabex.Screens.popupItem;
import static net.bravabex.Screens.snack;
import static net.bravabex.Screens.text;
import static net.bravabex.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program shop against the shop's Parse Server with its seed (parse-server/, started by
 * .ci/run; for a local run start it with parse-server/start.sh). The seed holds "First steps"
 * (free: no store SKU; any sex), "Strength base" (men), "Home tone" (women) and "Next season",
 * which needs a newer app than this one.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * Titles as the seed gives them in the default language; the list order assertions are built
     * from these.
     */
    private static final String FIRST_STEPS = "First steps";
    private static final String STRENGTH_BASE = "Strength base";
    private static final String HOME_TONE = "Home tone";

    @Test
    public void theShopListsTheCatalogueDownloadedFromTheServerAndKeepsIt() throws Exception {
        ActivityShopMain shop = openShop();

        // "Next season" needs a newer app version: hidden.
        assertEquals(Arrays.asList(FIRST_STEPS, HOME_TONE, STRENGTH_BASE), titles(shop, R.id.recycler_view));
        // The catalogue of version 1 is pinned to the local datastore, to be read from there.
        waitFor("catalogue version stored", () -> SingleSystemPreferences.getInstance().getBAASVersion() == 1);
        // Four English locale rows are pinned locally, so the hidden program is stored even though
        // it is not listed.
        assertEquals(4, ParseQuery.getQuery(ProgramLocaleBAAS.class).fromLocalDatastore()
                .whereEqualTo("localeType", "en").count());
    }

    @Test
    public void aRussianUserGetsTheRussianTexts() {
        // Set before the shop opens, so the catalogue is listed with the Russian titles.
        SingleDefaultPreferences.getInstance().setString(Prefs.LANGUAGE_V2, Prefs.LANGUAGE_VALUE_2);
        ActivityShopMain shop = openShop();

        assertEquals(Arrays.asList("Первые шаги", "Силовая база", "Тонус дома"),
                titles(shop, R.id.recycler_view));
    }

    @Test
    public void filtersNarrowTheList() {
        ActivityShopMain shop = openShop();
        Spinner sex = shop.findViewById(R.id.spinner_shop_sex);

        // Position 0 places no limit, as the reset below shows by letting the men's program back
        // in.
        sex.setSelection(2); // women
        idle();
        // A program for any sex stays.
        assertEquals(Arrays.asList(FIRST_STEPS, HOME_TONE), titles(shop, R.id.recycler_view));

        // Sex goes back to 0 so the level result is not also narrowed to women; the age filter
        // below then applies on top of the level one.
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
        // price builds each SKU's details from micros: 1990000 / 10000 = 199, and 199 / 100.0 =
        // 1.99, shown as "$1.99". The free program's zero puts it last from max to min and first
        // from min to max.
        IabHelper.setSkuDetailsForTest(
                price("", 0L), // the free program has no SKU
                price("bravabex.program.strength_base", 1990000L),
                price("bravabex.program.home_tone", 4990000L));
        ActivityShopMain shop = openShop();

        // item_context opens the popup whose sort item popupItem then picks.
        shop.findViewById(R.id.item_context).performClick();
        popupItem(R.id.popup_item_sort_price_max_min);
        assertEquals(Arrays.asList(HOME_TONE, STRENGTH_BASE, FIRST_STEPS), titles(shop, R.id.recycler_view));

        shop.findViewById(R.id.item_context).performClick();
        popupItem(R.id.popup_item_sort_price_min_max);
        assertEquals(Arrays.asList(FIRST_STEPS, STRENGTH_BASE, HOME_TONE), titles(shop, R.id.recycler_view));
    }

    @Test
    public void refreshReloadsTheCatalogueAndInfoOpens() {
        ActivityShopMain shop = openShop();

        // The progress bar shows as soon as the button is clicked and hides when the reload ends;
        // the list then matches the first load.
        shop.findViewById(R.id.btn_refresh).performClick();
        final View progress = shop.findViewById(R.id.progress_bar_refresh);
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitFor("refresh done", () -> progress.getVisibility() == View.GONE);
        assertEquals(Arrays.asList(FIRST_STEPS, HOME_TONE, STRENGTH_BASE), titles(shop, R.id.recycler_view));

        shadowOf(shop).clickMenuItem(R.id.toolbar_action_info);
        // Only that the info screen starts is checked.
        next(shop, ActivityShopInfo.class);
    }

    @Test
    public void aProgramShowsItsDetailsAndItsSimilarPrograms() {
        ActivityShopMain shop = openShop();
        ActivityShopProgram program = openProgram(shop, STRENGTH_BASE);

        assertEquals(STRENGTH_BASE, text(program, R.id.program_title));
        assertEquals("Heavy compound lifts in low reps", text(program, R.id.program_description));
        // Compared with the app's own string resource rather than a literal.
        assertEquals(program.getString(R.string.shop_details_sex_male), text(program, R.id.text_sex));
        // Its similar programs are "First steps" and "Next season", which needs a newer app.
        assertEquals(Collections.singletonList(FIRST_STEPS), titles(program, R.id.recycler_view_similar));
        final ImageView image = program.findViewById(R.id.image_view_big);
        // The big picture loads asynchronously, so the test waits until a drawable is set.
        waitFor("the big picture", () -> image.getDrawable() != null);
        // Only programs written for a body type explain the body types.
        assertEquals(View.GONE, program.findViewById(R.id.program_title_info).getVisibility());
        program.finish();
        ActivityShopProgram forBodyTypes = openProgram(shop, HOME_TONE);
        // The info title is hidden for the first program but clickable here, and it opens the body
        // types screen.
        forBodyTypes.findViewById(R.id.program_title_info).performClick();
        next(forBodyTypes, ActivityShopSomatotypes.class);
    }

    @Test
    public void aSubscriberGetsTheFreeProgramWithItsDaysAndItShowsInMyPrograms() {
        ActivityShopMain shop = openShop();
        // Set before the program screen opens, so its buy button acts for a subscriber.
        SingleSystemPreferences.getInstance().setSubscriptionEnabled(true);
        ActivityShopProgram program = openProgram(shop, FIRST_STEPS);

        program.findViewById(R.id.buy_program).performClick();
        // Saving ends off the main thread, so the wait checks the database until a program
        // appears.
        waitFor("program saved", () -> !myPrograms().isEmpty());
        assertEquals(program.getString(R.string.dialog_message_training_program_saved), dialogMessage());

        final ActivityMyPrograms mine = fromDrawer(shop, R.id.drawer_item_programs, ActivityMyPrograms.class);
        // My programs fills its list asynchronously, so the wait needs both the recycler and a
        // non-empty list.
        waitFor("My programs listed",
                () -> mine.findViewById(R.id.recycler_view) != null && !titles(mine, R.id.recycler_view).isEmpty());
        assertEquals(Collections.singletonList(FIRST_STEPS), titles(mine, R.id.recycler_view));
        assertEquals("", myPrograms().get(0).getSku()); // kept as a free program
        // The seed's free program brings two training days with exercises into the database.
        assertEquals(2, ProgramPayableService.findTrainingDaysWithExercises(
                OpenDbHelperManager.getHelper(mine), myPrograms().get(0)).size());
    }

    @Test
    public void withoutSubscriptionOrPurchaseGettingAProgramOpensTheSubscriptionScreen() {
        ActivityShopProgram program = openProgram(openShop(), STRENGTH_BASE);
        // Opening the program screen starts nothing, so the intent taken below comes from the buy
        // click.
        assertNull(shadowOf(program).peekNextStartedActivity());

        program.findViewById(R.id.buy_program).performClick();
        Intent subscription = waitForStarted(program);

        assertEquals(ActivitySubscription.class.getName(), subscription.getComponent().getClassName());
        // The program reaches the subscription screen as a parcelable extra; only its title is
        // compared.
        ProgramPayable passed = subscription.getParcelableExtra("program_payable");
        assertEquals(STRENGTH_BASE, passed.getTitle());
        // Sending the user to subscribe saves no program.
        assertTrue(myPrograms().isEmpty());
    }

    @Test
    public void anOwnedProgramIsGotOnlyWithTheAppsPayload() {
        String sku = "bravabex.program.strength_base";
        // The two purchases differ only in their last argument. With this one the program is not
        // saved and the verify error appears in a snackbar.
        IabHelper.setPurchasesForTest(new Purchase(IabHelper.ITEM_TYPE_INAPP, sku, "order-1", "token", "other"));
        ActivityShopProgram program = openProgram(openShop(), STRENGTH_BASE);

        program.findViewById(R.id.buy_program).performClick();
        waitFor("verify error",
                () -> program.getString(R.string.message_shop_program_verify_error).equals(snack(program)));
        assertTrue(myPrograms().isEmpty());

        // With only the last argument changed, the same SKU and order are accepted: the program is
        // saved with that SKU and no other screen is started.
        IabHelper.setPurchasesForTest(new Purchase(IabHelper.ITEM_TYPE_INAPP, sku, "order-1", "token", "bravabex"));
        program.findViewById(R.id.buy_program).performClick();
        waitFor("program saved", () -> !myPrograms().isEmpty());
        assertEquals(STRENGTH_BASE, myPrograms().get(0).getTitle());
        assertEquals(sku, myPrograms().get(0).getSku());
        assertNull(shadowOf(program).peekNextStartedActivity());
    }

    /** Home, then the drawer's Shop, until the catalogue is listed. */
    private static ActivityShopMain openShop() {
        ActivityHome home = home();
        final ActivityShopMain shop = fromDrawer(home, R.id.drawer_item_shop, ActivityShopMain.class);
        // The failure message names the server URL from the resources, so a server that is not
        // running is easy to spot.
        waitFor("the shop's programs from the Parse Server at "
                + shop.getString(R.string.parse_server_url) + " (started by parse-server/start.sh)",
                () -> !titles(shop, R.id.recycler_view).isEmpty());
        return shop;
    }

    /** Taps the card of the program and waits for the program screen's similar programs. */
    private static ActivityShopProgram openProgram(ActivityShopMain shop, String title) {
        RecyclerView recycler = shop.findViewById(R.id.recycler_view);
        // The title's index in the adapter list serves as the adapter position; the holder must
        // already be laid out for the click.
        recycler.findViewHolderForAdapterPosition(titles(shop, R.id.recycler_view).indexOf(title))
                .itemView.performClick();
        final ActivityShopProgram program = next(shop, ActivityShopProgram.class);
        waitFor("similar programs", () -> program.findViewById(R.id.similar).getVisibility() == View.VISIBLE);
        return program;
    }

    private static List<String> titles(Activity activity, int recyclerId) {
        RecyclerView recycler = activity.findViewById(recyclerId);
        List<String> titles = new ArrayList<>();
        // Titles come in adapter order, whichever rows happen to be laid out.
        for (AdapterItem item : ((AdapterCardView) recycler.getAdapter()).getItems()) {
            titles.add(((ProgramPayable) item.getValue()).getTitle());
        }
        return titles;
    }

    private static List<ProgramPayable> myPrograms() {
        // Programs saved locally, loaded without their training days.
        return ProgramPayableService.findAllWithoutTrainingDays(database());
    }

    private static SkuDetails price(String sku, long micros) {
        return new SkuDetails(IabHelper.ITEM_TYPE_INAPP, sku, "$" + micros / 10000 / 100.0, micros, "USD", "0", "", "");
    }

    private static Intent waitForStarted(final Activity activity) {
        // peek leaves the intent queued, so the get below returns that same intent and consumes
        // it.
        waitFor("a screen started", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
