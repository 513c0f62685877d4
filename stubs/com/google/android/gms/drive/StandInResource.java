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

/**
 * A file or folder of the stand-in, named by its DriveId; whether it is a file or a folder is
 * decided by what exists on disk when it is used.
 */
final class StandInResource implements DriveFile, DriveFolder {

    private final DriveId driveId;

    StandInResource(DriveId driveId) {
        this.driveId = driveId;
    }

    @Override
    public DriveId getDriveId() {
        return driveId;
    }

    @Override
    public PendingResult<MetadataResult> getMetadata(GoogleApiClient apiClient) {
        File file = StandInDriveClient.get(apiClient).getFile(driveId);
        StandInResult result = file.exists()
                ? StandInResult.ofMetadata(new Metadata(false))
                : StandInResult.failure(StandInResult.DRIVE_RESOURCE_NOT_AVAILABLE);
        return new StandInPendingResult<MetadataResult>(result);
    }

    /**
     * mode is ignored and the same contents come back whatever it is, where Drive opens read-only,
     * write-only or read-write by mode.
     */
    @Override
    public PendingResult<DriveApi.DriveContentsResult> open(GoogleApiClient apiClient, int mode,
                                                            DownloadProgressListener listener) {
        File file = StandInDriveClient.get(apiClient).getFile(driveId);
        StandInResult result;
        if (file.isFile()) {
            // Progress is reported once, as complete; Drive reports it as the download goes.
            if (listener != null) {
                listener.onProgress(file.length(), file.length());
            }
            result = StandInResult.ofContents(new StandInContents(file));
        } else {
            result = StandInResult.failure(StandInResult.DRIVE_RESOURCE_NOT_AVAILABLE);
        }
        return new StandInPendingResult<DriveApi.DriveContentsResult>(result);
    }

    @Override
    public PendingResult<DriveFolderResult> createFolder(GoogleApiClient apiClient, MetadataChangeSet changeSet) {
        StandInDriveClient client = StandInDriveClient.get(apiClient);
        File folder = client.getFile(driveId);
        StandInResult result;
        if (folder.isDirectory()) {
            File newFolder = StandInFiles.newFile(folder, changeSet.getTitle());
            result = newFolder.mkdir()
                    ? StandInResult.ofResource(new StandInResource(client.getDriveId(newFolder)))
                    : StandInResult.failure(CommonStatusCodes.INTERNAL_ERROR);
        } else {
            result = StandInResult.failure(StandInResult.DRIVE_RESOURCE_NOT_AVAILABLE);
        }
        return new StandInPendingResult<DriveFolderResult>(result);
    }

    @Override
    public PendingResult<DriveFileResult> createFile(GoogleApiClient apiClient, MetadataChangeSet changeSet,
                                                     DriveContents driveContents) {
        StandInDriveClient client = StandInDriveClient.get(apiClient);
        File folder = client.getFile(driveId);
        StandInResult result;
        if (folder.isDirectory()) {
            File newFile = StandInFiles.newFile(folder, changeSet.getTitle());
            try {
                StandInFiles.moveContents(((StandInContents) driveContents).getFile(), newFile);
                result = StandInResult.ofResource(new StandInResource(client.getDriveId(newFile)));
            } catch (IOException e) {
                result = StandInResult.failure(CommonStatusCodes.INTERNAL_ERROR);
            }
        } else {
            result = StandInResult.failure(StandInResult.DRIVE_RESOURCE_NOT_AVAILABLE);
        }
        return new StandInPendingResult<DriveFileResult>(result);
    }
}
