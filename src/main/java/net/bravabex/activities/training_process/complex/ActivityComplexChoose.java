/*
 * Lists the stored complexes as recycler rows: type 0 rows are program separators and type 1 rows
 * are complexes. The tick lives in each Complex's checked flag, and the click handler keeps at
 * most one of them set. getCheckedId reads the tick back whenever the list is rebuilt, so it
 * survives recreation, a return from the editor and a delete. startWorkout turns the ticked
 * complex into a stored Workout and hands it to ActivityWorkout. The editor runs under request
 * code 1 for adds, edits and copies, and every result it returns reloads the list.
 */
package net.bravabex.activities.training_process.complex;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.bravabex.R;
import net.bravabex.activities.ActivityBase;
import net.bravabex.activities.workout.ActivityWorkout;
import net.bravabex.adapters.training_process.complex.AdapterComplexChecked;
import net.bravabex.analytics.AnalyticsSender;
import net.bravabex.constants.Prefs;
import net.bravabex.db.daox.ComplexService;
import net.bravabex.db.daox.WorkoutService;
import net.bravabex.db.models.WorkoutDb;
import net.bravabex.ui.Dialogs;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.ui.view.recycler_view.RecyclerViewGB;
import net.bravabex.ui.view.recycler_view.decorations.DividerItemDecoration;
import net.bravabex.utils.ComparatorFabric;
import net.bravabex.utils.SystemUtils;
import net.bravabex.utils.UiUtils;
import net.bravabex.view_models.Complex;
import net.bravabex.view_models.Exercise;
import net.bravabex.view_models.Program;
import net.bravabex.view_models.Separator;
import net.bravabex.view_models.Workout;

/**
 * New workout from a complex: the user ticks one complex (grouped by program) and begins or plans
 * a workout with its exercises. Complexes can also be added, edited, copied and deleted here.
 * Started by the new-workout dialog with the extras "start_workout_from_calendar" and
 * "workout_date_from_calendar".
 */
public class ActivityComplexChoose extends ActivityBase {

    /**
     * The adapter holds this same list object, so updateItems only clears and refills it and never
     * replaces it; otherwise the adapter would keep showing the old rows.
     */
    private List<AdapterItem> items = new ArrayList<>();
    /**
     * Stays null until initRecycler runs; updateItems checks for that.
     */
    private AdapterComplexChecked adapter;

    /* Boolean flag indicating plan feature */
    private boolean plan;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity(R.layout.activity_choose, R.string.toolbar_title_complex_choose);
        // The preference defaults to true and only decides whether the plan action appears on the
        // toolbar.
        plan = preferencesDefault.getBoolean(Prefs.WORKOUTS_PLAN, true);

        // After recreation the ticked complex is found again by its saved id.
        long checkedId = savedInstanceState == null ? 0 : savedInstanceState.getLong("complex_id");
        // Runs before initRecycler, so the adapter is still null here and is later built over the
        // already filled list.
        updateItems(checkedId);

