/*
 * Copies the live database into a backup folder, and lets the user pick a backup to restore.
 * backup does the copy in an AsyncTask while a preloader dialog is shown, and it calls the
 * optional listener in onPostExecute whether the copy succeeded or not. restore lists the ".gb"
 * files in the same folder, strips the extension and sorts the names for a chooser dialog. Picking
 * a name runs BackupUtils.checkVersionAndRestoreDb in a second AsyncTask, which adds the extension
 * back to build the path. Outcomes are reported with toasts.
 */
package net.bravabex.backup;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;

import net.bravabex.R;
import net.bravabex.activities.workout.ActivityWorkout;
import net.bravabex.ui.Dialogs;
import net.bravabex.utils.FilePathUtils;
import net.bravabex.utils.FileUtils;
import net.bravabex.utils.UiUtils;

/**
 * Class for creating backups and restore from them
 */

public class FileBackuper {

    /**
     * Backup database to file storage
     */
    public static void backup(final Activity activity, ActivityWorkout.OnBackupListener listener) {
        // The parameter is not final, so it is copied into a final local that the anonymous task
        // can capture.
        final ActivityWorkout.OnBackupListener l = listener;
        // The preloader is shown on the calling thread before the task starts; each branch of
        // doInBackground cancels it.
        final Dialog preloader = Dialogs.showPreloader(activity);
        AsyncTask<Void, Void, Void> backupTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                File dir = FileUtils.getBackupFolder();
                // The folder is created before the canWrite check, so only a folder that still
                // cannot be written to takes the else branch.
                FileUtils.createFolderIfNotExists(dir);
                if (dir.canWrite()) {
                    String pathToSave = dir.getAbsolutePath() + File.separator + FilePathUtils.getBackupFileName();
                    // Any earlier backup with the same file name is removed first, so the copy
                    // writes a fresh file.
                    FileUtils.deleteFileIfExists(pathToSave);
                    try {
                        // On a copy failure the preloader is cancelled, an error toast is shown
                        // and the method returns early; onPostExecute still runs and calls the
                        // listener.
                        FileUtils.copyFile(FileUtils.getDbFile(activity), new File(pathToSave));
                    } catch (IOException e) {
                        e.printStackTrace();
                        Dialogs.cancelPreloader(preloader);
                        UiUtils.showToast(
                                activity,
                                activity.getString(R.string.message_error_file_write_unable) + FilePathUtils.EXTERNAL_PATH_BACKUP_FOLDER);
                        return null;
                    }

                    UiUtils.showToast(
                            activity,
                            activity.getString(
                                    R.string.message_success_save_to_memory_card_in_directory)
                                    + FilePathUtils.EXTERNAL_PATH_BACKUP_FOLDER);
                    Dialogs.cancelPreloader(preloader);
                } else {
                    Dialogs.cancelPreloader(preloader);
                    UiUtils.showToast(
                            activity,
                            activity.getString(R.string.message_error_file_write_unable) + FilePathUtils.EXTERNAL_PATH_BACKUP_FOLDER);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The listener is called after every outcome, including a failed write, so it
                // cannot tell success from failure.
                if (l != null) {
                    l.onBackup();
                }
            }
        };
        backupTask.execute();
    }

    public static void restore(final Activity activity) {
        File dir = FileUtils.getBackupFolder();
        FileUtils.createFolderIfNotExists(dir);
        // As in backup, the folder is created first, so only a folder that cannot be read takes
        // the else branch.
        if (dir.canRead()) {
            String extension = ".gb";
            // Only names ending in ".gb" are listed; this extension must match the one appended in
            // showChooseDialog.
            String[] fileNames = dir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.endsWith(extension);
                }
            });

            if (fileNames.length != 0) {
                // Strips the extension in place, so "workout.gb" becomes "workout" for display.
                for (int i = 0; i < fileNames.length; i++) {
                    String fileName = fileNames[i];
                    fileName = fileName.substring(0, fileName.length() - extension.length());
                    fileNames[i] = fileName;
                }

                // Sorting happens before the dialog is built, so the index the dialog returns
                // refers to this sorted array.
                Arrays.sort(fileNames);

                showChooseDialog(activity, fileNames, dir);
            } else {
                // String.format places the backup folder path into the localized empty-folder
                // template.
                UiUtils.showToast(activity, String.format(activity.getString(R.string.message_error_empty_directory), FilePathUtils.EXTERNAL_PATH_BACKUP_FOLDER));
            }
        } else {
            UiUtils.showToast(
                    activity,
                    activity.getString(R.string.message_error_read_from_directory) + FilePathUtils.EXTERNAL_PATH_BACKUP_FOLDER);
        }
    }

    /**
     * items holds names without the extension, and the clicked index selects from that same array.
     */
    private static void showChooseDialog(final Activity activity, final String[] items, final File directory) {
        Dialogs.showListDialog(
                activity,
                activity.getString(R.string.dialog_title_choose_file),
                items,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int index) {
                        // Each selection gets its own preloader, which the task's finally block
                        // cancels.
                        final Dialog preloader = Dialogs.showPreloader(activity);
                        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

                            @Override
                            protected Void doInBackground(Void... voids) {
                                try {
                                    // The ".gb" stripped in restore is appended again to rebuild
                                    // the file name.
                                    BackupUtils.checkVersionAndRestoreDb(activity, new File(directory, items[index] + ".gb"));
                                } catch (IOException e) {
                                    // BackupUtils puts a localized message in the IOException, so
                                    // it is shown to the user as it is.
                                    UiUtils.showToast(activity, e.getMessage());
                                } finally {
                                    // The finally block cancels the preloader on both success and
                                    // failure.
                                    Dialogs.cancelPreloader(preloader);
                                }
                                return null;
                            }
                        };
                        task.execute();
                    }
                });
    }
}
