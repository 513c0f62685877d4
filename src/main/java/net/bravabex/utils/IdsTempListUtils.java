/*
 * Collects ids in one static list shared across the process. getIds returns that live list, so
 * callers see later additions, and clear empties it for every caller.
 */
package net.bravabex.utils;

import java.util.ArrayList;
import java.util.List;

public class IdsTempListUtils {

    private static List<Long> ids = new ArrayList<>();

    public static void addId(long id) {
        ids.add(id);
    }

    public static List<Long> getIds() {
        return ids;
    }

    public static void clear() {
        ids.clear();
    }
}