        initRecycler();
        initFAB();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.toolbar_action_begin).setVisible(true);
        // The begin action is always shown; the plan action only when the plans preference is on.
        if (plan) menu.findItem(R.id.toolbar_action_plan).setVisible(true);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean result;
        switch (item.getItemId()) {
            case R.id.toolbar_action_plan:
                AnalyticsSender.get().logEvent("SCR_COMPLEX_CHOOSE_TOOLBAR_OK");
                // Both actions log the same event; only the flag passed to startWorkout tells
                // planning from starting.
                startWorkout(true);
                result = true;
                break;
            case R.id.toolbar_action_begin:
                AnalyticsSender.get().logEvent("SCR_COMPLEX_CHOOSE_TOOLBAR_OK");
                startWorkout(false);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Request code 1 is the complex editor (add, edit or copy). The list is reloaded even on
        // cancel; a new complex comes back with its id and becomes the ticked one.
        if (requestCode == 1) {
            // Read before the reload because updateItems rebuilds every row from freshly loaded
            // complexes, which would otherwise drop the current tick on cancel.
            long checkedId = getCheckedId();
            if (resultCode == RESULT_OK && intent != null) {
                checkedId = intent.getLongExtra("complex_id", checkedId);
            }
            updateItems(checkedId);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 0 is stored when nothing is ticked, and onCreate passes it on to updateItems, which then
        // ticks nothing.
        outState.putLong("complex_id", getCheckedId());

        super.onSaveInstanceState(outState);
    }

    /**
     * Stores a workout with the ticked complex's exercises, as started or as planned, and opens
     * it; this screen then finishes so back does not return here.
     */
    private void startWorkout(boolean plan) {
        Complex complex = getCheckedComplex();
        // Nothing ticked: a snackbar asks for a choice, and the screen stays open.
        if (complex == null) {
            UiUtils.showSnack(this, R.string.message_choose_complex);
            return;
        }

        ComplexService complexService = new ComplexService(getHelper());
        List<Exercise> listExercises = complexService.findExercisesByComplexId(complex.getId());
        // A complex without exercises gives no workout; nothing is stored.
        if (listExercises.isEmpty()) {
            UiUtils.showSnack(this, R.string.message_complex_no_exercises);
            return;
        }
        // Sorted by their number so the workout lists the exercises in the complex's order.
        Collections.sort(listExercises, ComparatorFabric.getExerciseByNumber());

        Workout workout = new Workout();
        // Here plan is the parameter, which hides the field of the same name, so the toolbar
        // action chosen decides the state.
        if (plan) workout.setFinished(WorkoutDb.FinishedState.PLANNED);
        long date = getIntent().getLongExtra("workout_date_from_calendar", 0);
        // 0 means the screen was not opened with a calendar date, and the workout's date is then
        // left as it is.
        if (date != 0) workout.setDate(date);
        workout.setName(complex.getName());
        workout.setComplexId(complex.getId());
        workout.setColor(complex.getColor());
        workout.addExercises(listExercises);

        WorkoutService workoutService = new WorkoutService(getHelper());
        // The workout is stored before the workout screen opens.
        workoutService.upsert(workout);

        Intent intent = new Intent(this, ActivityWorkout.class);
        intent.putExtra("workout", workout);
        // The calendar flag is forwarded only in plan mode.
        if (plan) {
            intent.putExtra("workout_mode", ActivityWorkout.Mode.PLAN);
            intent.putExtra("start_workout_from_calendar", getIntent()
                    .getBooleanExtra("start_workout_from_calendar", false));
        }
        startActivity(intent);
        finish();
    }

    private void initRecycler() {
        final RecyclerViewGB recyclerView = (RecyclerViewGB) findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setEmptyView(UiUtils.getEmptyView(this,
                R.drawable.ic_empty_state_complex_green_yellow_130dp,
                R.string.empty_complexes));

        // Listener 0 handles the row itself and listener 1 the row's popup button.
        adapter = new AdapterComplexChecked(items);
        // Row click ticks the complex; tapping the ticked one clears it.
        adapter.setOnClickListener(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsSender.get().logEvent("SCR_COMPLEX_CHOOSE_ADAPTER_COMPLEX_CHECKED");
                Complex complex = (Complex) SystemUtils.getObjectByView(recyclerView, v, items);
                // The old state is read before unCheckAll clears it, so the flip toggles. Tapping
                // unticked B while A is ticked leaves only B ticked; tapping ticked B leaves none.
                boolean checked = complex.isChecked();
                unCheckAll();
                complex.setChecked(!checked);
                // A full refresh is needed because the previously ticked row, anywhere in the
                // list, changes too.
                adapter.notifyDataSetChanged();
            }
        });
        adapter.setOnClickListener(1, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                UiUtils.showPopup(ActivityComplexChoose.this, v, R.menu.popup_complex,
                        new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // The popup button's tag holds its row view.
                                final Complex complex = (Complex) SystemUtils.getObjectByView(
                                        recyclerView, (View) v.getTag(), items);
                                boolean handled = true;

                                switch (item.getItemId()) {
                                    case R.id.popup_item_edit:
                                        loadActivityComplexAdd(complex, false);
                                        break;
                                    case R.id.popup_item_copy:
                                        loadActivityComplexAdd(complex, true);
                                        break;
                                    case R.id.popup_item_delete:
                                        Dialogs.showMessageDialog(ActivityComplexChoose.this,
                                                complex.getName(),
                                                getString(R.string.dialog_message_delete_complex),
                                                getString(R.string.dialog_button_delete),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        ComplexService complexService =
                                                                new ComplexService(getHelper());
                                                        // After the delete the list is reloaded with the
                                                        // tick kept. If the deleted complex was the ticked
                                                        // one, its id matches no reloaded complex, so
                                                        // nothing stays ticked.
                                                        complexService.delete(complex);
                                                        updateItems(getCheckedId());
                                                    }
                                                });
                                        break;
                                    default:
                                        // Other menu ids return false, so the popup does not treat
                                        // them as handled.
                                        handled = false;
                                }

                                return handled;
                            }
                        });
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void initFAB() {
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.floating_action_button);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsSender.get().logEvent("SCR_COMPLEX_CHOOSE_ADD_COMPLEX");
                Intent intent = new Intent(ActivityComplexChoose.this, ActivityComplexAdd.class);
                // A fresh Complex has id 0, so the editor adds it and returns the new id.
                intent.putExtra("complex", new Complex());
                // Code 1 is the one onActivityResult reloads on.
                startActivityForResult(intent, 1);
            }
        });
    }

    private void loadActivityComplexAdd(Complex complex, boolean copy) {
        // The editor gets a copy with the stored exercises, so the listed complex is not changed.
        Complex complexNew = new Complex(complex);
        ComplexService complexService = new ComplexService(getHelper());
        // The copy gets the complex's stored exercises before it is passed on.
        complexNew.addExercises(complexService.findExercisesByComplexId(complex.getId()));
        // With id 0 the editor saves the copy as a new complex.
        if (copy) {
            complexNew.setId(0L);
        }

        Intent intent = new Intent(this, ActivityComplexAdd.class);
        intent.putExtra("complex", complexNew);
        startActivityForResult(intent, 1);
    }

    /**
     * Reloads every complex, sorted by program and name with a separator per program, and ticks
     * the one with the given id (0 ticks none).
     */
    private void updateItems(long checkedId) {
        // Old rows go before the rebuild; without this each reload would append a second copy.
        if (!items.isEmpty()) {
            items.clear();
        }

        ComplexService complexService = new ComplexService(getHelper());
        List<Complex> listComplexes = complexService.findAll();
        Collections.sort(listComplexes, ComparatorFabric.getComplexByProgram());

        // As on the complexes tab: headers only when some complex has a program (those sort
        // first); complexes without one then come last under their own header.
        boolean withSeparators = !listComplexes.isEmpty() && listComplexes.get(0).getProgram() != null;
        String programTemp = null;
        for (Complex complex : listComplexes) {
            if (withSeparators) {
                Program program = complex.getProgram();
                String programName = program != null
                        ? program.getName() : getString(R.string.separator_without_program);
                // programTemp starts null, so the first complex always gets a header. For A and B
                // in program P1 followed by C without one, the rows become P1, A, B, the
                // without-program header, C.
                if (programTemp == null || !programName.equals(programTemp)) {
                    programTemp = programName;
                    items.add(new AdapterItem<>(new Separator(programName), 0));
                }
            }

            // A checkedId of 0 ticks nothing, even for a complex whose id is 0.
            complex.setChecked(checkedId != 0 && complex.getId() == checkedId);
            // Type 1 marks a complex row, as unCheckAll and getCheckedComplex expect.
            items.add(new AdapterItem<>(complex, 1));
        }

        // Null only during the first call from onCreate.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void unCheckAll() {
        for (AdapterItem adapterItem : items) {
            // Only type 1 rows hold a Complex; separator rows are skipped.
            if (adapterItem.getType() == 1) {
                ((Complex) adapterItem.getValue()).setChecked(false);
            }
        }
    }

    /**
     * Returns the ticked complex, or null when none is ticked.
     */
    private Complex getCheckedComplex() {
        for (AdapterItem adapterItem : items) {
            if (adapterItem.getType() == 1) {
                Complex complex = (Complex) adapterItem.getValue();
                if (complex.isChecked()) {
                    // The first ticked complex in list order is returned; the click handler keeps
                    // at most one ticked.
                    return complex;
                }
            }
        }
        return null;
    }

    private long getCheckedId() {
        Complex complex = getCheckedComplex();
        // 0 stands for "none", the value updateItems and onCreate treat as no tick.
        return complex != null ? complex.getId() : 0;
    }
}
