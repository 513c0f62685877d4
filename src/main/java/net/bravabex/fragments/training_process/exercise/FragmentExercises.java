/*
 * Shows the user's exercises in a recycler list, with group separators, and sends taps and
 * popup-menu choices to the history, statistics, edit, copy and delete flows. A single `items`
 * list is shared by the adapter and the reload path; `updateItems` refills that same instance from
 * the database and notifies the adapter. Subscription status is read in `onCreate`, before
 * `onCreateView` builds the recycler, and read again in `onResume` just before each reload. It
 * decides both the extra leading row and whether the adapter gets a listener under key 2.
 */
package net.bravabex.fragments.training_process.exercise;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.bravabex.R;
import net.bravabex.activities.statistics.ActivityStatistics;
import net.bravabex.activities.training_process.exercise.ActivityExerciseAdd;
import net.bravabex.activities.training_process.history.ActivityHistoryExercise;
import net.bravabex.adapters.training_process.exercise.AdapterExercise;
import net.bravabex.db.daox.ExerciseService;
import net.bravabex.db.daox.MeasureService;
import net.bravabex.fragments.FragmentBase;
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

public class FragmentExercises extends FragmentBase {

    /**
     * Null until `onCreateView` runs, so `updateItems` checks it before notifying.
     */
    private AdapterExercise adapter;
    /**
     * The adapter keeps this exact list instance, so it must be cleared and refilled in place,
     * never reassigned.
     */
    private List<AdapterItem> items = new ArrayList<>();
    /**
     * Starts true and is overwritten from preferences in both `onCreate` and `onResume`.
     */
    protected boolean isFreeUser = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateSubscriptionStatus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_exercises, container, false);
        initRecycler(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Status is refreshed before reloading so that `getListExercises` decides on the leading
        // placeholder row with the current value.
        updateSubscriptionStatus();
        updateItems();
    }

    /**
     * Public, so it can run before the view exists; the list is still filled, and the adapter
     * picks it up when it is created over the same list.
     */
    public void updateItems() {
        if (!items.isEmpty()){
            items.clear();
        }
        items.addAll(getListExercises());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Задать статус подписки пользователя.
     *
     */
    private void updateSubscriptionStatus() {
        isFreeUser = !preferencesSystem.isSubscriptionEnabled();
    }

    private void initRecycler(View v) {
        RecyclerViewGB recyclerView = (RecyclerViewGB) v.findViewById(R.id.recycler_view);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity());
        recyclerView.addItemDecoration(dividerItemDecoration);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setEmptyView(UiUtils.getEmptyView(getActivity(), R.drawable.ic_empty_state_exercise_green_yellow_130dp, R.string.empty_exercises));

        adapter = new AdapterExercise(items);

        // The row is looked up through the recycler from the clicked view at click time, so it
        // matches the current contents of `items`.
        adapter.setOnClickListener(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Exercise exercise = (Exercise) SystemUtils.getObjectByView(recyclerView, v, items);
                loadActivityHistory(exercise);
            }
        });

        // Checked only once, when the view is built; if the status changes later, the listener
        // under key 2 stays as it was until the view is recreated.
        if (isFreeUser) {
            adapter.setOnClickListener(2, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SystemUtils.loadSubscriptionActivity(getContext());
                }
            });
        }

        adapter.setOnClickListener(1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UiUtils.showPopup(FragmentExercises.this.getActivity(), v, R.menu.popup_exercise, new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The exercise is resolved from the view stored in the clicked view's tag,
                        // not from the clicked view itself, and only when a menu entry is chosen.
                        Exercise exercise = (Exercise) SystemUtils.getObjectByView(recyclerView, (View) v.getTag(), items);
                        switch (item.getItemId()) {
                            case R.id.popup_item_technique:
                                SystemUtils.searchTechnique(getActivity(), exercise);
                                return true;

                            case R.id.popup_item_statistics:
                                loadActivityStatistics(exercise);
                                return true;

                            case R.id.popup_item_history:
                                loadActivityHistory(exercise);
                                return true;

                            case R.id.popup_item_copy:
                                loadActivityExerciseAdd(exercise, true);
                                return true;

                            case R.id.popup_item_edit:
                                loadActivityExerciseAdd(exercise, false);
                                return true;

                            case R.id.popup_item_delete:
                                Dialogs.showMessageDialog(
                                        getActivity(),
                                        exercise.getName(),
                                        getString(R.string.dialog_message_delete_exercise),
                                        getString(R.string.dialog_button_delete),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // After a successful delete the whole list is
                                                // reloaded from the database, which also rebuilds
                                                // the separators; on failure the list is left as it
                                                // is.
                                                ExerciseService exerciseService = new ExerciseService(getHelper());
                                                boolean success = exerciseService.delete(exercise);
                                                if (success) {
                                                    updateItems();
                                                } else {
                                                    UiUtils.showSnack(getActivity(), R.string.message_exercise_no_delete);
                                                }
                                            }
                                        }
                                );
                                return true;
                        }
                        // Menu ids not handled above return false, so the click is reported as not
                        // consumed.
                        return false;
                    }
                });
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * The local `items` shadows the field; a new list is built and returned, and `updateItems`
     * copies it into the shared one.
     */
    private List<AdapterItem> getListExercises() {
        List<AdapterItem> items = new ArrayList<>();

        if (isFreeUser && !preferencesSystem.isFunctionalityUnlock()) {
            // When the user is free and functionality is not unlocked, a placeholder row of view
            // type 5 goes first. It carries a bare object, so no exercise can be read from it.
            items.add(new AdapterItem(new Object(), 5));
        }
        ExerciseService exerciseService = new ExerciseService(getHelper());
        List<Exercise> listExercises = exerciseService.findAll();

        // Sorting by the group comparator before separators are added keeps exercises of the same
        // group together, so each group gets one header.
        Collections.sort(listExercises, ComparatorFabric.getExerciseByGroup());

        List<Object> list = new ArrayList<>();
        list.addAll(listExercises);
        addSeparators(list);

        for (Object object : list) {
            if (object instanceof Exercise) {
                items.add(new AdapterItem(object, 1));
            } else {
                // After `addSeparators` every object in the list that is not an Exercise is a
                // Separator, so these get view type 0 and exercises get type 1.
                items.add(new AdapterItem(object, 0));
            }
        }
        return items;
    }

    private void addSeparators(List<Object> list) {
        // группы не используются
        if (!list.isEmpty() && ((Exercise) list.get(0)).getGroup() == null) {
            // Separators are skipped entirely when the first exercise after sorting has no group.
            // An empty list does not return here; it goes to the else branch, where the loop does
            // nothing.
            return;
        } else {
            String groupTemp = null;
            for (int i = 0; i < list.size(); i++) {
                Exercise exercise = (Exercise) list.get(i);
                String groupName;
                Group group = exercise.getGroup();
                if (group != null) {
                    groupName = group.getName();
                } else {
                    // Exercises without a group are put under a localized header string instead of
                    // a null name.
                    groupName = getString(R.string.separator_without_group);
                }
                if (groupTemp == null || !groupName.equals(groupTemp)) {
                    Separator separator = new Separator(groupName);
                    // Inserting at i moves the current exercise to i+1; the extra `i++` together
                    // with the loop's own increment moves past it, so no Separator is ever cast to
                    // Exercise. Example: [A(g1), B(g1), C(g2)] becomes [S(g1), A, B, S(g2), C].
                    list.add(i, separator);
                    i++;
                    groupTemp = groupName;
                }
            }
        }
    }

    private void loadActivityHistory(Exercise exercise) {
        Intent intent = new Intent(getActivity(), ActivityHistoryExercise.class);
        intent.putExtra("exercise", exercise);
        intent.putExtra("show_button_edit", true);
        startActivity(intent);
    }

    private void loadActivityStatistics(Exercise exercise) {
        Intent intent = new Intent(getActivity(), ActivityStatistics.class);
        intent.putExtra("exercise_id", exercise.getId());
        startActivity(intent);
    }

    private void loadActivityExerciseAdd(Exercise exercise, boolean copy) {
        // Measures are attached to the original exercise before the `Exercise(exercise)`
        // constructor builds the object that is sent.
        setListMeasures(exercise);
        Exercise exerciseNew = new Exercise(exercise);
        if (copy) {
            // A copy gets id -1 while the `exercise_id` extra below still carries the source
            // exercise's id.
            exerciseNew.setId(-1L);
        }
        Intent intent = new Intent(getActivity(), ActivityExerciseAdd.class);
        intent.putExtra("exercise", exerciseNew);
        intent.putExtra("disable_muscle_tab", true);
        intent.putExtra("exercise_id", exercise.getId());
        startActivity(intent);
    }

    /**
     * Mutates the given exercise in place by adding the measures stored for its id.
     */
    private void setListMeasures(Exercise exercise) {
        MeasureService measureService = new MeasureService(getHelper());

        // записываем единицы измерения в упражнение для редактирования
        List<Measure> listMeasures = measureService.findMeasuresByExerciseId(exercise.getId());
        exercise.addMeasures(listMeasures);
    }
}
