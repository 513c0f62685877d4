/*
 * Types a note in the notepad opened from home's drawer, saves it with the footer and checks the
 * save message, then opens a second notepad and expects the same text back.
 */
package net.bravabex.activities;

import android.widget.EditText;

import net.bravabex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static net.bravabex.Screens.fromDrawer;
import static net.bravabex.Screens.home;
import static net.bravabex.Screens.snack;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ActivityNotepadTest {

    @Test
    public void savedNoteIsThereWhenTheNotepadOpensAgain() {
        ActivityHome home = home();
        ActivityNotepad notepad = fromDrawer(home, R.id.drawer_item_notepad, ActivityNotepad.class);
        ((EditText) notepad.findViewById(R.id.noteText)).setText("Squat 3x5 on Monday");
        notepad.findViewById(R.id.footer_layuot).performClick();
        assertEquals(notepad.getString(R.string.message_notepad_save), snack(notepad));
        // With the first screen finished, the text in the second can only come from what was
        // saved.
        notepad.finish();

        ActivityNotepad again = fromDrawer(home, R.id.drawer_item_notepad, ActivityNotepad.class);
        assertEquals("Squat 3x5 on Monday",
                ((EditText) again.findViewById(R.id.noteText)).getText().toString());
    }
}
