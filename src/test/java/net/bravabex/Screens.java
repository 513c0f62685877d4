package net.bravabex;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.bravabex.activities.ActivityHome;
import net.bravabex.activities.questionnaire.QuestionnaireModel;
import net.bravabex.db.ORMDBHelper;
import net.bravabex.db.OpenDbHelperManager;
import net.bravabex.db.daox.MeasureService;
import net.bravabex.db.daox.WorkoutService;
import net.bravabex.db.models.SetDb;
import net.bravabex.preferences.SystemPreferences;
import net.bravabex.preferences.singletons.SingleSystemPreferences;
import net.bravabex.view_models.Measure;
import net.bravabex.view_models.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the tests share to reach a screen as a user would and to act on it: lists, popup menus,
 * dialogs, results; and the stored data several tests read.
 */
public final class Screens {

    /**
     * Only static helpers; never instantiated.
     */
    private Screens() {
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        // Runs only tasks due at the looper's current time; delayed ones wait until its clock
        // moves.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, for work the app does on other threads
     * (their answers come back on the main looper); fails after thirty seconds.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        // Real time: the paused looper's clock stands still while the test waits.
        long until = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
        // Checked before any wait, so a condition that already holds returns at once without
        // running the looper.
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > until) {
                fail("timed out waiting for " + what);
            }
            try {
                // Gives the other threads time to post their answers without spinning the loop.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the test as an error instead of being swallowed.
                throw new IllegalStateException(e);
            }
            // Delivers what the worker threads posted, which may make the condition true on the
            // next check.
            idle();
        }
    }

    /** A user who agreed to GDPR, chose a language and finished the questionnaire. */
    public static SystemPreferences returningUser() {
        // This is the shared instance, so these settings apply to every screen the test opens
        // next.
        SystemPreferences preferences = SingleSystemPreferences.getInstance();
        preferences.setUserAgreeGDPR(true);
        preferences.setSelectLanguage(true);
        preferences.finishQuestionnaire(new QuestionnaireModel());
        return preferences;
    }

    /** Home as the splash opens it for a returning user. */
    public static ActivityHome home() {
        returningUser();
        // setup() creates, starts and resumes the activity and makes it visible.
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        // Then runs what the start-up posted, so the screen shows its data before the test reads
        // it.
        idle();
        return home;
    }

    /** Creates, starts and resumes the activity the intent names. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Launches the activity that {@code from} started last, checking that it is of the type. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started screen is taken
        // only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        // Compares by the component's class name; an intent without a component fails here with a
        // NullPointerException.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    /** Waits for the screen a timer, a worker thread or an async task starts, and launches it. */
    public static <T extends Activity> T nextStarted(Activity from, Class<T> type) {
        waitFor(type.getSimpleName() + " started from " + from.getClass().getSimpleName(),
                () -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, type);
    }

    /**
     * Taps a drawer item and launches the section it opens. The drawer starts sections after a
     * short timer, so this waits for it.
     */
    public static <T extends Activity> T fromDrawer(Activity drawerActivity, int itemId, Class<T> type) {
        // Empties the queue of started intents: each call removes one until none is left, so the
        // wait below sees only what the tap starts.
        while (shadowOf(drawerActivity).getNextStartedActivity() != null) {
            // what the screen started before the tap is not the section
        }
        NavigationView navigationView = drawerActivity.findViewById(R.id.navigation_view);
        // Runs the item's selection handling as a tap on it would.
        navigationView.getMenu().performIdentifierAction(itemId, 0);
        return nextStarted(drawerActivity, type);
    }

    /** Hands the result the finished screen set back to the screen that started it. */
    public static void back(Activity caller, Activity child) {
        // A result exists only once the child has finished; asserting first points at a screen
        // that never closed.
        assertTrue(child.getClass().getSimpleName() + " is not finishing", child.isFinishing());
        // receiveResult finds the request code by this intent, so the child must have been
        // launched from the intent the caller started.
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        idle();
    }

    /** The screen is shown again after the one opened over it closed. */
    public static void comeBack(Activity activity) {
        // Pause then resume runs onResume again, as when the user returns to the screen; onStop
        // and onRestart are not called.
        getInstrumentation().callActivityOnPause(activity);
        getInstrumentation().callActivityOnResume(activity);
        idle();
    }

    // ---------------------------------------------------------------- what a screen shows

    /** The text of the view with the id on the screen. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the view with the id inside the parent. */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The value an editor shows in its parameter row. */
    public static String parameterValue(Activity editor, int parameterId) {
        // Every parameter row has its own parameter_value view, so the search is limited to this
        // row.
        return text(editor.findViewById(parameterId), R.id.parameter_value);
    }

    /** The text of the snackbar the screen shows last, or null. */
    public static String snack(Activity activity) {
        idle();
        // Searches the whole window, so a snackbar is found wherever it was attached.
        TextView snack = lastSnack(activity.getWindow().getDecorView());
        return snack == null ? null : snack.getText().toString();
    }

    private static TextView lastSnack(View view) {
        // The view itself counts before its children.
        TextView last = view.getId() == R.id.snackbar_text ? (TextView) view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView text = lastSnack(((ViewGroup) view).getChildAt(i));
                // A later match replaces an earlier one, so the last snackbar text in tree order
                // wins.
                last = text != null ? text : last;
            }
        }
        return last;
    }

    /** Whether the view or one inside it shows exactly the text. */
    public static boolean hasText(View view, String text) {
        // contentEquals accepts any CharSequence, styled text included; a partial match does not
        // count.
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

    // ---------------------------------------------------------------- lists and popup menus

    /** The row at the adapter position, scrolled to. */
    public static View rowAt(RecyclerView list, int position) {
        // Scrolled first: RecyclerView only lays out rows near the visible ones, and a position
        // without a view holder would throw a NullPointerException below.
        list.scrollToPosition(position);
        // The layout for the scroll runs on the looper.
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row of the list whose text (anywhere inside it) equals {@code text}, scrolled to; or null. */
    public static View row(RecyclerView list, String text) {
        // Scrolls to every position in turn, so off-screen rows are found too; the first match
        // wins.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = rowAt(list, i);
            if (hasText(row, text)) {
                return row;
            }
        }
        return null;
    }

    /** The row of the screen's list that shows the text, scrolled to; or null. */
    public static View row(Activity activity, String text) {
        return row((RecyclerView) activity.findViewById(R.id.recycler_view), text);
    }

    /** Taps the row's context button and then the item of the popup menu it shows. */
    public static void popup(View row, int itemId) {
        row.findViewById(R.id.item_context).performClick();
        popupItem(itemId);
    }

    /**
     * Taps an item of the popup menu shown last, in its list as a user would. The menu is the
     * newest window that holds one.
     */
    public static void popupItem(int itemId) {
        idle();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        // Newest window first: the popup is added last, and an older window may hold another menu
        // list.
        for (int w = names.length - 1; w >= 0; w--) {
            ListView menu = menuList(windows.getRootView(names[w]));
            if (menu == null) {
                continue;
            }
            ListAdapter adapter = menu.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                // Matches by menu item id, not by title, so translated texts do not matter.
                if (((MenuItem) adapter.getItem(i)).getItemId() == itemId) {
                    menu.performItemClick(menu.getChildAt(i), i, adapter.getItemId(i));
                    idle();
                    return;
                }
            }
            // Stops at the newest menu list: an item missing there fails rather than searching
            // older windows.
            fail("the popup menu has no item " + menu.getResources().getResourceEntryName(itemId));
        }
        fail("no popup menu shown");
    }

    private static ListView menuList(View view) {
        // A list counts as a menu only when its first item is a MenuItem; an empty list is
        // skipped.
        if (view instanceof ListView && ((ListView) view).getAdapter() != null
                && ((ListView) view).getAdapter().getCount() > 0
                && ((ListView) view).getAdapter().getItem(0) instanceof MenuItem) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = menuList(((ViewGroup) view).getChildAt(i));
                // Depth first: the first matching list in tree order wins.
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- dialogs

    /** The dialog shown last, once what is due has run; null when none is showing. */
    @SuppressWarnings("unchecked")
    public static <T extends Dialog> T shownDialog() {
        // Runs what is due first, so a dialog posted to the looper is already shown.
        idle();
        // getLatestDialog still returns a dialog after it is dismissed; isShowing filters that
        // case out.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The cast is unchecked: a caller expecting another Dialog type fails with
        // ClassCastException at its own assignment.
        return dialog != null && dialog.isShowing() ? (T) dialog : null;
    }

    private static AlertDialog alertShown() {
        AlertDialog dialog = shownDialog();
        assertNotNull("no dialog shown", dialog);
        return dialog;
    }

    /** Taps the positive button of the dialog shown. */
    public static void confirm() {
        alertShown().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Picks an item of the list dialog shown. */
    public static void choose(int position) {
        ListView choices = alertShown().getListView();
        // The position must be a laid-out row: getChildAt counts only the children on screen.
        choices.performItemClick(choices.getChildAt(position), position, choices.getItemIdAtPosition(position));
        idle();
    }

    /** Types into the name field of the editor dialog shown and confirms it. */
    public static void type(String text) {
        type(R.id.editor_field_name, text);
    }

    /** Types into the field of the editor dialog shown and confirms it. */
    public static void type(int fieldId, String text) {
        ((EditText) alertShown().findViewById(fieldId)).setText(text);
        // The field's text is set directly, with no key events; the dialog reads it when
        // confirmed.
        confirm();
    }

    /** Types a name and its unit into the editor dialog shown and confirms it. */
    public static void typeNameAndUnit(String name, String unit) {
        AlertDialog dialog = alertShown();
        ((EditText) dialog.findViewById(R.id.editor_field_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.editor_field_unit)).setText(unit);
        confirm();
    }

    /** The message of the dialog shown. */
    public static String dialogMessage() {
        return ((TextView) alertShown().findViewById(android.R.id.message)).getText().toString();
    }

    // ---------------------------------------------------------------- stored data

    /** The app's database. */
    public static ORMDBHelper database() {
        // Opened with the test application's context.
        return OpenDbHelperManager.getHelper(RuntimeEnvironment.getApplication());
    }

    /** The app's workouts. */
    public static WorkoutService workouts() {
        // A new service object on each call.
        return new WorkoutService(database());
    }

    /** A fixed set of weight and reps, as the workout screen stores it. */
    public static Set fixedSet(int number, String weight, String reps) {
        MeasureService measures = new MeasureService(database());
        // The weight goes to the measure with system id 1 and the reps to id 2. The list order
        // below is the order valuesOf returns.
        Measure weightMeasure = measures.findMeasureBySysId(1);
        weightMeasure.setValue(weight);
        Measure repMeasure = measures.findMeasureBySysId(2);
        repMeasure.setValue(reps);
        Set set = new Set(number, SetDb.FixState.FIXED, "");
        set.addMeasures(Arrays.asList(weightMeasure, repMeasure));
        return set;
    }

    /** The values of the set's measures, in their order. */
    public static List<String> valuesOf(Set set) {
        List<String> values = new ArrayList<>();
        for (Measure measure : set.getListMeasures()) {
            values.add(measure.getValue());
        }
        return values;
    }

    /**
     * Photos of one colour in the camera album (DCIM/Camera), which the device's media store
     * lists to the gallery screens.
     */
    public static List<File> cameraPhotos(int colour, String... names) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // mkdirs returns false when the folder already exists, so a second call in the same test
        // fails here.
        assertTrue(folder.mkdirs());
        List<File> photos = new ArrayList<>();
        for (String name : names) {
            // Each photo is 600x800 pixels and filled entirely with the colour.
            Bitmap bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colour);
            File photo = new File(folder, name);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                // JPEG at quality 95; try-with-resources closes the file even when compress
                // throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            photos.add(photo);
        }
        // Registered under the MediaStore authority after the files are written.
        Robolectric.buildContentProvider(CameraAlbum.class).create(MediaStore.AUTHORITY);
        return photos;
    }

    /**
     * The media store of the device: the images in DCIM/Camera as one album, answering the columns
     * and the bucket selection the gallery screens ask for.
     */
    public static class CameraAlbum extends ContentProvider {

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                            String sortOrder) {
            // Answers only the columns the query asks for, in the order it asks for them.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The folder is listed on every query, so photos written after registration still
            // appear.
            File[] files = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
            for (File file : files) {
                // Only the first selection argument is checked and the selection text is ignored.
                // Any value other than "camera" matches no file, and a query without arguments
                // gets every file.
                if (selectionArgs != null && !"camera".equals(selectionArgs[0])) {
                    continue;
                }
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        case MediaStore.Images.Media.BUCKET_ID:
                            row[i] = "camera";
                            break;
                        case MediaStore.Images.Media.BUCKET_DISPLAY_NAME:
                            row[i] = "Camera";
                            break;
                        case MediaStore.Images.Media.DISPLAY_NAME:
                            row[i] = file.getName();
                            break;
                        default:
                            // Every other requested column, the file path column among them, gets
                            // the absolute path.
                            row[i] = file.getAbsolutePath();
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only queries are answered; the other operations return null or 0 and change nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
