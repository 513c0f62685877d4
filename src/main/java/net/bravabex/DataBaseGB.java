/*
 * Keeps one shared DBAdapter, created and opened lazily on first request; refreshDBAdapter closes
 * and reopens it, or creates it first, so callers keep the same instance.
 */
package net.bravabex;

import android.content.Context;

public class DataBaseGB {

    static private DBAdapter dbAdapter = null;

    static public DBAdapter getDBAdapter(Context context) {
        if (dbAdapter == null) {
            dbAdapter = new DBAdapter(context);
            dbAdapter.open();
        }

        return dbAdapter;
    }

    static public void refreshDBAdapter(Context context) {
        if (dbAdapter == null) {
            dbAdapter = new DBAdapter(context);
        } else {
            dbAdapter.close();
        }

        dbAdapter.open();
    }
}
