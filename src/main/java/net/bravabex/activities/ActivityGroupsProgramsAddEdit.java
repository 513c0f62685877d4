/*
 * Screen for entering the name of a group or a program, chosen by the "flag" extra, either as a
 * new entry or as an edit of an existing one whose id and name arrive as extras. onCreate reads
 * the mode and calls inits, which fills the header, hint, button text and starting name. okButton
 * rejects empty names and names already used by another row of the matching table, then returns
 * the id and name in a RESULT_OK intent and finishes. Typed text is kept across recreation through
 * the instance state, and the central layout's height is fixed once after the first layout pass.
 */
package net.bravabex.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.bravabex.DBAdapter;
import net.bravabex.DataBaseGB;
import net.bravabex.R;
import net.bravabex.StaticGB;

public class ActivityGroupsProgramsAddEdit extends ActivityGB {

    /**
     * Bundle key that holds the typed name while the activity is recreated.
     */
    private static final String STATE_NAME_GROUPS_PROGRAMS = "nameGroupsPrograms";

    private DBAdapter dbAdapter;
    private TextView headerGroupsProgramsAddEdit;
    private EditText nameGroupsPrograms;
    private Button butAddEditGroupsPrograms;
    /**
     * Id of the entry being edited; a value of 0 or less means a new entry. It is also skipped in
     * the duplicate check, so an entry can keep its current name.
     */
    private long idGrPr;
    /**
     * 0 selects groups; any other value selects programs.
     */
    private int flagActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.groups_programs_add_edit);

        dbAdapter = DataBaseGB.getDBAdapter(this);

        setDialogBackground(R.id.layoutDialogGroupsProgramsAddEdit);

        headerGroupsProgramsAddEdit = (TextView) findViewById(R.id.header_groups_programs_add_edit);
        StaticGB.setFontHeaderFooter(getApplicationContext(), headerGroupsProgramsAddEdit);

        nameGroupsPrograms = (EditText) findViewById(R.id.editNameGroupsPrograms);

        butAddEditGroupsPrograms = (Button) findViewById(R.id.butAddEditGroupsPrograms);
        StaticGB.setFontHeaderFooter(getApplicationContext(), butAddEditGroupsPrograms);

        // A missing "flag" extra gives 0, which means groups mode.
        flagActivity = getIntent().getIntExtra("flag", 0);

        if (flagActivity == 0) {
            int resName = R.string.groups_programs_add_edit_et_names_groups;
            int resHeaderAdd = R.string.header_groups_add_edit_new;
            int resHeaderEdit = R.string.header_groups_add_edit_edit;
            inits(resName, resHeaderAdd, resHeaderEdit, "idGroups", savedInstanceState,
                    "nameGroups");
        } else {
            int resName = R.string.groups_programs_add_edit_et_names_programs;
            int resHeaderAdd = R.string.header_programs_add_edit_new;
            int resHeaderEdit = R.string.header_programs_add_edit_edit;
            inits(resName, resHeaderAdd, resHeaderEdit, "idPrograms", savedInstanceState,
                    "namePrograms");
        }

        // The keyboard is opened here only when isHighSDK returns false.
        if (!StaticGB.isHighSDK()) {
            showKeyboard();
        }

        // устанавливаю высоту layoutCenterGroupsProgramsAddEdit вручную
        final LinearLayout layoutCenterGroupsProgramsAddEdit =
                (LinearLayout) findViewById(R.id.layoutCenterGroupsProgramsAddEdit);
        ViewTreeObserver viewTreeObserver =
                layoutCenterGroupsProgramsAddEdit.getViewTreeObserver();
        // The heights used below are only known after the views are measured, so the work waits
        // for a global layout pass.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                TextView groups = (TextView) findViewById(R.id.groups);
                // The target height is the configured extra dp converted to pixels, plus the label
                // and field heights. For example, 20 dp at density 2.0 gives 40 px, and with
                // heights of 30 and 48 the result is 118 px.
                int height = convertDpToPixel(getResources().getInteger(
                        R.integer.dialog_center_height_additional)) +
                        groups.getHeight() + nameGroupsPrograms.getHeight();
                // params.width == -1 <=> LinearLayout.LayoutParams.MATCH_PARENT.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        -1, height);
                layoutCenterGroupsProgramsAddEdit.setLayoutParams(params);
                ViewTreeObserver viewTreeObserver =
                        layoutCenterGroupsProgramsAddEdit.getViewTreeObserver();
                // The listener removes itself after the first pass, so the height is set only once
                // rather than on every later layout.
                viewTreeObserver.removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * extraId selects the id extra and extraName selects the name extra. A positive id switches
     * the header and button to edit mode.
     */
    private void inits(int resName, int resHeaderAdd, int resHeaderEdit, String extraId,
                       Bundle savedInstanceState, String extraName) {
        nameGroupsPrograms.setHint(resName);

        idGrPr = getIntent().getLongExtra(extraId, 0);

        if (idGrPr > 0) {
            headerGroupsProgramsAddEdit.setText(resHeaderEdit);
            // The name is taken from the intent only on a fresh start. After recreation,
            // onRestoreInstanceState puts back what the user typed.
            if (savedInstanceState == null) {
                nameGroupsPrograms.setText(getIntent().getStringExtra(extraName));
                // Puts the cursor after the last character.
                nameGroupsPrograms.setSelection(nameGroupsPrograms.getText().length());
            }
            butAddEditGroupsPrograms.setText(R.string.but_edit);
        } else {
            headerGroupsProgramsAddEdit.setText(resHeaderAdd);
            butAddEditGroupsPrograms.setText(R.string.but_add);
        }

        nameGroupsPrograms.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The Done key runs the same click handling as tapping the button. Returning
                    // true consumes every editor action, not just Done.
                    butAddEditGroupsPrograms.performClick();
                }
                return true;
            }
        });
    }

    /**
     * Picks the table by mode and returns true when the name is already taken.
     */
    private boolean checkName(String _nameGrPr) {
        boolean check = false;

        if (flagActivity == 0) {
            check = checkGroupsPrograms("groups", "_id", "_names", _nameGrPr,
                    "idGroups");
        } else {
            check = checkGroupsPrograms("programs", "_id", "_names",
                    _nameGrPr, "idPrograms");
        }

        return check;
    }

    /**
     * Walks every row of the table and compares names with equals, so the match is case-sensitive.
     * It returns true at the first row with the same name and a different id. For example, when
     * editing id 3 named "A", row 3 "A" is ignored but row 5 "A" returns true. The cursor is
     * closed on both exit paths.
     */
    private boolean checkGroupsPrograms(String table, String columnId, String columnName,
                                        String _nameGrPr, String extraId) {
        Cursor cursorGrPr = dbAdapter.getAllCursor(table);
        if (cursorGrPr.moveToFirst()) {
            do {
                long idGrPr = cursorGrPr.getLong(cursorGrPr.getColumnIndex(columnId));
                String nameGrPr = cursorGrPr.getString(cursorGrPr.getColumnIndex(columnName));
                if (_nameGrPr.equals(nameGrPr) && (idGrPr != this.idGrPr)) {
                    // data is already in the database
                    cursorGrPr.close();
                    return true;
                }
            } while (cursorGrPr.moveToNext());

        }
        cursorGrPr.close();
        // No duplicate entries were found in the database
        return false;
    }

    private void saveExtraData(String _nameMeBo) {
        if (flagActivity == 0) {
            saveExtraGroupsPrograms("idGroups", "nameGroups", _nameMeBo);
        } else {
            saveExtraGroupsPrograms("idPrograms", "namePrograms", _nameMeBo);
        }
    }

    /**
     * Returns idGrPr as received, so a new entry comes back with id 0, together with the entered
     * name.
     */
    private void saveExtraGroupsPrograms(String extraId, String extraName, String _nameGrPr) {
        Intent intent = new Intent();
        intent.putExtra(extraId, idGrPr);
        intent.putExtra(extraName, _nameGrPr);
        setResult(RESULT_OK, intent);
    }

    /**
     * Scales by display density and rounds; 10 dp at density 1.5 gives 15 px.
     */
    private int convertDpToPixel(int dp){
        // получаем значения пикселей из значений dp
        int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics()));
        return px;
    }

    /**
     * The checks run in order: empty name, then duplicate. Only a name that passes both is
     * returned. Each failure shows an error on the field, and the empty-name message differs
     * between the groups and programs modes.
     */
    public void okButton(View v) {
        String _nameGrPr = nameGroupsPrograms.getText().toString();

        if (!StaticGB.isEmpty(_nameGrPr)) {
            if (!checkName(_nameGrPr)) {
                saveExtraData(_nameGrPr);
                // setResult has already been called, so the result is set before the activity
                // closes.
                finish();
            } else {
                error(nameGroupsPrograms, R.string.name_already_have);
            }
        } else {
            if (flagActivity == 0) {
                error(nameGroupsPrograms, R.string.groups_programs_add_edit_name_group);
            } else {
                error(nameGroupsPrograms, R.string.groups_programs_add_edit_name_program);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves the current text under STATE_NAME_GROUPS_PROGRAMS before the base class saves its
        // own state.
        savedInstanceState.putString(STATE_NAME_GROUPS_PROGRAMS,
                nameGroupsPrograms.getText().toString());
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Sets the saved text after the base class restore and moves the cursor to the end of it.
        String name = savedInstanceState.getString(STATE_NAME_GROUPS_PROGRAMS);
        nameGroupsPrograms.setText(name);
        nameGroupsPrograms.setSelection(nameGroupsPrograms.getText().length());
    }

}
