/*
 * Drives the settings screen opened from home's drawer and checks its effects on the database and
 * on storage. It covers local and Google Drive backup and restore, the refusals of those actions,
 * CSV export for paying and free users, and the first-weekday option. Each test first opens
 * settings through openSettings, which stores the activity in the shared field. It then opens a
 * nested screen with screen(), taps rows with click(), and answers list dialogs with choose().
 * Background work is awaited with waitFor until a toast, snackbar or file appears, because backups
 * and exports finish off the main thread.
 */
package net.bravabex.fragments.prefs;

import android.Manifest;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.widget.GridView;
import android.widget.ListView;

import com.google.android.gms.drive.StandInDriveActivity;

import net.bravabex.R;
import net.bravabex.activities.ActivityHome;
import net.bravabex.activities.prefs.ActivitySettings;
import net.bravabex.activities.subscription.ActivitySubscription;
import net.bravabex.billing.google_utils.IabHelper;
import net.bravabex.billing.google_utils.Purchase;
import net.bravabex.constants.Prefs;
import net.bravabex.db.models.WorkoutDb;
import net.bravabex.utils.FileUtils;
import net.bravabex.view_models.Workout;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static net.bravabex.Screens.back;
import static net.bravabex.Screens.choose;
import static net.bravabex.Screens.fromDrawer;
import static net.bravabex.Screens.home;
import static net.bravabex.Screens.idle;
import static net.bravabex.Screens.next;
import static net.bravabex.Screens.returningUser;
import static net.bravabex.Screens.snack;
import static net.bravabex.Screens.waitFor;
import static net.bravabex.Screens.workouts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentSettingsTest {

    /**
     * Set by openSettings at the start of each test; the helpers read strings, snackbars and
     * started activities from it.
     */
    private ActivitySettings settings;

    @Before
    public void grantStorage() {
        // Backup and export write to the shared backup and export folders, which need this
        // permission; it is granted before every test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void localBackupThenRestoreBringsADeletedWorkoutBack() throws Exception {
        openSettings(home());
        long id = addWorkout(WorkoutDb.FinishedState.FINISHED);
        // The backup and restore rows live on a nested screen, so it must be opened before the
        // rows can be clicked.
        FragmentSettings backup = screen(R.string.prefs_screen_backup_key);

        click(backup, Prefs.BACKUP_BACKUP);
        waitForToast(R.string.message_success_save_to_memory_card_in_directory);
        // A single backup leaves exactly one file in the backup folder.
        assertEquals(1, FileUtils.getBackupFolder().list().length);

        workouts().deleteById(id);
        assertNull(workouts().findById(id));
        click(backup, Prefs.BACKUP_RESTORE);
        // The restore dialog lists the backups; index 0 is the file just written, the only one
        // there.
        choose(0);
        waitForToast(R.string.message_success_restore);
        assertEquals("Added", workouts().findById(id).getName());
    }

    @Test
    public void backupAndRestoreAreRefusedWhileAWorkoutIsStartedAndForANewerDatabase() throws Exception {
        openSettings(home());
        // A workout in the STARTED state blocks both backup and restore, and the user is asked to
        // finish it first.
        long started = addWorkout(WorkoutDb.FinishedState.STARTED);
        FragmentSettings backup = screen(R.string.prefs_screen_backup_key);

        click(backup, Prefs.BACKUP_BACKUP);
        assertEquals(settings.getString(R.string.message_finish_current_workout), snack(settings));
        click(backup, Prefs.BACKUP_RESTORE);
        assertEquals(settings.getString(R.string.message_finish_current_workout), snack(settings));
        // The refused backup never created the backup folder.
        assertFalse(FileUtils.getBackupFolder().exists());

        // a backup written by a later version of the app
        workouts().deleteById(started);
        // A database file whose version is set higher than the app's own must be rejected on
        // restore, not opened.
        File newer = new File(FileUtils.createFolderIfNotExists(FileUtils.getBackupFolder()), "DB_newer.gb");
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(newer, null);
        database.setVersion(15);
        database.close();
        // This workout is added after the newer file, so it proves the refusal left the current
        // data untouched.
        long kept = addWorkout(WorkoutDb.FinishedState.FINISHED);
        click(backup, Prefs.BACKUP_RESTORE);
        choose(0);
        waitForToast(R.string.message_error_invalid_backup_version);
        assertNotNull(workouts().findById(kept));
    }

    @Test
    public void googleDriveBackupThenRestoreBringsADeletedWorkoutBack() throws Exception {
        openSettings(home());
        long id = addWorkout(WorkoutDb.FinishedState.FINISHED);
        FragmentSettings backup = screen(R.string.prefs_screen_backup_key);

        click(backup, Prefs.BACKUP_GOOGLE_DRIVE_BACKUP);
        // The code 11 is the request the settings used for the Drive backup picker; restore below
        // uses 10.
        answerFromDrivePicker(11);
        assertEquals(settings.getString(R.string.message_success_save_to_google_drive),
                ShadowToast.getTextOfLatestToast());

        workouts().deleteById(id);
        click(backup, Prefs.BACKUP_GOOGLE_DRIVE_RESTORE);
        answerFromDrivePicker(10);
        assertEquals(settings.getString(R.string.message_success_restore), ShadowToast.getTextOfLatestToast());
        assertEquals("Added", workouts().findById(id).getName());
    }

    @Test
    public void csvExportWritesTheRowsWithTheChosenSeparators() throws Exception {
        // A donation purchase is injected first, because export without a purchase leads to the
        // subscription screen (see the next test).
        IabHelper.setPurchasesForTest(new Purchase(IabHelper.ITEM_TYPE_INAPP, "bravabex.donations.3",
                "order", "token", "bravabex"));
        openSettings(home());
        FragmentSettings export = screen(R.string.prefs_screen_export_key);
        click(export, Prefs.EXPORT_SEPARATOR);
        // Index 1 of both separator lists gives ";" between fields and "," as the decimal mark,
        // which is why 77.5 is expected as "77,5".
        choose(1);
        click(export, Prefs.EXPORT_DECIMAL_SEPARATOR);
        choose(1);

        // the sample data of a new install: a finished workout with 77.5 kg x 9, a measurement with
        // a weight of 64.5
        assertTrue(export(export, Prefs.EXPORT_WORKOUTS, R.string.export_workouts).contains("\"77,5\";"));
        assertTrue(export(export, Prefs.EXPORT_EXERCISES, R.string.export_exercises).contains("\"77,5\";"));
        // In the measurements row the first field is empty, followed by the weight measure's
        // localised name and the value.
        assertTrue(export(export, Prefs.EXPORT_MEASUREMENTS, R.string.export_measurements)
                .contains("\"\";\"" + settings.getString(R.string.db_bodymeasure_weight_name) + "\";\"64,5\";"));
    }

    @Test
    public void csvExportSendsAFreeUserToTheSubscription() {
        openSettings(home());
        FragmentSettings export = screen(R.string.prefs_screen_export_key);
        click(export, Prefs.EXPORT_WORKOUTS);
        // With no purchase, tapping export opens ActivitySubscription, and no export folder is
        // created.
        next(settings, ActivitySubscription.class);
        assertFalse(FileUtils.getExportFolder().exists());
    }

    @Test
    public void sundayAsFirstWeekdayRebuildsTheHomeCalendar() {
        // A returning user is set up so home starts without first-run prompts, and its weekday
        // grid is then checked.
        returningUser();
        ActivityController<ActivityHome> controller = Robolectric.buildActivity(ActivityHome.class).setup();
        idle();
        openSettings(controller.get());
        click(screen(R.string.prefs_screen_general_key), Prefs.WEEKDAY);
        choose(1);
        // Pausing and resuming home makes it rebuild its calendar with the new first weekday.
        controller.pause().resume();
        idle();

        GridView weekdays = controller.get().findViewById(R.id.weekday_gridview);
        Calendar sunday = Calendar.getInstance();
        sunday.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        // Both sides are upper-cased so the check does not depend on how the grid capitalises the
        // short weekday name.
        assertEquals(new SimpleDateFormat("EEE", Locale.getDefault()).format(sunday.getTime()).toUpperCase(),
                weekdays.getAdapter().getItem(0).toString().toUpperCase());
    }

    private void openSettings(ActivityHome home) {
        settings = fromDrawer(home, R.id.drawer_item_settings, ActivitySettings.class);
    }

    /** Opens a nested screen of the settings, as a tap on its row does. */
    private FragmentSettings screen(int keyId) {
        String key = settings.getString(keyId);
        // The top settings fragment is found by FragmentPrefs.FRAGMENT_TAG; after its row is
        // clicked, the nested screen is added under the row's key as its tag.
        PreferenceFragmentCompat root = (PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentByTag(FragmentPrefs.FRAGMENT_TAG);
        root.findPreference(key).performClick();
        idle();
        return (FragmentSettings) settings.getSupportFragmentManager().findFragmentByTag(key);
    }

    private static void click(FragmentSettings screen, String key) {
        Preference preference = screen.findPreference(key);
        // A hidden or disabled row would ignore performClick, so the row is asserted usable first,
        // with its key as the failure message.
        assertTrue(key, preference.isVisible() && preference.isEnabled());
        preference.performClick();
        idle();
    }

    /**
     * The Drive stand-in's picker that the settings started: picks its first entry and hands the
     * answer back to the settings.
     */
    private void answerFromDrivePicker(int requestCode) {
        // Checks that the settings launched the Drive flow with the expected request code before
        // the picker activity is built from the started intent.
        ShadowActivity.IntentSenderRequest request = shadowOf(settings).getLastIntentSenderRequest();
        assertEquals(requestCode, request.requestCode);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        StandInDriveActivity picker = Robolectric.buildActivity(StandInDriveActivity.class, intent).setup().get();
        ListView list = picker.getListView();
        // The first entry is picked, so the Drive picker must list at least one entry.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        back(settings, picker);
    }

    /** Runs one export and returns the file it wrote. */
    private String export(FragmentSettings screen, String key, int nameId) throws Exception {
        click(screen, key);
        final String name = settings.getString(nameId);
        // The wait covers both the file and the result snackbar, since the file alone could exist
        // before its rows are written.
        waitFor("the export " + name, () -> exported(name) != null && snack(settings) != null);
        FileInputStream in = new FileInputStream(exported(name));
        try {
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /** The file of the export whose name starts so, or null. */
    private static File exported(String name) {
        File[] files = FileUtils.getExportFolder().listFiles();
        // listFiles returns null when the export folder does not exist yet, which is treated as an
        // empty folder.
        for (File written : files != null ? files : new File[0]) {
            // Export file names start with the export's localised name, so a prefix match finds
            // the file whatever is appended after it.
            if (written.getName().startsWith(name)) {
                return written;
            }
        }
        return null;
    }

    private long addWorkout(WorkoutDb.FinishedState state) {
        Workout workout = new Workout(System.currentTimeMillis(), 0, 0, state, "", "Added");
        // upsert gives the workout its id, which the callers use to find or delete it later.
        workouts().upsert(workout);
        return workout.getId();
    }

    /**
     * Waits for the toast of the backup or restore task, which may first wait on AsyncTask's serial
     * executor for home's download of the shop programs (no network here).
     */
    private void waitForToast(int messageId) {
        String message = settings.getString(messageId);
        waitFor("the toast " + message, () -> {
            String latest = ShadowToast.getTextOfLatestToast();
            // A prefix match is used because a toast may add text, such as a folder, after the
            // message.
            return latest != null && latest.startsWith(message);
        });
    }
}
