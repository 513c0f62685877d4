/*
 * Shows the exercises of a running workout and returns them either with a new current exercise or
 * in a new order. The Exercise objects inside items are the ones returned: a tap sets their
 * current flag and a drag changes their order, and getListExercises reads both back for the result
 * and for the saved state. The mode field decides how rows look and act; setMode hands it to the
 * adapter, hides or shows the footer and rebuilds the menu, so it must run after the adapter
 * exists. Both ways out go through returnResult.
 */
package net.bravabex.activities.workout;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.bravabex.R;
import net.bravabex.activities.ActivityBase;
import net.bravabex.adapters.workout.AdapterExerciseList;
import net.bravabex.analytics.AnalyticsSender;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.ui.view.recycler_view.OnStartDragListener;
import net.bravabex.ui.view.recycler_view.RecyclerViewGB;
import net.bravabex.ui.view.recycler_view.decorations.DividerItemDecoration;
import net.bravabex.utils.SystemUtils;
import net.bravabex.utils.UiUtils;
import net.bravabex.view_models.Exercise;

/**
 * The exercise list of a running workout, from the "list_exercises" extra. In PICK mode a tapped
 * exercise becomes the current one and the list is returned at once; the footer switches to SORT
 * mode, where rows are dragged by their handles and OK returns the list in its new order. The
 * result is the whole list under "list_exercises", with the current exercise marked.
 */
public class ActivityExercisesList extends ActivityBase {

    /**
     * The adapter receives the mode to choose each row's look; the enum is saved as a
     * Serializable.
     */
    public enum Mode {
        PICK,
        SORT
    }

    /**
     * A fresh start is always in PICK mode; only a saved state can bring SORT back.
     */
    private Mode mode = Mode.PICK;
    private List<AdapterItem> items = new ArrayList<>();
    private AdapterExerciseList adapter;
    private RecyclerViewGB recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity(R.layout.activity_exercises_list, R.string.toolbar_title_exercises_list);

        List<Exercise> listExercises;
        if (savedInstanceState == null) {
            listExercises = getIntent().getParcelableArrayListExtra("list_exercises");
        } else {
            listExercises = savedInstanceState.getParcelableArrayList("list_exercises");
            // Restoring the mode keeps the screen in SORT mode when it is recreated in the middle
            // of sorting.
            mode = (Mode) savedInstanceState.getSerializable("mode");
        }
        items.addAll(UiUtils.convertToAdapterItems(listExercises));

        initRecycler();
        initSortButton();
        // Runs after initRecycler because setMode uses the adapter.
        setMode(mode);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The list is saved in its current order, so a drag survives recreation.
        outState.putParcelableArrayList("list_exercises", getListExercises());
        outState.putSerializable("mode", mode);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // OK is needed only to confirm a new order; a pick returns at once.
        menu.findItem(R.id.toolbar_action_ok)
                .setTitle(R.string.toolbar_action_save_order)
                .setVisible(mode == Mode.SORT);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.toolbar_action_ok) {
            AnalyticsSender.get().logEvent("SCR_EXERCISE_LIST_TOOLBAR_OK");
            returnResult();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initRecycler() {
        recyclerView = (RecyclerViewGB) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this));

        // A press on a row's handle starts the drag through the recycler view's helper.
        adapter = new AdapterExerciseList(items, new OnStartDragListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                recyclerView.getHelper().startDrag(viewHolder);
            }
        });
        adapter.setOnClickListener(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsSender.get().logEvent("SCR_EXERCISE_LIST_ADAPTER_EXERCISE_LIST");

                // The object found for the row is compared by identity, so exactly one exercise
                // ends up marked current.
                Exercise picked = (Exercise) SystemUtils.getObjectByView(recyclerView, v, items);
                for (AdapterItem item : items) {
                    Exercise exercise = (Exercise) item.getValue();
                    exercise.setCurrent(exercise == picked);
                }
                returnResult();
            }
        });
        recyclerView.setDraggableAdapter(adapter);
    }

    private void initSortButton() {
        LinearLayout sortLayout = (LinearLayout) findViewById(R.id.footer_layuot);
        UiUtils.initFooterButton(sortLayout, R.drawable.ic_playlist_edit_white_24dp, R.string.footer_button_sort_exercises);
        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The footer hides in SORT mode, so the only way back out is OK or leaving the
                // screen.
                setMode(Mode.SORT);
            }
        });
    }

    private void setMode(Mode mode) {
        this.mode = mode;
        adapter.setMode(mode);
        // Rows show the radio buttons or the handles only after they are bound again.
        adapter.notifyDataSetChanged();
        findViewById(R.id.footer_layuot).setVisibility(mode == Mode.PICK ? View.VISIBLE : View.GONE);
        // Rebuilds the menu so that onPrepareOptionsMenu shows or hides OK for the new mode.
        invalidateOptionsMenu();
    }

    /**
     * Builds an ArrayList because that is the type Bundle and Intent take for parcelable lists.
     */
    private ArrayList<Exercise> getListExercises() {
        ArrayList<Exercise> listExercises = new ArrayList<>();
        for (AdapterItem item : items) {
            listExercises.add((Exercise) item.getValue());
        }
        return listExercises;
    }

    private void returnResult() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("list_exercises",
                (ArrayList<? extends Parcelable>) getListExercises());
        setResult(RESULT_OK, intent);
        finish();
    }
}
