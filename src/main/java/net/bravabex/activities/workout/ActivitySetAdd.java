/*
 * Lets the user enter a value for each measure of the set passed in the "set" intent extra, plus
 * an optional comment, and returns the edited set to the caller as the activity result. onCreate
 * builds one numeric editor per measure and tags each editor row with its Measure. The toolbar OK
 * action, or the keyboard Done action, validates the editors, copies their text into those
 * measures, and ends through saveSet. A comments button lists distinct previous comments from
 * SetService. Picking a comment fills the comment editor. Editing or deleting a comment rewrites
 * it in storage and then reopens the list. The comment preference controls whether the comment row
 * is shown and which editor carries the Done action.
 */
package net.bravabex.activities.workout;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.bravabex.R;
import net.bravabex.adapters.workout.AdapterSetsComments;
import net.bravabex.analytics.AnalyticsSender;
import net.bravabex.constants.Prefs;
import net.bravabex.db.daox.SetService;
import net.bravabex.ui.Dialogs;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.ui.view.recycler_view.RecyclerViewGB;
import net.bravabex.utils.ComparatorFabric;
import net.bravabex.utils.Formatter;
import net.bravabex.utils.SystemUtils;
import net.bravabex.utils.UiUtils;
import net.bravabex.view_models.Measure;
import net.bravabex.view_models.Set;

/**
 * Activity for adding or editing a set
 */
public class ActivitySetAdd extends ActivityWorkoutBase {

