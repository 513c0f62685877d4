/* Stand-in for the Google Drive Android API (com.google.android.gms.drive, not served by Maven
   Central; Drive is a remote service that cannot be had here): only the members this app calls,
   written from its callers. Drive files are kept in a folder on this device
   (<files dir>/drive-standin), folders as subdirectories. */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public interface DriveApi {

    OpenFileActivityBuilder newOpenFileActivityBuilder();

    CreateFileActivityBuilder newCreateFileActivityBuilder();

    /**
     * New empty contents to be written and then handed to a create call.
     */
    PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient apiClient);

    DriveFolder getRootFolder(GoogleApiClient apiClient);

    DriveFile getFile(GoogleApiClient apiClient, DriveId driveId);

    interface DriveContentsResult extends Result {
        DriveContents getDriveContents();
    }
}
