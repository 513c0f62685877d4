/*
 * Robolectric tests of the first screens: a new user gets the consent dialog and then the language
 * dialog, and the splash restarts in the chosen language before the questionnaire begins. Back
 * stays blocked until consent is stored. A returning user, set up by returningUser(), passes
 * straight from the splash to home, where the drawer opens other sections. Dialogs are read
 * through shownDialog, and next follows the intent the given activity started.
 */
package net.bravabex.activities;

import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import net.bravabex.R;
import net.bravabex.activities.questionnaire.ActivityQuestionnaireSplash;
import net.bravabex.activities.ActivityNotepad;
import net.bravabex.constants.Prefs;
import net.bravabex.preferences.singletons.SingleDefaultPreferences;
import net.bravabex.preferences.singletons.SingleSystemPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

import static net.bravabex.Screens.choose;
import static net.bravabex.Screens.confirm;
import static net.bravabex.Screens.fromDrawer;
import static net.bravabex.Screens.home;
import static net.bravabex.Screens.next;
import static net.bravabex.Screens.returningUser;
import static net.bravabex.Screens.shownDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartGoesThroughGdprAndLanguageToGetStarted() {
        ActivityQuestionnaireSplash splash =
                Robolectric.buildActivity(ActivityQuestionnaireSplash.class).setup().get();
        // With nothing stored, the splash opens the consent dialog first.
        AlertDialog gdpr = shownDialog();
        assertTrue(gdpr.isShowing());

        // Accepting consent is what brings up the language dialog.
        confirm();
        AlertDialog language = shownDialog();
        assertTrue(language.isShowing());
        choose(1);

        // The choice is stored, and the restarted splash shows "Get started" in that language.
        String chosen = splash.getResources().getStringArray(R.array.language_values)[1];
        // The stored value is the entry at the same index in language_values, kept under
        // LANGUAGE_V2.
        assertEquals(chosen, SingleDefaultPreferences.getInstance().getString(Prefs.LANGUAGE_V2, null));
        // Choosing a language restarts the splash, and the new instance has the chosen locale in
        // its configuration.
        ActivityQuestionnaireSplash restarted = next(splash, ActivityQuestionnaireSplash.class);
        assertEquals(new Locale(chosen).getLanguage(),
                restarted.getResources().getConfiguration().locale.getLanguage());
        // The footer literal checks that the restarted splash really loaded the strings of the
        // chosen language.
        assertEquals("Начать",
                ((TextView) restarted.findViewById(R.id.footer_text)).getText().toString());
        // Consent is already stored, so the restarted splash shows no dialog.
        assertNull(shownDialog());
        restarted.findViewById(R.id.footer_layuot).performClick();
        next(restarted, net.bravabex.activities.questionnaire.ActivityQuestionnaireStepOne.class);
    }

    @Test
    public void backIsBlockedUntilGdprIsAccepted() {
        ActivityController<ActivityQuestionnaireSplash> controller =
                Robolectric.buildActivity(ActivityQuestionnaireSplash.class).setup();
        // The first back press is ignored while consent is missing. Storing the flag directly in
        // preferences is enough to let the second press finish the activity.
        controller.get().onBackPressed();
        assertFalse(controller.get().isFinishing());

        SingleSystemPreferences.getInstance().setUserAgreeGDPR(true);
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void returningUserGoesHomeAndTheDrawerOpensASection() {
        returningUser();
        ActivityQuestionnaireSplash splash =
                Robolectric.buildActivity(ActivityQuestionnaireSplash.class).setup().get();
        // Following the splash's intent to home shows that the questionnaire is skipped for a
        // returning user.
        ActivityHome home = next(splash, ActivityHome.class);

        ActivityNotepad notepad = fromDrawer(home, R.id.drawer_item_notepad, ActivityNotepad.class);
        // Home keeps running under the opened section, and the notepad has its own navigation
        // drawer.
        assertFalse(home.isFinishing());
        assertTrue(notepad.findViewById(R.id.navigation_view) != null);
    }
}
