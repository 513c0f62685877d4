/*
 * Static wrappers around ORMLite's OpenHelperManager for ORMDBHelper. refreshHelper closes and
 * releases the shared helper and then clears it, so the next getHelper builds a fresh one.
 */
package net.bravabex.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;

public class OpenDbHelperManager {

	public static ORMDBHelper getHelper(Context context) {
		return OpenHelperManager.getHelper(context, ORMDBHelper.class);
	}

	public static void refreshHelper(Context context) {
		OpenHelperManager.getHelper(context, ORMDBHelper.class).close();
		OpenHelperManager.releaseHelper();
        OpenHelperManager.setHelper(null);
	}

	public static void releaseHelper() {
		OpenHelperManager.releaseHelper();
	}
}
