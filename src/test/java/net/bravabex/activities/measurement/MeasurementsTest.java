/*
 * Robolectric tests that walk the body-measurement screens as a user would, then read the database
 * through MeasurementService and BodyMeasureService to check what was stored. Every test starts at
 * measurements(), which allows storage and opens the list from home's drawer. Rows are found by
 * their BodyMeasure tag, by their shown item_name text, or by holding an item_context view. The
 * tests lean on the seeded data they assert: one stored measurement with weight 64.5, waist 75.8
 * and chest 94, and weight as a body-measure type that this measurement uses.
 */
package net.bravabex.activities.measurement;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import net.bravabex.R;
import net.bravabex.db.daox.BodyMeasureService;
import net.bravabex.db.daox.MeasurementService;
import net.bravabex.preferences.SystemPreferences;
import net.bravabex.preferences.singletons.SingleSystemPreferences;
import net.bravabex.view_models.BodyMeasure;
import net.bravabex.view_models.Measurement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

import static net.bravabex.Screens.back;
import static net.bravabex.Screens.comeBack;
import static net.bravabex.Screens.confirm;
import static net.bravabex.Screens.database;
import static net.bravabex.Screens.fromDrawer;
import static net.bravabex.Screens.home;
import static net.bravabex.Screens.idle;
import static net.bravabex.Screens.next;
import static net.bravabex.Screens.popup;
import static net.bravabex.Screens.shownDialog;
import static net.bravabex.Screens.type;
import static net.bravabex.Screens.typeNameAndUnit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Body measurements from the drawer: the list, the editor with its date, comment and values, the
 * body-measure types and the row popup.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasurementsTest {

    @Test
    public void addsAMeasurementWithDateCommentAndThreeValues() {
        ActivityMeasurements list = measurements();
        // The list's floating button starts the editor for a new measurement.
        list.findViewById(R.id.floating_action_button).performClick();
        ActivityMeasurementAdd add = next(list, ActivityMeasurementAdd.class);

        add.findViewById(R.id.parameter_date).performClick();
        // The date dialog and then the time dialog are both answered, so the saved timestamp below
        // must carry all five fields. Calendar.MARCH is month 2, counted from zero.
        pickDateTime(add, 2024, Calendar.MARCH, 5, 7, 45);
        add.findViewById(R.id.parameter_comment).performClick();
        type("After the holidays");

        ActivityBodyMeasures types = openBodyMeasures(add);
        // The footer row adds a body-measure type. Its name and unit dialog is filled next, and
        // only after that does a Neck row exist to take a value.
        types.findViewById(R.id.footer_layuot).performClick();
        typeNameAndUnit("Neck", "cm");
        typeValue(types, "Neck", "38");
        typeValue(types, weightName(), "70.5");
        typeValue(types, waistName(), "80");
        // Only rows that were given a value go back to the editor, which the count of three
        // container rows below checks: Neck, weight and waist.
        shadowOf(types).clickMenuItem(R.id.toolbar_action_ok);
        back(add, types);
        comeBack(add);
        assertEquals(3, ((ViewGroup) add.findViewById(R.id.container_bodymeasures)).getChildCount());

        shadowOf(add).clickMenuItem(R.id.toolbar_action_ok);
        assertTrue(add.isFinishing());

        // newest() takes the highest id, so the seeded measurement is passed over as long as a new
        // row gets a larger id.
        Measurement saved = newest();
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(saved.getDate());
        assertEquals(2024, date.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, date.get(Calendar.MONTH));
        assertEquals(5, date.get(Calendar.DAY_OF_MONTH));
        assertEquals(7, date.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, date.get(Calendar.MINUTE));
        assertEquals("After the holidays", saved.getComment());
        // values() builds a fresh map, so removing each expected name leaves it empty only if
        // nothing else was stored with the measurement.
        TreeMap<String, String> values = values(saved);
        assertEquals("38", values.remove("Neck"));
        assertEquals("70.5", values.remove(weightName()));
        assertEquals("80", values.remove(waistName()));
        assertTrue(values.isEmpty());

        // Back on the list, the seeded measurement and the new one are rows under their months.
        comeBack(list);
        // measurementRows counts only rows holding item_context, so the month separators do not
        // add to the two.
        assertEquals(2, measurementRows(list));
    }

    @Test
    public void editsAValueAndDropsAnEmptiedOne() {
        ActivityMeasurements list = measurements();
        // Tapping an existing row opens the same editor activity, which then shows the edit title
        // instead of the add title.
        rowOf(list, 0).performClick();
        ActivityMeasurementAdd edit = next(list, ActivityMeasurementAdd.class);
        assertEquals(edit.getString(R.string.toolbar_title_measurement_edit), edit.getSupportActionBar().getTitle().toString());

        editValue(edit, weightName(), "66");
        // An emptied value drops that body measure from the saved measurement, as the missing
        // waist key shows.
        editValue(edit, waistName(), "");
        editValue(edit, chestName(), ".5");
        shadowOf(edit).clickMenuItem(R.id.toolbar_action_ok);

        List<Measurement> all = stored();
        assertEquals(1, all.size());
        TreeMap<String, String> values = values(all.get(0));
        assertEquals("66", values.get(weightName()));
        assertFalse(values.containsKey(waistName()));
        // A value starting with "." is refused and the old one kept.
        assertEquals("94", values.get(chestName()));
        // Weight and chest remain and waist is gone, so one other seeded value survives the edit
        // untouched.
        assertEquals(3, values.size());
    }

    @Test
    public void copyIsANewMeasurementOfNowWithTheSameValues() {
        ActivityMeasurements list = measurements();
        Measurement seeded = stored().get(0);
        // Taken before the copy is made, so a copy dated now must be at or after this instant.
        long before = System.currentTimeMillis();

        popup(rowOf(list, 0), R.id.popup_item_copy);
        ActivityMeasurementAdd copy = next(list, ActivityMeasurementAdd.class);
        assertEquals(copy.getString(R.string.toolbar_title_measurement_add), copy.getSupportActionBar().getTitle().toString());
        shadowOf(copy).clickMenuItem(R.id.toolbar_action_ok);

        List<Measurement> all = stored();
        assertEquals(2, all.size());
        Measurement made = newest();
        assertTrue(made.getId() != seeded.getId());
        assertTrue(made.getDate() >= before);
        assertEquals(seeded.getComment(), made.getComment());
        assertEquals(values(seeded), values(made));
        // Reading the seeded measurement back by id shows that copying left its date unchanged.
        assertEquals(seeded.getDate(), new MeasurementService(database()).findById(seeded.getId()).getDate());
    }

    @Test
    public void sharesAsTextAndDeletesFromTheRowPopup() {
        ActivityMeasurements list = measurements();
        popup(rowOf(list, 0), R.id.popup_item_share);
        // The share goes out as a chooser, and the text intent travels inside it under
        // Intent.EXTRA_INTENT.
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertNotNull(chooser);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The space after the number keeps 64.5 from passing on a longer value such as 64.55.
        assertTrue(text, text.contains(weightName() + ": 64.5 "));
        assertTrue(text, text.contains(waistName() + ": 75.8 "));

        popup(rowOf(list, 0), R.id.popup_item_delete);
        // After the delete is confirmed, the measurement is gone from both the database and the
        // list.
        confirm();
        assertTrue(stored().isEmpty());
        assertEquals(0, measurementRows(list));
    }

    @Test
    public void bodyMeasureTypesAreAddedEditedDeletedAndTheirHistoryShown() {
        ActivityMeasurements list = measurements();
        list.findViewById(R.id.floating_action_button).performClick();
        ActivityMeasurementAdd add = next(list, ActivityMeasurementAdd.class);
        ActivityBodyMeasures types = openBodyMeasures(add);
        ViewGroup rows = types.findViewById(R.id.container_bodymeasures);
        // Baseline row count; every step below is measured against it.
        int count = rows.getChildCount();

        // A name and unit that already exist are refused; a new pair is added.
        types.findViewById(R.id.footer_layuot).performClick();
        // Weight's own name and unit form a pair that already exists, so the add is refused and
        // the count stays.
        typeNameAndUnit(weightName(), typeNamed(types, weightName()).getUnit());
        assertEquals(count, rows.getChildCount());
        types.findViewById(R.id.footer_layuot).performClick();
        typeNameAndUnit("Neck", "cm");
        assertEquals(count + 1, rows.getChildCount());

        // Edit renames it in the database.
        popup(typeRow(types, "Neck"), R.id.popup_item_edit);
        // The edit dialog takes the new name. Reading the row's id back from BodyMeasureService
        // proves the rename reached the database.
        type("Neck girth");
        BodyMeasure renamed = typeNamed(types, "Neck girth");
        assertEquals("Neck girth", new BodyMeasureService(database()).findById(renamed.getId()).getName());

        // A type a measurement uses is kept; an unused one goes.
        popup(typeRow(types, weightName()), R.id.popup_item_delete);
        confirm();
        assertEquals(count + 1, rows.getChildCount());
        // Neck girth is used by no measurement, so it is deleted. The database count then equals
        // the row count, one row per stored type.
        popup(typeRow(types, "Neck girth"), R.id.popup_item_delete);
        confirm();
        assertEquals(count, rows.getChildCount());
        assertEquals(count, new BodyMeasureService(database()).findAll().size());

        // The history of a used type lists the measurements holding it.
        popup(typeRow(types, weightName()), R.id.popup_item_info);
        // The history screen lists one item, the seeded measurement that holds weight.
        ActivityBodyMeasureInfo info = next(types, ActivityBodyMeasureInfo.class);
        RecyclerView history = info.findViewById(R.id.recycler_view);
        assertEquals(1, history.getAdapter().getItemCount());
    }

    @Test
    public void malformedValueKeepsTheTypesScreenOpen() {
        ActivityMeasurements list = measurements();
        list.findViewById(R.id.floating_action_button).performClick();
        ActivityMeasurementAdd add = next(list, ActivityMeasurementAdd.class);
        ActivityBodyMeasures types = openBodyMeasures(add);
        // "-.5" is refused, so OK leaves the types screen open instead of returning a result.
        typeValue(types, weightName(), "-.5");
        shadowOf(types).clickMenuItem(R.id.toolbar_action_ok);
        assertFalse(types.isFinishing());

        typeValue(types, weightName(), "70");
        shadowOf(types).clickMenuItem(R.id.toolbar_action_ok);
        assertTrue(types.isFinishing());
        // The result carries only types that were given a value, so here just weight with "70".
        ArrayList<BodyMeasure> chosen = shadowOf(types).getResultIntent()
                .getParcelableArrayListExtra("list_bodymeasure");
        assertEquals(1, chosen.size());
        assertEquals("70", chosen.get(0).getValue());
    }

    @Test
    public void rateDialogShowsOnEveryThirdSaveFromTheThirdSession() {
        // Opening measurements through home has already counted one session.
        ActivityMeasurements list = measurements();
        // Home counted the first session; a workout was finished before.
        SystemPreferences preferences = SingleSystemPreferences.getInstance();
        // Two more sessions make three, and one finished measurement or workout is already counted
        // before these saves.
        preferences.incrementSession();
        preferences.incrementSession();
        preferences.incrementFinishedMeasurementsAndTrainingCount();

        rowOf(list, 0).performClick();
        ActivityMeasurementAdd second = next(list, ActivityMeasurementAdd.class);
        // This save is the second counted one, so the editor just finishes.
        shadowOf(second).clickMenuItem(R.id.toolbar_action_ok);
        assertTrue(second.isFinishing());

        rowOf(list, 0).performClick();
        ActivityMeasurementAdd third = next(list, ActivityMeasurementAdd.class);
        shadowOf(third).clickMenuItem(R.id.toolbar_action_ok);
        // The third counted save shows the rate dialog, and the editor stays open while it is up.
        assertFalse(third.isFinishing());
        AlertDialog rate = shownDialog();
        assertTrue(rate.isShowing());
        // The neutral button closes the dialog. Once pending work has run, the editor finishes.
        rate.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(third.isFinishing());
    }

    // ---------------------------------------------------------------- steps of a user

    /** A returning user with storage allowed opens Measurements from the drawer. */
    static ActivityMeasurements measurements() {
        // Granted up front so the screens see storage as allowed, as they would for a returning
        // user.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return fromDrawer(home(), R.id.drawer_item_measurements, ActivityMeasurements.class);
    }

    static ActivityBodyMeasures openBodyMeasures(ActivityMeasurementAdd add) {
        // The editor's main floating button is clicked first, then its body-measures button. The
        // types screen they start is returned.
        add.findViewById(R.id.floating_action_button).performClick();
        add.findViewById(R.id.floating_action_button_add_bodymeasures).performClick();
        return next(add, ActivityBodyMeasures.class);
    }

    private static void pickDateTime(Activity activity, int year, int month, int day, int hour, int minute) {
        // Pending work runs first so the date dialog fragment is attached before it is looked up
        // by its tag.
        idle();
        DatePickerDialog datePicker =
                (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("DatePickerDialog");
        // Sets the day as a tap would. Its OK then leads to the time dialog, which is looked up
        // only after another idle.
        datePicker.onDayOfMonthSelected(year, month, day);
        datePicker.getView().findViewById(libraryId(activity, "ok")).performClick();
        idle();
        TimePickerDialog timePicker =
                (TimePickerDialog) activity.getFragmentManager().findFragmentByTag("TimePickerDialog");
        ((RadialPickerLayout) timePicker.getView().findViewById(libraryId(activity, "time_picker")))
                .setTime(new Timepoint(hour, minute));
        timePicker.getView().findViewById(libraryId(activity, "ok")).performClick();
        idle();
    }

    /**
     * Looks up an id by name at runtime, for views the picker library defines outside this app's
     * R. getIdentifier returns 0 when no such id exists.
     */
    private static int libraryId(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /**
     * Each row's tag holds its BodyMeasure. The first row whose name matches is returned, and a
     * missing name fails the test.
     */
    private static View typeRow(ActivityBodyMeasures types, String name) {
        ViewGroup rows = types.findViewById(R.id.container_bodymeasures);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((BodyMeasure) rows.getChildAt(i).getTag()).getName().equals(name)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static BodyMeasure typeNamed(ActivityBodyMeasures types, String name) {
        return (BodyMeasure) typeRow(types, name).getTag();
    }

    /**
     * Writes straight into the row's editor, with no dialog in between, as a user typing on the
     * types screen would.
     */
    static void typeValue(ActivityBodyMeasures types, String name, String value) {
        ((EditText) typeRow(types, name).findViewById(R.id.bodymeasure_editor)).setText(value);
    }

    /** Taps the value row of the editor and enters the value in its dialog. */
    private static void editValue(ActivityMeasurementAdd editor, String name, String value) {
        ViewGroup rows = editor.findViewById(R.id.container_bodymeasures);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((TextView) row.findViewById(R.id.item_name)).getText().toString().equals(name)) {
                row.performClick();
                type(R.id.editor_field, value);
                return;
            }
        }
        throw new AssertionError("no value row " + name);
    }

    /** The measurement row at the position among rows (separators skipped). */
    static View rowOf(ActivityMeasurements list, int position) {
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        idle();
        int seen = 0;
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View child = recycler.getChildAt(i);
            if (child.findViewById(R.id.item_context) != null && seen++ == position) {
                return child;
            }
        }
        throw new AssertionError("no measurement row " + position);
    }

    static int measurementRows(ActivityMeasurements list) {
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        // Lays the list out anew at its size, as the next frame would.
        idle();
        // Measuring and laying out again at the current size lets the children reflect the
        // adapter's latest data before they are counted.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(recycler.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(recycler.getHeight(), View.MeasureSpec.EXACTLY));
        recycler.layout(recycler.getLeft(), recycler.getTop(), recycler.getRight(), recycler.getBottom());
        int rows = 0;
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (recycler.getChildAt(i).findViewById(R.id.item_context) != null) {
                rows++;
            }
        }
        return rows;
    }

    // ---------------------------------------------------------------- the stored data

    static List<Measurement> stored() {
        // Reads the database fresh on each call, so the result reflects every save made so far.
        return new MeasurementService(database()).findAll();
    }

    /**
     * Returns null when nothing is stored.
     */
    static Measurement newest() {
        Measurement newest = null;
        for (Measurement measurement : stored()) {
            if (newest == null || measurement.getId() > newest.getId()) {
                newest = measurement;
            }
        }
        return newest;
    }

    /** The values of a stored measurement by body-measure name. */
    static TreeMap<String, String> values(Measurement measurement) {
        // A TreeMap sorts by name, so two measurements compare equal whatever order their values
        // load in. A repeated name keeps the last value.
        TreeMap<String, String> values = new TreeMap<>();
        for (BodyMeasure bodyMeasure : new BodyMeasureService(database())
                .findBodyMeasuresByMeasurementId(measurement.getId())) {
            values.put(bodyMeasure.getName(), bodyMeasure.getValue());
        }
        return values;
    }

    static String weightName() {
        // Read from the app's resources so the comparisons match the stored type names under the
        // same configuration.
        return RuntimeEnvironment.getApplication().getString(R.string.db_bodymeasure_weight_name);
    }

    private static String waistName() {
        return RuntimeEnvironment.getApplication().getString(R.string.db_bodymeasure_waist_name);
    }

    private static String chestName() {
        return RuntimeEnvironment.getApplication().getString(R.string.db_bodymeasure_chest_name);
    }
}
