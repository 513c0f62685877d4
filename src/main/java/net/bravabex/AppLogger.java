/*
 * Static helpers that log a throwable's stack trace to the Android log at a chosen level, all
 * under one shared tag.
 */
package net.bravabex;

import android.util.Log;

public class AppLogger {
    private static final String TAG = "BravaBex";

    public static void d(Throwable t) {
        Log.d(TAG, "", t);
    }

    public static void e(Throwable t) {
        Log.e(TAG, "", t);
    }

    public static void i(Throwable t) {
        Log.i(TAG, "", t);
    }

    public static void v(Throwable t) {
        Log.v(TAG, "", t);
    }

    /**
     * Like wtf, this passes no message argument, whereas d, e, i and v pass an empty one.
     */
    public static void w(Throwable t) {
        Log.w(TAG, t);
    }

    public static void wtf(Throwable t) {
        Log.wtf(TAG, t);
    }
}
