/*
 * Lets the user pick one exercise to stand in for another and hands the pick back to the caller.
 * It loads every exercise from the database, drops those whose ids match the "list_exercises"
 * extra, sorts them by group and inserts a group separator row before each group. Type 1 items
 * hold an Exercise and type 0 items hold a Separator. The result carries the checked exercise plus
 * the caller's "exercise_id". Checked state lives on the Exercise objects in items, so a reload
 * carries the checked id across by hand and onSaveInstanceState stores the checked exercise. Add,
 * copy and edit screens all return with request code EXERCISE, which triggers a reload.
 */
package net.bravabex.activities.training_process.exercise;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.bravabex.R;
import net.bravabex.activities.ActivityBase;
import net.bravabex.activities.statistics.ActivityStatistics;
import net.bravabex.activities.training_process.history.ActivityHistoryExercise;
import net.bravabex.adapters.training_process.exercise.AdapterExerciseReplace;
import net.bravabex.analytics.AnalyticsSender;
import net.bravabex.constants.RequestCodes;
import net.bravabex.db.daox.ExerciseService;
import net.bravabex.db.daox.MeasureService;
import net.bravabex.ui.Dialogs;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.ui.view.recycler_view.RecyclerViewGB;
import net.bravabex.ui.view.recycler_view.decorations.DividerItemDecoration;
import net.bravabex.utils.ComparatorFabric;
import net.bravabex.utils.SystemUtils;
import net.bravabex.utils.UiUtils;
import net.bravabex.view_models.Exercise;
import net.bravabex.view_models.Group;
import net.bravabex.view_models.Measure;
import net.bravabex.view_models.Separator;

public class ActivityExercisesReplace extends ActivityBase
{
    /**
     * Shared with the adapter. It is only ever cleared and refilled, never reassigned, so the
     * adapter always sees the current contents.
     */
    private List<AdapterItem> items = new ArrayList<>();
    private AdapterExerciseReplace adapter;

    /**
     * Exercises to leave out of the list, matched by id in getListExercises.
     */
    private List<Exercise> listExercisesChecked;

    /**
     * Captured in onPrepareOptionsMenu and null before that, so updateToolbarAction does nothing
     * until the menu exists.
     */
    private Menu menu;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initActivity(R.layout.activity_choose, R.string.toolbar_title_exercises_replace);

        // Must be read before updateItems, because getListExercises filters against it.
        listExercisesChecked = getIntent().getParcelableArrayListExtra("list_exercises");

        // items is still empty here, so the id carried over is 0 and only an exercise whose id is
        // 0 could come out checked.
        updateItems();

        // Restores the selection after recreation. This has to run after updateItems, because
        // setCheckedItem walks items. No notify is needed because the adapter is created
        // afterwards in initRecycler.
        Exercise exercise = null;
        if (savedInstanceState != null) {
            exercise = savedInstanceState.getParcelable("exercise");
        }
        if (exercise != null) {
            setCheckedItem(exercise.getId());
        }

