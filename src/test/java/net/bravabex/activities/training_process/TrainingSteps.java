package net.bravabex.activities.training_process;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import net.bravabex.R;
import net.bravabex.activities.subscription.ActivitySubscription;
import net.bravabex.billing.google_utils.IabHelper;
import net.bravabex.billing.google_utils.Purchase;
import net.bravabex.db.OpenDbHelperManager;
import net.bravabex.db.daox.ComplexService;
import net.bravabex.utils.ComparatorFabric;
import net.bravabex.view_models.Exercise;
import net.bravabex.preferences.singletons.SingleSystemPreferences;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import static net.bravabex.Screens.idle;
import static net.bravabex.Screens.next;
import static net.bravabex.Screens.rowAt;
import static org.junit.Assert.assertTrue;

/**
 * Steps the training-process tests share: the hub's tabs, texts of a list, toolbar actions, dragging.
 */
public final class TrainingSteps {

    private TrainingSteps() {
    }

    /** Selects the hub's tab and returns its list. */
    public static RecyclerView tab(ActivityTrainingProcess hub, int position) {
        ((TabLayout) hub.findViewById(R.id.tab_layout)).getTabAt(position).select();
        // Waiting lets the pager switch to the tab before its fragment's view is read.
        idle();
        ViewPager pager = hub.findViewById(R.id.view_pager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView()
                .findViewById(R.id.recycler_view);
    }

    public static ComplexService complexes(Activity activity) {
        return new ComplexService(OpenDbHelperManager.getHelper(activity));
    }

    /** The stored exercises of the complex in their order, as "1 name, 2 name". */
    public static String exercisesOf(Activity activity, long complexId) {
        List<Exercise> exercises = complexes(activity).findExercisesByComplexId(complexId);
        // Stored exercises are in no fixed order, so they are sorted by number. Equal texts then
        // mean equal order.
        Collections.sort(exercises, ComparatorFabric.getExerciseByNumber());
        StringBuilder text = new StringBuilder();
        for (Exercise exercise : exercises) {
            // A separator goes only between entries, so one exercise gives "1 name" and none gives
            // "".
            text.append(text.length() > 0 ? ", " : "").append(exercise.getNumber()).append(' ')
                    .append(exercise.getName());
        }
        return text.toString();
    }

    /** Texts of the rows' views with the id, in list order. */
    public static String texts(RecyclerView list, int id) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View view = rowAt(list, i).findViewById(id);
            // Hidden views and views that are not TextViews add nothing. A list where every match
            // is hidden gives "".
            if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
                texts.append(texts.length() > 0 ? "|" : "").append(((TextView) view).getText());
            }
        }
        return texts.toString();
    }

    /** The toolbar action as the user sees it. */
    public static MenuItem action(Activity activity, int id) {
        idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Rebuilding the menu makes the item reflect the screen's current state. Waiting on both
        // sides lets the rebuild finish before the lookup.
        activity.invalidateOptionsMenu();
        idle();
        return toolbar.getMenu().findItem(id);
    }

    /** Taps a toolbar action. */
    public static void tap(Activity activity, int id) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        idle();
        toolbar.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** Drags the row by its handle down by the given number of rows, as a finger would. */
    public static void drag(RecyclerView list, View row, int rows) {
        View handle = row.findViewById(R.id.item_handle);
        int[] origin = new int[2];
        int[] at = new int[2];
        list.getLocationOnScreen(origin);
        handle.getLocationOnScreen(at);
        // Touch events go to the list in its own coordinates, so the handle's centre is taken
        // relative to the list. For example, a list at y 100 and a 40-high handle at y 340 give y
        // 260.
        float x = at[0] - origin[0] + handle.getWidth() / 2f;
        float y = at[1] - origin[1] + handle.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves go in quarter-row steps, rows*4+1 of them. For rows 2 that is nine moves, 2.25
        // rows down, just past the target so the drop lands beyond it.
        for (int i = 0; i <= rows * 4; i++) {
            y += row.getHeight() / 4f;
            list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
            idle();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * On the subscription screen a paywalled action opened: a test purchase of the monthly
     * subscription, then its button.
     */
    public static void subscribe(Activity from) {
        ActivitySubscription subscription = next(from, ActivitySubscription.class);
        // The monthly purchase is set once the screen is open and before the bottom button is
        // clicked, so the click finds it.
        IabHelper.setPurchasesForTest(new Purchase(IabHelper.ITEM_TYPE_SUBS,
                "bravabex.subscription.month", "order-1", "token-1", "bravabex"));
        subscription.findViewById(R.id.subscription_button_bottom).performClick();
        idle();
        assertTrue(SingleSystemPreferences.getInstance().isSubscriptionEnabled());
    }

    /** Runs the screens' background loads at once, on the calling thread. */
    public static void loadInPlace() {
        // Each task runs inside execute, so background loads have finished before the caller's
        // next line.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }
}
