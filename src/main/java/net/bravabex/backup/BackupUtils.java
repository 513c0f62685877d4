/*
 * Restores the app database from a backup file chosen by the caller. The backup is opened
 * read-write to read its schema version, and it is rejected if that version is newer than the one
 * ORMDBHelper reports. Otherwise it is copied to a temporary file beside the live database and
 * renamed over it. The helper manager is then refreshed, opens the restored file once and releases
 * it. SQLite and IO failures reach the caller as an IOException with a localized message, and the
 * backup handle is closed on every path.
 */
package net.bravabex.backup;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.io.IOException;

import net.bravabex.R;
import net.bravabex.db.ORMDBHelper;
import net.bravabex.db.OpenDbHelperManager;
import net.bravabex.utils.FileUtils;
import net.bravabex.utils.UiUtils;

/**
 * Restores the database from a backup file after checking its version
 */

public final class BackupUtils {

    /**
     * Static-only class; the constructor exists just to block instantiation.
     */
    private BackupUtils() {

    }

    public static void checkVersionAndRestoreDb(final Activity activity, final File backupDB) throws IOException {
        SQLiteDatabase dbSD = null;
        try {
            dbSD = SQLiteDatabase.openDatabase(backupDB.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            // check db version
            int newVersion = dbSD.getVersion();
            // Equal or older versions pass. With the app at version 4, a backup at 3 or 4
            // continues and a backup at 5 throws.
            if (newVersion > ORMDBHelper.getDatabaseVersion()) {
                // This is thrown outside the inner try and is not a SQLiteException, so it reaches
                // the caller with the version message unchanged; the finally block still closes
                // the backup handle.
                throw new IOException(activity.getString(R.string.message_error_invalid_backup_version));
            }
            File dbFile = FileUtils.getDbFile(activity);
            File dbTemp = new File(dbFile.getPath() + ".tmp");
            try {
                // The backup is copied next to the database first, so a failed copy leaves the
                // current database in place.
                FileUtils.copyFile(backupDB, dbTemp);
                FileUtils.deleteFileIfExists(dbFile);
                if (!dbTemp.renameTo(dbFile)) {
                    throw new IOException("Rename failed");
                }
                // The helper is refreshed only after the swapped file is in place, then opened
                // once and released, so the restored file is the one it opens.
                OpenDbHelperManager.refreshHelper(activity);
                //open the restored database
                OpenDbHelperManager.getHelper(activity).getReadableDatabase();
                OpenDbHelperManager.releaseHelper();

                UiUtils.showToast(activity, R.string.message_success_restore);
            } catch (IOException e) {
                e.printStackTrace();
                FileUtils.deleteFileIfExists(dbTemp);
                // Any copy, delete or rename failure is reported with the same generic restore
                // message; the original cause only appears in the printed stack trace.
                throw new IOException(activity.getString(R.string.message_error_unable_restore));
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
            // A SQLiteException here means the backup could not be opened or its version could not
            // be read, so it is reported as an unreadable file.
            throw new IOException(activity.getString(R.string.message_error_read_file));
        } finally {
            // dbSD is still null when openDatabase itself threw, so there is nothing to close.
            if (dbSD != null) {
                dbSD.close();
            }
        }
    }

}
