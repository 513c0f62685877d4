/*
 * Tests the subscription offer shown when the questionnaire result screen is left: it opens
 * flagged as coming from that screen, the last row shows the store price text, and its close
 * button starts home with the task cleared.
 */
package net.bravabex.activities.interstitial;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.bravabex.R;
import net.bravabex.activities.ActivityHome;
import net.bravabex.activities.questionnaire.ActivityGenerateResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static net.bravabex.Screens.idle;
import static net.bravabex.Screens.next;
import static net.bravabex.Screens.returningUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The offer after the questionnaire: the store price of the offered subscription, and closing
 * it goes home.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    @Test
    public void afterTheQuestionnaireTheOfferShowsThePriceAndClosesToHome() {
        returningUser();
        ActivityGenerateResult result = Robolectric.buildActivity(ActivityGenerateResult.class).setup().get();
        // Moves the main looper clock four seconds so the timed steps of the result screen run
        // before the footer is tapped.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        result.findViewById(R.id.footer_layuot).performClick();
        ActivityInterstitial interstitial = next(result, ActivityInterstitial.class);
        assertTrue(interstitial.getIntent().getBooleanExtra("is_from_generate_result", false));

        RecyclerView list = interstitial.findViewById(R.id.recycler_view);
        // The list is measured and laid out by hand at a fixed 1080 by 5000 size so that its rows
        // are bound, which lets the last row, holding the price, be read as a child.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        TextView price = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.price_text);
        assertEquals("7 days free, then $4.99/year", price.getText().toString());

        list.getChildAt(0).findViewById(R.id.close_view).performClick();
        idle();
        Intent home = shadowOf(interstitial).getNextStartedActivity();
        assertEquals(ActivityHome.class.getName(), home.getComponent().getClassName());
        // The clear-task flag means home replaces the questionnaire screens instead of stacking on
        // them.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
