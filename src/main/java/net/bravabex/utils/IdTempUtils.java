/*
 * Holds one id in a static field shared across the process. clear resets it to 0, which is also
 * its value before any setId.
 */
package net.bravabex.utils;

public class IdTempUtils {

    private static long id;

    public static void setId(long id) {
        IdTempUtils.id = id;
    }

    public static long getId() {
        return id;
    }

    public static void clear() {
        IdTempUtils.id = 0;
    }
}
