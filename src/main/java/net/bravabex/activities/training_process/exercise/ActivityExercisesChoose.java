/*
 * Lets the user pick exercises from all those in the database, shown under group separators, and
 * returns the checked ones as "list_exercises". A checked list comes from the intent, or from
 * saved state after recreation. It is merged into a fresh database load, so checked flags and
 * per-exercise values survive. A single items list backs the adapter, and getCheckedExercises
 * reads the flags back from it. Adding, editing and copying open ActivityExerciseAdd under
 * RequestCodes.EXERCISE. On return the list is rebuilt, and ids left in IdsTempListUtils become
 * checked.
 */
package net.bravabex.activities.training_process.exercise;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.bravabex.R;
import net.bravabex.activities.ActivityBase;
import net.bravabex.activities.statistics.ActivityStatistics;
import net.bravabex.activities.training_process.history.ActivityHistoryExercise;
import net.bravabex.adapters.training_process.exercise.AdapterExerciseChecked;
import net.bravabex.analytics.AnalyticsSender;
import net.bravabex.constants.RequestCodes;
import net.bravabex.db.daox.ExerciseService;
import net.bravabex.db.daox.MeasureService;
import net.bravabex.ui.Dialogs;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.ui.view.recycler_view.RecyclerViewGB;
import net.bravabex.ui.view.recycler_view.decorations.DividerItemDecoration;
import net.bravabex.utils.ComparatorFabric;
import net.bravabex.utils.IdsTempListUtils;
import net.bravabex.utils.SystemUtils;
import net.bravabex.utils.UiUtils;
import net.bravabex.view_models.Exercise;
import net.bravabex.view_models.Group;
import net.bravabex.view_models.Measure;
import net.bravabex.view_models.Separator;

public class ActivityExercisesChoose extends ActivityBase {

    /**
     * The list the adapter is built from; updateItems refills it in place and then notifies the
     * adapter. Rows of type 1 hold an Exercise, type 0 a Separator.
     */
    private List<AdapterItem> items = new ArrayList<>();
    private AdapterExerciseChecked adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActivity(R.layout.activity_choose, R.string.toolbar_title_exercises_choose);

        List<Exercise> listExercisesChecked;
        // After recreation the checks saved in onSaveInstanceState replace the intent's list, so
        // choices made on this screen survive.
        if (savedInstanceState == null)
            listExercisesChecked = getIntent().getParcelableArrayListExtra("list_exercises");
        else
            listExercisesChecked = savedInstanceState.getParcelableArrayList("list_exercises");

        // Runs before initRecycler, so the adapter is still null and updateItems only fills items.
        updateItems(listExercisesChecked, false);

        initRecycler();
        initFAB();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The shared OK item is relabeled as a choose action and forced visible.
        menu.findItem(R.id.toolbar_action_ok).setTitle(R.string.toolbar_action_choose).setVisible(true);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case R.id.toolbar_action_ok:

                AnalyticsSender.get().logEvent("SCR_EXERCISE_CHOOSE_TOOLBAR_OK");

                // Taken from the row flags, so each exercise carries the set, number, note and
                // other values merged in getListExercises.
                List<Exercise> listExercisesChecked = getCheckedExercises();

                Intent intent = new Intent();
                // The cast holds because getCheckedExercises builds an ArrayList.
                intent.putParcelableArrayListExtra("list_exercises", (ArrayList<Exercise>) listExercisesChecked);
                setResult(RESULT_OK, intent);
                finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Same cast; the checked exercises are saved so onCreate can restore them instead of the
        // intent's list.
        ArrayList<Exercise> exercisesChecked = (ArrayList<Exercise>) getCheckedExercises();

