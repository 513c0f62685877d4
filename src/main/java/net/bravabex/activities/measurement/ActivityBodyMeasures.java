/*
 * Lets the user enter a value for each body measure, add, rename and delete measures, and hand the
 * entered values back to the calling screen. On a fresh start every measure from the database is
 * put into a map by id, and values from the "list_bodymeasure" extra are copied onto the matching
 * entries; after recreation the list comes from the saved state instead. updateBodyMeasures
 * rebuilds one row per measure, sorted by name, and tags each row with its BodyMeasure so later
 * code reads the model back from the view. Typed text is copied into the models by
 * saveValuesFromEditors before rows are rebuilt or state is saved, so entries survive both.
 */
package net.bravabex.activities.measurement;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bravabex.R;
import net.bravabex.activities.ActivityBase;
import net.bravabex.analytics.AnalyticsSender;
import net.bravabex.db.daox.BodyMeasureService;
import net.bravabex.ui.Dialogs;
import net.bravabex.utils.ComparatorFabric;
import net.bravabex.utils.Formatter;
import net.bravabex.utils.SystemUtils;
import net.bravabex.utils.UiUtils;
import net.bravabex.view_models.BodyMeasure;

public class ActivityBodyMeasures extends ActivityBase {

    private LinearLayout containerBodyMeasures;
    private FrameLayout emptyLayout;

    /**
     * Backing models for the rows; each row's tag is one of these objects, so setting a value
     * through a tag changes the entry in this list.
     */
    private List<BodyMeasure> listBodyMeasures = new ArrayList<>();

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {

            // Keyed by id so the measures passed in by the caller can be matched to database rows
            // in one lookup each.
            Map<Long, BodyMeasure> bodyMeasuresMap = new HashMap<>();

            BodyMeasureService bodyMeasureService = new BodyMeasureService(getHelper());
            List<BodyMeasure> listBodyMeasuresFromDB = bodyMeasureService.findAll();
            for (BodyMeasure bodyMeasure : listBodyMeasuresFromDB) {
                bodyMeasuresMap.put(bodyMeasure.getId(), bodyMeasure);
            }

            // Each id in this list is expected to be present among the database rows, because the
            // map lookup result is used directly.
            List<BodyMeasure> listBodyMeasuresChecked = getIntent().
                    getParcelableArrayListExtra("list_bodymeasure");

            for (BodyMeasure bodyMeasure : listBodyMeasuresChecked) {
                BodyMeasure bodyMeasureFromMap = bodyMeasuresMap.get(bodyMeasure.getId());
                bodyMeasureFromMap.setValue(bodyMeasure.getValue());
            }

            // HashMap order is unspecified; updateBodyMeasures sorts the list by name before
            // showing it.
            listBodyMeasures.addAll(bodyMeasuresMap.values());
        } else {
            // The restored list carries the values copied from the editors in onSaveInstanceState,
            // not fresh database values.
            listBodyMeasures = savedInstanceState.getParcelableArrayList("list_bodymeasure");
        }

        initActivity(R.layout.activity_bodymeasures, R.string.toolbar_title_bodymeasures);

        containerBodyMeasures = findViewById(R.id.container_bodymeasures);
        emptyLayout = findViewById(R.id.container_bodymeasures_empty);

        View emptyView = UiUtils.
                getEmptyView(this,
                        R.drawable.ic_empty_state_measure_green_yellow_130dp,
                        R.string.empty_bodymeasures);

        // Its visibility is switched by checkListIfEmpty whenever the list changes.
        emptyLayout.addView(emptyView);

        updateBodyMeasures();
        initAddButton();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItemOk = menu.findItem(R.id.toolbar_action_ok);
        menuItemOk.setTitle(R.string.toolbar_action_set).setVisible(true);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean result;

        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.toolbar_action_ok:
                AnalyticsSender.get().logEvent(
                        "SCR_BODY_MEASURES_TOOLBAR_OK");

                // Only rows with non-empty text are collected, so measures left blank are omitted
                // from the result.
                List<BodyMeasure> listBodyMeasuresChecked = new ArrayList<>();
                for (int i = 0; i < containerBodyMeasures.getChildCount(); i++) {
                    View itemLayout = containerBodyMeasures.getChildAt(i);
                    EditText editor = itemLayout.findViewById(R.id.bodymeasure_editor);
                    String value = editor.getText().toString();
                    if (!value.isEmpty()) {
                        // The first malformed value shows an error on that row and returns false,
                        // leaving the screen open; models of earlier rows have already had their
                        // values set.
                        if (Formatter.isWrongFormat(value)) {
                            TextInputLayout textInputLayout = itemLayout.findViewById(R.id.bodymeasure_input_layout);
                            textInputLayout.setError(getString(R.string.message_wrong_value_format));
                            result = false;
                            return result;
                        } else {
                            BodyMeasure bodyMeasure = (BodyMeasure) itemLayout.getTag();
                            bodyMeasure.setValue(value);
                            listBodyMeasuresChecked.add(bodyMeasure);
                        }
                    }
                }

