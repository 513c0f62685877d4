package net.bravabex;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;

import net.bravabex.activities.ActivityHome;
import net.bravabex.activities.questionnaire.QuestionnaireModel;
import net.bravabex.preferences.SystemPreferences;
import net.bravabex.preferences.singletons.SingleSystemPreferences;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the tests share to reach a screen as a user would.
 */
public final class Screens {

    private Screens() {
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user who agreed to GDPR, chose a language and finished the questionnaire. */
    public static SystemPreferences returningUser() {
        SystemPreferences preferences = SingleSystemPreferences.getInstance();
        preferences.setUserAgreeGDPR(true);
        preferences.setSelectLanguage(true);
        preferences.finishQuestionnaire(new QuestionnaireModel());
        return preferences;
    }

    /** Home as the splash opens it for a returning user. */
    public static ActivityHome home() {
        returningUser();
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        idle();
        return home;
    }

    /** Creates, starts and resumes the activity the intent names. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Launches the activity that {@code from} started last, checking that it is of the type. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    /**
     * Taps a drawer item and launches the section it opens. The drawer starts sections after a
     * short timer, so this waits for it.
     */
    public static <T extends Activity> T fromDrawer(Activity drawerActivity, int itemId, Class<T> type) {
        while (shadowOf(drawerActivity).getNextStartedActivity() != null) {
            // what the screen started before the tap is not the section
        }
        NavigationView navigationView = drawerActivity.findViewById(R.id.navigation_view);
        navigationView.getMenu().performIdentifierAction(itemId, 0);
        long until = SystemClock.uptimeMillis() + 5000;
        while (shadowOf(drawerActivity).peekNextStartedActivity() == null
                && SystemClock.uptimeMillis() < until) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idle();
        }
        return next(drawerActivity, type);
    }
}