        initRecycler();
        initFAB();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        this.menu = menu;
        menu.findItem(R.id.toolbar_action_ok)
                .setTitle(R.string.toolbar_action_choose)
                .setVisible(true);
        // Hides the choose action when there is nothing to choose.
        updateToolbarAction(items.isEmpty());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result;
        switch (item.getItemId())
        {
            case R.id.toolbar_action_ok:
                AnalyticsSender.get().logEvent("SCR_EXERCISES_REPLACE_TOOLBAR_OK");
                // With nothing checked, a snackbar asks for a choice and the screen stays open.
                Exercise exerciseChecked = getCheckedExercise();
                if (exerciseChecked != null) {
                    Intent intent = new Intent();

                    intent.putExtra("exercise", exerciseChecked);
                    // Echoes the caller's id back so it knows which exercise is being replaced; it
                    // is 0 when the extra is missing.
                    intent.putExtra("exercise_id", getIntent().getLongExtra("exercise_id", 0));

                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    UiUtils.showSnack(this, R.string.message_choose_exercise);
                }
                // Both branches consume the event.
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Puts null when nothing is checked, and onCreate then skips the restore.
        outState.putParcelable("exercise", getCheckedExercise());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // EXERCISE is used for both adding and editing an exercise, so the list is
            // reloaded from the database afterwards.
            case RequestCodes.EXERCISE:
                // updateItems keeps the current selection if that exercise is still in the
                // reloaded list.
                updateItems();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // Sets the result explicitly so the caller sees a cancel rather than a stale result.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * The fresh Exercise objects from the database carry no checked flag, so the checked id is
     * read first and reapplied after the refill. If that exercise was deleted, nothing matches and
     * no row stays checked. The adapter is notified only once it exists, and the choose action is
     * re-evaluated for an empty list.
     */
    public void updateItems()
    {
        long id = 0;
        for (AdapterItem adapterItem : items) {
            if (adapterItem.getType() != 1) continue;
            Exercise exercise = (Exercise) adapterItem.getValue();
            if (exercise.isChecked()) {
                id = exercise.getId();
                break;
            }
        }
        // Clears in place instead of creating a new list, because the adapter holds this same list
        // instance.
        if (!items.isEmpty()) items.clear();
        items.addAll(getListExercises());
        setCheckedItem(id);
        if (adapter != null) adapter.notifyDataSetChanged();
        updateToolbarAction(items.isEmpty());
    }

    private List<AdapterItem> getListExercises()
    {
        List<AdapterItem> items = new ArrayList<>();
        ExerciseService exerciseService = new ExerciseService(getHelper());
        List<Exercise> listExercises = exerciseService.findAll();
        // Iterates backwards so that remove(i) only shifts entries already visited. For example,
        // removing index 3 of 5 leaves indices 0 to 2 untouched.
        for (int i = listExercises.size() - 1; i >= 0; i--) {
            Exercise exercise = listExercises.get(i);
            for (Exercise exerciseChecked : listExercisesChecked) {
                if (exercise.getId() == exerciseChecked.getId()) {
                    listExercises.remove(i);
                    break;
                }
            }
        }
        // Grouping the exercises into contiguous runs is what lets addSeparators detect a new
        // group by comparing each name with the previous one.
        Collections.sort(listExercises, ComparatorFabric.getExerciseByGroup());
        List<Object> list = new ArrayList<>();
        list.addAll(listExercises);
        // Separators go into the same list, and the loop below then maps each Exercise to type 1
        // and everything else to type 0.
        addSeparators(list);
        for (Object object : list) {
            if (object instanceof Exercise) {
                items.add(new AdapterItem(object, 1));
            } else {
                items.add(new AdapterItem(object, 0));
            }
        }
        return items;
    }

    private void setCheckedItem(long id)
    {
        for (AdapterItem adapterItem : items) {
            if (adapterItem.getType() != 1) continue;
            Exercise exercise = (Exercise) adapterItem.getValue();
            if (exercise.getId() == id) {
                exercise.setChecked(true);
                break;
            }
        }
    }

    private void updateToolbarAction(boolean isListEmpty)
    {
        if (menu != null) {
            menu.findItem(R.id.toolbar_action_ok)
                    .setVisible(!isListEmpty);
        }
    }

    /**
     * Inserts a Separator before every exercise whose group name differs from the one before it.
     * This happens only when the list is non-empty and its first exercise has a group; otherwise
     * no separators are added at all. Exercises without a group get the "without group" label.
     * Trace for A1, A2, B1: i=0 inserts Sep A and becomes 1, then 2 (A2) matches, and 3 (B1)
     * inserts Sep B. The result is Sep A, A1, A2, Sep B, B1.
     */
    private void addSeparators(List<Object> list)
    {
        String groupTemp = null;
        if (!list.isEmpty() && ((Exercise) list.get(0)).getGroup() != null) {
            for (int i = 0; i < list.size(); i++) {
                Exercise exercise = (Exercise) list.get(i);
                Group group = exercise.getGroup();
                String groupName = group != null ? group.getName() : getString(R.string.separator_without_group);
                // groupTemp is null only on the first exercise, so that exercise always gets a
                // separator.
                if (groupTemp == null || !groupName.equals(groupTemp)) {
                    Separator separator = new Separator(groupName);
                    list.add(i, separator);
                    // Skips past the exercise just shifted right, so the loop's own increment
                    // lands on the next unvisited entry.
                    i++;
                }
                groupTemp = groupName;
            }
        }
    }

    private void initRecycler()
    {
        // Recycler
        final RecyclerViewGB recyclerView = (RecyclerViewGB) findViewById(R.id.recycler_view);
        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this);
        recyclerView.addItemDecoration(dividerItemDecoration);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        // Shown by the recycler when items is empty.
        recyclerView.setEmptyView(UiUtils.getEmptyView(this, 0, R.string.empty_exercises_replace));

        // Adapter
        adapter = new AdapterExerciseReplace(items);
        // Keeps a single selection. Tapping an unchecked row checks it and clears the others.
        // Tapping the checked row unchecks it. Radio buttons are flipped directly on the visible
        // views instead of rebinding the whole list.
        adapter.setOnClickListener(0, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AnalyticsSender.get().logEvent("SCR_EXERCISE_REPLACE_ADAPTER_EXERCISE_CHECKED");
                // Read before unCheckAll, since afterwards no item reports as checked.
                int positionPrevious = getPreviousPosition();

                Exercise exercise = (Exercise) SystemUtils.getObjectByView(recyclerView, v, items);
                boolean checked = exercise.isChecked();
                unCheckAll();
                exercise.setChecked(!checked);
                ((RadioButton) v.findViewById(R.id.item_checker)).setChecked(!((RadioButton) v.findViewById(R.id.item_checker)).isChecked());

                // Skipped when the tap unchecked the row, because then the previous position is
                // that same row and its radio was already flipped. Example: row 3 is checked and
                // row 5 is tapped, so row 5 turns on and row 3's radio is flipped off.
                if (!checked && positionPrevious != -1) {

                    // Returns null for rows not currently laid out; those take their state from
                    // the model when they are bound.
                    View vPrevious = manager.findViewByPosition(positionPrevious);
                    if (vPrevious != null) {
                        ((RadioButton) vPrevious.findViewById(R.id.item_checker)).setChecked(!((RadioButton) vPrevious.findViewById(R.id.item_checker)).isChecked());
                    }
                }
            }
        });
        // Opens the per-exercise popup menu for the row.
        adapter.setOnClickListener(1, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                UiUtils.showPopup(ActivityExercisesReplace.this,
                        v,
                        R.menu.popup_exercise,
                        new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {

                                // Looks up the exercise through the view stored in v's tag rather
                                // than through v itself.
                                final Exercise exercise = (Exercise) SystemUtils
                                        .getObjectByView(recyclerView, (View) v.getTag(), items);

                                switch (item.getItemId()) {
                                    case R.id.popup_item_copy:
                                        // Отправить в добавление упражнения с ID текущего, но с ID =-1
                                        loadActivityExerciseAdd(exercise, true);
                                        return true;
                                    case R.id.popup_item_delete:
                                        Dialogs.showMessageDialog(ActivityExercisesReplace.this,
                                                exercise.getName(),
                                                getString(R.string.dialog_message_delete_exercise),
                                                getString(R.string.dialog_button_delete),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        ExerciseService exerciseService = new ExerciseService(getHelper());
                                                        // On success the list reloads. On failure the list
                                                        // stays as it is and a message explains that the
                                                        // exercise was not deleted.
                                                        boolean success = exerciseService.delete(exercise);
                                                        if (success) {
                                                            updateItems();
                                                        } else {
                                                            UiUtils.showSnack(ActivityExercisesReplace.this, R.string.message_exercise_no_delete);
                                                        }
                                                    }
                                                });
                                        return true;
                                    case R.id.popup_item_edit:
                                        loadActivityExerciseAdd(exercise, false);
                                        return true;
                                    // History and statistics open plainly, with no result
                                    // expected.
                                    case R.id.popup_item_history:
                                        loadActivityHistory(exercise);
                                        return true;
                                    case R.id.popup_item_statistics:
                                        loadActivityStatistics(exercise);
                                        return true;
                                    case R.id.popup_item_technique:
                                        SystemUtils.searchTechnique(ActivityExercisesReplace.this, exercise);
                                        return true;
                                    default:
                                        return false;
                                }
                            }
                        });
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void unCheckAll()
    {
        for (AdapterItem adapterItem : items) {
            if (adapterItem.getType() != 1) continue;
            Exercise exercise = (Exercise) adapterItem.getValue();
            exercise.setChecked(false);
        }
    }

    private int getPreviousPosition()
    {
        for (int i = 0; i < items.size(); i++) {
            AdapterItem adapterItem = items.get(i);
            if (adapterItem.getType() == 1) {
                Exercise exercise = (Exercise) adapterItem.getValue();
                if (exercise.isChecked()) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void loadActivityHistory(Exercise exercise)
    {
        Intent intent = new Intent(this, ActivityHistoryExercise.class);
        intent.putExtra("exercise", exercise);
        startActivity(intent);
    }

    private void loadActivityStatistics(Exercise exercise)
    {
        Intent intent = new Intent(this, ActivityStatistics.class);
        intent.putExtra("exercise_id", exercise.getId());
        startActivity(intent);
    }

    /**
     * Opens the add/edit screen for EXERCISE, so the list reloads when it returns. Measures
     * are attached first so they appear on the form.
     */
    private void loadActivityExerciseAdd(Exercise exercise, boolean copy)
    {
        // Adds the measures to the listed exercise itself before it is copied into the object that
        // is sent.
        setListMeasures(exercise);
        Exercise exerciseNew = new Exercise(exercise);
        if (copy) {
            // An id of -1 makes the copy a new record, while the "exercise_id" extra below still
            // carries the source id.
            exerciseNew.setId(-1);
        }
        Intent intent = new Intent(this, ActivityExerciseAdd.class);
        intent.putExtra("exercise", exerciseNew);
        // Set only on this copy/edit path and not for a new exercise from the FAB.
        intent.putExtra("disable_muscle_tab", true);
        intent.putExtra("exercise_id", exercise.getId());
        startActivityForResult(intent, RequestCodes.EXERCISE);
    }

    private void setListMeasures(Exercise exercise)
    {
        // Fetches measures by the exercise's id and appends them to its own list.
        MeasureService measureService = new MeasureService(getHelper());
        List<Measure> listMeasures = measureService.findMeasuresByExerciseId(exercise.getId());
        exercise.addMeasures(listMeasures);
    }

    private void initFAB()
    {
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.floating_action_button);
        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AnalyticsSender.get().logEvent("SCR_EXERCISE_REPLACE_ADD_EXERCISE");
                Intent intent = new Intent(ActivityExercisesReplace.this, ActivityExerciseAdd.class);
                // A blank Exercise is sent with no "exercise_id" extra, and its return still
                // triggers a reload through EXERCISE.
                intent.putExtra("exercise", new Exercise());
                startActivityForResult(intent, RequestCodes.EXERCISE);
            }
        });
    }

    /**
     * Returns the first checked exercise in list order, or null when none is checked. The row
     * click handler keeps at most one checked by calling unCheckAll before setting a new one.
     */
    private Exercise getCheckedExercise()
    {
        Exercise result = null;

        for (AdapterItem adapterItem : items) {
            if (adapterItem.getType() != 1) continue;
            Exercise exercise = (Exercise) adapterItem.getValue();
            if (exercise.isChecked()) {
                result = exercise;
                break;
            }
        }
        return result;
    }
}