                Intent intent = new Intent();
                // Uses the same key as the incoming extra, so the caller reads the result the way
                // it passed the input.
                intent.putParcelableArrayListExtra("list_bodymeasure",
                        (ArrayList<? extends Parcelable>) listBodyMeasuresChecked);
                setResult(RESULT_OK, intent);
                finish();
                SystemUtils.hideKeyboard(this);

                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Copies editor text into the models first, so the saved list holds what the user typed
        // rather than the values from creation time.
        saveValuesFromEditors();
        outState.putParcelableArrayList("list_bodymeasure",
                (ArrayList<? extends Parcelable>) listBodyMeasures);
        super.onSaveInstanceState(outState);
    }

    /**
     * Not calling super skips the framework's restore of saved view state, so the rebuilt rows
     * show only the values from the list restored in onCreate.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    private void updateBodyMeasures() {
        // Clearing first lets this run again after an add or edit without duplicating rows.
        containerBodyMeasures.removeAllViews();

        // Sorts the shared list in place, so the row order and the list order match after each
        // rebuild.
        Collections.sort(listBodyMeasures, ComparatorFabric.getBodyMeasureByName());

        for (final BodyMeasure bodyMeasure : listBodyMeasures) {

            FrameLayout itemLayout = (FrameLayout) UiUtils.getViewById(this, R.layout.item_bodymeasure_value);
            final TextInputLayout textInputLayout = itemLayout.findViewById(R.id.bodymeasure_input_layout);
            textInputLayout.setHint(Formatter.formatBodyMeasureTitle(bodyMeasure));
            // The tag tells whether the format error is currently shown
            textInputLayout.setTag(false);

            EditText editor = textInputLayout.getEditText();
            InputFilter[] inputFilter = new InputFilter[1];
            // Caps input at six characters; for example "-12.34" is exactly six and fits,
            // "-123.45" does not.
            inputFilter[0] = new InputFilter.LengthFilter(6);
            editor.setFilters(inputFilter);

            // Numeric keyboard with sign and decimal point; the text is still checked by
            // Formatter.isWrongFormat below and on OK.
            editor.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            editor.setText(bodyMeasure.getValue());
            editor.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The tag prevents setting the same error again on every keystroke while it is
                    // already shown; a valid value clears it and resets the tag.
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

            // The tagged model is read back by the popup menu, saveValuesFromEditors and the OK
            // action, so each row carries its own measure.
            itemLayout.setTag(bodyMeasure);
            ImageView contextItem = itemLayout.findViewById(R.id.item_context);
            contextItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    UiUtils.showPopup(ActivityBodyMeasures.this, v, R.menu.popup_bodymeasure_value,
                            new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    // Climbs two parents from the context icon to reach the row
                                    // and its tag, so it relies on the icon sitting two levels
                                    // below the row FrameLayout in item_bodymeasure_value.
                                    FrameLayout vgItem = (FrameLayout) v.getParent().getParent();
                                    final BodyMeasure bodyMeasure = (BodyMeasure) vgItem.getTag();

                                    final boolean result;

                                    int itemId = item.getItemId();
                                    switch (itemId) {
                                        case R.id.popup_item_info:
                                            BodyMeasureService bodyMeasureService = new BodyMeasureService(getHelper());
                                            // The info screen opens only when some measurement
                                            // uses this measure; otherwise a snack is shown
                                            // instead.
                                            if (bodyMeasureService.isUsed(bodyMeasure.getId())) {
                                                Intent intent = new Intent(ActivityBodyMeasures.this, ActivityBodyMeasureInfo.class);
                                                intent.putExtra("bodymeasure", bodyMeasure);
                                                startActivity(intent);
                                            } else {
                                                UiUtils.showSnack(ActivityBodyMeasures.this, R.string.message_bodymeasure_not_used);
                                            }
                                            result = true;
                                            break;

                                        case R.id.popup_item_edit:
                                            showAddDialog(bodyMeasure);
                                            result = true;
                                            break;

                                        case R.id.popup_item_delete:
                                            SystemUtils.hideKeyboard(ActivityBodyMeasures.this);
                                            Dialogs.showMessageDialog(ActivityBodyMeasures.this,
                                                    Formatter.formatBodyMeasureTitle(bodyMeasure),
                                                    getString(R.string.dialog_message_delete_bodymeasure),
                                                    getString(R.string.dialog_button_delete),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            BodyMeasureService bodyMeasureService = new BodyMeasureService(getHelper());
                                                            // Only when canDelete allows it is the measure
                                                            // removed from the database, the list and the
                                                            // container, followed by a check of the empty state;
                                                            // other rows are left as they are.
                                                            if (bodyMeasureService.canDelete(bodyMeasure)) {
                                                                bodyMeasureService.delete(bodyMeasure);
                                                                listBodyMeasures.remove(bodyMeasure);
                                                                containerBodyMeasures.removeView(itemLayout);
                                                                checkListIfEmpty();
                                                            } else {
                                                                UiUtils.showSnack(ActivityBodyMeasures.this,
                                                                        R.string.message_bodymeasure_no_delete);
                                                            }
                                                        }
                                                    }
                                            );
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

            containerBodyMeasures.addView(itemLayout);
        }

        // Also covers the case of an empty list, where no rows are added and the empty view is
        // shown.
        checkListIfEmpty();
    }

    private void checkListIfEmpty() {
        if (!listBodyMeasures.isEmpty()) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initAddButton() {
        LinearLayout addLayout = findViewById(R.id.footer_layuot);
        UiUtils.initFooterButton(addLayout, R.drawable.ic_playlist_plus_white_24dp, R.string.footer_button_bodymeasure);

        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsSender.get().logEvent(
                        "SCR_BODY_MEASURES_ADD_BODY_MEASURE"
                );
                // A new BodyMeasure with id 0 puts showAddDialog into add mode.
                showAddDialog(new BodyMeasure());
            }
        });
    }

    private void showAddDialog(final BodyMeasure bodyMeasure) {
        LinearLayout layout = (LinearLayout) UiUtils.getViewById(this, R.layout.dialog_editor_text);
        final EditText editorName = layout.findViewById(R.id.editor_field_name);
        editorName.setHint(R.string.hint_bodymeasures_name);
        editorName.setText(bodyMeasure.getName());
        editorName.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        final EditText editorUnit = layout.findViewById(R.id.editor_field_unit);
        editorUnit.setVisibility(View.VISIBLE);
        editorUnit.setHint(R.string.hint_bodymeasures_unit);
        editorUnit.setText(bodyMeasure.getUnit());

        // An id of 0 selects the new-measure title and Add button, any other id the edit title and
        // Save button.
        AlertDialog dialog = Dialogs.showViewDialog(this,
                (bodyMeasure.getId() == 0)
                        ? getString(R.string.dialog_title_bodymeasure_new)
                        : getString(R.string.dialog_title_bodymeasure),
                layout,
                (bodyMeasure.getId() == 0)
                        ? getString(R.string.dialog_button_add)
                        : getString(R.string.dialog_button_save),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = editorName.getText().toString();
                        String unit = editorUnit.getText().toString();

                        // Both fields are required; either one empty shows a snack and changes
                        // nothing.
                        if (!name.isEmpty() && !unit.isEmpty()) {
                            // If name and unit are both unchanged, nothing is saved and the dialog
                            // simply closes.
                            if (!bodyMeasure.getName().equals(name) || !bodyMeasure.getUnit().equals(unit)) {

                                // The pair must be new across the whole list; with "Waist"/"cm"
                                // present, "Waist"/"cm" is refused while "Waist"/"in" is accepted.
                                if (!checkNameAndUnitIfExist(name, unit)) {

                                    bodyMeasure.setName(name);
                                    bodyMeasure.setUnit(unit);

                                    // Only new measures are appended; an edited one is already in
                                    // the list and is changed in place.
                                    if (bodyMeasure.getId() == 0)
                                        listBodyMeasures.add(bodyMeasure);

                                    BodyMeasureService bodyMeasureService = new BodyMeasureService(getHelper());
                                    bodyMeasureService.upsert(bodyMeasure);

                                    // Typed values are copied into the models before the rebuild,
                                    // because updateBodyMeasures recreates every row from model
                                    // values.
                                    saveValuesFromEditors();
                                    updateBodyMeasures();
                                } else {
                                    UiUtils.showSnack(ActivityBodyMeasures.this, R.string.message_bodymeasure_name_already_have);
                                }
                            }
                        } else {
                            UiUtils.showSnack(ActivityBodyMeasures.this, R.string.message_editor_empty_fields);
                        }
                    }
                }
        );

        UiUtils.showDialogKeyboardAndLockScreen(this, editorUnit, dialog);
    }

    /**
     * Returns true when any listed measure has exactly this name and this unit, compared
     * case-sensitively with equals.
     */
    private boolean checkNameAndUnitIfExist(String name, String unit) {
        boolean result = false;

        for (BodyMeasure bodyMeasure : listBodyMeasures) {
            if ((bodyMeasure.getName().equals(name)) && (bodyMeasure.getUnit().equals(unit))) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Copies every row's text, including empty or malformed values, into that row's tagged model;
     * row order does not matter since each row carries its own measure.
     */
    private void saveValuesFromEditors() {
        for (int i = 0; i < containerBodyMeasures.getChildCount(); i++) {
            View itemLayout = containerBodyMeasures.getChildAt(i);
            TextInputLayout textInputLayout = itemLayout.findViewById(R.id.bodymeasure_input_layout);
            EditText editor = textInputLayout.getEditText();
            String value = editor.getText().toString();
            BodyMeasure bodyMeasure = (BodyMeasure) itemLayout.getTag();
            bodyMeasure.setValue(value);
        }
    }
}
