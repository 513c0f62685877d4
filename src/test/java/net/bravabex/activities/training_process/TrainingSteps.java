package net.bravabex.activities.training_process;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.bravabex.R;
import net.bravabex.activities.subscription.ActivitySubscription;
import net.bravabex.billing.google_utils.IabHelper;
import net.bravabex.billing.google_utils.Purchase;
import net.bravabex.db.OpenDbHelperManager;
import net.bravabex.db.daox.ComplexService;
import net.bravabex.db.daox.WorkoutService;
import net.bravabex.utils.ComparatorFabric;
import net.bravabex.view_models.Exercise;
import net.bravabex.preferences.singletons.SingleSystemPreferences;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import static net.bravabex.Screens.idle;
import static net.bravabex.Screens.next;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the training-process tests share: rows of a list, popup menus, dialogs, toolbar actions.
 */
public final class TrainingSteps {

    private TrainingSteps() {
    }

    /** Selects the hub's tab and returns its list. */
    public static RecyclerView tab(ActivityTrainingProcess hub, int position) {
        ((TabLayout) hub.findViewById(R.id.tab_layout)).getTabAt(position).select();
        idle();
        ViewPager pager = hub.findViewById(R.id.view_pager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView()
                .findViewById(R.id.recycler_view);
    }

    /** The app's database. */
    public static WorkoutService workouts(Activity activity) {
        return new WorkoutService(OpenDbHelperManager.getHelper(activity));
    }

    /** Types into the editor dialog shown last and confirms it. */
    public static void type(String text) {
        idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editor_field_name)).setText(text);
        confirm();
    }

    public static ComplexService complexes(Activity activity) {
        return new ComplexService(OpenDbHelperManager.getHelper(activity));
    }

    /** The stored exercises of the complex in their order, as "1 name, 2 name". */
    public static String exercisesOf(Activity activity, long complexId) {
        List<Exercise> exercises = complexes(activity).findExercisesByComplexId(complexId);
        Collections.sort(exercises, ComparatorFabric.getExerciseByNumber());
        StringBuilder text = new StringBuilder();
        for (Exercise exercise : exercises) {
            text.append(text.length() > 0 ? ", " : "").append(exercise.getNumber()).append(' ')
                    .append(exercise.getName());
        }
        return text.toString();
    }

    /** The row of the list whose text (anywhere inside it) equals {@code text}, scrolled to. */
    public static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View child = at(list, i);
            if (hasText(child, text)) {
                return child;
            }
        }
        fail("no row '" + text + "' in the list");
        return null;
    }

    /** Texts of the rows' views with the id, in list order. */
    public static String texts(RecyclerView list, int id) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View view = at(list, i).findViewById(id);
            if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
                texts.append(texts.length() > 0 ? "|" : "").append(((TextView) view).getText());
            }
        }
        return texts.toString();
    }

    private static View at(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row's context button and then the item of the popup menu it shows. */
    public static void popup(Activity activity, View row, int itemId) {
        row.findViewById(R.id.item_context).performClick();
        idle();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        for (int w = windows.size() - 1; w >= 0; w--) {
            ListView menu = findList(windows.get(w));
            if (menu == null) {
                continue;
            }
            ListAdapter adapter = menu.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                if (((MenuItem) adapter.getItem(i)).getItemId() == itemId) {
                    menu.performItemClick(null, i, adapter.getItemId(i));
                    idle();
                    return;
                }
            }
            fail("popup has no item " + activity.getResources().getResourceEntryName(itemId));
        }
        fail("no popup shown");
    }

    /** Picks an item of the list dialog shown last. */
    public static void choose(int position) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ListView choices = dialog.getListView();
        choices.performItemClick(choices.getChildAt(position), position, choices.getItemIdAtPosition(position));
        idle();
    }

    /** Taps the positive button of the dialog shown last. */
    public static AlertDialog confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    /** The toolbar action as the user sees it. */
    public static MenuItem action(Activity activity, int id) {
        idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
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

    /** The last dialog, if it is showing. */
    public static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Hands the result the child screen finished with back to the screen that started it. */
    public static void back(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        idle();
    }

    /** Drags the row by its handle down by the given number of rows, as a finger would. */
    public static void drag(RecyclerView list, View row, int rows) {
        View handle = row.findViewById(R.id.item_handle);
        int[] origin = new int[2];
        int[] at = new int[2];
        list.getLocationOnScreen(origin);
        handle.getLocationOnScreen(at);
        float x = at[0] - origin[0] + handle.getWidth() / 2f;
        float y = at[1] - origin[1] + handle.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 0; i <= rows * 4; i++) {
            y += row.getHeight() / 4f;
            list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
            idle();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The text of the snackbar the screen shows, or null. */
    public static String snack(Activity activity) {
        idle();
        View text = activity.findViewById(R.id.coordinator_layout).findViewById(R.id.snackbar_text);
        return text == null ? null : ((TextView) text).getText().toString();
    }

    /**
     * On the subscription screen a paywalled action opened: a test purchase of the monthly
     * subscription, then its button.
     */
    public static void subscribe(Activity from) {
        ActivitySubscription subscription = next(from, ActivitySubscription.class);
        IabHelper.setPurchasesForTest(new Purchase(IabHelper.ITEM_TYPE_SUBS,
                "bravabex.subscription.month", "order-1", "token-1", "bravabex"));
        subscription.findViewById(R.id.subscription_button_bottom).performClick();
        idle();
        assertTrue(SingleSystemPreferences.getInstance().isSubscriptionEnabled());
    }

    /** Runs the screens' background loads at once, on the calling thread. */
    public static void loadInPlace() {
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    /** Whether the view or one inside it shows exactly the text. */
    public static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static ListView findList(View view) {
        if (view instanceof ListView && ((ListView) view).getAdapter() != null
                && ((ListView) view).getAdapter().getCount() > 0
                && ((ListView) view).getAdapter().getItem(0) instanceof MenuItem) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
