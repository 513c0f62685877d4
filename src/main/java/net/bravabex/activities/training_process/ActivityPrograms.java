/*
 * Lists every stored program in name order as single-choice radio rows, supports creating,
 * renaming and deleting programs, and hands the selected program back to the activity that started
 * it. All methods share the items list: updateItems repopulates it from ProgramService and
 * re-marks the previously checked id, while the row handlers, saved state and returned result read
 * the checked flag on each Program. The initial selection comes from the intent extra "program" on
 * a fresh start or from the saved bundle after recreation, and the toolbar choose action returns
 * the checked program under that key.
 */
package net.bravabex.activities.training_process;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.bravabex.R;
import net.bravabex.activities.ActivityBase;
import net.bravabex.adapters.training_process.AdapterProgram;
import net.bravabex.analytics.AnalyticsSender;
import net.bravabex.db.daox.ProgramService;
import net.bravabex.ui.Dialogs;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.ui.view.recycler_view.RecyclerViewGB;
import net.bravabex.ui.view.recycler_view.decorations.DividerItemDecoration;
import net.bravabex.utils.ComparatorFabric;
import net.bravabex.utils.SystemUtils;
import net.bravabex.utils.UiUtils;
import net.bravabex.view_models.Program;

public class ActivityPrograms extends ActivityBase {

    /**
     * Cleared and repopulated in place by updateItems, never reassigned; each item's value is cast
     * to Program wherever the list is walked.
     */
    private List<AdapterItem> items = new ArrayList<>();
    /**
     * Stays null until initRecycler, so updateItems must guard the notify call.
     */
    private AdapterProgram adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity(R.layout.activity_list_parameter, R.string.toolbar_title_program);

        // Runs before initRecycler, so there is no adapter to notify yet; the selection below is
        // then marked on these loaded items.
        updateItems();

        Program program;
        // Without saved state the caller's extra gives the preselection; after recreation the
        // bundle holds what was checked at save time, possibly null.
        if (savedInstanceState == null) {
            program = getIntent().getParcelableExtra("program");
        } else {
            program = savedInstanceState.getParcelable("program");
        }

        // Only the id is compared against loaded programs; an id with no match leaves everything
        // unchecked.
        if (program != null) {
            setCheckedItem(program.getId());
        }

        initRecycler();
        initAddButton();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The shared OK toolbar item is shown and retitled as a choose action on this screen.
        menu.findItem(R.id.toolbar_action_ok)
                .setTitle(R.string.toolbar_action_choose)
                .setVisible(true);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.toolbar_action_ok:
                AnalyticsSender.get().logEvent("SCR_PROGRAMS_TOOLBAR_OK");

                Intent intent = new Intent();
                // A null extra is sent when no program is checked, since getCheckedProgram then
                // returns null.
                intent.putExtra("program", getCheckedProgram());
                setResult(RESULT_OK, intent);

                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the checked program, or null, under the key onCreate reads on recreation.
        outState.putParcelable("program", getCheckedProgram());

