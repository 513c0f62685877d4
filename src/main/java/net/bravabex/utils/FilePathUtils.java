/*
 * Holds the folder and file names used for backups, exports and measurement files. The external
 * paths are relative, built from the app's display name, and each ends with the platform separator
 * so a file name can be appended directly. Backup files are named "DB_" plus a local-time
 * timestamp plus the backup extension. NAME_APP is read from resources during class
 * initialisation, so the application context must be available before this class is first touched.
 */
package net.bravabex.utils;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import net.bravabex.ApplicationGB;
import net.bravabex.R;

public class FilePathUtils {
	public static final String BACKUP_FILE_EXTENSION = ".gb";
	public static final String NAME_BACKUP_FOLDER = "Backup";
	public static final String NAME_EXPORT_FOLDER = "Export";
	public static final String NAME_MEASUREMENTS_FOLDER = "Measurements";
	public static final String TMP_FOLDER = "tmp";
	public static final String TMP_NETWORK_FOLDER = "tmp_network";
	/**
	 * Has the same value as BACKUP_FILE_EXTENSION, but it names a hidden folder rather than a file
	 * suffix.
	 */
	public static final String APP_SYSTEM_FOLDER = ".gb";
	public static final String NAME_APP = ApplicationGB.getContext().getString(R.string.app_name);
	
	public static final String EXTERNAL_PATH_BACKUP_FOLDER = NAME_APP + File.separator + NAME_BACKUP_FOLDER + File.separator;
	public static final String EXTERNAL_PATH_EXPORT_FOLDER = NAME_APP + File.separator + NAME_EXPORT_FOLDER + File.separator;
	public static final String EXTERNAL_PATH_MEASUREMENTS_FOLDER = NAME_APP + File.separator + NAME_MEASUREMENTS_FOLDER + File.separator;
	/**
	 * The tmp and tmp_network folders are nested inside the measurements folder, not beside it.
	 */
	public static final String EXTERNAL_PATH_MEASUREMENTS_TMP_FOLDER = NAME_APP + File.separator + NAME_MEASUREMENTS_FOLDER + File.separator + TMP_FOLDER + File.separator;
	public static final String EXTERNAL_PATH_MEASUREMENTS_TMP_NETWORK_FOLDER = NAME_APP + File.separator + NAME_MEASUREMENTS_FOLDER + File.separator + TMP_NETWORK_FOLDER + File.separator;
	
	public static final String DB_NAME = "bravabex.db";
	public static final String BACKUP_TMP_FILE_NAME = "BaseTemp" + FilePathUtils.BACKUP_FILE_EXTENSION;
	public static final String JPG_FILE_SUFFIX = ".jpg";

	public static String getDateTimeName(long timeMillis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeMillis);
		String year = String.valueOf(calendar.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based, so 1 is added; every field except the year is zero-padded
		// to two digits.
		String month = String.format(Locale.getDefault(), "%02d", calendar.get(Calendar.MONTH) + 1);
		String day = String.format(Locale.getDefault(), "%02d", calendar.get(Calendar.DAY_OF_MONTH));
		String hour = String.format(Locale.getDefault(), "%02d", calendar.get(Calendar.HOUR_OF_DAY));
		String minute = String.format(Locale.getDefault(), "%02d", calendar.get(Calendar.MINUTE));
		String second = String.format(Locale.getDefault(), "%02d", calendar.get(Calendar.SECOND));
		String separator = "-";

		// Builds the name in the form year-month-day_hour-minute-second, using hyphens inside each
		// part and an underscore between the date and the time, so that names of the same length
		// sort in time order.
		return year + separator + month + separator + day + "_" + hour + separator + minute + separator + second;
	}

	public static String getBackupFileName() {
		// Uses the current clock time, so two calls within the same second produce identical
		// names.
		return "DB_" + getDateTimeName(System.currentTimeMillis()) + FilePathUtils.BACKUP_FILE_EXTENSION;
	}
}
