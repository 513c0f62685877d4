/*
 * Robolectric test of the program list reached from the complex editor. It opens the editor for
 * the row Day 1 on the hub's third tab, then adds, renames and deletes programs. After each step
 * it checks what program the editor shows on return, what is stored for complex 1 after OK, and
 * what the hub lists afterwards.
 */
package net.bravabex.activities.training_process;

import android.support.v7.widget.RecyclerView;

import net.bravabex.R;
import net.bravabex.activities.ActivityHome;
import net.bravabex.activities.training_process.complex.ActivityComplexAdd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static net.bravabex.Screens.back;
import static net.bravabex.Screens.confirm;
import static net.bravabex.Screens.fromDrawer;
import static net.bravabex.Screens.home;
import static net.bravabex.Screens.next;
import static net.bravabex.Screens.parameterValue;
import static net.bravabex.Screens.popup;
import static net.bravabex.Screens.row;
import static net.bravabex.Screens.snack;
import static net.bravabex.Screens.type;
import static net.bravabex.activities.training_process.TrainingSteps.complexes;
import static net.bravabex.activities.training_process.TrainingSteps.tab;
import static net.bravabex.activities.training_process.TrainingSteps.tap;
import static net.bravabex.activities.training_process.TrainingSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Programs, the folders of complexes, as the complex editor opens them. */
@RunWith(RobolectricTestRunner.class)
public class ProgramsTest {

    @Test
    public void renamedAndDeletedProgramsReachTheEditorOnBack() {
        ActivityHome home = home();
        ActivityTrainingProcess hub = fromDrawer(home, R.id.drawer_item_training_process,
                ActivityTrainingProcess.class);
        popup(row(tab(hub, 2), "Day 1"), R.id.popup_item_edit);
        ActivityComplexAdd edit = next(hub, ActivityComplexAdd.class);

        ActivityPrograms programs = openPrograms(edit);
        RecyclerView list = programs.findViewById(R.id.recycler_view);
        // The footer starts a new program; typing a name that already exists is refused with the
        // duplicate-name snackbar instead of adding a row.
        programs.findViewById(R.id.footer_layuot).performClick();
        type("My first program");
        assertEquals(programs.getString(R.string.message_program_name_already_have), snack(programs));
        popup(row(list, "My first program"), R.id.popup_item_edit);
        type("Strength");
        // texts joins the visible names with "|", so the single value Strength shows that the
        // rename replaced the one row and the refused duplicate added none.
        assertEquals("Strength", texts(list, R.id.item_name));
        // Back is pressed on the program list, then back(edit, programs) returns to the editor,
        // whose program parameter must now show the new name.
        programs.onBackPressed();
        back(edit, programs);
        assertEquals("Strength", parameterValue(edit, R.id.parameter_program));

        programs = openPrograms(edit);
        popup(row(programs, "Strength"), R.id.popup_item_delete);
        confirm();
        programs.onBackPressed();
        back(edit, programs);
        assertEquals(edit.getString(R.string.no_program), parameterValue(edit, R.id.parameter_program));
        // Deleting the chosen program clears the editor's choice, and OK saves the complex, whose
        // stored program is then null.
        tap(edit, R.id.toolbar_action_ok);
        assertNull(complexes(edit).findById(1).getProgram());

        hub = fromDrawer(home, R.id.drawer_item_training_process, ActivityTrainingProcess.class);
        // texts returns an empty string when every visible title on this tab is empty or none is
        // visible, so no row still names the deleted program.
        assertEquals("", texts(tab(hub, 2), R.id.item_title));
    }

    private static ActivityPrograms openPrograms(ActivityComplexAdd edit) {
        edit.findViewById(R.id.parameter_program).performClick();
        return next(edit, ActivityPrograms.class);
    }
}
