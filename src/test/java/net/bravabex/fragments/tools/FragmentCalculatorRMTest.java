/*
 * Checks the one-rep-max calculator on the tools screen opened from home's drawer. calculate()
 * types a weight, picks the reps in the spinner (position is reps minus one) and taps the footer.
 * cell() then reads a table row by asking the list adapter for a fresh view of that row. The tests
 * cover the computed table, the input that is kept when the screen is reopened, and the rejection
 * of bad weights. In both the weight column and the percentage column, row n of the table holds
 * the value for n reps.
 */
package net.bravabex.fragments.tools;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import net.bravabex.R;
import net.bravabex.activities.ActivityHome;
import net.bravabex.activities.ActivityTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static net.bravabex.Screens.fromDrawer;
import static net.bravabex.Screens.home;
import static net.bravabex.Screens.idle;
import static net.bravabex.Screens.snack;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FragmentCalculatorRMTest {

    @Test
    public void computesTheOneRepMaxAndTheTableAndKeepsTheLastInput() {
        ActivityHome home = home();
        // The first home is kept, so the second opening below comes from the same drawer.
        ActivityTools tools = fromDrawer(home, R.id.drawer_item_tools, ActivityTools.class);

        // 100 kg x 5: 1RM = 100 * 36 / (37 - 5) = 112.5; row n = (37 - n) * 1RM / 36; 85 % = 95.6
        calculate(tools, "100", 5);
        assertEquals("112.5", cell(tools, 1, R.id.weight_reps));
        // The table row for the entered reps gives back the entered weight, since (37 - 5) * 112.5
        // / 36 = 100.
        assertEquals("100", cell(tools, 5, R.id.weight_reps));
        assertEquals("123.8", cell(tools, 1, R.id.weight_percentage_reps));
        assertEquals("95.6", cell(tools, 5, R.id.weight_percentage_reps));

        // 60 kg x 10: 1RM = 60 * 36 / 27 = 80; 60 % of it = 48
        calculate(tools, "60", 10);
        assertEquals("80", cell(tools, 1, R.id.weight_reps));
        assertEquals("60", cell(tools, 10, R.id.weight_reps));
        assertEquals("48", cell(tools, 10, R.id.weight_percentage_reps));

        // reopened, the screen shows the last input and its table
        ActivityTools again = fromDrawer(home, R.id.drawer_item_tools, ActivityTools.class);
        assertEquals("60", ((EditText) again.findViewById(R.id.editorWeight)).getText().toString());
        // Spinner position 9 is 10 reps, the last input.
        assertEquals(9, ((Spinner) again.findViewById(R.id.spinnerReps)).getSelectedItemPosition());
        assertEquals("80", cell(again, 1, R.id.weight_reps));
    }

    @Test
    public void refusesAnEmptyOrMalformedWeight() {
        ActivityTools tools = fromDrawer(home(), R.id.drawer_item_tools, ActivityTools.class);

        calculate(tools, "", 5);
        assertEquals(tools.getString(R.string.message_calculator_rm_set_weight), snack(tools));
        // After a refused weight the table stays empty, so row 1 has no text.
        assertEquals("", cell(tools, 1, R.id.weight_reps));

        // The value ".5", with no digit before the point, counts as malformed rather than as 0.5.
        calculate(tools, ".5", 5);
        assertEquals(tools.getString(R.string.message_wrong_value_format), snack(tools));
        assertEquals("", cell(tools, 1, R.id.weight_reps));
    }

    private static void calculate(Activity tools, String weight, int reps) {
        ((EditText) tools.findViewById(R.id.editorWeight)).setText(weight);
        ((Spinner) tools.findViewById(R.id.spinnerReps)).setSelection(reps - 1);
        // The footer layout acts as the calculate button.
        tools.findViewById(R.id.footer_layuot).performClick();
        idle();
    }

    /** The text of a row of the table as the list shows it. */
    private static String cell(Activity tools, int row, int column) {
        ListView list = tools.findViewById(R.id.list_view_calculator_rm);
        ListAdapter adapter = list.getAdapter();
        // A new view is built from the adapter, so the check does not depend on which rows the
        // list has laid out.
        View view = adapter.getView(row, null, list);
        return ((TextView) view.findViewById(column)).getText().toString();
    }
}
