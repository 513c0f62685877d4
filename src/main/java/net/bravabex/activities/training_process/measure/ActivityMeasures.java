/*
 * Lets the user check measures from the full stored list, and add, edit and delete them. The
 * checked state lives on the Measure objects inside items: updateItems rebuilds them from the
 * database and carries checks over by id from the list it is given, and getCheckedMeasures reads
 * them back out. Every path that reloads the list (an edit, a deletion, the return from the
 * comparison screen) first collects the current checks and hands them to updateItems, so no checks
 * are lost in a reload. The same getCheckedMeasures output is what the OK action returns and what
 * the saved state keeps.
 */
package net.bravabex.activities.training_process.measure;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.bravabex.R;
import net.bravabex.activities.ActivityBase;
import net.bravabex.activities.mapping.ActivityMappingMeasure;
import net.bravabex.adapters.training_process.measure.AdapterMeasure;
import net.bravabex.adapters.training_process.measure.AdapterMeasureInfo;
import net.bravabex.analytics.AnalyticsSender;
import net.bravabex.constants.RequestCodes;
import net.bravabex.db.daox.ExerciseService;
import net.bravabex.db.daox.MeasureService;
import net.bravabex.ui.Dialogs;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.ui.view.recycler_view.RecyclerViewGB;
import net.bravabex.ui.view.recycler_view.decorations.DividerItemDecoration;
import net.bravabex.utils.ComparatorFabric;
import net.bravabex.utils.Formatter;
import net.bravabex.utils.SystemUtils;
import net.bravabex.utils.UiUtils;
import net.bravabex.view_models.Exercise;
import net.bravabex.view_models.Measure;

/**
 * Lists all measures sorted by name and lets the user check any number of them; the checked ones
 * are returned in the "list_measures" extra, which also brings the ones checked on opening.
 * Measures can be added, edited and deleted here, and the exercises using one can be shown.
 */
public class ActivityMeasures extends ActivityBase {

    /**
     * The list the adapter shows, each entry wrapping a Measure; updateItems refills it in place,
     * so the adapter keeps holding this same list object.
     */
    private List<AdapterItem> items = new ArrayList<>();
    private AdapterMeasure adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity(R.layout.activity_list_parameter, R.string.toolbar_title_measures);

        // A saved state takes priority over the intent, so checks changed before recreation stay.
        List<Measure> listChecked = (savedInstanceState == null)
                ? getIntent().<Measure>getParcelableArrayListExtra("list_measures")
                : savedInstanceState.<Measure>getParcelableArrayList("list_measures");
        updateItems(listChecked);

