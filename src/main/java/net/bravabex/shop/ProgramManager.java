package net.bravabex.shop;

import net.bravabex.preferences.SystemPreferences;

/**
 * Decides where the shop reads its catalogue from.
 */
public class ProgramManager {

    /**
     * The catalogue is loaded from the network (and pinned locally) only when the store announces
     * a newer catalogue version than the one stored after the last priced download; otherwise the
     * local datastore serves it. Example: stored 3, announced 4 gives true; announced 3 or 0 gives
     * false.
     *
     * @param version     catalogue version announced by the store
     * @param preferences holds the version of the last download
     */
    public static boolean isUpdateRequired(long version, SystemPreferences preferences) {
        // Strictly greater, so announcing the stored version again keeps the local datastore. The
        // stored version is read on every call, so a new priced download takes effect at once.
        return version > preferences.getBAASVersion();
    }
}
