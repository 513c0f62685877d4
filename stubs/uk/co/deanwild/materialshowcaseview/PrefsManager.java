/* Stand-in for the MaterialShowcaseView library (not served by Maven Central): only the members
   this app calls, written from its callers. */
package uk.co.deanwild.materialshowcaseview;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the state of one showcase or sequence id as an int under "status_" + id in the
 * "material_showcaseview_prefs" file: SEQUENCE_NEVER_STARTED, the number of sequence items already
 * dismissed, or SEQUENCE_FINISHED.
 */
public class PrefsManager {

    public static int SEQUENCE_NEVER_STARTED = 0;
    static final int SEQUENCE_FINISHED = -1;

    private static final String PREFS_NAME = "material_showcaseview_prefs";
    private static final String STATUS = "status_";

    private final Context context;
    private final String showcaseId;

    public PrefsManager(Context context, String showcaseId) {
        this.context = context.getApplicationContext();
        this.showcaseId = showcaseId;
    }

    boolean hasFired() {
        return getSequenceStatus() == SEQUENCE_FINISHED;
    }

    void setFired() {
        setSequenceStatus(SEQUENCE_FINISHED);
    }

    int getSequenceStatus() {
        return prefs().getInt(STATUS + showcaseId, SEQUENCE_NEVER_STARTED);
    }

    void setSequenceStatus(int status) {
        prefs().edit().putInt(STATUS + showcaseId, status).apply();
    }

    /**
     * Marks the id as never started, so it is shown again.
     */
    public void resetShowcase() {
        setSequenceStatus(SEQUENCE_NEVER_STARTED);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