        initRecycler();
        initAddButton();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.toolbar_action_ok)
                .setTitle(R.string.toolbar_action_choose)
                .setVisible(true);
        // Opens the measure comparison screen; its answer is handled in onActivityResult.
        menu.findItem(R.id.toolbar_action_compare_measures).setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.toolbar_action_ok) {
            AnalyticsSender.get().logEvent("SCR_MEASURES_TOOLBAR_OK");

            Intent intent = new Intent();
            // Only checked measures are returned, in the name order of items; the cast holds
            // because getCheckedMeasures builds an ArrayList.
            intent.putParcelableArrayListExtra("list_measures",
                    (ArrayList<? extends Parcelable>) getCheckedMeasures());
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        if (item.getItemId() == R.id.toolbar_action_compare_measures) {
            AnalyticsSender.get().logEvent("SCR_MEASURES_MAPPING_MEASURES");
            startActivityForResult(new Intent(this, ActivityMappingMeasure.class),
                    RequestCodes.MAPPING_MEASURE);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The comparison may have added measures and changed their mapping.
        if (requestCode == RequestCodes.MAPPING_MEASURE && resultCode == RESULT_OK) {
            updateItems(getCheckedMeasures());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The checks are stored here and read back in onCreate in place of the intent extra.
        outState.putParcelableArrayList("list_measures",
                (ArrayList<? extends Parcelable>) getCheckedMeasures());
        super.onSaveInstanceState(outState);
    }

    private void initRecycler() {
        final RecyclerViewGB recyclerView = (RecyclerViewGB) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
        recyclerView.setEmptyView(UiUtils.getEmptyView(this,
                R.drawable.ic_empty_state_measure_green_yellow_130dp, R.string.empty_measures));

        // 0 is the row click, which toggles the check; 1 is the context icon.
        adapter = new AdapterMeasure(items);
        // The row click flips the flag on the Measure itself, which is what getCheckedMeasures
        // later reads.
        adapter.setOnClickListener(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsSender.get().logEvent("SCR_MEASURES_ADAPTER_MEASURE");

                Measure measure = (Measure) SystemUtils.getObjectByView(recyclerView, v, items);
                // The check box is set directly, so the row does not have to be bound again.
                measure.setChecked(!measure.isChecked());
                ((CheckBox) v.findViewById(R.id.item_checker)).setChecked(measure.isChecked());
            }
        });
        adapter.setOnClickListener(1, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The popup offers info, edit and delete for the measure of the row whose icon was
                // tapped.
                UiUtils.showPopup(ActivityMeasures.this, v, R.menu.popup_measure,
                        new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // The icon's tag holds its row view.
                                Measure measure = (Measure) SystemUtils.getObjectByView(
                                        recyclerView, (View) v.getTag(), items);
                                switch (item.getItemId()) {
                                    case R.id.popup_item_info:
                                        showInfoDialog(measure);
                                        return true;
                                    case R.id.popup_item_edit:
                                        showAddDialog(measure);
                                        return true;
                                    case R.id.popup_item_delete:
                                        showDeleteDialog(measure);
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

    /**
     * Reloads all measures from the database, sorted by name, and checks those whose id is in
     * listChecked.
     */
    private void updateItems(List<Measure> listChecked) {
        MeasureService measureService = new MeasureService(getHelper());
        // The whole table is read again on every call, so added, edited and deleted measures all
        // show up.
        List<Measure> listMeasures = measureService.findAll();
        Collections.sort(listMeasures, ComparatorFabric.getMeasureByName());
        // Without a "list_measures" extra the list is null and every measure stays unchecked.
        if (listChecked != null) {
            for (Measure measure : listMeasures) {
                for (Measure checked : listChecked) {
                    // Checks are matched by id, not by object, because the given measures come
                    // from a parcel or an earlier load; for example a checked measure with id 7
                    // checks the reloaded measure with id 7, and the break stops at the first
                    // match.
                    if (checked.getId() == measure.getId()) {
                        measure.setChecked(true);
                        break;
                    }
                }
            }
        }

        // Clearing and refilling keeps the list object the adapter was built with.
        items.clear();
        items.addAll(UiUtils.convertToAdapterItems(listMeasures));
        // The adapter is null during onCreate, which calls this before initRecycler.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Collects the checked measures in display order; the list is empty when none is checked.
     */
    private List<Measure> getCheckedMeasures() {
        List<Measure> listChecked = new ArrayList<>();
        for (AdapterItem item : items) {
            Measure measure = (Measure) item.getValue();
            if (measure.isChecked()) {
                listChecked.add(measure);
            }
        }
        return listChecked;
    }

    private void initAddButton() {
        LinearLayout addLayout = (LinearLayout) findViewById(R.id.footer_layuot);
        // The footer acts as the add button of this screen.
        UiUtils.initFooterButton(addLayout, R.drawable.ic_playlist_plus_white_24dp, R.string.footer_button_measure);
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsSender.get().logEvent("SCR_MEASURES_ADD_MEASURE");
                // A new Measure has id 0, which selects the "new" title and "add" button.
                showAddDialog(new Measure());
            }
        });
    }

    /**
     * Lists the exercises that use the measure, or says that none does.
     */
    private void showInfoDialog(Measure measure) {
        ExerciseService exerciseService = new ExerciseService(getHelper());
        // Finds the exercises that use this measure, which are then listed by name.
        List<Exercise> listExercises = exerciseService.findExercisesByMeasure(measure.getId());
        if (listExercises.isEmpty()) {
            // A measure no exercise uses gets a short message instead of an empty dialog.
            UiUtils.showSnack(this, R.string.message_measure_not_used);
            return;
        }
        Collections.sort(listExercises, ComparatorFabric.getExerciseByName());
        View layout = UiUtils.getViewById(this, R.layout.dialog_measure_info);
        RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new AdapterMeasureInfo(UiUtils.convertToAdapterItems(listExercises)));
        // The dialog has no buttons; its title is the formatted measure name.
        Dialogs.showViewDialogWithoutButtons(this, Formatter.formatMeasureTitle(measure), layout);
    }

    private void showDeleteDialog(final Measure measure) {
        Dialogs.showMessageDialog(this, Formatter.formatMeasureTitle(measure),
                getString(R.string.dialog_message_delete_measure),
                getString(R.string.dialog_button_delete),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MeasureService measureService = new MeasureService(getHelper());
                        // A measure attached to any exercise is kept.
                        if (measureService.canDelete(measure)) {
                            measureService.delete(measure);
                            // The checks are collected before the reload; the deleted measure is
                            // no longer returned by findAll, so it drops out even if it was
                            // checked.
                            updateItems(getCheckedMeasures());
                        } else {
                            // Nothing is deleted; the user is told why.
                            UiUtils.showSnack(ActivityMeasures.this, R.string.message_measure_no_delete);
                        }
                    }
                });
    }

    private void showAddDialog(final Measure measure) {
        // The same editor serves adding and editing; both fields start with the measure's current
        // name and unit.
        LinearLayout layout = (LinearLayout) UiUtils.getViewById(this, R.layout.dialog_editor_text);
        final EditText editorName = (EditText) layout.findViewById(R.id.editor_field_name);
        editorName.setHint(R.string.hint_measure_name);
        editorName.setText(measure.getName());
        // The keyboard action moves from the name field on to the unit field.
        editorName.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        final EditText editorUnit = (EditText) layout.findViewById(R.id.editor_field_unit);
        editorUnit.setVisibility(View.VISIBLE);
        editorUnit.setHint(R.string.hint_measure_unit);
        editorUnit.setText(measure.getUnit());

        AlertDialog dialog = Dialogs.showViewDialog(this,
                measure.getId() == 0 ? getString(R.string.dialog_title_measure_new) : getString(R.string.dialog_title_measure),
                layout,
                measure.getId() == 0 ? getString(R.string.dialog_button_add) : getString(R.string.dialog_button_save),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = editorName.getText().toString();
                        String unit = editorUnit.getText().toString();
                        // Both name and unit are required; if either is empty only a message is
                        // shown.
                        if (!name.isEmpty() && !unit.isEmpty()) {
                            // Confirming an unchanged name and unit does nothing.
                            if (!measure.getName().equals(name) || !measure.getUnit().equals(unit)) {
                                // A pair that already exists is refused; the same name with a
                                // different unit is allowed, so "Weight" in kg and "Weight" in lb
                                // can both exist.
                                if (!checkNameAndUnitIfExist(name, unit)) {
                                    // The new values are written onto the same Measure object,
                                    // which for an edit is the one held in items.
                                    measure.setName(name);
                                    measure.setUnit(unit);
                                    // A new measure is checked at once, as the user added it for
                                    // this exercise.
                                    List<Measure> listChecked = getCheckedMeasures();
                                    if (measure.getId() == 0) {
                                        // The id test comes before the upsert, while a new measure
                                        // still has id 0; updateItems then matches checks by id
                                        // against the reloaded rows.
                                        listChecked.add(measure);
                                    }
                                    MeasureService measureService = new MeasureService(getHelper());
                                    measureService.upsert(measure);
                                    // Reloads the sorted list, so an edited or added measure moves
                                    // to its place by name.
                                    updateItems(listChecked);
                                } else {
                                    UiUtils.showSnack(ActivityMeasures.this, R.string.message_measure_name_already_have);
                                }
                            }
                        } else {
                            UiUtils.showSnack(ActivityMeasures.this, R.string.message_editor_empty_fields);
                        }
                    }
                });

        UiUtils.showDialogKeyboardAndLockScreen(this, editorUnit, dialog);
    }

    /**
     * True when a listed measure has exactly this name and unit.
     */
    private boolean checkNameAndUnitIfExist(String name, String unit) {
        // A linear scan over the loaded measures, comparing name and unit exactly, case included.
        // The edited measure still holds its old values here, and the caller has already ruled out
        // an unchanged pair, so it never matches itself.
        for (AdapterItem item : items) {
            Measure measure = (Measure) item.getValue();
            if (measure.getName().equals(name) && measure.getUnit().equals(unit)) {
                return true;
            }
        }
        return false;
    }
}
