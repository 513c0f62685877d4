/* Stand-in for the Google Drive Android API (com.google.android.gms.drive, not served by Maven
   Central; Drive is a remote service that cannot be had here): only the members this app calls,
   written from its callers. Drive files are kept in a folder on this device
   (<files dir>/drive-standin), folders as subdirectories. */
package com.google.android.gms.drive;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in's pickers. MODE_OPEN lists the stored files of the requested MIME types and answers
 * RESULT_OK with the chosen file's DriveId; MODE_CREATE lists the stored folders, writes the new
 * contents into the chosen one and answers RESULT_OK with the new file's DriveId. Back answers
 * RESULT_CANCELED. Declared in the app's manifest.
 */
public class StandInDriveActivity extends ListActivity {

    static final String EXTRA_MODE = "standin_mode";
    static final String EXTRA_MIME_TYPES = "standin_mime_types";
    static final String EXTRA_CONTENTS_PATH = "standin_contents_path";
    static final String EXTRA_TITLE = "standin_title";

    static final int MODE_OPEN = 1;
    static final int MODE_CREATE = 2;

    private File root;
    private int mode;
    private List<File> entries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = StandInDriveClient.getRootFolder(this);
        root.mkdirs();
        mode = getIntent().getIntExtra(EXTRA_MODE, MODE_OPEN);

        if (mode == MODE_CREATE) {
            setTitle("Save \"" + getIntent().getStringExtra(EXTRA_TITLE) + "\" to");
            entries = StandInFiles.listFolders(root);
        } else {
            setTitle("Open from Drive");
            entries = StandInFiles.listFiles(root, getIntent().getStringArrayExtra(EXTRA_MIME_TYPES));
        }

        List<String> names = new ArrayList<>(entries.size());
        for (File entry : entries) {
            names.add("/" + StandInFiles.relativePath(root, entry));
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        File entry = entries.get(position);
        if (mode == MODE_CREATE) {
            File newFile = StandInFiles.newFile(entry, getIntent().getStringExtra(EXTRA_TITLE));
            try {
                StandInFiles.moveContents(new File(getIntent().getStringExtra(EXTRA_CONTENTS_PATH)), newFile);
                answer(newFile);
            } catch (IOException e) {
                setResult(RESULT_CANCELED);
            }
        } else {
            answer(entry);
        }
        finish();
    }

    private void answer(File file) {
        Intent data = new Intent();
        data.putExtra(OpenFileActivityBuilder.EXTRA_RESPONSE_DRIVE_ID,
                new DriveId(StandInFiles.relativePath(root, file)));
        setResult(RESULT_OK, data);
    }
}
