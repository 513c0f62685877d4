package net.bravabex.activities.training_process;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import net.bravabex.R;
import net.bravabex.activities.ActivityHome;
import net.bravabex.activities.training_process.complex.ActivityComplexAdd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static net.bravabex.Screens.fromDrawer;
import static net.bravabex.Screens.home;
import static net.bravabex.Screens.next;
import static net.bravabex.activities.training_process.TrainingSteps.back;
import static net.bravabex.activities.training_process.TrainingSteps.complexes;
import static net.bravabex.activities.training_process.TrainingSteps.confirm;
import static net.bravabex.activities.training_process.TrainingSteps.popup;
import static net.bravabex.activities.training_process.TrainingSteps.row;
import static net.bravabex.activities.training_process.TrainingSteps.snack;
import static net.bravabex.activities.training_process.TrainingSteps.tab;
import static net.bravabex.activities.training_process.TrainingSteps.tap;
import static net.bravabex.activities.training_process.TrainingSteps.texts;
import static net.bravabex.activities.training_process.TrainingSteps.type;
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
        popup(hub, row(tab(hub, 2), "Day 1"), R.id.popup_item_edit);
        ActivityComplexAdd edit = next(hub, ActivityComplexAdd.class);

        ActivityPrograms programs = openPrograms(edit);
        RecyclerView list = programs.findViewById(R.id.recycler_view);
        programs.findViewById(R.id.footer_layuot).performClick();
        type("My first program");
        assertEquals(programs.getString(R.string.message_program_name_already_have), snack(programs));
        popup(programs, row(list, "My first program"), R.id.popup_item_edit);
        type("Strength");
        assertEquals("Strength", texts(list, R.id.item_name));
        programs.onBackPressed();
        back(edit, programs);
        assertEquals("Strength", programValue(edit));

        programs = openPrograms(edit);
        popup(programs, row((RecyclerView) programs.findViewById(R.id.recycler_view), "Strength"),
                R.id.popup_item_delete);
        confirm();
        programs.onBackPressed();
        back(edit, programs);
        assertEquals(edit.getString(R.string.no_program), programValue(edit));
        tap(edit, R.id.toolbar_action_ok);
        assertNull(complexes(edit).findById(1).getProgram());

        hub = fromDrawer(home, R.id.drawer_item_training_process, ActivityTrainingProcess.class);
        assertEquals("", texts(tab(hub, 2), R.id.item_title));
    }

    private static ActivityPrograms openPrograms(ActivityComplexAdd edit) {
        edit.findViewById(R.id.parameter_program).performClick();
        return next(edit, ActivityPrograms.class);
    }

    private static CharSequence programValue(ActivityComplexAdd edit) {
        return ((TextView) edit.findViewById(R.id.parameter_program).findViewById(R.id.parameter_value)).getText();
    }
}
