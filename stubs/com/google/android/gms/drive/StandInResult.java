/* Stand-in for the Google Drive Android API (com.google.android.gms.drive, not served by Maven
   Central; Drive is a remote service that cannot be had here): only the members this app calls,
   written from its callers. Drive files are kept in a folder on this device
   (<files dir>/drive-standin), folders as subdirectories. */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * One result type for every Drive call of the stand-in; only the part the call fills is set.
 */
final class StandInResult implements DriveApi.DriveContentsResult, DriveResource.MetadataResult,
        DriveFolder.DriveFolderResult, DriveFolder.DriveFileResult {

    /**
     * The Drive status code for a file or folder that no longer exists.
     */
    static final int DRIVE_RESOURCE_NOT_AVAILABLE = 1502;

    private final Status status;
    private DriveContents driveContents;
    private Metadata metadata;
    private StandInResource resource;

    private StandInResult(Status status) {
        this.status = status;
    }

    static StandInResult failure(int statusCode) {
        return new StandInResult(new Status(statusCode));
    }

    static StandInResult ofContents(DriveContents driveContents) {
        StandInResult result = new StandInResult(new Status(CommonStatusCodes.SUCCESS));
        result.driveContents = driveContents;
        return result;
    }

    static StandInResult ofMetadata(Metadata metadata) {
        StandInResult result = new StandInResult(new Status(CommonStatusCodes.SUCCESS));
        result.metadata = metadata;
        return result;
    }

    static StandInResult ofResource(StandInResource resource) {
        StandInResult result = new StandInResult(new Status(CommonStatusCodes.SUCCESS));
        result.resource = resource;
        return result;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public DriveContents getDriveContents() {
        return driveContents;
    }

    @Override
    public Metadata getMetadata() {
        return metadata;
    }

    @Override
    public DriveFolder getDriveFolder() {
        return resource;
    }

    @Override
    public DriveFile getDriveFile() {
        return resource;
    }
}
