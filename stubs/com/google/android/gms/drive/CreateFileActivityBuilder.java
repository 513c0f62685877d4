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
 * Builds the "save to Drive" screen: an IntentSender for the stand-in's activity, which lists the
 * stored folders and writes the contents into the chosen one under the metadata's title.
 */
public class CreateFileActivityBuilder {

    private MetadataChangeSet metadataChangeSet;
    private DriveContents driveContents;

    CreateFileActivityBuilder() {
    }

    public CreateFileActivityBuilder setInitialMetadata(MetadataChangeSet metadataChangeSet) {
        this.metadataChangeSet = metadataChangeSet;
        return this;
    }

    public CreateFileActivityBuilder setInitialDriveContents(DriveContents driveContents) {
        this.driveContents = driveContents;
        return this;
    }

    public IntentSender build(GoogleApiClient apiClient) {
        Context context = StandInDriveClient.get(apiClient).getContext();
        Intent intent = new Intent(context, StandInDriveActivity.class);
        intent.putExtra(StandInDriveActivity.EXTRA_MODE, StandInDriveActivity.MODE_CREATE);
        intent.putExtra(StandInDriveActivity.EXTRA_CONTENTS_PATH,
                ((StandInContents) driveContents).getFile().getAbsolutePath());
        intent.putExtra(StandInDriveActivity.EXTRA_TITLE,
                metadataChangeSet != null ? metadataChangeSet.getTitle() : null);
        return PendingIntent.getActivity(context, StandInDriveActivity.MODE_CREATE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE).getIntentSender();
    }
}
