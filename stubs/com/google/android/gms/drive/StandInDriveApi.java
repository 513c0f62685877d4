/* Stand-in for the Google Drive Android API (com.google.android.gms.drive, not served by Maven
   Central; Drive is a remote service that cannot be had here): only the members this app calls,
   written from its callers. Drive files are kept in a folder on this device
   (<files dir>/drive-standin), folders as subdirectories. */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.io.File;
import java.io.IOException;

final class StandInDriveApi implements DriveApi {

    /**
     * Scratch folder (in the cache dir) for new contents until a create call moves them.
     */
    private static final String CONTENTS_FOLDER_NAME = "drive-standin-contents";

    @Override
    public OpenFileActivityBuilder newOpenFileActivityBuilder() {
        return new OpenFileActivityBuilder();
    }

    @Override
    public CreateFileActivityBuilder newCreateFileActivityBuilder() {
        return new CreateFileActivityBuilder();
    }

    @Override
    public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient apiClient) {
        StandInDriveClient client = StandInDriveClient.get(apiClient);
        File folder = new File(client.getContext().getCacheDir(), CONTENTS_FOLDER_NAME);
        StandInResult result;
        try {
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("Cannot create " + folder);
            }
            File file = File.createTempFile("contents", ".tmp", folder);
            result = StandInResult.ofContents(new StandInContents(file));
        } catch (IOException e) {
            result = StandInResult.failure(CommonStatusCodes.INTERNAL_ERROR);
        }
        return new StandInPendingResult<DriveContentsResult>(result);
    }

    @Override
    public DriveFolder getRootFolder(GoogleApiClient apiClient) {
        StandInDriveClient client = StandInDriveClient.get(apiClient);
        return new StandInResource(client.getDriveId(StandInDriveClient.getRootFolder(client.getContext())));
    }

    @Override
    public DriveFile getFile(GoogleApiClient apiClient, DriveId driveId) {
        StandInDriveClient.get(apiClient);
        return new StandInResource(driveId);
    }
}
