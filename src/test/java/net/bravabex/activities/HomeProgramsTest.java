/*
 * Sets up a returning user with no network and fixed questionnaire answers, then hands home a
 * four-program catalogue through onDownloadFinished and reads back the titles on its two card
 * lists. The answers in setUp and the fields given to program decide which cards land in the
 * suitable list and which in the recommended one, with null standing for the subscription banner.
 * Further cases follow the banner through a faked subscription purchase, hide sections through the
 * home settings, and check the scroll to the suitable cards when home opens with the scroll extra.
 */
package net.bravabex.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.bravabex.ApplicationGB;
import net.bravabex.R;
import net.bravabex.activities.questionnaire.QuestionnaireModel;
import net.bravabex.activities.shop.ActivityShopProgram;
import net.bravabex.activities.subscription.ActivitySubscription;
import net.bravabex.billing.google_utils.IabHelper;
import net.bravabex.billing.google_utils.Purchase;
import net.bravabex.constants.Prefs;
import net.bravabex.preferences.SystemPreferences;
import net.bravabex.preferences.singletons.SingleDefaultPreferences;
import net.bravabex.view_models.ProgramPayable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static net.bravabex.Screens.idle;
import static net.bravabex.Screens.next;
import static net.bravabex.Screens.returningUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program cards of home, with the programs handed to home as the shop's downloader hands
 * them (no network here, so home downloads none itself).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeProgramsTest {

    /**
     * Set in setUp to the returning user's preferences, so tests read the subscription flag back
     * from the same object.
     */
    private SystemPreferences preferences;

    @Before
    public void setUp() {
        ConnectivityManager manager = (ConnectivityManager) ApplicationGB.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how being offline is faked.
        shadowOf(manager).setActiveNetworkInfo(null);
        preferences = returningUser();
        QuestionnaireModel answers = new QuestionnaireModel();
        answers.setFitnessLevel("NOVICE");
        answers.setFitnessGoal("GAIN_MUSCLE_MASS");
        answers.setSex("M");
        answers.setAge(30);
        // Stores the answers the suitable list is matched against: a 30-year-old male novice who
        // wants muscle mass.
        preferences.finishQuestionnaire(answers);
    }

    @Test
    public void withoutNetworkHomeShowsNoProgramCards() {
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        idle();

        // With no catalogue delivered both program sections stay hidden while the chart shows.
        assertEquals(View.GONE, home.findViewById(R.id.home_suitable_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.home_programs_layout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_bars_layout).getVisibility());
    }

    /**
     * Age 30 is in the users' group "26-40", which a program of "18-40" also serves; sex, level
     * and goal must fit too, an empty one fitting anybody.
     */
    @Test
    public void freeUserSeesSuitableAndRecommendedProgramsAndTheBannerUntilSubscribed() {
        ActivityController<ActivityHome> controller = Robolectric.buildActivity(ActivityHome.class).setup();
        ActivityHome home = controller.get();
        idle();
        home.onDownloadFinished(catalogue(), null);
        idle();

        // Mass 26-40 fits on sex, goal and age, its NOVICE-MIDDLE level accepting a NOVICE; Any
        // 18-40 fits through its empty fields and its range; Mass 18-25 misses on age and Women on
        // sex.
        assertEquals(Arrays.asList("Mass 26-40", "Any 18-40"), titles(home, R.id.home_recycler_suitable));
        // The recommended list holds the two programs marked Y, neither of them suitable, and ends
        // with the banner as null.
        assertEquals(Arrays.asList("Mass 18-25", "Women", null), titles(home, R.id.home_recycler_programs));

        RecyclerView suitable = home.findViewById(R.id.home_recycler_suitable);
        suitable.getChildAt(0).performClick();
        Intent card = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityShopProgram.class.getName(), card.getComponent().getClassName());
        assertEquals("Mass 26-40", ((ProgramPayable) card.getParcelableExtra("program_payable")).getTitle());

        // The banner card sells the subscription; once bought, home drops the banner.
        RecyclerView programs = home.findViewById(R.id.home_recycler_programs);
        // Child 2 is the banner, the null entry in the list above.
        programs.getChildAt(2).performClick();
        IabHelper.setPurchasesForTest(new Purchase(IabHelper.ITEM_TYPE_SUBS,
                "bravabex.subscription.year", "GPA.1", "token", "bravabex"));
        ActivitySubscription subscription = next(home, ActivitySubscription.class);
        subscription.findViewById(R.id.subscription_button_top).performClick();
        idle();
        // The screen closes once the faked yearly purchase is accepted, and the subscription flag
        // is read back from the test's preferences.
        assertTrue(subscription.isFinishing());
        assertTrue(preferences.isSubscriptionEnabled());
        // Pausing and resuming the same home, with no new catalogue, is enough for it to drop the
        // banner.
        controller.pause().resume();
        idle();
        assertEquals(Arrays.asList("Mass 18-25", "Women"), titles(home, R.id.home_recycler_programs));

        // A subscriber's home never shows it.
        ActivityHome again = Robolectric.buildActivity(ActivityHome.class).setup().get();
        idle();
        again.onDownloadFinished(catalogue(), null);
        idle();
        assertEquals(Arrays.asList("Mass 18-25", "Women"), titles(again, R.id.home_recycler_programs));
    }

    /**
     * The home settings switch off the recommended programs and the chart, not the suitable ones.
     */
    @Test
    public void homeSettingsHideTheProgramsAndTheChart() {
        // Both settings are written before home is built, so it reads them while it is set up.
        SingleDefaultPreferences.getInstance().setBoolean(Prefs.LIST_PROGRAMS, false);
        SingleDefaultPreferences.getInstance().setBoolean(Prefs.BARS, false);
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        idle();
        home.onDownloadFinished(catalogue(), null);
        idle();

        assertEquals(View.VISIBLE, home.findViewById(R.id.home_suitable_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.home_programs_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.home_bars_layout).getVisibility());
    }

    @Test
    public void homeFromTheQuestionnaireScrollsToTheSuitablePrograms() {
        Intent intent = new Intent(ApplicationGB.getContext(), ActivityHome.class)
                .putExtra("is_need_to_scroll_to_suitable_for_me_programs", true);
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class, intent).setup().get();
        idle();
        NestedScrollView scroll = home.findViewById(R.id.scrollview);
        // Before any programs arrive the view sits at the top.
        assertEquals(0, scroll.getScrollY());

        home.onDownloadFinished(catalogue(), null);
        // The smooth scroll moves on as frames are drawn; nothing draws here, so each frame's
        // scroll step is asked for by hand.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            scroll.computeScroll();
        }

        View suitable = home.findViewById(R.id.home_suitable_layout);
        assertTrue(suitable.getTop() > 0);
        // The scroll stops at the suitable section's top, or at the furthest the content allows
        // when that top is lower: a top of 900 with a maximum of 700 ends at 700.
        assertEquals(Math.min(suitable.getTop(), maxScroll(scroll)), scroll.getScrollY());
        assertFalse(scroll.getScrollY() == 0);
    }

    private static int maxScroll(NestedScrollView scroll) {
        // Content height minus viewport height: 2000px of content in a 1200px view scrolls at most
        // 800px.
        return scroll.getChildAt(0).getHeight() - scroll.getHeight();
    }

    /**
     * The titles of the cards shown, null for the banner.
     */
    private static List<String> titles(ActivityHome home, int recyclerId) {
        RecyclerView recycler = home.findViewById(recyclerId);
        List<String> titles = new ArrayList<>();
        // Only cards laid out as children of the recycler are read.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView name = recycler.getChildAt(i).findViewById(R.id.item_name);
            // The banner card has no item_name view, so it is recorded as null.
            titles.add(name == null ? null : name.getText().toString());
        }
        return titles;
    }

    private static List<ProgramPayable> catalogue() {
        return new ArrayList<>(Arrays.asList(
                program("Mass 26-40", "M", "NOVICE-MIDDLE", "GAIN_MUSCLE_MASS", "26-40", "N"),
                program("Mass 18-25", "M", "NOVICE", "GAIN_MUSCLE_MASS", "18-25", "Y"),
                program("Women", "F", "NOVICE", "WEIGHT_LOSE", "", "Y"),
                program("Any 18-40", "", "", "", "18-40", "N")));
    }

    /**
     * A shop program as the shop hands it on, in the field order of ProgramPayable's parcel.
     */
    private static ProgramPayable program(String title, String sex, String level, String aim,
                                          String age, String recommended) {
        Parcel parcel = Parcel.obtain();
        parcel.writeLong(0);
        // The title's hash gives each program its own product id; these strings follow the leading
        // long in the parcel's order.
        for (String value : new String[]{"id" + title, title, "", "", "bravabex.program." + title.hashCode(),
                "en", aim, age, level, sex}) {
            parcel.writeString(value);
        }
        parcel.writeLong(0);
        // recommended is the second string of this group.
        for (String value : new String[]{"", recommended, "N", "N", ""}) {
            parcel.writeString(value);
        }
        parcel.writeInt(1);
        parcel.writeString("");
        parcel.writeLong(0);
        parcel.writeString("");
        // Rewinds to the start so createFromParcel reads the fields just written.
        parcel.setDataPosition(0);
        ProgramPayable program = ProgramPayable.CREATOR.createFromParcel(parcel);
        // Returned to the pool once createFromParcel has read it.
        parcel.recycle();
        return program;
    }
}
