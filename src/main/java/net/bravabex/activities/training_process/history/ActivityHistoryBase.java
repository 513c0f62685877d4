/*
 * Loads a history list off the UI thread and shows it in a recycler view, while subclasses decide
 * what goes in the list through getList. On each start, inits runs an AsyncTask that shows a
 * preloader, calls getList in the background, and then refills the shared items list on the UI
 * thread. onPostExecute builds the adapter on the first load and only notifies it afterwards.
 * Subclasses must set closeActivity, workoutId, exerciseId and showButtonEdit before onStart,
 * because onStart and initRecycler read them.
 */
package net.bravabex.activities.training_process.history;

import android.app.Dialog;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import net.bravabex.R;
import net.bravabex.activities.ActivityBase;
import net.bravabex.adapters.training_process.AdapterHistory;
import net.bravabex.constants.Prefs;
import net.bravabex.ui.Dialogs;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.ui.view.recycler_view.RecyclerViewGB;
import net.bravabex.ui.view.recycler_view.decorations.DividerItemDecoration;
import net.bravabex.utils.UiUtils;

public abstract class ActivityHistoryBase extends ActivityBase {

    /**
     * When true at onStart, the activity finishes instead of loading anything.
     */
    protected boolean closeActivity;

    /**
     * The adapter is built over this same list instance, so updateItems refills it in place rather
     * than replacing it.
     */
    private List<AdapterItem> items = new ArrayList<>();

    private AdapterHistory adapter;

    protected long workoutId;
    protected  long exerciseId;

    protected boolean showButtonEdit;
    /**
     * Guarantees one load on the first start; later starts reload only when showButtonEdit is true
     * or workoutId is nonzero.
     */
    private boolean firstStart = true;

    @Override
    protected void onStart() {
        super.onStart();
        if (!closeActivity) {
            if (firstStart) {
                firstStart = false;
                inits();
            } else {
                // For example, an exercise history opened with showButtonEdit false and workoutId
                // 0 loads once and is not reloaded when the user returns to it.
                if (showButtonEdit || workoutId != 0) inits();
            }
        } else finish();
    }

    protected void inits() {
        new AsyncTask<Void, Void, Void>() {

            Dialog preloader;

            @Override
            protected Void doInBackground(Void... params) {
                // The preloader dialog has to be created on the UI thread, so it is posted there
                // from the background thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        preloader = Dialogs.showPreloader(ActivityHistoryBase.this);
                    }
                });
                // The list swap that updateItems posts is queued on the main looper before the
                // AsyncTask delivers onPostExecute, so items is already filled when the adapter is
                // created or notified.
                updateItems();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // On the first load the adapter is created over the filled list; on later loads it
                // only needs refreshing.
                if (adapter == null) initRecycler();
                else adapter.notifyDataSetChanged();
                Dialogs.cancelPreloader(preloader);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void initRecycler() {
        RecyclerViewGB recyclerView = (RecyclerViewGB) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setEmptyView(UiUtils.getEmptyView(
                this,
                R.drawable.ic_empty_state_history_green_yellow_130dp,
                R.string.empty_history
        ));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this);
        recyclerView.addItemDecoration(dividerItemDecoration);
        // Both flags default to true when unset, and they are read only when the adapter is
        // created.
        boolean isShowWeight = preferencesDefault.getBoolean(Prefs.HISTORY_SUM, true);
        boolean isShowWorkload = preferencesDefault.getBoolean(Prefs.HISTORY_WORKLOAD, true);
        adapter = new AdapterHistory(items, this, isShowWeight, isShowWorkload, getHelper());
        // These settings are copied into the adapter once, on the first load only.
        adapter.setShowButtonEdit(showButtonEdit);
        adapter.setWorkoutId(workoutId);
        adapter.setExerciseId(exerciseId);
        recyclerView.setAdapter(adapter);
    }

    private void updateItems() {
        final List<AdapterItem> newItems = getList();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing and refilling keeps the list instance that the adapter holds.
                if (!items.isEmpty()) items.clear();
                items.addAll(newItems);
                // The adapter is null on the first load; onPostExecute creates it.
                if (adapter != null) adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Called on a background thread, so implementations must post any view changes with
     * runOnUiThread.
     */
    protected abstract List<AdapterItem> getList();

}
