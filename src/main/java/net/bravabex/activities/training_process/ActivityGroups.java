/*
 * Shows every stored group as an alphabetically sorted list of single-choice radio rows, lets the
 * user add, rename or delete groups, and returns the chosen group to the caller. The items list is
 * the shared state: updateItems reloads it from GroupService while keeping the checked id, and the
 * row handlers, state saving and the result all read the checked flag stored on each Group. A
 * preselected group arrives in the launching intent under the key "group", or in the saved state
 * after recreation, and the toolbar action sends the checked group back under that same key.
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
import net.bravabex.adapters.training_process.AdapterGroup;
import net.bravabex.analytics.AnalyticsSender;
import net.bravabex.db.daox.GroupService;
import net.bravabex.ui.Dialogs;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.ui.view.recycler_view.RecyclerViewGB;
import net.bravabex.ui.view.recycler_view.decorations.DividerItemDecoration;
import net.bravabex.utils.ComparatorFabric;
import net.bravabex.utils.SystemUtils;
import net.bravabex.utils.UiUtils;
import net.bravabex.view_models.Group;

public class ActivityGroups extends ActivityBase {

    /**
     * Refilled in place by updateItems rather than reassigned; every lookup, selection change and
     * name test walks this list and casts each item's value to Group.
     */
    private List<AdapterItem> items = new ArrayList<>();
    /**
     * Null until initRecycler runs, which is why updateItems tests it before notifying.
     */
    private AdapterGroup adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity(R.layout.activity_list_parameter, R.string.toolbar_title_group);

        // Loads the list before the adapter exists, so the notify step in updateItems is skipped
        // here and the preselection below is applied to freshly loaded items.
        updateItems();

        Group group;
        // A fresh start takes the preselection from the caller's intent; after recreation the
        // saved state holds whatever was checked then, which is null if nothing was.
        if (savedInstanceState == null) {
            group = getIntent().getParcelableExtra("group");
        } else {
            group = savedInstanceState.getParcelable("group");
        }

        // Only the id is used, matched against the loaded groups; an id not in the list checks
        // nothing.
        if (group != null) {
            setCheckedItem(group.getId());
        }

        initRecycler();
        initAddButton();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Reuses the toolbar OK item, retitled as a choose action and made visible for this
        // screen.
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
                AnalyticsSender.get().logEvent("SCR_GROUPS_TOOLBAR_OK");

                Intent intent = new Intent();
                // getCheckedGroup returns null when no row is checked, so the caller can receive a
                // result whose group is null.
                intent.putExtra("group", getCheckedGroup());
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
        // Stores the checked group, or null, under the same key that onCreate reads back.
        outState.putParcelable("group", getCheckedGroup());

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
                R.drawable.ic_empty_state_exercise_folder_green_yellow_130dp,
                R.string.empty_groups));

        // specify an adapter: 0 is the item click, 1 is the popup button click
        adapter = new AdapterGroup(items);
        // Row tap handler; the previous position must be read before unCheckAll clears every flag.
        // Example: row 2 is checked and the user taps row 5, so positionPrevious is 2 and checked
        // is false; row 5 becomes checked, its radio toggles on, then row 2's radio toggles off.
        // Tapping the row that is already checked instead clears it and toggles its radio off,
        // leaving nothing selected.
        adapter.setOnClickListener(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsSender.get().logEvent("SCR_GROUPS_ADAPTER_GROUPS");

                int positionPrevious = getPreviousPosition();

                Group group = (Group) SystemUtils.getObjectByView(recyclerView, v, items);
                boolean checked = group.isChecked();

                unCheckAll();
                group.setChecked(!checked);

                // The radio buttons are toggled directly instead of rebinding the list, so model
                // flags and visible buttons are kept in step by hand.
                RadioButton checker = (RadioButton) v.findViewById(R.id.item_checker);
                checker.setChecked(!checker.isChecked());

                // Return to FALSE previous selected group.
                if (!checked && positionPrevious != -1) {
                    View vPrevious = manager.findViewByPosition(positionPrevious);
                    if (vPrevious != null) {
                        RadioButton checkerPrevious = (RadioButton) vPrevious.findViewById(R.id.item_checker);
                        checkerPrevious.setChecked(!checkerPrevious.isChecked());
                    }
                }
            }
        });
        // Popup button handler offering edit and delete; any other menu id returns false,
        // reporting the click as not handled.
        adapter.setOnClickListener(1, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                UiUtils.showPopup(ActivityGroups.this, v,
                        R.menu.popup_group, new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // The button's tag holds its row view, which is what
                                // getObjectByView receives to find the matching Group in items.
                                final Group group = (Group) SystemUtils.getObjectByView(
                                        recyclerView, (View) v.getTag(), items);

                                boolean result = true;

                                switch (item.getItemId()) {
                                    case R.id.popup_item_edit:
                                        showAddDialog(group);
                                        break;

                                    case R.id.popup_item_delete:
                                        // Deletion waits for confirmation; only the dialog's
                                        // button callback removes the group and reloads the list.
                                        Dialogs.showMessageDialog(ActivityGroups.this,
                                                group.getName(),
                                                getString(R.string.dialog_message_delete_group),
                                                getString(R.string.dialog_button_delete),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        GroupService groupService =
                                                                new GroupService(getHelper());
                                                        groupService.delete(group);

                                                        // The reload keeps the checked id, so if the deleted
                                                        // group was the checked one no row matches and
                                                        // nothing stays checked.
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
     * Rebuilds items from the database. The checked id is captured first because clear drops the
     * old objects together with their flags; 0 is kept when nothing was checked.
     */
    private void updateItems() {
        // Save checked item before update.
        long id = 0;
        for (AdapterItem adapterItem : items) {
            Group group = (Group) adapterItem.getValue();
            if (group.isChecked()) {
                id = group.getId();
                break;
            }
        }

        if (!items.isEmpty()) {
            items.clear();
        }

        // Add items and take back checked item.
        items.addAll(getListGroups());
        // Restores the selection by id on the new objects; if that group no longer exists, nothing
        // is checked.
        setCheckedItem(id);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Checks the first item whose id matches and leaves the others untouched, so it depends on a
     * prior reload or unCheckAll to avoid two checked rows.
     */
    private void setCheckedItem(long id) {
        for (AdapterItem adapterItem : items) {
            Group group = (Group) adapterItem.getValue();
            if (group.getId() == id) {
                group.setChecked(true);
                break;
            }
        }
    }

    /**
     * Reads all groups, sorts them with the name comparator, and wraps them for the adapter.
     */
    private List<AdapterItem> getListGroups() {
        GroupService groupService = new GroupService(getHelper());
        List<Group> listGroups = groupService.findAll();

        // Sort list in alphabetical order.
        Collections.sort(listGroups, ComparatorFabric.getGroupByName());

        return UiUtils.convertToAdapterItems(listGroups);
    }

    private void unCheckAll() {
        for (AdapterItem adapterItem : items) {
            Group group = (Group) adapterItem.getValue();
            group.setChecked(false);
        }
    }

    /**
     * Index of the first checked item, or -1 when none is; the assignment inside the return has no
     * further effect.
     */
    private int getPreviousPosition() {
        int index = -1;

        for (int i = 0; i < items.size(); i++) {
            AdapterItem adapterItem = items.get(i);
            Group group = (Group) adapterItem.getValue();
            if (group.isChecked()) {
                return index = i;
            }
        }

        return index;
    }

    private void initAddButton() {
        // Button to add group.
        LinearLayout addLayout = (LinearLayout) findViewById(R.id.footer_layuot);
        UiUtils.initFooterButton(addLayout, R.drawable.ic_playlist_plus_white_24dp, R.string.footer_button_group);
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsSender.get().logEvent("SCR_GROUPS_ADD_GROUP");

                // A new Group has id 0, which showAddDialog uses to choose the add title and
                // button.
                showAddDialog(new Group());
            }
        });
    }

    /**
     * Shared by add and rename: the given Group is renamed and upserted, so for an existing row
     * the object in items changes before the reload.
     */
    private void showAddDialog(final Group group) {
        LinearLayout layout = (LinearLayout) UiUtils.getViewById(this, R.layout.dialog_editor_text);

        final EditText editorName = (EditText) layout.findViewById(R.id.editor_field_name);
        editorName.setHint(R.string.hint_group_name);
        editorName.setText(group.getName());

        AlertDialog dialog = Dialogs.showViewDialog(this,
                group.getId() == 0 ? getString(R.string.dialog_title_group_new) : getString(R.string.dialog_title_group),
                layout,
                group.getId() == 0 ? getString(R.string.dialog_button_add) : getString(R.string.dialog_button_save),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String text = editorName.getText().toString();
                        // Empty text shows a snack; text equal to the current name is silently
                        // ignored; a name already used by any listed group shows a snack;
                        // otherwise the name is saved and the list reloaded. Example: renaming
                        // "Legs" to "Legs" does nothing, and to "Arms" while "Arms" exists is
                        // refused.
                        if (!text.isEmpty()) {
                            if (!group.getName().equals(text)) {
                                if (!checkNameIfExist(text)) {
                                    group.setName(text);

                                    GroupService groupService = new GroupService(getHelper());
                                    groupService.upsert(group);

                                    updateItems();
                                } else {
                                    UiUtils.showSnack(ActivityGroups.this, R.string.message_group_name_already_have);
                                }
                            }
                        } else {
                            UiUtils.showSnack(ActivityGroups.this, R.string.message_editor_empty_field);
                        }
                    }
                });

        // Show keyboard and lock screen.
        UiUtils.showDialogKeyboardAndLockScreen(this, editorName, dialog);
    }

    /**
     * Exact, case-sensitive comparison against the names of the loaded groups, including the one
     * being edited.
     */
    private boolean checkNameIfExist(String name) {
        for (AdapterItem adapterItem : items) {
            Group group = (Group) adapterItem.getValue();
            if (group.getName().equals(name)) {
                return true;
            }
        }

        return false;
    }

    /**
     * First checked group in list order, or null when none is checked.
     */
    private Group getCheckedGroup() {
        Group groupChecked = null;

        for (AdapterItem adapterItem : items) {
            Group group = (Group) adapterItem.getValue();
            if (group.isChecked()) {
                groupChecked = group;
                break;
            }
        }

        return groupChecked;
    }
}