        super.onSaveInstanceState(outState);
    }

    private void initRecycler() {
        final RecyclerViewGB recyclerView = (RecyclerViewGB) findViewById(R.id.recycler_view);

        // use a linear layout manager
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        // set decoration
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this);
        recyclerView.addItemDecoration(dividerItemDecoration);

        // set empty view if list is empty
        recyclerView.setEmptyView(UiUtils.getEmptyView(this,
                R.drawable.ic_empty_state_complex_folder_green_yellow_130dp,
                R.string.empty_programs));

        // specify an adapter: 0 is the item click, 1 is the popup button click
        adapter = new AdapterProgram(items);
        // Row tap handler; the old position is taken before unCheckAll wipes every flag. Example:
        // row 0 checked, user taps row 3: positionPrevious is 0, checked is false, row 3 becomes
        // checked with its radio toggled on, and row 0's radio is toggled off. Tapping the checked
        // row itself just unchecks it, so a selection can be cleared.
        adapter.setOnClickListener(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsSender.get().logEvent("SCR_PROGRAMS_ADAPTER_PROGRAMS");

                int positionPrevious = getPreviousPosition();

                Program program = (Program) SystemUtils.getObjectByView(recyclerView, v, items);
                boolean checked = program.isChecked();

                unCheckAll();
                program.setChecked(!checked);

                // Buttons are flipped directly rather than rebinding rows, so each toggle must
                // mirror the flag change made just above.
                RadioButton checker = (RadioButton) v.findViewById(R.id.item_checker);
                checker.setChecked(!checker.isChecked());

                // Return to FALSE previous selected program.
                if (!checked && positionPrevious != -1) {
                    View vPrevious = manager.findViewByPosition(positionPrevious);
                    if (vPrevious != null) {
                        RadioButton checkerPrevious = (RadioButton) vPrevious.findViewById(R.id.item_checker);
                        checkerPrevious.setChecked(!checkerPrevious.isChecked());
                    }
                }
            }
        });
        // Popup button handler with edit and delete entries; an unrecognised menu id yields false.
        adapter.setOnClickListener(1, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                UiUtils.showPopup(ActivityPrograms.this, v,
                        R.menu.popup_program, new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // The popup button's tag carries its row view, which
                                // getObjectByView uses to locate the Program in items.
                                final Program program = (Program) SystemUtils.getObjectByView(
                                        recyclerView, (View) v.getTag(), items);

                                boolean result = true;

                                switch (item.getItemId()) {
                                    case R.id.popup_item_edit:
                                        showAddDialog(program);
                                        break;

                                    case R.id.popup_item_delete:
                                        // Nothing is deleted until the confirmation dialog's
                                        // button callback runs, which then deletes and reloads.
                                        Dialogs.showMessageDialog(ActivityPrograms.this,
                                                program.getName(),
                                                getString(R.string.dialog_message_delete_program),
                                                getString(R.string.dialog_button_delete),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        ProgramService programService =
                                                                new ProgramService(getHelper());
                                                        programService.delete(program);

                                                        // Because the checked id is carried across the
                                                        // reload, deleting the checked program leaves no row
                                                        // checked.
                                                        updateItems();
                                                    }
                                                });
                                        break;

                                    default:
                                        result = false;
                                        break;
                                }

                                return result;
                            }
                        });
            }
        });

        recyclerView.setAdapter(adapter);
    }

    /**
     * Repopulates items from storage. The checked id must be read before clear discards the old
     * objects and their flags; it stays 0 when nothing was checked.
     */
    private void updateItems() {
        // Save checked item before update.
        long id = 0;
        for (AdapterItem adapterItem : items) {
            Program program = (Program) adapterItem.getValue();
            if (program.isChecked()) {
                id = program.getId();
                break;
            }
        }

        if (!items.isEmpty()) {
            items.clear();
        }

        // Add items and take back checked item.
        items.addAll(getListProgram());
        // Re-marks the previously checked program on the new objects, or nothing if it was
        // deleted.
        setCheckedItem(id);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Marks only the first program with a matching id and does not clear others, so callers rely
     * on a fresh reload or unCheckAll for a single selection.
     */
    private void setCheckedItem(long id) {
        for (AdapterItem adapterItem : items) {
            Program program = (Program) adapterItem.getValue();
            if (program.getId() == id) {
                program.setChecked(true);
                break;
            }
        }
    }

    /**
     * Fetches every program, orders it by the name comparator, and converts it to adapter items.
     */
    private List<AdapterItem> getListProgram() {
        ProgramService programService = new ProgramService(getHelper());
        List<Program> listPrograms = programService.findAll();

        // Sort list in alphabetical order.
        Collections.sort(listPrograms, ComparatorFabric.getProgramByName());

        return UiUtils.convertToAdapterItems(listPrograms);
    }

    private void unCheckAll() {
        for (AdapterItem adapterItem : items) {
            Program program = (Program) adapterItem.getValue();
            program.setChecked(false);
        }
    }

    /**
     * Position of the first checked program, or -1 if none; the inline assignment in the return
     * changes nothing.
     */
    private int getPreviousPosition() {
        int index = -1;

        for (int i = 0; i < items.size(); i++) {
            AdapterItem adapterItem = items.get(i);
            Program program = (Program) adapterItem.getValue();
            if (program.isChecked()) {
                return index = i;
            }
        }

        return index;
    }

    private void initAddButton() {
        // Button to add program.
        LinearLayout addLayout = (LinearLayout) findViewById(R.id.footer_layuot);
        UiUtils.initFooterButton(addLayout, R.drawable.ic_playlist_plus_white_24dp, R.string.footer_button_program);
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsSender.get().logEvent("SCR_PROGRAMS_ADD_PROGRAM");

                // The new Program's id is 0, which makes showAddDialog use the add title and add
                // button.
                showAddDialog(new Program());
            }
        });
    }

    /**
     * Used for both creation and rename; the same Program object is renamed and upserted, so an
     * existing list entry is altered before the reload.
     */
    private void showAddDialog(final Program program) {
        LinearLayout layout = (LinearLayout) UiUtils.getViewById(this, R.layout.dialog_editor_text);

        final EditText editorName = (EditText) layout.findViewById(R.id.editor_field_name);
        editorName.setHint(R.string.hint_program_name);
        editorName.setText(program.getName());

        AlertDialog dialog = Dialogs.showViewDialog(this,
                program.getId() == 0 ? getString(R.string.dialog_title_program_new) : getString(R.string.dialog_title_program),
                layout,
                program.getId() == 0 ? getString(R.string.dialog_button_add) : getString(R.string.dialog_button_save),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String text = editorName.getText().toString();
                        // Order of checks: empty input shows a snack, an unchanged name does
                        // nothing, a name matching any listed program shows a snack, and only then
                        // is the program saved and the list reloaded. Example: editing "Week A" to
                        // "Week B" while "Week B" exists is refused with the duplicate message.
                        if (!text.isEmpty()) {
                            if (!program.getName().equals(text)) {
                                if (!checkNameIfExist(text)) {
                                    program.setName(text);

                                    ProgramService programService = new ProgramService(getHelper());
                                    programService.upsert(program);

                                    updateItems();
                                } else {
                                    UiUtils.showSnack(ActivityPrograms.this, R.string.message_program_name_already_have);
                                }
                            }
                        } else {
                            UiUtils.showSnack(ActivityPrograms.this, R.string.message_editor_empty_field);
                        }
                    }
                });

        // Show keyboard and lock screen.
        UiUtils.showDialogKeyboardAndLockScreen(this, editorName, dialog);
    }

    /**
     * Plain equals, so names differing only in case count as different; the program being edited
     * is in the list too.
     */
    private boolean checkNameIfExist(String name) {
        for (AdapterItem adapterItem : items) {
            Program program = (Program) adapterItem.getValue();
            if (program.getName().equals(name)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the first checked program in list order, or null when none is checked.
     */
    private Program getCheckedProgram() {
        Program programChecked = null;

        for (AdapterItem adapterItem : items) {
            Program program = (Program) adapterItem.getValue();
            if (program.isChecked()) {
                programChecked = program;
                break;
            }
        }

        return programChecked;
    }
}
