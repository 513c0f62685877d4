/*
 * Shows a reorderable list of exercises and lets the user replace, delete, comment on and group
 * them into numbered combi sets before the list is handed on. Subclasses assign titleId, subTitle,
 * the two popup menu ids and fromComplex before calling onCreate here, and fromComplex decides
 * which toolbar actions appear. The list comes from the launching intent or from saved state, and
 * is wrapped as AdapterItem objects of view type 1 in a list that the adapter shares. Results from
 * the chooser and replace screens are merged back into that list. getListExercises renumbers every
 * exercise by its current position whenever the list is passed on or saved.
 */
package net.bravabex.activities.training_process.exercise;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.bravabex.R;
import net.bravabex.activities.ActivityBase;
import net.bravabex.adapters.training_process.exercise.AdapterExerciseSort;
import net.bravabex.analytics.AnalyticsSender;
import net.bravabex.constants.Prefs;
import net.bravabex.constants.RequestCodes;
import net.bravabex.db.daox.ExerciseService;
import net.bravabex.ui.Dialogs;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.ui.view.recycler_view.OnStartDragListener;
import net.bravabex.ui.view.recycler_view.RecyclerViewGB;
import net.bravabex.utils.ComparatorFabric;
import net.bravabex.utils.ShowcaseUtils;
import net.bravabex.utils.SystemUtils;
import net.bravabex.utils.UiUtils;
import net.bravabex.view_models.Exercise;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

/**
 * Common abstract activity for sorting exercises in different scenarios.
 */
public abstract class ActivityExercisesSortBase extends ActivityBase {

    /* The title and the subtitle of the activity */
    protected int titleId;
    /**
     * May be null, as the complex subclass sets it; it is passed straight to the action bar
     * subtitle.
     */
    protected String subTitle;

    /* Menu res ids for edit and adding menu for each list item */
    protected int menuResAdd;
    /**
     * Popup menu shown for an exercise that already belongs to a combi set (set > 0); menuResAdd
     * is used otherwise.
     */
    protected int menuResEdit;

    /* Boolean flag indicating if the exercises are from complex */
    protected boolean fromComplex;

    /* Boolean flag indicating plan feature */
    private boolean plan;

    /* UI */
    private Menu menu;
    /**
     * Assigned in initRecycler and used from the drag listener and the showcase runnable.
     */
    private RecyclerViewGB recyclerView;
    /**
     * Assigned in initFooterButton; also used as the view whose post() delays the tutorial until
     * after layout.
     */
    private LinearLayout footerLayout;

