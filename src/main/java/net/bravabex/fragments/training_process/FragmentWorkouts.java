/*
 * Lists the workouts returned by findNotStartedWorkouts, newest first, grouped under month
 * separators with an optional subscription header, and handles the per-workout actions: details,
 * edit, copy, delete, begin and share. onCreate reads the subscription flag before initRecycler
 * uses it, and onResume re-reads it and reloads the rows. The items list is shared by reference
 * with the adapter and refilled in place. Begin and the non-plan copy first ask hasStartedWorkout
 * and show a snackbar instead while one exists. Each database step builds a fresh WorkoutService
 * or SetService from getHelper().
 */
package net.bravabex.fragments.training_process;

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
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.bravabex.R;
import net.bravabex.activities.training_process.history.ActivityHistoryWorkout;
import net.bravabex.activities.workout.ActivityWorkout;
import net.bravabex.adapters.training_process.AdapterWorkout;
import net.bravabex.constants.Prefs;
import net.bravabex.db.daox.SetService;
import net.bravabex.db.daox.WorkoutService;
import net.bravabex.db.models.SetDb;
import net.bravabex.db.models.WorkoutDb;
import net.bravabex.fragments.FragmentBase;
import net.bravabex.ui.Dialogs;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.ui.view.recycler_view.RecyclerViewGB;
import net.bravabex.ui.view.recycler_view.decorations.DividerItemDecoration;
import net.bravabex.utils.ComparatorFabric;
import net.bravabex.utils.DateFormatter;
import net.bravabex.utils.ShareUtils;
import net.bravabex.utils.SystemUtils;
import net.bravabex.utils.UiUtils;
import net.bravabex.view_models.Exercise;
import net.bravabex.view_models.Separator;
import net.bravabex.view_models.Set;
import net.bravabex.view_models.Workout;

/**
 * Отображение всех неначатых тренировок
 */
public class FragmentWorkouts extends FragmentBase {

