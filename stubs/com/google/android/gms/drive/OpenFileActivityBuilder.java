/* Stand-in for the Google Drive Android API (com.google.android.gms.drive, not served by Maven
   Central; Drive is a remote service that cannot be had here): only the members this app calls,
   written from its callers. Drive files are kept in a folder on this device
   (<files dir>/drive-standin), folders as subdirectories. */
package com.google.android.gms.drive;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Builds the file picker: an IntentSender for the stand-in's activity, which lists the stored
 * files of the given MIME types and answers with the chosen one's DriveId under
 * EXTRA_RESPONSE_DRIVE_ID.
 */
public class OpenFileActivityBuilder {

    public static final String EXTRA_RESPONSE_DRIVE_ID = "response_drive_id";

    private String[] mimeTypes;

    OpenFileActivityBuilder() {
    }

    public OpenFileActivityBuilder setMimeType(String[] mimeTypes) {
        this.mimeTypes = mimeTypes;
        return this;
    }

    public IntentSender build(GoogleApiClient apiClient) {
        Context context = StandInDriveClient.get(apiClient).getContext();
        Intent intent = new Intent(context, StandInDriveActivity.class);
        intent.putExtra(StandInDriveActivity.EXTRA_MODE, StandInDriveActivity.MODE_OPEN);
        intent.putExtra(StandInDriveActivity.EXTRA_MIME_TYPES, mimeTypes);
        return PendingIntent.getActivity(context, StandInDriveActivity.MODE_OPEN, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE).getIntentSender();
    }
}
