/*
 * Lists the user's stored programs in a grid and takes a tapped program through measure mapping,
 * then exercise mapping, then on to its training days. updateItems reloads the list on a worker
 * thread and refills the shared items list on the UI thread. initRecycler binds the adapter once,
 * after the first load. Opening a program loads its full structure on a worker thread. If no
 * measures are mapped, the program is parked in the application buffer and measure mapping starts.
 * onActivityResult picks the same buffered program up again for exercise mapping, and that result
 * is saved by AsyncProgramSaveToDB, which reports to onProgramPayableDBSaveFinished.
 */
package net.bravabex.activities.my_programs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.bravabex.ApplicationGB;
import net.bravabex.R;
import net.bravabex.activities.ActivityDrawerBase;
import net.bravabex.activities.mapping.ActivityMappingExercise;
import net.bravabex.activities.mapping.ActivityMappingMeasure;
import net.bravabex.activities.shop.ActivityShopMain;
import net.bravabex.adapters.AdapterCardView;
import net.bravabex.analytics.AnalyticsSender;
import net.bravabex.constants.RequestCodes;
import net.bravabex.db.daox.ExerciseNoMappingService;
import net.bravabex.db.daox.MeasureService;
import net.bravabex.db.daox.ProgramPayableService;
import net.bravabex.shop.asyncs.AsyncProgramSaveToDB;
import net.bravabex.ui.Dialogs;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.ui.view.recycler_view.RecyclerViewGB;
import net.bravabex.ui.view.recycler_view.decorations.GridItemDecoration;
import net.bravabex.utils.ComparatorFabric;
import net.bravabex.utils.SystemUtils;
import net.bravabex.utils.UiUtils;
import net.bravabex.view_models.Exercise;
import net.bravabex.view_models.ProgramPayable;
import net.bravabex.view_models.TrainingDay;

