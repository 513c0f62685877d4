/*
 * Adds or edits a single Complex held in the field complex, taken from the intent on first
 * creation and from the saved state after recreation. Each parameter row (comment, program,
 * exercises, color) gets a click handler that opens a dialog or another screen, plus an update
 * method that redraws the row from complex. Child screens report back through onActivityResult and
 * the color chooser through onColorSelection; both change complex and then call the matching
 * update method. The toolbar OK action checks the typed name and the exercise list, copies the
 * name into complex, upserts it, and for a new complex returns its id to the calling screen.
 */
package net.bravabex.activities.training_process.complex;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.color.CircleView;
import com.afollestad.materialdialogs.color.ColorChooserDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.bravabex.R;
import net.bravabex.activities.ActivityBase;
import net.bravabex.activities.training_process.ActivityPrograms;
import net.bravabex.activities.training_process.exercise.ActivityExercisesSortComplex;
import net.bravabex.analytics.AnalyticsSender;
import net.bravabex.constants.RequestCodes;
import net.bravabex.db.daox.ComplexService;
import net.bravabex.db.daox.ExerciseService;
import net.bravabex.db.daox.ProgramService;
import net.bravabex.ui.Dialogs;
import net.bravabex.utils.ComparatorFabric;
import net.bravabex.utils.Formatter;
import net.bravabex.utils.SystemUtils;
import net.bravabex.utils.UiUtils;
import net.bravabex.view_models.Complex;
import net.bravabex.view_models.Exercise;
import net.bravabex.view_models.Program;

/** Complex adding/editing screen */
public class ActivityComplexAdd extends ActivityBase implements ColorChooserDialog.ColorCallback {

    private TextView itemValueComment;
    private TextView itemValueProgram;
    private TextView itemValueColor;
    private CircleView itemColorView;
    private LinearLayout itemValueExercises;
    private TextView parameterValueEmpty;

    private AutoCompleteTextView editorTitle;