        outState.putParcelableArrayList("list_exercises", exercisesChecked);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            // EXERCISE is used for both adding and editing, in initFAB and
            // loadActivityExerciseAdd. The list is rebuilt from the database while the current
            // checks are kept, and ids in the temp list become checked. The result code is
            // ignored, so this also happens after a cancel.
            case RequestCodes.EXERCISE:
                List<Exercise> checkedExercises = getCheckedExercises();
                updateItems(checkedExercises, true);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The caller gets RESULT_CANCELED, so no list is returned on back.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * Replaces every row. The list passed in, not the current flags, decides which rows come back
     * checked, so callers pass getCheckedExercises to keep the current choice.
     */
    public void updateItems(List<Exercise> listExercisesChecked, boolean addIdsFromTempList) {
        if (!items.isEmpty())
            items.clear();

        items.addAll(getListExercises(listExercisesChecked, addIdsFromTempList));

        // Null only during onCreate, before initRecycler builds the adapter.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Loads every exercise from the database, so saved edits, copies and deletions show up. It
     * then copies state from the checked list onto matching ids and returns typed rows.
     */
    private List<AdapterItem> getListExercises(List<Exercise> listExercisesChecked, boolean addIdsFromTempList) {
        List<AdapterItem> items = new ArrayList<>();

        // merge two lists: copy checked and other states from list checked to all list
        ExerciseService exerciseService = new ExerciseService(getHelper());

        List<Exercise> listExercises =  exerciseService.findAll();

        // merge lists: add checked state from listExercisesChecked
        for (Exercise exercise : listExercises) {
            // For each database exercise, the first checked entry with the same id wins. Its
            // checked flag, set, number, note, current flag and complex comment are copied, while
            // fields such as name and group keep their database values.
            for (Exercise exerciseChecked : listExercisesChecked) {
                if (exercise.getId() == exerciseChecked.getId()) {
                    exercise.setChecked(exerciseChecked.isChecked());
                    exercise.setSet(exerciseChecked.getSet());
                    exercise.setNumber(exerciseChecked.getNumber());
                    exercise.setNote(exerciseChecked.getNote());
                    exercise.setCurrent(exerciseChecked.isCurrent());
                    exercise.setCommentComplex(exerciseChecked.getCommentComplex());
                    break;
                }
            }
        }

        // get IDs from temp list and mark as selected just added exercise
        if (addIdsFromTempList) {
            // Ids written by ActivityExerciseAdd after saving an added or copied exercise; each
            // matching row is checked, and the temp list is cleared right after so the ids apply
            // only once.
            List<Long> ids = IdsTempListUtils.getIds();

            for (Long id: ids) {
                for (Exercise exercise : listExercises) {
                    if (id == exercise.getId()) {
                        exercise.setChecked(true);
                    }
                }
            }

            // clear temp list
            IdsTempListUtils.clear();
        }


        // Sorting puts each group's exercises next to each other. addSeparators adds a header at
        // every change of group name, so without this a group could get several headers.
        Collections.sort(listExercises, ComparatorFabric.getExerciseByGroup());

        // A list of Object, because Separators are inserted between the exercises.
        List<Object> list = new ArrayList<>();
        list.addAll(listExercises);

        addSeparators(list);

        // type 1 - exercise, type 0 - separator
        for (Object object : list) {
            if (object instanceof Exercise) {
                items.add(new AdapterItem(object, 1));
            } else {
                items.add(new AdapterItem(object, 0));
            }
        }

        return items;
    }

    /**
     * Inserts a Separator before each exercise whose group name differs from the one before it.
     * Example: sorted [A1, A2, B1] becomes [Sep A, A1, A2, Sep B, B1].
     */
    private void addSeparators(List<Object> list) {
        String groupTemp = null;

        // If the first sorted exercise has no group, no separator is added anywhere; an empty list
        // is skipped before the cast.
        if (!list.isEmpty() && ((Exercise) list.get(0)).getGroup() != null) {
            for (int i = 0; i < list.size(); i++) {
                Exercise exercise = (Exercise) list.get(i);

                Group group = exercise.getGroup();
                // Exercises without a group share the separator_without_group label, so adjacent
                // ones form a single section.
                String groupName = group != null ? group.getName() : getString(R.string.separator_without_group);

                if (groupTemp == null || !groupName.equals(groupTemp)) {
                    Separator separator = new Separator(groupName);

                    list.add(i, separator);
                    // Steps past the exercise that the insert moved one place right, so it is not
                    // visited twice and the cast above never meets a Separator.
                    i++;

                    groupTemp = groupName;
                }
            }
        }
    }

    private void initRecycler() {
        RecyclerViewGB  recyclerView  = findViewById(R.id.recycler_view);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this);
        recyclerView.addItemDecoration(dividerItemDecoration);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setEmptyView(UiUtils.getEmptyView(this, R.drawable.ic_empty_state_exercise_green_yellow_130dp, R.string.empty_exercises));

        adapter = new AdapterExerciseChecked(items);
        // listener 0 - toggle checked state
        adapter.setOnClickListener(0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        AnalyticsSender.get().logEvent("SCR_EXERCISE_CHOOSE_ADAPTER_EXERCISE_CHECKED");

                        Exercise exercise = (Exercise) SystemUtils.getObjectByView(recyclerView, v, ActivityExercisesChoose.this.items);

                        // The model flag is what getCheckedExercises reads. The checkbox is
                        // flipped to match by hand, without notifying the adapter.
                        exercise.setChecked(!exercise.isChecked());

                        CheckBox checker = v.findViewById(R.id.item_checker);
                        checker.setChecked(!checker.isChecked());
                    }
                });

        // listener 1 - open popup menu
        adapter.setOnClickListener(1,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UiUtils.showPopup(ActivityExercisesChoose.this, v,
                                R.menu.popup_exercise, new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        // The clicked view's tag is used as the row view for the
                                        // lookup, since v is the anchor passed to the popup.
                                        Exercise exercise = (Exercise) SystemUtils.getObjectByView(recyclerView, (View) v.getTag(), ActivityExercisesChoose.this.items);

                                        boolean result;

                                        switch (item.getItemId()) {
                                            case R.id.popup_item_edit:
                                                loadActivityExerciseAdd(exercise, false);
                                                result = true;
                                                break;

                                            case R.id.popup_item_delete:
                                                Dialogs.showMessageDialog(
                                                        ActivityExercisesChoose.this,
                                                        exercise.getName(),
                                                        getString(R.string.dialog_message_delete_exercise),
                                                        getString(R.string.dialog_button_delete),
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                ExerciseService exerciseService = new ExerciseService(getHelper());
                                                                // On success the list is reloaded with the current
                                                                // checks kept; a false result shows a snackbar and
                                                                // leaves the list unchanged.
                                                                boolean success = exerciseService.delete(exercise);

                                                                if (success)
                                                                    updateItems(getCheckedExercises(), false);
                                                                else
                                                                    UiUtils.showSnack(ActivityExercisesChoose.this, R.string.message_exercise_no_delete);
                                                            }
                                                        });
                                                result = true;
                                                break;

                                            case R.id.popup_item_copy:
                                                loadActivityExerciseAdd(exercise, true);
                                                result = true;
                                                break;

                                            case R.id.popup_item_statistics:
                                                loadActivityStatistics(exercise);
                                                result = true;
                                                break;

                                            case R.id.popup_item_technique:
                                                SystemUtils.searchTechnique(ActivityExercisesChoose.this, exercise);
                                                result = true;
                                                break;

                                            case R.id.popup_item_history:
                                                loadActivityHistory(exercise);
                                                result = true;
                                                break;

                                            default:
                                                result = false;

                                        }

                                        return result;
                                    }
                                });
                    }
                }
        );

        recyclerView.setAdapter(adapter);
    }

    private void loadActivityHistory(Exercise exercise) {
        Intent intent = new Intent(this, ActivityHistoryExercise.class);
        intent.putExtra("exercise", exercise);
        startActivity(intent);
    }

    private void loadActivityStatistics(Exercise exercise) {
        Intent intent = new Intent(this, ActivityStatistics.class);
        // Statistics get only the id, while history gets the whole exercise.
        intent.putExtra("exercise_id", exercise.getId());
        startActivity(intent);
    }

    /**
     * Measures are added to the listed exercise before it is copied into exerciseNew, which the
     * form then edits. A copy gets id -1 and asks for its id to go into the temp list, so it comes
     * back checked. An edit keeps the id and its checks stay as they were. Both open without the
     * muscles tab, and "exercise_id" carries the source id.
     */
    private void loadActivityExerciseAdd(Exercise exercise, boolean copy) {
        setListMeasures(exercise);

        Exercise exerciseNew = new Exercise(exercise);

        if (copy)
            exerciseNew.setId(-1);

        Intent intent = new Intent(this, ActivityExerciseAdd.class);
        intent.putExtra("exercise", exerciseNew);
        intent.putExtra("disable_muscle_tab", true);
        intent.putExtra("exercise_id", exercise.getId());
        intent.putExtra("save_ids_in_temp_list", copy);

        startActivityForResult(intent, RequestCodes.EXERCISE);
    }

    private void setListMeasures(Exercise exercise) {
        MeasureService measureService = new MeasureService(getHelper());
        // Measures are looked up by the source exercise's id, so a copy starts with the same
        // measures.
        List<Measure> listMeasures = measureService.findMeasuresByExerciseId(exercise.getId());

        exercise.addMeasures(listMeasures);
    }

    private void initFAB() {
        // A blank Exercise opens the add form with its muscles tab, and "save_ids_in_temp_list"
        // makes the new exercise come back checked.
        FloatingActionButton fab = findViewById(R.id.floating_action_button);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalyticsSender.get().logEvent("SCR_EXERCISE_CHOOSE_ADD_EXERCISE");

                Intent intent = new Intent(ActivityExercisesChoose.this, ActivityExerciseAdd.class);
                intent.putExtra("exercise", new Exercise());
                intent.putExtra("save_ids_in_temp_list", true);

                startActivityForResult(intent, RequestCodes.EXERCISE);
            }
        });
    }

    private List<Exercise> getCheckedExercises() {
        // Walks items in display order, skipping type 0 separators. It returns an ArrayList, which
        // the casts in onOptionsItemSelected and onSaveInstanceState depend on.
        List<Exercise> listExercisesChecked = new ArrayList<>();

        for (AdapterItem adapterItem : items) {
            if (adapterItem.getType() == 1) {
                Exercise exercise = (Exercise) adapterItem.getValue();

                if (exercise.isChecked()) {
                    listExercisesChecked.add(exercise);
                }
            }
        }
        return listExercisesChecked;
    }
}
