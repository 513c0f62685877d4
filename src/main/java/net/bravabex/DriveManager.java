/*
 * Connects to Google Drive through a GoogleApiClient and shows a preloader dialog while requests
 * run. It offers three operations: letting the user pick a backup file and reading its bytes,
 * saving a local file through Drive's create-file screen, and saving silently into an app folder
 * with a Backup subfolder. A DriveConnectionListener hears whether the connection succeeded, and a
 * DriveBackupListener hears whether a silent save succeeded. Folder ids are cached as encoded
 * strings in SystemPreferences and checked again before each silent save; missing or trashed
 * folders are recreated. The client is built in the constructor but only connect, or resolution,
 * starts the connection the Drive calls rely on.
 */
package net.bravabex;

import android.app.Activity;
import android.app.Dialog;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResource;
import com.google.android.gms.drive.MetadataChangeSet;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.bravabex.preferences.SystemPreferences;
import net.bravabex.preferences.singletons.SingleSystemPreferences;
import net.bravabex.ui.Dialogs;
import net.bravabex.utils.FilePathUtils;
import net.bravabex.utils.FileUtils;
import net.bravabex.utils.UiUtils;

import org.apache.commons.io.IOUtils;

/**
 * Entity manager for working with the Google Disk.
 */
public class DriveManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code passed to startResolutionForResult when a connection failure has a resolution,
     * so the activity can tell that result apart from the picker and save results.
     */
    private final int INTENT_RESULT_RESOLUTION_CODE;
    private static final String BACKUP_MIME_TYPE = "application/octet-stream";
    /**
     * Chooses the handling in onConnectionFailed when no resolution is offered: true shows a toast
     * and reports false to the connection listener, false shows the Play Services error dialog.
     */
    private boolean workoutState;
    private Activity activity;
    private GoogleApiClient googleApiClient;
    /**
     * The single preloader this manager tracks; showPreloader replaces it and cancelPreloader
     * dismisses it, so cancelPreloader needs showPreloader to have run at least once.
     */
    private Dialog preloader;
    private SystemPreferences systemPreferences;

    /**
     * Set by sendFileSilent and kept afterwards, so completeWithError also reports false to it
     * when a later sendFile fails.
     */
    private DriveBackupListener driveBackupListener;
    private DriveConnectionListener driveConnectionListener;

    /**
     * Receives the full contents of a file read by getFile, as one byte array.
     */
    public interface FileWriter {
        void process(byte[] content);
    }

    /**
     * Constructor.
     *
     * @param activity                  -
     * @param intentResultResolutionCode -
     * @param workoutState              - state flag. {@code true} - is Workout. {@code false} - Another modes
     */
    public DriveManager(Activity activity, int intentResultResolutionCode, boolean workoutState) {
        this.activity = activity;
        this.workoutState = workoutState;
        this.systemPreferences = SingleSystemPreferences.getInstance();
        this.INTENT_RESULT_RESOLUTION_CODE = intentResultResolutionCode;

        // The client is only built here, not connected.
        createClient();
    }

    private void createClient() {
        // Drive.SCOPE_FILE limits access to files the app created or the user opened with it.
        this.googleApiClient = new GoogleApiClient.Builder(this.activity)
                .addApi(Drive.API)
                .addScope(Drive.SCOPE_FILE)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    /**
     * Reconnects, first building the client if the field is null; no shown code sets it to null,
     * so this normally just calls connect.
     */
    public void resolution() {
        if (this.googleApiClient == null) {
            createClient();
        }

        connect();
    }

    public void connect() {
        // The preloader stays up until onConnected or onConnectionFailed cancels it.
        showPreloader();
        googleApiClient.connect();
    }

    public void disconnect() {
        this.googleApiClient.disconnect();
    }

    public boolean isConnected() {
        return this.googleApiClient.isConnected();
    }

    /**
     * Opens the Drive file picker filtered to BACKUP_MIME_TYPE, the type createChangeSet gives
     * saved backups; the chosen file comes back to the activity's result handler under
     * intentResultSuccessCode. No preloader is shown here.
     */
    public void getDriveId(int intentResultSuccessCode) {
        IntentSender intentSender = Drive
                .DriveApi
                .newOpenFileActivityBuilder()
                .setMimeType(new String[]{BACKUP_MIME_TYPE})
                .build(this.googleApiClient);

        try {
            this.activity.startIntentSenderForResult(intentSender, intentResultSuccessCode, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();

            UiUtils.showToast(this.activity, R.string.message_error_dialog_chooser_unable);
        }
    }

    /**
     * Get file from G disk and pass it to second param. Access to file is "READ_ONLY".
     *
     * @param driveId    - ID file on G disk.
     * @param fileWriter - listener passing data from the file G-disk.
     */
    public void getFile(DriveId driveId, final FileWriter fileWriter) {
        showPreloader();
        DriveFile driveFile = driveId.asDriveFile();
        PendingResult<DriveApi.DriveContentsResult> pendingResult = driveFile.open(this.googleApiClient, DriveFile.MODE_READ_ONLY, null);

        pendingResult.setResultCallback(new ResultCallback<DriveApi.DriveContentsResult>() {
            @Override
            public void onResult(@NonNull DriveApi.DriveContentsResult driveContentsResult) {
                if (driveContentsResult.getStatus().isSuccess()) {
                    InputStream driveInputStream = null;
                    try {
                        driveInputStream = driveContentsResult.getDriveContents().getInputStream();
                        // The whole file is read into memory before it is handed to fileWriter, so
                        // its size is bounded by the available heap.
                        byte[] bytes = IOUtils.toByteArray(driveInputStream);
                        fileWriter.process(bytes);
                    } catch (IOException e) {
                        e.printStackTrace();

                        UiUtils.showToast(activity, R.string.message_error_write_internal_memory);
                    } finally {
                        if (driveInputStream != null) {
                            try {
                                driveInputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    UiUtils.showToast(activity, R.string.message_error_open_file_content);
                }

                // Reached on success and on both handled failure paths, so the preloader shown at
                // the start is dismissed in each of them.
                cancelPreloader();
            }
        });
    }

    /**
     * Sending a file.
     *
     * @param backupFile  - file for save
     * @param title       - name of file for save
     * @param resultCode  - code needed for invoke method {@code onActivityResult()}
     */
    public void sendFile(final File backupFile, final String title, final int resultCode) {
        // Without a client there is nothing to send through, so the failure is reported at once.
        if (googleApiClient != null) {
            showPreloader();

            Drive.DriveApi.newDriveContents(this.googleApiClient).setResultCallback(new ResultCallback<DriveApi.DriveContentsResult>() {
                @Override
                public void onResult(@NonNull DriveApi.DriveContentsResult result) {
                    // Each check reports its own error through completeWithError and returns
                    // false, so a false result simply ends the callback.
                    if (checkStatusContents(result)) {
                        if (saveFileContentToOutputStream(result, backupFile)) {
                            // The filled contents go to Drive's create-file screen, where the user
                            // picks the folder; the outcome reaches the activity under resultCode.
                            IntentSender intentSender = Drive
                                    .DriveApi
                                    .newCreateFileActivityBuilder()
                                    .setInitialMetadata(createChangeSet(title))
                                    .setInitialDriveContents(result.getDriveContents())
                                    .build(googleApiClient);

                            try {
                                activity.startIntentSenderForResult(intentSender, resultCode, null, 0, 0, 0);

                                // The preloader is dismissed as soon as the screen is launched,
                                // because this manager gets no callback when the user finishes.
                                cancelPreloader();
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();

                                completeWithError(R.string.message_error_dialog_save_unable);
                            }
                        }
                    }
                }
            });
        } else {
            completeWithError(R.string.message_error_service_connect);
        }
    }

    /**
     * Silent save backup.
     *
     * @param backupFile            - file for save
     * @param title                 - name of file for save
     * @param driveBackupListener - listener to the sending result
     */
    public void sendFileSilent(final File backupFile, final String title, final DriveBackupListener driveBackupListener) {
        // Stored before the client check so that the immediate failure below also reaches this
        // listener.
        this.driveBackupListener = driveBackupListener;

        if (googleApiClient != null) {
            showPreloader();
            Drive.DriveApi.newDriveContents(googleApiClient).setResultCallback(new ResultCallback<DriveApi.DriveContentsResult>() {
                @Override
                public void onResult(@NonNull final DriveApi.DriveContentsResult driveContentsResult) {
                    if (checkStatusContents(driveContentsResult)) {
                        if (saveFileContentToOutputStream(driveContentsResult, backupFile)) {
                            final MetadataChangeSet changeSet = createChangeSet(title);

                            // With no stored app folder id, both folders are created in turn and
                            // then the file; on a first run that is three Drive calls: create the
                            // app folder, create Backup, create the file.
                            if (systemPreferences.getGoogleDriveRootGBFolderId().isEmpty()) {
                                createRootGBFolder(changeSet, driveContentsResult.getDriveContents());
                            } else {
                                // A stored id is checked against Drive before use, since the
                                // folder may have been removed or trashed since it was saved.
                                final DriveId parentFolderId = DriveId.decodeFromString(systemPreferences.getGoogleDriveRootGBFolderId());
                                DriveFolder parentFolder = parentFolderId.asDriveFolder();

                                parentFolder.getMetadata(googleApiClient).setResultCallback(new ResultCallback<DriveResource.MetadataResult>() {
                                    @Override
                                    public void onResult(@NonNull DriveResource.MetadataResult parentMetadataResult) {
                                        if (!parentMetadataResult.getStatus().isSuccess()) {
                                            // 1502 - the stored folder is no longer available
                                            if (parentMetadataResult.getStatus().getStatusCode() == 1502) {
                                                // Handled like an empty id: a new app folder and
                                                // Backup folder are made, and their ids overwrite
                                                // the stored ones.
                                                createRootGBFolder(changeSet, driveContentsResult.getDriveContents());
                                            } else {
                                                completeWithError(R.string.message_error_save_google_drive);
                                            }
                                        } else {
                                            if (parentMetadataResult.getMetadata().isTrashed()) {
                                                createRootGBFolder(changeSet, driveContentsResult.getDriveContents());
                                            } else if (systemPreferences.getGoogleDriveBackupFolderId().isEmpty()) {
                                                // Decodes the same stored string as parentFolderId.
                                                DriveId backupParentFolderId = DriveId.decodeFromString(systemPreferences.getGoogleDriveRootGBFolderId());
                                                createBackupFolder(backupParentFolderId, changeSet, driveContentsResult.getDriveContents());
                                            } else {
                                                final DriveId backupFolderId = DriveId.decodeFromString(systemPreferences.getGoogleDriveBackupFolderId());
                                                DriveFolder backupFolder = backupFolderId.asDriveFolder();
                                                backupFolder.getMetadata(googleApiClient).setResultCallback(new ResultCallback<DriveResource.MetadataResult>() {
                                                    @Override
                                                    public void onResult(@NonNull DriveResource.MetadataResult backupMetadataResult) {
                                                        if (!backupMetadataResult.getStatus().isSuccess()) {
                                                            // When the Backup folder fails with this status, the
                                                            // whole chain is rebuilt from a new app folder
                                                            // rather than only the Backup folder.
                                                            if (backupMetadataResult.getStatus().getStatusCode() == 1502) {
                                                                createRootGBFolder(changeSet, driveContentsResult.getDriveContents());
                                                            } else {
                                                                completeWithError(R.string.message_error_save_google_drive);
                                                            }
                                                        } else {
                                                            if (backupMetadataResult.getMetadata().isTrashed()) {
                                                                // A trashed Backup folder is replaced by a new one
                                                                // inside the existing app folder.
                                                                createBackupFolder(parentFolderId, changeSet, driveContentsResult.getDriveContents());
                                                            } else {
                                                                // Both stored folders are live, so after two
                                                                // metadata reads the file is created directly.
                                                                sendBackupFile(backupFolderId, changeSet, driveContentsResult.getDriveContents());
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            });
        } else {
            completeWithError(R.string.message_error_service_connect);
        }
    }

    /**
     * Returns false after reporting the error, so callers can stop without a separate error path.
     */
    private boolean checkStatusContents(DriveApi.DriveContentsResult result) {
        boolean result_ = true;

        if (!result.getStatus().isSuccess()) {
            completeWithError(R.string.message_error_file_create_content);

            result_ = false;
        }

        return result_;
    }

    private boolean saveFileContentToOutputStream(DriveApi.DriveContentsResult result, File backupFile) {
        boolean result_ = true;
        // Copies the local file into the new Drive contents' stream; nothing reaches Drive until
        // these contents are passed to a create call.
        OutputStream outputStream = result.getDriveContents().getOutputStream();

        try {
            FileUtils.writeFileToOutputStream(backupFile, outputStream);
        } catch (IOException e) {
            e.printStackTrace();

            completeWithError(R.string.message_error_write_internal_memory);

            result_ = false;
        }

        return result_;
    }

    /**
     * Creates a folder titled FilePathUtils.NAME_APP in the Drive root, then continues with the
     * Backup folder inside it; a failed create ends the chain through checkStatusFolder.
     */
    private void createRootGBFolder(final MetadataChangeSet changeSet, final DriveContents driveContents) {

        MetadataChangeSet rootFolderChangeSet = new MetadataChangeSet.Builder()
                .setTitle(FilePathUtils.NAME_APP)
                .build();

        DriveFolder rootFolder = Drive.DriveApi.getRootFolder(googleApiClient);
        rootFolder.createFolder(googleApiClient, rootFolderChangeSet).setResultCallback(new ResultCallback<DriveFolder.DriveFolderResult>() {
            @Override
            public void onResult(@NonNull DriveFolder.DriveFolderResult rootGBFolderResult) {
                if (checkStatusFolder(rootGBFolderResult)) {
                    DriveId rootGBFolderId = rootGBFolderResult.getDriveFolder().getDriveId();
                    // Saved before the next step so that a later silent save can reuse this folder
                    // even if the following steps fail.
                    systemPreferences.setGoogleDriveRootGBFolderId(rootGBFolderId.encodeToString());

                    createBackupFolder(rootGBFolderId, changeSet, driveContents);
                }
            }
        });
    }

    /**
     * Creates a subfolder titled Backup under rootFolderId, stores its id in place of any earlier
     * one, then writes the file into it.
     */
    private void createBackupFolder(DriveId rootFolderId, final MetadataChangeSet changeSet, final DriveContents driveContents) {

        MetadataChangeSet backupFolderChangeSet = new MetadataChangeSet.Builder()
                .setTitle("Backup")
                .build();

        DriveFolder rootGBFolder = rootFolderId.asDriveFolder();
        rootGBFolder.createFolder(googleApiClient, backupFolderChangeSet).setResultCallback(new ResultCallback<DriveFolder.DriveFolderResult>() {
            @Override
            public void onResult(@NonNull DriveFolder.DriveFolderResult backupFolderResult) {
                if (checkStatusFolder(backupFolderResult)) {
                    DriveId backupFolderId = backupFolderResult.getDriveFolder().getDriveId();
                    systemPreferences.setGoogleDriveBackupFolderId(backupFolderId.encodeToString());

                    sendBackupFile(backupFolderId, changeSet, driveContents);
                }
            }
        });
    }

    /**
     * Follows the same pattern as checkStatusContents, but for folder creation results and with
     * the Google Drive save error message.
     */
    private boolean checkStatusFolder(DriveFolder.DriveFolderResult backupFolderResult) {
        boolean result = true;

        if (!backupFolderResult.getStatus().isSuccess()) {
            completeWithError(R.string.message_error_save_google_drive);

            result = false;
        }

        return result;
    }

    /**
     * Last step of every silent save chain; the file takes its title and MIME type from changeSet
     * and its bytes from the contents filled by saveFileContentToOutputStream.
     */
    private void sendBackupFile(DriveId backupFolderId, MetadataChangeSet changeSet, DriveContents driveContents) {
        DriveFolder backupFolder = backupFolderId.asDriveFolder();
        backupFolder.createFile(googleApiClient, changeSet, driveContents).setResultCallback(new ResultCallback<DriveFolder.DriveFileResult>() {
            @Override
            public void onResult(@NonNull DriveFolder.DriveFileResult driveFileResult) {
                if (driveFileResult.getStatus().isSuccess()) {
                    // The success message is the string resource with
                    // FilePathUtils.EXTERNAL_PATH_BACKUP_FOLDER appended.
                    UiUtils.showToast(activity, activity.getString(R.string.message_success_save_to_google_drive_in_directory) + FilePathUtils.EXTERNAL_PATH_BACKUP_FOLDER);

                    cancelPreloader();

                    if (driveBackupListener != null) {
                        driveBackupListener.onComplete(true);
                    }
                } else {
                    completeWithError(R.string.message_error_save_google_drive);
                }
            }
        });
    }

    /**
     * Shared failure exit: dismisses the preloader, shows message and reports false to the backup
     * listener if one has been set.
     */
    private void completeWithError(int message) {
        cancelPreloader();

        UiUtils.showToast(activity, message);

        if (driveBackupListener != null) {
            driveBackupListener.onComplete(false);
        }
    }

    /**
     * BACKUP_MIME_TYPE here matches the picker filter in getDriveId, so saved backups can be
     * picked again.
     */
    private MetadataChangeSet createChangeSet(String title) {
        return new MetadataChangeSet.Builder()
                .setTitle(title)
                .setMimeType(BACKUP_MIME_TYPE)
                .build();
    }

    public void setDriveConnectionListener(DriveConnectionListener driveConnectionListener) {
        this.driveConnectionListener = driveConnectionListener;
    }

    /**
     * Cancels any earlier preloader first, so a second request does not leave an older dialog
     * showing with no reference to it.
     */
    private void showPreloader() {
        if (this.preloader != null) {
            cancelPreloader();
        }

        this.preloader = Dialogs.showPreloader(this.activity);
    }

    /**
     * Needs a preloader from an earlier showPreloader; one that is already dismissed is left
     * alone.
     */
    private void cancelPreloader() {
        if (this.preloader.isShowing()) {
            Dialogs.cancelPreloader(this.preloader);
        }
    }

    /**
     * Called by the client once the connection is ready; it reports true to the connection
     * listener.
     */
    @Override
    public void onConnected(Bundle bundle) {
        cancelPreloader();

        if (driveConnectionListener != null) {
            driveConnectionListener.onComplete(true);
        }
    }

    /**
     * Suspension is not handled; the preloader and listeners are left as they are.
     */
    @Override
    public void onConnectionSuspended(int operation) {}

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        cancelPreloader();

        // A resolution, such as account selection, is started for result under
        // INTENT_RESULT_RESOLUTION_CODE; resolution() can then connect again.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(activity, INTENT_RESULT_RESOLUTION_CODE);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();

                UiUtils.showToast(activity, R.string.message_error_dialog_selection_account);

                if (driveConnectionListener != null) {
                    driveConnectionListener.onComplete(false);
                }
            }
        } else {
            // Without a resolution, workoutState decides between a toast with a false report and
            // the Play Services error dialog.
            if (this.workoutState) {
                UiUtils.showToast(activity, R.string.common_google_play_services_unknown_issue);

                if (driveConnectionListener != null) {
                    driveConnectionListener.onComplete(false);
                }
            } else {
                GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
                // Request code 0 is passed, and this branch does not call the connection listener.
                Dialog errorDialog = googleApiAvailability.getErrorDialog(activity, connectionResult.getErrorCode(), 0);
                if (errorDialog != null) {
                    errorDialog.show();
                } else {
                    // getErrorDialog returns null for error codes it has no dialog for, so a toast
                    // is shown instead.
                    UiUtils.showToast(activity, R.string.common_google_play_services_unknown_issue);
                }
            }
        }
    }

    /**
     * Tells whether a silent save ended with the file created.
     */
    public interface DriveBackupListener {
        void onComplete(boolean result);
    }

    /**
     * Tells whether the client connected; false is sent only from the failure branches that call
     * it.
     */
    public interface DriveConnectionListener {
        void onComplete(boolean result);
    }
}
