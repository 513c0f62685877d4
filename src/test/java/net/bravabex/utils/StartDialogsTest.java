/*
 * Checks the prompts home shows when it starts, which depend on the stored version code and the
 * prompt start dates in SystemPreferences. returningUser() reads back or prepares those
 * preferences before home() starts the activity. After a start, shownDialog() returns the dialog
 * that was shown, or null if none was. An upgrade shows the notes for the versions after the
 * stored one, and a prompt whose start date is old enough shows once and then clears its date.
 */
package net.bravabex.utils;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.view.View;

import net.bravabex.R;
import net.bravabex.activities.ActivityHome;
import net.bravabex.preferences.SystemPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static net.bravabex.Screens.dialogMessage;
import static net.bravabex.Screens.home;
import static net.bravabex.Screens.idle;
import static net.bravabex.Screens.returningUser;
import static net.bravabex.Screens.shownDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The prompts home shows on start: at most one of "what's new" after an upgrade, follow on
 * Instagram, share, review.
 */
@RunWith(RobolectricTestRunner.class)
public class StartDialogsTest {

    /**
     * One day in milliseconds, used both as a tolerance and to move dates back.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void freshInstallShowsNoUpgradeNotesAndStartsThePromptDates() {
        long installed = System.currentTimeMillis();
        ActivityHome home = home();

        // A fresh install shows no dialog and starts no activity.
        assertNull(shownDialog());
        assertNull(shadowOf(home).getNextStartedActivity());
        SystemPreferences preferences = returningUser();
        assertEquals(SystemUtils.getAppVersionCode(home), preferences.getVersionCode());
        // Started at the install: the prompts come a week and 15 days later.
        assertTrue(preferences.getStartDateForInstagram() > installed - DAY);
        // The checks only need the dates to be set from about now; a day of slack covers time
        // passing during the test.
        assertTrue(preferences.getStartDateForShare() > installed - DAY);
    }

    @Test
    public void upgradeShowsWhatIsNewSinceTheStoredVersion() {
        SystemPreferences preferences = returningUser();
        preferences.setVersionCode(74);
        // The date 1L is far in the past; the assertion below shows the upgrade replaced it.
        preferences.setStartDateForInstagram(1L);
        ActivityHome home = home();

        Dialog dialog = shownDialog();
        assertNotNull(dialog);
        // Notes up to and including the stored version 74 stay hidden, while those for later
        // versions are shown.
        assertEquals(View.GONE, dialog.findViewById(R.id.new_v74).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.new_v75).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.new_v80).getVisibility());
        // After the notes, the app's current version code is stored so they do not show again.
        assertEquals(SystemUtils.getAppVersionCode(home), preferences.getVersionCode());
        // Step 74 starts the Instagram and share dates from the upgrade.
        assertTrue(preferences.getStartDateForInstagram() > 1L);
    }

    @Test
    public void instagramPromptComesAfterAWeekAndOnlyOnce() {
        SystemPreferences preferences = returningUser();
        // A start date eight days ago is more than the one-week wait, so the prompt appears.
        preferences.setStartDateForInstagram(System.currentTimeMillis() - 8 * DAY);
        home();

        AlertDialog prompt = shownDialog();
        assertNotNull(prompt);
        assertEquals("http://www.instagram.com/example_account", dialogMessage());
        prompt.dismiss();
        idle();
        // Dismissing the prompt sets its date to 0, and 0 means the prompt never shows again.
        assertEquals(0, preferences.getStartDateForInstagram());

        // The record of shown dialogs is cleared so that the null check below sees only what the
        // second start shows.
        ShadowDialog.reset();
        home();
        assertNull(shownDialog());
    }
}