    private Complex complex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            // The extra must be present, because complex is dereferenced right below.
            complex = getIntent().getParcelableExtra("complex");
        } else {
            complex = savedInstanceState.getParcelable("complex");
        }

        int titleId;
        // Id 0 marks a complex that has not been stored yet; the same test picks the Add label in
        // onPrepareOptionsMenu and the result returned on save.
        if (complex.getId() == 0) {
            titleId = R.string.toolbar_title_complex_add;
        } else {
            titleId = R.string.toolbar_title_complex_edit;
        }

        initActivity(R.layout.activity_complex_add, titleId);

        // Each init method ends by calling its update method, which reads complex, so complex must
        // be set before these calls.
        initTitle();
        initParameterComment();
        initParameterProgram();
        initParameterListExercises();
        initParameterColor();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The OK action is made visible here; its label changes to Add only for a new complex and
        // otherwise stays as defined in the menu.
        MenuItem menuItem = menu.findItem(R.id.toolbar_action_ok).setVisible(true);
        if (complex.getId() == 0) {
            menuItem.setTitle(R.string.toolbar_action_add);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.toolbar_action_ok:
                AnalyticsSender.get().logEvent("SCR_COMPLEX_ADD_TOOLBAR_OK");
                // The name is checked from the editor text rather than from complex, because the
                // typed name reaches complex only in getComplex.
                if (checkTitleNameIfEmpty()) {
                    if (checkExercises()) {
                        // This local holds the same object as the field; getComplex writes the
                        // typed name into it before the upsert.
                        Complex complex = getComplex();
                        // Captured before the upsert so it still tells whether the complex was
                        // new; the extra below reads the id again after the upsert.
                        long complexId = complex.getId();
                        ComplexService complexService = new ComplexService(getHelper());
                        complexService.upsert(complex);

                        if (complexId == 0) {
                            // Transfer complex ID to the parent activity
                            Intent intent = new Intent();
                            intent.putExtra("complex_id", complex.getId());
                            // Editing an existing complex finishes without setting a result.
                            setResult(RESULT_OK, intent);
                        }
                        finish();
                    } else {
                        // A failed check keeps the screen open and shows a snackbar; the keyboard
                        // is hidden after every OK press.
                        UiUtils.showSnack(this, R.string.message_choose_one_exercise);
                    }
                } else {
                    UiUtils.showSnack(this, R.string.message_complex_name);
                }
                SystemUtils.hideKeyboard(this);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            // PROGRAM is the program picker started in initParameterProgram.
            case RequestCodes.PROGRAM:
                if (resultCode == RESULT_OK) {
                    Program program = intent.getParcelableExtra("program");
                    complex.setProgram(program);
                } else {
                    // When the picker returns without a result, the chosen program's name is
                    // refreshed from the database; any RuntimeException from the lookup or the
                    // rename, including the NullPointerException thrown when there is no program,
                    // leaves the complex without a program.
                    Program programChecked = complex.getProgram();
                    try {
                        ProgramService programService = new ProgramService(getHelper());
                        Program program = programService.findById(programChecked.getId());
                        programChecked.setName(program.getName());
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        complex.setProgram(null);
                    }
                }

                updateProgram();
                break;
            // LIST_EXERCISES is the exercise list started in initParameterListExercises.
            case RequestCodes.LIST_EXERCISES:
                if (resultCode == RESULT_OK) {
                    List<Exercise> listExercises = intent.getParcelableArrayListExtra("list_exercises");
                    complex.addExercises(listExercises);
                } else {
                    // Refresh names and drop exercises that can no longer be found
                    List<Exercise> listExercises = complex.getListExercises();
                    // Walking from the tail keeps the indexes still to visit valid after a
                    // removal. Example: for [A, B, C] with B missing, i=2 keeps C, i=1 removes B
                    // leaving [A, C], and i=0 still reaches A; a forward walk would skip the item
                    // after each removal.
                    for (int i = listExercises.size() - 1; i >= 0; i--) {   // Iterate from the tail
                        Exercise exerciseChecked = listExercises.get(i);
                        try {
                            ExerciseService exerciseService = new ExerciseService(getHelper());
                            Exercise exercise = exerciseService.findById(exerciseChecked.getId());
                            exerciseChecked.setName(exercise.getName());
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                            // Any RuntimeException while loading or renaming drops that exercise
                            // from the list.
                            listExercises.remove(exerciseChecked);
                        }
                    }
                }

                // Called in both branches, so the row is redrawn whether the list was extended or
                // only refreshed.
                updateExercises();
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Program, exercises, comment and color already live in complex; the typed name is copied
        // into it only by getComplex.
        outState.putParcelable("complex", complex);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onColorSelection(@NonNull ColorChooserDialog dialog, @ColorInt int selectedColor) {
        // Delivered by ColorChooserDialog after showColorChooseDialog; the activity receives it by
        // implementing ColorChooserDialog.ColorCallback.
        complex.setColor(selectedColor);

        updateColor();
    }

    private void initTitle() {
        LinearLayout title = (LinearLayout) findViewById(R.id.title);
        // editorTitle is the only place the name is read from when saving.
        editorTitle = UiUtils.getTitleEditor(title, complex.getName(), R.string.hint_complex_name);
    }

    private void initParameterComment() {
        FrameLayout parameter = (FrameLayout) findViewById(R.id.parameter_comment);
        parameter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout layout = (LinearLayout) UiUtils.getViewById(ActivityComplexAdd.this, R.layout.dialog_editor_text);
                final EditText editorName = (EditText) layout.findViewById(R.id.editor_field_name);
                editorName.setHint(R.string.hint_complex_comment);

                String comment = complex.getComment();
                editorName.setText(comment);
                // Turning off horizontal scrolling and lifting the line limit lets a long comment
                // wrap over several lines.
                editorName.setHorizontallyScrolling(false);
                editorName.setMaxLines(Integer.MAX_VALUE);

                // The positive button reads Add when there is no comment yet and Save otherwise.
                AlertDialog dialog = Dialogs.showViewDialog(ActivityComplexAdd.this, getString(R.string.dialog_title_comment), layout,
                        comment.isEmpty() ? getString(R.string.dialog_button_add) : getString(R.string.dialog_button_save),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The positive button's listener copies the edited text into
                                // complex and redraws the comment row.
                                complex.setComment(editorName.getText().toString());

                                updateComment();
                            }
                        });
                UiUtils.showDialogKeyboardAndLockScreen(ActivityComplexAdd.this, editorName, dialog);
            }
        });

        // The returned value view is kept so updateComment can rewrite it later.
        itemValueComment = UiUtils.initParameter(parameter, R.drawable.ic_comment_text_outline_green_24dp,
                R.string.parameter_comment, UiUtils.getInfoListener(this, R.string.dialog_message_parameter_info_complex_comment));
        updateComment();
    }

    private void initParameterProgram() {
        FrameLayout parameter = (FrameLayout) findViewById(R.id.parameter_program);
        parameter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsSender.get().logEvent("SCR_COMPLEX_ADD_PARAMETER_PROGRAM");
                Intent intent = new Intent(ActivityComplexAdd.this, ActivityPrograms.class);
                // The current program, possibly null, is passed to the picker, whose answer comes
                // back under RequestCodes.PROGRAM in onActivityResult.
                intent.putExtra("program", complex.getProgram());
                startActivityForResult(intent, RequestCodes.PROGRAM);
            }
        });

        itemValueProgram = UiUtils.initParameter(parameter, R.drawable.ic_format_list_bulleted_green_24dp,
                R.string.parameter_program, UiUtils.getInfoListener(this, R.string.dialog_message_parameter_info_complex_program));

        updateProgram();
    }

    private void initParameterListExercises() {
        FrameLayout parameterList = (FrameLayout) findViewById(R.id.parameter_list_exercises);
        parameterList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsSender.get().logEvent("SCR_COMPLEX_ADD_PARAMETER_LIST_EXERCISES");
                Intent intent = new Intent(ActivityComplexAdd.this, ActivityExercisesSortComplex.class);
                // The raw cast requires getListExercises to return an ArrayList, or a
                // ClassCastException is thrown at click time.
                intent.putParcelableArrayListExtra("list_exercises", (ArrayList) complex.getListExercises());
                startActivityForResult(intent, RequestCodes.LIST_EXERCISES);
            }
        });

        itemValueExercises = UiUtils.initParameterList(parameterList, R.drawable.ic_weight_green_24dp,
                R.string.parameter_exercises, UiUtils.getInfoListener(this, R.string.dialog_message_parameter_info_complex_exercises));

        // Placeholder text that updateExercises shows only while the exercise list is empty.
        parameterValueEmpty = (TextView) parameterList.findViewById(R.id.parameter_value_empty);
        parameterValueEmpty.setText(R.string.no_exercises);
        updateExercises();
    }

    private void initParameterColor() {
        FrameLayout parameter = (FrameLayout) findViewById(R.id.parameter_color);
        parameter.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // When SystemUtils.checkFunctionalityStatus reports false, the subscription screen
                // opens instead of any color dialog.
                if (SystemUtils.checkFunctionalityStatus(preferencesSystem)) {
                    int color = complex.getColor();
                    // Color 0 means no color: with a color set the user can change or remove it;
                    // without one the chooser opens directly.
                    if (color != 0) {
                        showColorEditDialog();
                    } else {
                        showColorChooseDialog();
                    }
                } else {
                    SystemUtils.loadSubscriptionActivity(ActivityComplexAdd.this);
                }
            }
        });

        itemValueColor = UiUtils.initParameter(parameter, R.drawable.ic_palette_green_24dp,
                R.string.parameter_color, UiUtils.getInfoListener(this, R.string.dialog_message_parameter_info_complex_color));

        itemColorView = (CircleView) parameter.findViewById(R.id.parameter_value_color);
        updateColor();
    }

    private void showColorEditDialog() {
        CharSequence[] items = new CharSequence[]{getString(R.string.dialog_item_change), getString(R.string.dialog_item_remove)};
        Dialogs.showListDialog(this, getString(R.string.dialog_title_color), items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:     // Change color
                        showColorChooseDialog();
                        break;
                    case 1:     // Clear color
                        // Removing stores 0, the same no-color value that updateColor and
                        // showColorChooseDialog test for.
                        complex.setColor(0);
                        updateColor();
                        break;
                    default:
                }
            }
        });
    }

    private void showColorChooseDialog() {
        ColorChooserDialog.Builder colorChooser = new ColorChooserDialog.Builder(this, R.string.dialog_title_choose_color)
                .titleSub(R.string.dialog_title_choose_shade)
                .doneButton(R.string.dialog_button_choose)
                .cancelButton(R.string.dialog_button_cancel)
                .backButton(R.string.dialog_button_back)
                .customButton(R.string.dialog_button_custom)
                .presetsButton(R.string.dialog_button_presets)
                .allowUserColorInputAlpha(false)
                .dynamicButtonColor(false);
        // Preselect is skipped for 0, so a complex without a color opens the chooser on its
        // default selection.
        if (complex.getColor() != 0) {
            colorChooser.preselect(complex.getColor());
        }
        colorChooser.show();
    }

    private void updateComment() {
        String comment = Formatter.formatParameterValue(this, complex.getComment(), R.string.no_comment);
        itemValueComment.setText(comment);
    }

    private void updateProgram() {
        // A null program passes an empty name, with R.string.no_program as the fallback text for
        // formatParameterValue.
        String program =
                Formatter.formatParameterValue(this, complex.getProgram() != null ? complex.getProgram().getName() : "",
                R.string.no_program);
        itemValueProgram.setText(program);
    }

    /** Composes and shows the list of chosen exercises */
    private void updateExercises() {
        List<Exercise> listExercises = complex.getListExercises();

        // Rows are rebuilt from scratch on every call, so repeated updates after each child screen
        // do not duplicate entries.
        itemValueExercises.removeAllViews();

        if (!listExercises.isEmpty()) {
            parameterValueEmpty.setVisibility(View.GONE);

            // Sorts in place the list returned by complex.getListExercises(), using
            // ComparatorFabric.getExerciseByNumber, before the rows are built.
            Collections.sort(listExercises, ComparatorFabric.getExerciseByNumber());

            for (Exercise exercise : listExercises) {
                LinearLayout parameterListValueExercises = (LinearLayout) UiUtils.getViewById(this,
                        R.layout.parameter_list_value_exercises);
                int exerciseSet = exercise.getSet();
                // The set label is set and made visible only for a nonzero set number; each row is
                // freshly inflated, so a zero set keeps the layout's default label. The label
                // color comes from UiUtils.getCombiSetColor for that set number.
                if (exerciseSet != 0) {
                    TextView parameterValueSet = (TextView) parameterListValueExercises.findViewById(R.id.parameter_value_set);
                    parameterValueSet.setText(String.valueOf(exerciseSet));
                    parameterValueSet.setTextColor(UiUtils.getCombiSetColor(exerciseSet, R.color.text_secondary));
                    parameterValueSet.setVisibility(View.VISIBLE);
                }

                TextView parameterValueName = (TextView) parameterListValueExercises.findViewById(R.id.parameter_value_name);
                parameterValueName.setText(exercise.getName());

                itemValueExercises.addView(parameterListValueExercises);
            }
        } else {
            parameterValueEmpty.setVisibility(View.VISIBLE);
        }
    }

    private void updateColor() {
        int color = complex.getColor();
        // Zero is the no-color marker, which hides the circle and shows the no-color text.
        if (color == 0) {
            itemValueColor.setText(R.string.no_color);
            itemColorView.setVisibility(View.GONE);
        } else {
            itemValueColor.setText(R.string.color_set);
            itemColorView.setBackgroundColor(color);
            itemColorView.setVisibility(View.VISIBLE);
        }
    }

    /** Checks if the title is empty */
    public boolean checkTitleNameIfEmpty() {
        String name = editorTitle.getText().toString();
        // Returns true when the title has any text; a title made only of spaces also passes.
        return !name.isEmpty();
    }

    /** Checks if the list of exercises is empty */
    public boolean checkExercises() {
        List<Exercise> listExercises = complex.getListExercises();
        // Returns true when at least one exercise is chosen.
        return !listExercises.isEmpty();
    }

    public Complex getComplex() {
        // Must run before the upsert so the typed name is stored; it changes the field and returns
        // that same object.
        complex.setName(editorTitle.getText().toString());

        return complex;
    }
}
