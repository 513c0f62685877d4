/*
 * Holds one process-wide flag that callers set with change, read with isChanged and reset with
 * clear.
 */
package net.bravabex.utils;

public class WeekdayTempUtils {

    private static boolean isChanged;

    public static void change(boolean changed) {
        isChanged = changed;
    }

    public static boolean isChanged() {
        return isChanged;
    }

    public static void clear() {
        isChanged = false;
    }
}