    /* Items and adapter */
    private List<AdapterItem> items = new ArrayList<>();
    /**
     * Holds the same list object as the items field, so every change to items must be followed by
     * notifyDataSetChanged.
     */
    private AdapterExerciseSort adapter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initActivity reads titleId here, which is why subclasses assign their fields before
        // calling super.onCreate.
        initActivity(R.layout.activity_list_parameter, titleId);
        getSupportActionBar().setSubtitle(subTitle);
        // The plan action is enabled when the preference has never been stored.
        plan = preferencesDefault.getBoolean(Prefs.WORKOUTS_PLAN, true);
        final List<Exercise> listExercises;
        // On first launch the list comes from the intent; after recreation it comes from
        // onSaveInstanceState, which keeps the user's order, sets and comments.
        if (savedInstanceState == null) {
            listExercises = getIntent().getParcelableArrayListExtra("list_exercises");

        } else {
            listExercises = savedInstanceState.getParcelableArrayList("list_exercises");
        }
        // Order matters: the adapter and footerLayout must exist before updateItems, which
        // notifies the adapter and refreshes the footer through updates.
        initRecycler();
        initFooterButton();
        updateItems(listExercises);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, but each showcase step is gated by ShowcaseUtils checks on its id.
        showTutorialAll();

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Kept so updateToolbarAction can toggle items later; until this first runs, menu is null
        // and updateToolbarAction does nothing.
        this.menu = menu;
        // Complex mode shows only the ok item, retitled as apply. Workout mode shows begin and,
        // when enabled, plan, then hides both again if the list is empty.
        if (fromComplex) {
            menu.findItem(R.id.toolbar_action_ok).setTitle(R.string.toolbar_action_apply).setVisible(true);
        } else {
            menu.findItem(R.id.toolbar_action_begin).setVisible(true);
            if (plan) menu.findItem(R.id.toolbar_action_plan).setVisible(true);
            updateToolbarAction(items.isEmpty());
        }
        return super.onPrepareOptionsMenu(menu);
    }

    //
    // Activity result handling
    //
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result of the replace screen: the returned exercise takes the place of the item
            // whose id equals exercise_id. It inherits checked, set, number and current from that
            // item so its position and combi set are kept.
            case RequestCodes.EXERCISE:
                if (resultCode == RESULT_OK) {
                    final Exercise exercise = data.getParcelableExtra("exercise");
                    // Defaults to 0 when the extra is absent, in which case an item is matched
                    // only if its id is 0.
                    final long exerciseId = data.getLongExtra("exercise_id", 0);
                    AdapterItem adapterItem;
                    Exercise adapterExercise;
                    for (int i = 0; i < items.size(); i++) {
                        adapterItem = items.get(i);
                        adapterExercise = (Exercise) adapterItem.getValue();
                        if (adapterExercise.getId() == exerciseId) {
                            exercise.setChecked(adapterExercise.isChecked());
                            exercise.setSet(adapterExercise.getSet());
                            exercise.setNumber(adapterExercise.getNumber());
                            exercise.setCurrent(adapterExercise.isCurrent());
                            items.set(i, new AdapterItem<>(exercise, 1));
                            break;
                        }
                    }
                    // Called even when no id matched and the list is unchanged.
                    adapter.notifyDataSetChanged();
                }
                break;
            // Result of the chooser: on OK the returned list, sorted by number, replaces the
            // items.
            case RequestCodes.LIST_EXERCISES:
                if (resultCode == RESULT_OK) {
                    final List<Exercise> listExercises = data.getParcelableArrayListExtra("list_exercises");
                    Collections.sort(listExercises, ComparatorFabric.getExerciseByNumber());
                    updateItems(listExercises);
                } else {
                    // On any other result the current items are refreshed from the database,
                    // because their stored names, comments, descriptions and rest values may have
                    // changed. An item whose lookup throws a RuntimeException is dropped.
                    final int size = items.size();
                    // Walks backwards so that removing an item does not shift the indices still to
                    // be visited.
                    for (int i = size - 1; i >= 0; i--) {
                        final AdapterItem adapterItem = items.get(i);
                        final Exercise itemExercise = (Exercise) adapterItem.getValue();
                        try {
                            final ExerciseService exerciseService = new ExerciseService(getHelper());
                            final Exercise exercise = exerciseService.findById(itemExercise.getId());
                            itemExercise.setName(exercise.getName());
                            itemExercise.setComment(exercise.getComment());
                            itemExercise.setDescription(exercise.getDescription());
                            itemExercise.setRefId(exercise.getRefId());
                            itemExercise.setRest(exercise.getRest());
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                            items.remove(adapterItem);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // Removals may have emptied the list, so the footer and toolbar are refreshed.
                    updates(items.isEmpty());
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // getListExercises renumbers the exercises first, so the restored list carries the current
        // order. It builds an ArrayList, so the cast holds.
        outState.putParcelableArrayList("list_exercises", (ArrayList<Exercise>) getListExercises());
        super.onSaveInstanceState(outState);
    }

    /*
    * Showcases
    */

    private void showTutorialAll() {
        // No tutorial runs for an empty list, because its first step points at a list row.
        if (items.size() > 0) {
            if (ShowcaseUtils.isShowcaseNeverStarted(this, "activity_sort_exercises_showcase_id_icon")) {
                // Posted so the RecyclerView has laid out its rows before getChildAt(0) is called.
                footerLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // The first attached row; its handle button is the target of the first
                        // showcase.
                        final View item = recyclerView.getChildAt(0);
                        if (item != null) {
                            final ImageButton sort = item.findViewById(R.id.item_handle);

                            final MaterialShowcaseView scIcon = ShowcaseUtils.getShowcaseView(
                                    ActivityExercisesSortBase.this,
                                    "activity_sort_exercises_showcase_id_icon",
                                    sort,
                                    R.string.showcase_activity_sort_icon,
                                    new IShowcaseListener() {
                                        @Override
                                        public void onShowcaseDisplayed(final MaterialShowcaseView materialShowcaseView) {
                                            // ignore
                                        }

                                        @Override
                                        public void onShowcaseDismissed(final MaterialShowcaseView materialShowcaseView) {
                                            // Chains into the toolbar tutorial once the handle
                                            // showcase is dismissed.
                                            showTutorialBeginPlan();
                                        }
                                    });
                            // When no showcase view is returned, or no row exists, the toolbar
                            // tutorial starts at once so that part is not skipped.
                            if (scIcon != null) scIcon.show(ActivityExercisesSortBase.this);
                            else showTutorialBeginPlan();
                        } else {
                            showTutorialBeginPlan();
                        }

                    }
                });
            } else {
                // The handle step was already shown, so only the toolbar steps are attempted,
                // still after layout.
                footerLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        showTutorialBeginPlan();
                    }
                });
            }
        }
    }

    private void showTutorialBeginPlan() {
        // The begin and plan actions exist only in workout mode, so complex mode has no toolbar
        // tutorial.
        if (!fromComplex) {
            final MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(this,
                    "activity_sort_exercises_choose_complex_showcase_id");

            // The begin step is added only if its own id has never been started. The plan step
            // below is added whenever plan is enabled.
            if (ShowcaseUtils.isShowcaseNeverStarted(this, "activity_sort_exercises_choose_complex_showcase_id_begin")) {
                final View beginView = findViewById(R.id.toolbar_action_begin);
                final MaterialShowcaseView scBegin = ShowcaseUtils.getShowcaseView(
                        this,
                        "activity_sort_exercises_choose_complex_showcase_id_begin",
                        beginView,
                        R.string.showcase_activity_sort_begin);
                if (scBegin != null) sequence.addSequenceItem(scBegin);
            }
            if (plan) {
                ShowcaseUtils.resetSequence(this, "activity_sort_exercises_choose_complex_showcase_id");
                final View planView = findViewById(R.id.toolbar_action_plan);
                final MaterialShowcaseView scPlan = ShowcaseUtils.getShowcaseView(
                        this,
                        "activity_sort_exercises_choose_complex_showcase_id_plan",
                        planView,
                        R.string.showcase_activity_sort_plan);
                if (scPlan != null) sequence.addSequenceItem(scPlan);
            }
            // Started even if no items were added to the sequence.
            sequence.start();
        }
    }

    /*
    * Recycler view initialization
    */

    private void initRecycler() {
        recyclerView = findViewById(R.id.recycler_view);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        // Shown in place of the list when it is empty, with the empty-exercises message.
        recyclerView.setEmptyView(UiUtils.getEmptyView(this,
                0,
                R.string.empty_exercises_sort));
        // The adapter receives the items field itself, not a copy. Drag start requests from rows
        // are forwarded to the RecyclerView's helper, which performs the reordering.
        adapter = new AdapterExerciseSort(this.items,
                new OnStartDragListener() {
                    @Override
                    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                        recyclerView.getHelper().startDrag(viewHolder);
                    }
                });
        // Registered for view type 1, the type every item in this screen is created with.
        adapter.setOnClickListener(1, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Exercise exercise;
                // The clicked view's tag holds the row view, which SystemUtils resolves back to
                // that row's exercise in items.
                exercise = (Exercise) SystemUtils.getObjectByView(recyclerView, (View) v.getTag(), items);
                // An exercise with set > 0 already belongs to a combi set, so it gets the edit
                // menu; set 0 gets the add menu.
                final int menuRes = exercise.getSet() > 0 ? menuResEdit : menuResAdd;
                UiUtils.showPopup(ActivityExercisesSortBase.this, v, menuRes,
                        new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(final MenuItem item) {
                                final boolean result;
                                switch (item.getItemId()) {
                                    case R.id.popup_item_replace:
                                        loadReplaceActivity(exercise);
                                        result = true;
                                        break;
                                    case R.id.popup_item_delete_from_list:
                                        deleteFromList(exercise);
                                        result = true;
                                        break;
                                    case R.id.popup_item_combi_set_add:
                                    case R.id.popup_item_combi_set_move:
                                        // Combi set actions need checkFunctionalityStatus to pass;
                                        // otherwise the subscription screen opens. The click is
                                        // reported as handled either way.
                                        if (!SystemUtils.checkFunctionalityStatus(preferencesSystem)) {
                                            SystemUtils.loadSubscriptionActivity(ActivityExercisesSortBase.this);
                                        } else {
                                            setCombiSet(exercise);
                                        }
                                        result = true;
                                        break;
                                    case R.id.popup_item_combi_set_delete:
                                        if (!SystemUtils.checkFunctionalityStatus(preferencesSystem)) {
                                            SystemUtils.loadSubscriptionActivity(ActivityExercisesSortBase.this);
                                        } else {
                                            // Set 0 means the exercise belongs to no combi set, so
                                            // this removes it from its set.
                                            exercise.setSet(0);
                                            adapter.notifyDataSetChanged();
                                        }
                                        result = true;
                                        break;
                                    case R.id.popup_item_comment:
                                        showCommentDialog(exercise);
                                        result = true;
                                        break;
                                    default:
                                        result = false;
                                }
                                return result;
                            }
                        });
            }
        });
        recyclerView.setDraggableAdapter(adapter);
    }

    private void showCommentDialog(final Exercise exercise) {
        final LinearLayout layout = (LinearLayout) UiUtils.getViewById(this, R.layout.dialog_editor_text);
        final EditText editorName = layout.findViewById(R.id.editor_field_name);
        editorName.setHint(R.string.hint_exercise_comment);
        // Pre-fills the editor with the existing complex comment, and its emptiness picks Add or
        // Save for the positive button below.
        final String commentComplex = exercise.getCommentComplex();
        editorName.setText(commentComplex);
        final TextView textEditor = layout.findViewById(R.id.editor_text);
        textEditor.setVisibility(View.VISIBLE);
        textEditor.setText(R.string.exercises_sort_comment_info);

        final AlertDialog dialog = Dialogs.showViewDialog(this,
                getString(R.string.dialog_title_comment),
                layout, commentComplex.isEmpty() ? getString(R.string.dialog_button_add) : getString(R.string.dialog_button_save),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Written only on the positive button, straight onto the Exercise held in
                        // items, so it is saved with the list through getListExercises.
                        exercise.setCommentComplex(editorName.getText().toString());
                    }
                });
        UiUtils.showDialogKeyboardAndLockScreen(this, editorName, dialog);
    }

    /**
     * Refills the existing items list rather than replacing it, because the adapter holds a
     * reference to that same list.
     */
    private void updateItems(List<Exercise> listExercises) {
        if (!items.isEmpty()) items.clear();

        AdapterItem item;
        for (Exercise exercise : listExercises) {
            item = new AdapterItem(exercise, 1);
            items.add(item);
        }
        // Guards the case where the adapter has not been created yet.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // Checks the incoming list for emptiness, which matches items after the refill.
        updates(listExercises.isEmpty());
    }
    /*
     * Footer buttons initialization
     */

    private void initFooterButton() {
        // Opens the chooser with the current, renumbered list; its answer is handled under
        // LIST_EXERCISES in onActivityResult.
        footerLayout = findViewById(R.id.footer_layuot);
        footerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsSender.get().logEvent("SCR_EXERCISES_SORT_BASE_CHOOSE_EXERCISE");
                final Intent intent = new Intent(ActivityExercisesSortBase.this, ActivityExercisesChoose.class);
                intent.putParcelableArrayListExtra("list_exercises",
                        (ArrayList<Exercise>) getListExercises());
                startActivityForResult(intent, RequestCodes.LIST_EXERCISES);
            }
        });
    }

    private void updates(final boolean isListEmpty) {
        updateFooterButton(isListEmpty);
        // Complex mode never shows begin or plan, so only workout mode toggles them.
        if (!fromComplex) updateToolbarAction(isListEmpty);
    }

    private void updateFooterButton(boolean isListEmpty) {
        // An empty list offers to choose exercises; a non-empty one offers to change the list.
        if (isListEmpty) {
            UiUtils.initFooterButton(footerLayout,
                    R.drawable.ic_playlist_check_white_24dp, R.string.footer_button_exercise_choose);
        } else {
            UiUtils.initFooterButton(footerLayout,
                    R.drawable.ic_playlist_edit_white_24dp, R.string.footer_button_change_list);
        }
    }

    /**
     * Begin shows whenever the list has items; plan shows only when the list has items and the
     * plan preference is on.
     */
    private void updateToolbarAction(boolean isListEmpty) {
        if (menu != null) {
            menu.findItem(R.id.toolbar_action_begin).setVisible(!isListEmpty);
            menu.findItem(R.id.toolbar_action_plan).setVisible(
                    !isListEmpty && plan);
        }
    }

    /**
     * Sends the whole list plus the id of the exercise to replace; the answer comes back under
     * EXERCISE and is matched by that id.
     */
    private void loadReplaceActivity(Exercise exercise) {
        AnalyticsSender.get().logEvent("SCR_EXERCISES_SORT_BASE_REPLACE_EXERCISE");
        final Intent intent = new Intent(this, ActivityExercisesReplace.class);
        intent.putParcelableArrayListExtra("list_exercises",
                (ArrayList<Exercise>) getListExercises());
        intent.putExtra("exercise_id", exercise.getId());
        startActivityForResult(intent, RequestCodes.EXERCISE);
    }

    private void deleteFromList(final Exercise exercise) {
        // Compares by reference, so only this exact object is removed even if another item has the
        // same id. The loop breaks right after removal because continuing to iterate a list
        // modified in place would throw ConcurrentModificationException.
        for (AdapterItem adapterItem : items) {
            Exercise exerciseInItems = (Exercise) adapterItem.getValue();
            if (exerciseInItems == exercise) {
                items.remove(adapterItem);
                break;
            }
        }
        // Called only to renumber the remaining exercises 1..n; the returned list is discarded.
        getListExercises();
        adapter.notifyDataSetChanged();
        updates(items.isEmpty());
    }

    //
    // Getting list of exercises
    //
    @SuppressWarnings("unchecked")
    protected List<Exercise> getListExercises() {
        final List<Exercise> listExercises = new ArrayList<>();
        Exercise itemExercise;
        for (AdapterItem adapterItem : items) {
            itemExercise = (Exercise) adapterItem.getValue();
            listExercises.add(itemExercise);
        }
        changeExerciseNumber(listExercises);
        return listExercises;
    }

    private void changeExerciseNumber(final List<Exercise> listExercises) {
        Exercise exercise;
        for (int i = 0; i < listExercises.size(); i++) {
            exercise = listExercises.get(i);
            // Numbers start at 1, not 0.
            exercise.setNumber(i + 1);
        }
    }

    //
    // Applying combi set
    //
    private void setCombiSet(final Exercise exercise) {
        final ArrayList<Integer> list = new ArrayList<>();
        Exercise exerciseChecked;
        int set;
        int maxSet = 0;
        for (AdapterItem adapterItem : items) {
            exerciseChecked = (Exercise) adapterItem.getValue();
            set = exerciseChecked.getSet();
            list.add(set);
            // maxSet ends as the highest set number in use, or 0 when no exercise is in a set.
            if (set > maxSet) maxSet = set;
        }
        final SparseIntArray array = new SparseIntArray();
        for (int i = 0; i < list.size(); i++) {
            set = list.get(i);
            // Counts members per set number; the count for set 0 is stored but never shown.
            // Duplicate set values overwrite their entry with the same count.
            array.put(set, Collections.frequency(list, set));
        }

        // This local array shadows the items field for the rest of the method. It holds entries
        // for sets 1..maxSet plus a final entry for a new set.
        final CharSequence[] items = new CharSequence[maxSet + 1];
        for (int i = 0; i < items.length - 1; i++) {
            // SparseIntArray.get returns 0 for a key never stored, so a gap in set numbers is
            // listed with 0 exercises.
            items[i] = "#" + String.valueOf(i + 1) + "  (" + array.get(i + 1) + " "
                    + getString(R.string.sort_combi_set_exercises) + ")";
        }
        // Example: sets [0, 1, 1, 2] give maxSet 2 and the options "#1 (2 …)", "#2 (1 …)" and the
        // new entry "(#3)".
        items[items.length - 1] = getString(R.string.sort_combi_set_new)
                + " (#"
                + items.length
                + ")";
        Dialogs.showListDialog(this,
                getString(R.string.sort_combi_set_number),
                items,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Row index maps to set number index + 1, so picking the last row creates
                        // set maxSet + 1.
                        exercise.setSet(which + 1);
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
