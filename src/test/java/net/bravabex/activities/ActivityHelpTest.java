/*
 * Opens home and clicks four items in its toolbar menu, checking what each one starts: the about
 * screen and the help list inside the app, and the store page and a share chooser handed to other
 * apps.
 */
package net.bravabex.activities;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import net.bravabex.R;
import net.bravabex.activities.prefs.about.ActivityAboutInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static net.bravabex.Screens.home;
import static net.bravabex.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityHelpTest {

    @Test
    public void homeToolbarOpensAboutTheAppAndHelp() {
        ActivityHome home = home();
        shadowOf(home).clickMenuItem(R.id.home_action_about);
        ActivityAboutInfo about = next(home, ActivityAboutInfo.class);
        assertTrue(((TextView) about.findViewById(R.id.about_version)).getText().toString()
                .startsWith(about.getString(R.string.app_name)));

        // Robolectric hands out each started intent once, so after the about screen is taken this
        // click's intent is the next one.
        shadowOf(home).clickMenuItem(R.id.home_action_help);
        ActivityHelp help = next(home, ActivityHelp.class);
        ExpandableListAdapter adapter =
                ((ExpandableListView) help.findViewById(R.id.expandable_list)).getExpandableListAdapter();
        // Twelve help groups: any change in the number of help sections breaks this check.
        assertEquals(12, adapter.getGroupCount());
        // a free user also reads the paragraph about the full version
        assertEquals(4, adapter.getChildrenCount(0));
    }

    @Test
    public void homeToolbarHandsTheStoreAndShareLinksToOtherApps() {
        ActivityHome home = home();
        shadowOf(home).clickMenuItem(R.id.home_action_review);
        Intent review = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        // The store link must end in the app's package name.
        assertTrue(review.getDataString().endsWith("net.bravabex"));

        shadowOf(home).clickMenuItem(R.id.home_action_share_app);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // The share goes out wrapped in a chooser, which carries the actual ACTION_SEND intent
        // under EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(home.getString(R.string.google_play_link)));
    }
}
