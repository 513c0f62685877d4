/* Stand-in for the Google Drive Android API (com.google.android.gms.drive, not served by Maven
   Central; Drive is a remote service that cannot be had here): only the members this app calls,
   written from its callers. Drive files are kept in a folder on this device
   (<files dir>/drive-standin), folders as subdirectories. */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public interface DriveResource {

    /**
     * Fails with status code 1502 (resource not available) when the file or folder is gone.
     */
    PendingResult<MetadataResult> getMetadata(GoogleApiClient apiClient);

    DriveId getDriveId();

    interface MetadataResult extends Result {
        Metadata getMetadata();
    }
}