public class ActivityMyPrograms extends ActivityDrawerBase implements AsyncProgramSaveToDB.OnProgramPayableDBSaveFinishedListener {
    /**
     * Set only by processMappingExerciseActivityResult and cancelled in
     * onProgramPayableDBSaveFinished; every other operation shows its own local preloader.
     */
    private Dialog preloader;
    /**
     * Changed only on the UI thread; the adapter holds this same list
     * instance, so it is cleared and refilled in place rather than replaced.
     */
    private List<AdapterItem> items = new ArrayList<>();
    private AdapterCardView adapter;
    /**
     * onResume calls updateItems every time, so this flag makes initRecycler run only for the
     * first completed load; later loads only notify the adapter.
     */
    private boolean firstStart = true;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWidgets(R.layout.activity_my_programs, R.string.toolbar_title_my_programs, R.id.drawer_item_programs);
    }

    /**
     * Reloading on every resume makes deletions and returns from mapping or training screens show
     * up in the grid.
     */
    protected void onResume() {
        super.onResume();
        updateItems();
    }

    /**
     * Handles results of the two mapping screens started by checkMappingAndOpen and mapExercises;
     * both rely on the program kept in the application buffer.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case RequestCodes.MAPPING_MEASURE:
                if (resultCode == RESULT_OK) {
                    UiUtils.showToast(this, R.string.message_mapped_measures_save_success);
                    ApplicationGB app = ApplicationGB.getInstance();
                    // This is the program buffered by checkMappingAndOpen before measure mapping,
                    // so the chain resumes with the exercise check on the same object.
                    ProgramPayable programPayable = app.getProgramPayableFromBuffer();
                    boolean containsNoMappedExercises = containsExercisesNoMapping(programPayable);
                    if (containsNoMappedExercises) {
                        mapExercises(programPayable);
                    } else {
                        openProgramPayable(programPayable);
                    }
                } else {
                    UiUtils.showSnack(this, R.string.message_my_programs_measures_not_mapped);
                }
                break;
            case RequestCodes.MAPPING_EXERCISE:
                if (resultCode == RESULT_OK) {
                    // The save runs asynchronously; the outcome arrives in
                    // onProgramPayableDBSaveFinished.
                    processMappingExerciseActivityResult();
                } else {
                    UiUtils.showSnack(this, R.string.message_my_programs_exercises_not_mapped);
                }
                break;
        }
    }

    @Override
    public void onProgramPayableDBSaveFinished(ProgramPayable programPayable, Exception ex) {
        // Success needs both no exception and a returned program; any other combination shows the
        // error snack.
        if (ex == null && programPayable != null) {
            UiUtils.showToast(this, R.string.message_mapped_exercises_save_success);
            ApplicationGB app = ApplicationGB.getInstance();
            // The mapping chain is finished, so the buffered program is released.
            app.setProgramPayableToBuffer(null);
            List<TrainingDay> trainingDays = programPayable.getTrainingDays();

            // After the mapped exercises are saved, each day's unmapped-exercise records are
            // deleted from the database and nulled in memory. containsExercisesNoMapping then
            // finds none for this program next time.
            for (TrainingDay day : trainingDays) {
                ExerciseNoMappingService.deleteRelatedToTrainingDay(getHelper(), day);
                day.setExercisesNoMapping(null);
            }
            Intent intent = new Intent(this, ActivityTrainingDays.class);
            intent.putExtra("program_payable", programPayable);
            startActivity(intent);
        } else {
            UiUtils.showSnack(this, R.string.message_mapped_exercises_save_error);
        }
        // Runs on both branches and cancels the field preloader shown in
        // processMappingExerciseActivityResult.
        Dialogs.cancelPreloader(preloader);
    }

    public void updateItems() {
        // Local to this call, so overlapping reloads each cancel their own preloader.
        final Dialog preloader = Dialogs.showPreloader(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY);

                // The programs are loaded on this background thread; the bound list is changed
                // and notifyDataSetChanged is called together on the UI thread.
                final List<AdapterItem> loaded = getListMyPrograms();
                // The adapter may only be updated on the UI thread
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (!items.isEmpty()) {
                            items.clear();
                        }
                        items.addAll(loaded);
                        // The recycler is set up only once data exists, so the adapter is created
                        // around the already filled list.
                        if (firstStart) {
                            firstStart = false;
                            initRecycler();
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        Dialogs.cancelPreloader(preloader);
                    }
                });
            }
        }).start();
    }

    /**
     * Runs on the worker thread in updateItems. It loads programs without their training days to
     * keep the grid load light, sorts them with the title comparator, and wraps them as adapter
     * items.
     */
    private List<AdapterItem> getListMyPrograms() {
        List<ProgramPayable> listMyPrograms = ProgramPayableService.findAllWithoutTrainingDays(getHelper());
        Collections.sort(listMyPrograms, ComparatorFabric.getMyProgramByTitle());
        return UiUtils.convertToAdapterItems(listMyPrograms);
    }

    /**
     * Builds the grid with a span count from SystemUtils. The empty view sends the user to the
     * shop and finishes this activity.
     */
    public void initRecycler() {
        RecyclerViewGB recyclerView = (RecyclerViewGB) findViewById(R.id.recycler_view);
        // This is a dimension resource id, not a pixel value; GridItemDecoration receives it
        // together with the context.
        int offset = R.dimen.margin_8;
        int spanCount = SystemUtils.getSpanCount(this);
        GridItemDecoration decoration = new GridItemDecoration(this, spanCount, offset);
        recyclerView.addItemDecoration(decoration);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setEmptyView(UiUtils.getEmptyView(this, R.drawable.ic_empty_state_cart_yellow_130dp, R.string.empty_my_programs, true, new View.OnClickListener() {
            public void onClick(View v) {
                SystemUtils.loadActivity(ActivityMyPrograms.this, ActivityShopMain.class);
                finish();
            }
        }));
        // These ids register separate click listeners on AdapterCardView: 1 for a card's toolbar
        // button and 0 for the card itself.
        int itemIdToolbarButtons = 1;
        int itemIdProgramPayable = 0;
        adapter = new AdapterCardView(items);
        adapter.setOnClickListener(itemIdProgramPayable, new View.OnClickListener() {
            public void onClick(View v) {
                AnalyticsSender.get().logEvent("SCR_MY_PROGRAMS_PROGRAM");
                // The tapped card's adapter position selects the matching program from items. That
                // entry has no training days, which is why checkMappingAndOpen reloads it.
                ProgramPayable programPayable = (ProgramPayable) SystemUtils.getObjectByView(recyclerView, v, items);
                checkMappingAndOpen(programPayable);
            }
        });
        adapter.setOnClickListener(itemIdToolbarButtons, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The toolbar button's tag holds its parent card view, and the card's position is
                // what identifies the program.
                View parentViewCard = (View) v.getTag();
                final ProgramPayable programPayable = (ProgramPayable) SystemUtils.getObjectByView(recyclerView, parentViewCard, items);
                int menuId = R.menu.popup_my_program;
                // A program with a non-empty SKU gets the menu that includes the restore item; an
                // empty SKU gets the plain menu.
                if (!programPayable.getSku().isEmpty()) {
                    menuId = R.menu.popup_my_program_with_restore;
                }

                UiUtils.showPopup(ActivityMyPrograms.this, v, menuId, new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Unknown item ids return false so the popup treats the click as not
                        // handled.
                        boolean handled = true;
                        switch (item.getItemId()) {
                            case R.id.popup_item_description:
                                AnalyticsSender.get().logEvent("SCR_MY_PROGRAMS_PROGRAM_DESCRIPTION");
                                Intent intent = new Intent(ActivityMyPrograms.this, ActivityProgramDescription.class);
                                intent.putExtra("program_payable", programPayable);
                                startActivity(intent);
                                break;
                            case R.id.popup_item_restore:
                                AnalyticsSender.get().logEvent("SCR_MY_PROGRAMS_PROGRAM_RESTORE");
                                showRestoreDialog(programPayable);
                                break;
                            case R.id.popup_item_delete:
                                showDeleteDialog(programPayable);
                                break;
                            default:
                                handled = false;
                                break;
                        }
                        return handled;
                    }
                });
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Reloads the program by id with its full structure on an urgent-priority worker thread. It
     * then chooses measure mapping, exercise mapping or opening directly.
     */
    private void checkMappingAndOpen(final ProgramPayable programPayable) {
        final Dialog preloader = Dialogs.showPreloader(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
                ProgramPayable programPayableWithTrDays = ProgramPayableService.findByIdWithFullStructure(getHelper(), programPayable.getId());
                if (programPayableWithTrDays != null) {
                    MeasureService service = new MeasureService(getHelper());
                    // Measures are checked first. With any mapped measure the flow skips straight
                    // to the exercise check; otherwise measure mapping must come first.
                    boolean hasMapped = service.hasMappedMeasures();
                    if (hasMapped) {
                        boolean containsNoMappedExercises = containsExercisesNoMapping(programPayableWithTrDays);
                        if (containsNoMappedExercises) {
                            mapExercises(programPayableWithTrDays);
                        } else {
                            openProgramPayable(programPayableWithTrDays);
                        }
                    } else {
                        AnalyticsSender.get().logEvent("SCR_MY_PROGRAMS_MAPPING_MEASURES");
                        ApplicationGB app = ApplicationGB.getInstance();
                        // Buffered so the MAPPING_MEASURE branch of onActivityResult can continue
                        // with this fully loaded program.
                        app.setProgramPayableToBuffer(programPayableWithTrDays);
                        Intent intent = new Intent(ActivityMyPrograms.this, ActivityMappingMeasure.class);
                        intent.putExtra("substitute_measures", true);
                        startActivityForResult(intent, RequestCodes.MAPPING_MEASURE);
                    }
                } else {
                    // A null result means the program could not be found by its id.
                    UiUtils.showSnack(ActivityMyPrograms.this, getString(R.string.message_error_opening_program));
                }
                // This runs on the worker thread, so cancellation goes through the helper that
                // posts to the UI thread.
                Dialogs.cancelPreloaderOnUiThread(ActivityMyPrograms.this, preloader);
            }
        }).start();
    }

    private void showRestoreDialog(final ProgramPayable programPayable) {
        String title = programPayable.getTitle();
        String message = getString(R.string.dialog_message_program_restore);
        String button = getString(R.string.dialog_button_restore);
        Dialogs.showMessageDialog(this, title, message, button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                restoreProgram(programPayable);
            }
        });
    }

    /**
     * Loads the full structure before calling ProgramPayableService.restore. A program missing
     * from the database leaves success false and shows the error snack.
     */
    private void restoreProgram(final ProgramPayable programPayable) {
        final Dialog preloader = Dialogs.showPreloader(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ProgramPayable programPayableWithTrDays = ProgramPayableService.findByIdWithFullStructure(getHelper(), programPayable.getId());
                boolean success = false;
                if (programPayableWithTrDays != null) {
                    success = ProgramPayableService.restore(getHelper(), programPayableWithTrDays);
                }
                UiUtils.showSnack(ActivityMyPrograms.this, success ? getString(R.string.message_restore_program_success) : getString(R.string.message_restore_program_error));
                Dialogs.cancelPreloaderOnUiThread(ActivityMyPrograms.this, preloader);
            }
        }).start();
    }

    /**
     * Each day's unmapped exercises are prepared before the same object is buffered, because
     * processMappingExerciseActivityResult later saves exactly this buffered instance.
     */
    private void mapExercises(ProgramPayable programPayable) {
        AnalyticsSender.get().logEvent("SCR_MY_PROGRAMS_MAPPING_EXERCISE");
        prepareForMapping(programPayable);
        ApplicationGB app = ApplicationGB.getInstance();
        app.setProgramPayableToBuffer(programPayable);

        Intent exMapping = new Intent(ActivityMyPrograms.this, ActivityMappingExercise.class);
        startActivityForResult(exMapping, RequestCodes.MAPPING_EXERCISE);
    }

    /**
     * Opens the training days only when at least one day has not been started; a program whose
     * days are all started gets a snack instead.
     */
    private void openProgramPayable(ProgramPayable programPayableWithTrDays) {
        if (hasNotStartedDays(programPayableWithTrDays)) {
            Intent intent = new Intent(ActivityMyPrograms.this, ActivityTrainingDays.class);
            intent.putExtra("program_payable", programPayableWithTrDays);
            startActivity(intent);
        } else {
            UiUtils.showSnack(ActivityMyPrograms.this, R.string.message_my_program_has_not_days);
        }
    }

    /**
     * Stops at the first day that is not started. An empty day list returns false, so such a
     * program does not open.
     */
    private boolean hasNotStartedDays(ProgramPayable programPayable) {
        boolean result = false;
        List<TrainingDay> listTrainingDays = programPayable.getTrainingDays();
        for (TrainingDay trainingDay : listTrainingDays) {
            if (!trainingDay.isStarted()) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Confirming deletes the program on the UI thread and then reloads the grid through
     * updateItems.
     */
    private void showDeleteDialog(final ProgramPayable programPayable) {
        String title = programPayable.getTitle();
        String message = getString(R.string.dialog_message_delete_my_program);
        String button = getString(R.string.dialog_button_delete);
        Dialogs.showMessageDialog(ActivityMyPrograms.this, title, message, button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ProgramPayableService.delete(getHelper(), programPayable);
                updateItems();
            }
        });
    }

    private void processMappingExerciseActivityResult() {
        ApplicationGB app = ApplicationGB.getInstance();
        ProgramPayable program = app.getProgramPayableFromBuffer();
        // Kept in the field rather than a local so the save callback can cancel it.
        preloader = Dialogs.showPreloader(ActivityMyPrograms.this);
        AsyncProgramSaveToDB asyncSave = new AsyncProgramSaveToDB(getHelper(), ActivityMyPrograms.this);
        asyncSave.execute(program);
    }

    /**
     * True when any day has a non-null, non-empty unmapped-exercise list. A null list counts as
     * fully mapped, which matches the nulling in onProgramPayableDBSaveFinished.
     */
    private boolean containsExercisesNoMapping(ProgramPayable programPayable) {
        boolean result = false;
        List<TrainingDay> days = programPayable.getTrainingDays();
        for (TrainingDay day : days) {
            List<Exercise> exercisesNoMapping = day.getExercisesNoMapping();
            if (exercisesNoMapping != null && exercisesNoMapping.size() != 0) {
                result = true;
                break;
            }
        }
        return result;
    }

    private void prepareForMapping(ProgramPayable programPayable) {
        List<TrainingDay> days = programPayable.getTrainingDays();
        for (TrainingDay day : days) {
            day.prepareNonMappedExercisesForMapping();
        }
    }
}
