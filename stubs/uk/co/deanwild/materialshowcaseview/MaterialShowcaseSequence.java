/* Stand-in for the MaterialShowcaseView library (not served by Maven Central): only the members
   this app calls, written from its callers. */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Shows its showcases one after another, each after the previous one is dismissed. Progress is
 * stored under the sequence id: the number of items done, then finished once the last is done, so
 * a finished sequence does not show again and an interrupted one resumes where it stopped.
 */
public class MaterialShowcaseSequence {

    private final Activity activity;
    private final PrefsManager prefsManager;
    private final Queue<MaterialShowcaseView> queue = new LinkedList<>();
    private int position;

    public MaterialShowcaseSequence(Activity activity, String sequenceId) {
        this.activity = activity;
        this.prefsManager = new PrefsManager(activity, sequenceId);
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView showcaseView) {
        queue.add(showcaseView);
        return this;
    }

    public void start() {
        int status = prefsManager.getSequenceStatus();
        if (status == PrefsManager.SEQUENCE_FINISHED) {
            return;
        }
        // Items dismissed in an earlier run are skipped.
        position = status;
        for (int i = 0; i < status && !queue.isEmpty(); i++) {
            queue.remove();
        }
        showNextItem();
    }

    private void showNextItem() {
        while (!queue.isEmpty()) {
            if (activity.isFinishing()) {
                return;
            }
            MaterialShowcaseView item = queue.remove();
            item.setSequenceListener(new IShowcaseListener() {
                @Override
                public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
                }

                @Override
                public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
                    itemDone();
                    showNextItem();
                }
            });
            if (item.show(activity)) {
                return;
            }
            // A single-use item that was already shown counts as done.
            itemDone();
        }
        prefsManager.setFired();
    }

    private void itemDone() {
        position++;
        prefsManager.setSequenceStatus(position);
    }
}
