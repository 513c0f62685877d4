/*
 * Single-note editor. onCreate loads the stored Notepad through NotepadService and shows its text
 * with the cursor at the end. The footer save button copies the edited text into that same Notepad
 * object, upserts it and shows a confirmation snack.
 */
package net.bravabex.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import net.bravabex.R;
import net.bravabex.analytics.AnalyticsSender;
import net.bravabex.db.daox.NotepadService;
import net.bravabex.utils.UiUtils;
import net.bravabex.view_models.Notepad;

/**
 * Notepad. Saved and restored with NotepadService.
 */
public class ActivityNotepad extends ActivityDrawerBase {

    private EditText editorNotepad;

    /**
     * The instance returned by findNotepad in onCreate. It is changed and passed to upsert on each
     * save.
     */
    private Notepad notepad;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWidgets(R.layout.activity_notepad, R.string.toolbar_title_notepad, R.id.drawer_item_notepad);

        editorNotepad = (EditText) findViewById(R.id.noteText);

        NotepadService notepadService = new NotepadService(getHelper());
        notepad = notepadService.findNotepad();
        editorNotepad.setText(notepad.getNote());
        // Puts the cursor after the last character of the loaded note.
        editorNotepad.setSelection(editorNotepad.getText().length());

        // init save button
        initFooterButton();
    }

    // init bottom save button
    private void initFooterButton() {
        LinearLayout footerLayout = (LinearLayout) findViewById(R.id.footer_layuot);
        UiUtils.initFooterButton(footerLayout, R.drawable.ic_check_white_24dp, R.string.footer_button_save);
        footerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsSender.get().logEvent("SCR_NOTEPAD_SAVE");

                // Only the in-memory object changes here. The next line persists it.
                notepad.setNote(editorNotepad.getText().toString());

                NotepadService notepadService = new NotepadService(getHelper());
                notepadService.upsert(notepad);

                UiUtils.showSnack(ActivityNotepad.this, R.string.message_notepad_save);
            }
        });
    }
}