    /**
     * Each child is an item_measure_value row whose tag is its Measure; onSaveInstanceState and
     * the OK handler read values back through that tag.
     */
    private LinearLayout containerMeasures;
    private EditText editorComment;
    /**
     * The currently shown list of previous comments, kept so it can be dismissed before a new one
     * opens and hidden while an edit or delete dialog is up.
     */
    private AlertDialog dialogComments;
    /**
     * Captured in onPrepareOptionsMenu so that a keyboard Done action can look up the OK item; it
     * stays null until the menu has been prepared.
     */
    private Menu menu;
    private Set set;
    /**
     * Value of the Prefs.SET_COMMENT preference: true shows the comment row, and false moves the
     * Done action to the last measure editor.
     */
    private boolean comment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The set is always re-read from the intent, so after recreation the saved editor values
        // and comment are applied on top of it.
        set = getIntent().getParcelableExtra("set");
        if (savedInstanceState != null) {
            List<Measure> listMeasures = savedInstanceState.getParcelableArrayList("list_measures");
            set.addMeasures(listMeasures);
            String comment = savedInstanceState.getString("set_comment");
            set.setComment(comment);
        }
        // An id of 0 marks a set not yet stored, which selects the "add" title; any other id
        // selects the "edit" title.
        int titleId = (set.getId() == 0) ?
                R.string.toolbar_title_set_add :
                R.string.toolbar_title_set_edit;
        initActivity(R.layout.activity_set_add, titleId);
        // The preference must be read before initMeasures, which uses it to decide whether the
        // last measure editor gets the Done action.
        comment = preferencesDefault.getBoolean(Prefs.SET_COMMENT, true);
        initEditorComment();
        initMeasures();
        initButtonComments();
        initLayoutComment();
        SystemUtils.showKeyboard(this);
    }

    @Override
    protected void onDestroy() {
        SystemUtils.hideKeyboard(this);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        List<Measure> listMeasures = new ArrayList<>();
        // Copies the raw text of every editor into its tagged Measure, including empty or
        // malformed input, so nothing typed is lost on recreation.
        for (int i = 0; i < containerMeasures.getChildCount(); i++) {
            View itemLayout = containerMeasures.getChildAt(i);
            TextInputLayout textInputLayout = (TextInputLayout) itemLayout.findViewById(R.id.measure_input_layout);
            EditText editor = textInputLayout.getEditText();
            String value = editor.getText().toString();
            Measure measure = (Measure) itemLayout.getTag();
            measure.setValue(value);
            listMeasures.add(measure);
        }
        outState.putParcelableArrayList("list_measures", (ArrayList<? extends Parcelable>) listMeasures);
        outState.putString("set_comment", editorComment.getText().toString());
        super.onSaveInstanceState(outState);
    }

    /**
     * The super call is skipped, so the framework does not reapply saved view state; the editors
     * get their contents only from the set rebuilt in onCreate.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // no-op
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        this.menu = menu;
        menu.findItem(R.id.toolbar_action_ok).setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                SystemUtils.hideKeyboard(this);
                return super.onOptionsItemSelected(item);
            case R.id.toolbar_action_ok:
                AnalyticsSender.get().logEvent("SCR_SET_ADD_TOOLBAR_OK");
                // The OK action saves only when every editor is non-empty and none fails
                // Formatter.isWrongFormat. An empty editor shows a snackbar, and a bad format
                // marks that row with an error.
                if (!hasEmptyField()) {
                    for (int i = 0; i < containerMeasures.getChildCount(); i++) {
                        View itemLayout = containerMeasures.getChildAt(i);
                        EditText editor = (EditText) itemLayout.findViewById(R.id.measure_editor);
                        String value = editor.getText().toString();
                        if (!value.isEmpty()) {
                            if (Formatter.isWrongFormat(value)) {
                                TextInputLayout textInputLayout = (TextInputLayout) itemLayout.findViewById(R.id.measure_input_layout);
                                textInputLayout.setError(getString(R.string.message_wrong_value_format));
                                // Returning here leaves the keyboard open and saves nothing,
                                // although measures from earlier rows have already received their
                                // new values.
                                return false;
                            }
                            Measure measure = (Measure) itemLayout.getTag();
                            measure.setValue(value);
                        }
                    }
                    String comment = editorComment.getText().toString();
                    set.setComment(comment);
                    // When the caller passes fix_set=true, the user chooses in a dialog: yes
                    // returns fixSet=true, and no returns false.
                    boolean fixSet = getIntent().getBooleanExtra("fix_set", false);
                    if (fixSet) {
                        showFixDialog();
                    } else {
                        saveSet(false);
                    }
                } else {
                    UiUtils.showSnack(this, R.string.message_set_all_measures);
                }
                // The keyboard is hidden on both outcomes, including after the missing-value
                // snackbar.
                SystemUtils.hideKeyboard(this);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Returns true at the first empty editor; with no measure rows the loop never runs and the
     * method returns false.
     */
    private boolean hasEmptyField() {
        for (int i = 0; i < containerMeasures.getChildCount(); i++) {
            EditText editor = (EditText) containerMeasures.getChildAt(i).findViewById(R.id.measure_editor);
            String value = editor.getText().toString();
            if (value.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private void showFixDialog() {
        // Only the yes and no buttons end the screen; closing the dialog any other way leaves the
        // activity open with no result set.
        Dialogs.showMessageDialogWithThreeButtons(this, null,
                getString(R.string.dialog_message_attention_info_set),
                getString(R.string.dialog_button_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveSet(true);
                    }
                },
                getString(R.string.dialog_button_no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveSet(false);
                    }
                });
    }

    /**
     * The caller receives the set, with its measure values and comment already updated by the OK
     * handler, together with the fixSet flag.
     */
    private void saveSet(boolean fixSet) {
        Intent intent = new Intent();
        intent.putExtra("set", set);
        intent.putExtra("fix_set", fixSet);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initEditorComment() {
        editorComment = (EditText) findViewById(R.id.set_comment);
        editorComment.setText(set.getComment());
        // Places the cursor after any existing comment text.
        editorComment.setSelection(editorComment.getText().length());
        setImeOptionsDone(editorComment);
    }

    /**
     * The Done key runs the same path as the toolbar OK item. This depends on menu already being
     * prepared, and every editor action is consumed by returning true.
     */
    private void setImeOptionsDone(EditText editor) {
        editor.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    MenuItem menuItem = menu.findItem(R.id.toolbar_action_ok);
                    onOptionsItemSelected(menuItem);
                }
                return true;
            }
        });
    }

    private void initMeasures() {
        containerMeasures = (LinearLayout) findViewById(R.id.container_measures);
        List<Measure> listMeasures = set.getListMeasures();
        // Sorting happens in place on the set's own list, so the editors and the returned set both
        // follow the comparator's name order.
        Collections.sort(listMeasures, ComparatorFabric.getMeasureByName());
        for (int i = 0; i < listMeasures.size(); i++) {
            Measure measure = listMeasures.get(i);
            FrameLayout itemLayout = (FrameLayout) UiUtils.getViewById(this, R.layout.item_measure_value);
            final TextInputLayout textInputLayout = (TextInputLayout) itemLayout.findViewById(R.id.measure_input_layout);
            textInputLayout.setHint(Formatter.formatMeasureTitle(measure));
            // The TextInputLayout tag holds a Boolean recording whether an error is currently
            // shown; afterTextChanged reads and updates it.
            textInputLayout.setTag(false);
            EditText editor = textInputLayout.getEditText();
            // Input is capped at 6 characters, and a numeric keyboard allowing a sign and a
            // decimal point is requested.
            InputFilter[] inputFilter = new InputFilter[]{new InputFilter.LengthFilter(6)};
            editor.setFilters(inputFilter);
            editor.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
                    | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            // The text is set before the watcher is attached, so the initial value is not checked
            // for format.
            editor.setText(measure.getValue());
            editor.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The error is set only on a change from valid to invalid, so typing further
                    // bad characters does not reapply it; any valid text clears it.
                    boolean hasError = (boolean) textInputLayout.getTag();
                    String value = s.toString();
                    if (!Formatter.isWrongFormat(value)) {
                        textInputLayout.setError(null);
                        textInputLayout.setErrorEnabled(false);
                        textInputLayout.setTag(false);
                    } else {
                        if (!hasError) {
                            textInputLayout.setError(getString(R.string.message_wrong_value_format));
                            textInputLayout.setErrorEnabled(true);
                            textInputLayout.setTag(true);
                        }
                    }
                }
            });
            // When the comment row is hidden, the last measure editor gets Done. Otherwise the
            // comment editor, which initEditorComment always configures, keeps it.
            if (!comment && i == listMeasures.size() - 1) {
                setImeOptionsDone(editor);
            }
            // Links the row to its Measure for the later reads in onSaveInstanceState and
            // onOptionsItemSelected.
            itemLayout.setTag(measure);
            containerMeasures.addView(itemLayout);
        }
    }

    private void initButtonComments() {
        ImageButton buttonComments = (ImageButton) findViewById(R.id.set_button_comments);
        buttonComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSetsCommentsDialog();
            }
        });
    }

    private void openSetsCommentsDialog() {
        // Comments are queried afresh on each call, so the list reflects any edit or delete made
        // just before it was reopened.
        SetService setService = new SetService(getHelper());
        List<String> listComments = setService.findAllComments();
        if (!listComments.isEmpty()) {
            // Duplicates are removed through a HashSet and the result is sorted; for example
            // ["b","a","b"] becomes ["a","b"], reusing the returned list.
            java.util.Set<String> setComments = new HashSet<>();
            setComments.addAll(listComments);
            listComments.clear();
            listComments.addAll(setComments);
            Collections.sort(listComments);
            View layout = UiUtils.getViewById(this, R.layout.dialog_sets_comments);
            initRecyclerComments(layout, listComments);
            // Dismisses any earlier list dialog, such as the one hidden during an edit or delete,
            // so list dialogs do not stack.
            if (dialogComments != null) {
                dialogComments.dismiss();
            }
            dialogComments = Dialogs.showViewDialogWithoutButtons(this,
                    getString(R.string.dialog_title_previous_comments), layout);
        } else {
            UiUtils.showSnack(this, R.string.message_set_all_comments);
        }
        SystemUtils.hideKeyboard(this);
    }

    private void initRecyclerComments(View layout, List<String> listComments) {
        final RecyclerViewGB recyclerView = (RecyclerViewGB) layout.findViewById(R.id.recycler_view);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        int listHeight = getResources().getDimensionPixelOffset(R.dimen.height_56);
        int listPadding = getResources().getDimensionPixelOffset(R.dimen.margin_8);
        // The list is sized to show every row: for example, 3 comments give 3 × height_56 plus 2 ×
        // margin_8 for the top and bottom padding.
        params.height = listComments.size() * listHeight + listPadding * 2;
        recyclerView.setLayoutParams(params);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        final List<AdapterItem> items = UiUtils.convertToAdapterItems(listComments);
        AdapterSetsComments adapter = new AdapterSetsComments(items);
        // Listener 0 fills the comment editor with the clicked row's text. Listener 1 opens a
        // popup on a view whose tag is the row view used to find the comment.
        adapter.setOnClickListener(0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogComments.dismiss();
                        String comment = (String) SystemUtils.getObjectByView(recyclerView, v, items);
                        editorComment.setText(comment);
                        editorComment.setSelection(editorComment.getText().length());
                    }
                });
        adapter.setOnClickListener(1,
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        UiUtils.showPopup(ActivitySetAdd.this, v, R.menu.popup_comment,
                                new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        String comment = (String) SystemUtils.getObjectByView(
                                                recyclerView, (View) v.getTag(), items);
                                        clickMenuItemComment(item, comment);
                                        return true;
                                    }
                                });
                    }
                });
        recyclerView.setAdapter(adapter);
    }

    private void clickMenuItemComment(final MenuItem item, final String comment) {
        // Waits 300 ms on a new Timer thread and then switches back to the UI thread for the
        // dialog work. The list is hidden rather than dismissed, and openSetsCommentsDialog
        // dismisses it later.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogComments.hide();
                        switch (item.getItemId()) {
                            case R.id.popup_item_delete:
                                showCommentDeleteDialog(comment);
                                break;
                            case R.id.popup_item_edit:
                                showCommentDialog(comment);
                                break;
                        }
                    }
                });
            }
        }, 300L);
    }

    /**
     * Saving non-empty, changed text renames every stored use of the old comment through
     * updateComment. Empty text only shows a toast, and in all cases dismissal reopens the list.
     */
    private void showCommentDialog(final String comment) {
        LinearLayout layout = (LinearLayout) UiUtils.getViewById(this, R.layout.dialog_editor_text);
        final EditText editorName = (EditText) layout.findViewById(R.id.editor_field_name);
        editorName.setText(comment);
        TextView textEditor = (TextView) layout.findViewById(R.id.editor_text);
        textEditor.setVisibility(View.VISIBLE);
        textEditor.setText(R.string.sets_add_comment_info);
        AlertDialog dialog = Dialogs.showViewDialog(this,
                getString(R.string.dialog_title_comment), layout,
                getString(R.string.dialog_button_save),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String newComment = editorName.getText().toString();
                        if (!newComment.isEmpty()) {
                            if (!newComment.equals(comment)) {
                                SetService setService = new SetService(getHelper());
                                setService.updateComment(comment, newComment);
                            }
                        } else {
                            UiUtils.showToast(ActivitySetAdd.this, R.string.message_editor_empty_field);
                        }
                    }
                });
        openCommentsWhenInputDialogDismiss(dialog, editorName);
        UiUtils.showDialogKeyboard(editorName, dialog);
    }

    /**
     * Deleting is done by rewriting the stored comment to an empty string; dismissing the dialog
     * reopens the list either way.
     */
    private void showCommentDeleteDialog(final String comment) {
        AlertDialog dialog = Dialogs.showMessageDialog(this, null,
                getString(R.string.dialog_message_delete_comment),
                getString(R.string.dialog_button_delete),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SetService setService = new SetService(getHelper());
                        setService.updateComment(comment, "");
                    }
                });
        openCommentsWhenDialogDismiss(dialog);
    }

    private void openCommentsWhenInputDialogDismiss(AlertDialog dialog, final EditText editor) {
        // Screen orientation stays locked while the input dialog is open and is restored when it
        // is dismissed.
        SystemUtils.disableActivityOrientation(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                openSetsCommentsDialog();
                SystemUtils.hideKeyboardInDialog(ActivitySetAdd.this, editor);
                SystemUtils.restoreActivityOrientation(ActivitySetAdd.this);
            }
        });
    }

    private void openCommentsWhenDialogDismiss(AlertDialog dialog) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                openSetsCommentsDialog();
            }
        });
    }

    private void initLayoutComment() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_set_comment);
        // GONE also removes the row's space when the comment preference is off.
        layout.setVisibility(comment ? View.VISIBLE : View.GONE);
    }
}