    /**
     * True when the subscription is off; decides both the header row and, at view creation,
     * whether the subscription click listener is registered.
     */
    protected boolean isFreeUser = true;
    /**
     * Shared with the adapter and refilled in place by updateItems, so the list object is never
     * replaced.
     */
    private List<AdapterItem> items = new ArrayList<>();
    private AdapterWorkout adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed before onCreateView so that initRecycler sees the current subscription state.
        updateSubscriptionStatus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_workouts, container, false);

        initRecycler(v);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        updateSubscriptionStatus();
        // Reloading on each resume picks up database changes made while another activity was in
        // front.
        updateItems();
    }

    /**
     * Clears and refills the shared list; the adapter is notified only once it exists.
     */
    public void updateItems() {
        if (!items.isEmpty()) {
            items.clear();
        }

        items.addAll(getListWorkouts());

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void updateSubscriptionStatus() {
        isFreeUser = !preferencesSystem.isSubscriptionEnabled();
    }

    private void initRecycler(View v) {
        final RecyclerViewGB recyclerView = (RecyclerViewGB) v.findViewById(R.id.recycler_view);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity());
        recyclerView.addItemDecoration(dividerItemDecoration);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setEmptyView(UiUtils.getEmptyView(getActivity(),
                R.drawable.ic_empty_state_training_green_yellow_130dp,
                R.string.empty_workouts));

        // Listener ids: 0 opens workout details, 2 (free users only, decided at view creation)
        // opens the subscription screen, and 1 shows the row's popup menu.
        adapter = new AdapterWorkout(items);
        // Нажатие на тренировку
        adapter.setOnClickListener(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Workout workout =
                        (Workout) SystemUtils.getObjectByView(recyclerView, v, items);
                loadDetailsActivity(workout);
            }
        });
        if (isFreeUser) {
            // Нажатие на предложение подписки
            adapter.setOnClickListener(
                    2, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SystemUtils.loadSubscriptionActivity(getContext());
                        }
                    });
        }
        // Нажатие на кнопку меню тренировки
        adapter.setOnClickListener(1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resolved once, when the menu button is tapped, from the row view kept in the
                // button's tag; the chosen menu item then acts on this same object.
                final Workout workout =
                        (Workout) SystemUtils.getObjectByView(recyclerView, (View) v.getTag(), items);
                // Planned workouts get popup_workout_with_plan and every other state gets
                // popup_workout, so the offered actions depend on the state.
                int layout = workout.getFinished() != WorkoutDb.FinishedState.PLANNED
                        ? R.menu.popup_workout
                        : R.menu.popup_workout_with_plan;

                UiUtils.showPopup(getActivity(), v, layout,
                        new PopupMenu.OnMenuItemClickListener() {

                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // Starts true and only the default branch clears it, so any listed
                                // id counts as handled even when a snackbar replaces the action.
                                boolean handled = true;

                                switch (item.getItemId()) {
                                    case R.id.popup_item_details:
                                        loadDetailsActivity(workout);
                                        break;
                                    case R.id.popup_item_edit:
                                        editWorkout(workout);
                                        break;
                                    case R.id.popup_item_copy:
                                        // WORKOUTS_PLAN defaults to true: when set, the user picks
                                        // begin or plan in a dialog; when cleared, the copy goes
                                        // straight to the non-plan path.
                                        boolean showDialog = preferencesDefault.getBoolean(
                                                Prefs.WORKOUTS_PLAN, true);
                                        if (showDialog) {
                                            showCopyDialog(workout);
                                        } else {
                                            // The non-plan copy is refused with a snackbar while
                                            // any started workout exists.
                                            if (!hasStartedWorkout()) {
                                                copyWorkout(workout, false);
                                            } else {
                                                UiUtils.showSnack(getActivity(),
                                                        R.string.message_finish_current_workout);
                                            }
                                        }
                                        break;
                                    case R.id.popup_item_delete:
                                        showDeleteDialog(workout);
                                        break;
                                    case R.id.popup_item_begin:
                                        if (!hasStartedWorkout()) {
                                            beginWorkout(workout);
                                        } else {
                                            UiUtils.showSnack(getActivity(),
                                                    R.string.message_finish_current_workout);
                                        }
                                        break;
                                    case R.id.popup_item_share:
                                        ShareUtils.shareWorkout(getActivity(), workout, getHelper());
                                        break;
                                    default:
                                        handled = false;
                                }

                                return handled;
                            }
                        });
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Rows are a type 5 subscription header for free users without unlocked functionality, then
     * type 0 month separators and type 1 workout rows. Colors are filled before sorting, and the
     * descending date sort keeps each month together for addSeparators.
     */
    private List<AdapterItem> getListWorkouts() {
        List<AdapterItem> items = new ArrayList<>();

        // Заголовок с предложением подписки
        if (isFreeUser && !preferencesSystem.isFunctionalityUnlock()){
            items.add(new AdapterItem(new Object(), 5));
        }

        WorkoutService workoutService = new WorkoutService(getHelper());
        List<Workout> listWorkouts = workoutService.findNotStartedWorkouts();

        // Заполняем цвета тренировок
        workoutService.fillWithColors(listWorkouts);

        // Сортировка
        Collections.sort(listWorkouts, ComparatorFabric.getWorkoutByDateDESC());

        List<Object> list = new ArrayList<>(); 
        list.addAll(listWorkouts);

        addSeparators(list);

        for (Object object : list) {
            if (object instanceof Workout) {
                items.add(new AdapterItem(object, 1));
            } else {
                items.add(new AdapterItem(object, 0));
            }
        }

        return items;
    }

    /**
     * Inserts a Separator before each run of workouts in the same calendar month and year,
     * computed in the default time zone from the millisecond date. The -1 sentinels match no real
     * month or year, so the first workout always gets a separator; an empty list adds nothing.
     * Example: workouts in months 2, 2 and 1 of one year give [S, W, W, S, W].
     */
    private void addSeparators(List<Object> list) {
        int monthTemp = -1;
        int yearTemp = -1;

        for (int i = 0; i < list.size(); i++) {
            int month, year;
            Workout workout = (Workout) list.get(i);

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(workout.getDate());

            month = cal.get(Calendar.MONTH);
            year = cal.get(Calendar.YEAR);

            if (!(year == yearTemp && month == monthTemp)) {
                yearTemp = year;
                monthTemp = month;

                Separator separator = new Separator(DateFormatter.formatDateForSeparator(cal));
                // Inserting at i pushes the current workout to i+1; the post-increment and the
                // loop increment step past it, so every workout is visited once while the bound
                // follows the growing size.
                list.add(i++, separator);
            }
        }
    }

    /**
     * The local items array shadows the field and holds only the two dialog labels. Option 0
     * copies as a normal workout only when none is started; option 1 copies as a plan with no such
     * check.
     */
    private void showCopyDialog(final Workout workout) {
        CharSequence[] items = new CharSequence[]{
                getString(R.string.dialog_item_begin), getString(R.string.dialog_item_plan)};

        Dialogs.showListDialog(getActivity(), getString(R.string.dialog_title_copy), items,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                if (!hasStartedWorkout()) {
                                    copyWorkout(workout, false);
                                } else {
                                    UiUtils.showSnack(getActivity(),
                                            R.string.message_finish_current_workout);
                                }
                                break;
                            case 1:
                                copyWorkout(workout, true);
                                break;
                        }
                    }
                });
    }

    /**
     * The dialog title is the workout's full date; confirming deletes it and reloads the rows, so
     * its month separator also goes if it was the month's last workout.
     */
    private void showDeleteDialog(final Workout workout) {
        Dialogs.showMessageDialog(getActivity(),
                DateFormatter.formatDateFull(workout.getDate()),
                getString(R.string.dialog_message_delete_workout),
                getString(R.string.dialog_button_delete),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WorkoutService workoutService = new WorkoutService(getHelper());
                        workoutService.delete(workout);
                        updateItems();
                    }
                });
    }

    /**
     * Stamps the workout with the current time and the STARTED state and saves only the workout
     * row, then launches ActivityWorkout with its exercises attached and no mode extra.
     */
    private void beginWorkout(Workout workout) {
        workout.setDate(System.currentTimeMillis());
        workout.setFinished(WorkoutDb.FinishedState.STARTED);

        WorkoutService workoutService = new WorkoutService(getHelper());
        workoutService.updateWorkoutOnly(workout);

        List<Exercise> listExercises = workoutService
                .findExercisesByWorkoutId(workout.getId(), true);
        workout.addExercises(listExercises);

        Intent intent = new Intent(getActivity(), ActivityWorkout.class);
        intent.putExtra("workout", workout);
        startActivity(intent);
    }

    /**
     * Passes the workout as listed, without loading its exercises.
     */
    private void loadDetailsActivity(Workout workout) {
        Intent intent = new Intent(getActivity(), ActivityHistoryWorkout.class);
        intent.putExtra("workout", workout);
        startActivity(intent);
    }

    /**
     * Planned workouts open in PLAN mode and all others in EDIT mode; the result of getTempWorkout
     * is passed as temp_workout alongside the workout with its exercises loaded.
     */
    private void editWorkout(Workout workout) {
        WorkoutService workoutService = new WorkoutService(getHelper());

        List<Exercise> listExercises = workoutService
                .findExercisesByWorkoutId(workout.getId(), true);
        workout.addExercises(listExercises);

        Intent intent = new Intent(getActivity(), ActivityWorkout.class);
        intent.putExtra("workout", workout);

        ActivityWorkout.Mode mode = workout
                .getFinished() != WorkoutDb.FinishedState.PLANNED
                ? ActivityWorkout.Mode.EDIT
                : ActivityWorkout.Mode.PLAN;
        intent.putExtra("workout_mode", mode);

        intent.putExtra("temp_workout", workoutService.getTempWorkout(workout));

        startActivity(intent);
    }

    /**
     * Builds a new workout from the source's name, complex id and color, marking it PLANNED only
     * when plan is true; otherwise its state is whatever the Workout constructor sets.
     */
    private void copyWorkout(Workout workout, boolean plan) {
        Workout newWorkout = new Workout();
        if (plan) {
            newWorkout.setFinished(WorkoutDb.FinishedState.PLANNED);
        }
        newWorkout.setName(workout.getName());
        newWorkout.setComplexId(workout.getComplexId());
        newWorkout.setColor(workout.getColor());

        // Копирование упражнений тренировки
        WorkoutService workoutService = new WorkoutService(getHelper());
        List<Exercise> listExercises =
                workoutService.findExercisesByWorkoutId(workout.getId(), false);
        newWorkout.addExercises(listExercises);

        // Saved before the sets are copied, because bulkUpsert below reads newWorkout.getId() to
        // link each copied set to the new workout.
        workoutService.upsert(newWorkout);

        // Копирование подходов тренировки
        SetService setService = new SetService(getHelper());
        for (Exercise exercise : listExercises) {
            Map<Long, Set> setMap =
                    setService.findByWorkoutAndExercise(workout.getId(), exercise.getId());

            Collection<Set> sets = setMap.values();
            for (Set set : sets) {
                // Clears each source set's id and fixed state before the sets are written under
                // the new workout and the matching exercise.
                set.setId(0L);
                set.setFixState(SetDb.FixState.NOT_FIXED);
            }

            setService.bulkUpsert(sets, exercise.getId(), newWorkout.getId());
        }

        // Загрузка активити для редактирования
        Intent intent = new Intent(getActivity(), ActivityWorkout.class);
        intent.putExtra("workout", newWorkout);
        // Only the plan copy sets workout_mode; the other copy opens ActivityWorkout without one,
        // as beginWorkout does.
        if (plan) {
            intent.putExtra("workout_mode", ActivityWorkout.Mode.PLAN);
        }
        startActivity(intent);
    }

    /**
     * Queries the database on each call, so the answer reflects the state at the moment an action
     * is picked.
     */
    private boolean hasStartedWorkout() {
        WorkoutService workoutService = new WorkoutService(getHelper());
        return workoutService.existsStartedWorkouts();
    }
}
