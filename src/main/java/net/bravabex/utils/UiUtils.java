package net.bravabex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.MenuRes;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.bravabex.ApplicationGB;
import net.bravabex.R;
import net.bravabex.db.ORMDBHelper;
import net.bravabex.db.daox.MeasureService;
import net.bravabex.db.models.SetDb;
import net.bravabex.ui.Dialogs;
import net.bravabex.ui.view.FloatingButtonGroup;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.view_models.Exercise;
import net.bravabex.view_models.Measure;
import net.bravabex.view_models.Set;

/**
 * Utils for UI.
 */

public class UiUtils {

    /**
     * Show toast for message.
     *
     * @param context context
     * @param text    message
     */
    public static void showToast(final Context context, final String text) {

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
                // Centres the message text; this relies on the toast's default view holding the
                // standard message text view.
                TextView textView = (TextView) toast.getView().findViewById(android.R.id.message);
                textView.setGravity(Gravity.CENTER);
                toast.show();
            }
        });
    }

    /**
     * Show toast for identifier of string resource.
     *
     * @param context context
     * @param resId   string resource identifier
     */
    public static void showToast(Context context, int resId) {

        showToast(context, context.getString(resId));
    }

    /**
     * Get snack for message.
     *
     * @param activity activity
     * @param text     message
     * @return snack
     */
    public static Snackbar showSnack(Activity activity, String text) {

        // The activity layout must contain a view with id coordinator_layout for the snack to
        // attach to.
        final Snackbar snack = Snackbar.make(activity.findViewById(R.id.coordinator_layout), text,
                                             Snackbar.LENGTH_LONG);

        TextView textView = (TextView) snack.getView().findViewById(R.id.snackbar_text);
        textView.setMinHeight(activity.getResources().getDimensionPixelOffset(R.dimen.height_48));
        textView.setGravity(Gravity.CENTER);
        textView.setMaxLines(5);

        // Only show() is posted to the UI thread; the snack and its text view are configured on
        // the calling thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                snack.show();
            }
        });

        return snack;
    }

    /**
     * Show snack for identifier of string resource.
     *
     * @param activity activity
     * @param resId    string resource identifier
     * @return snack
     */
    public static Snackbar showSnack(Activity activity, int resId) {

        return showSnack(activity, activity.getString(resId));
    }

    /**
     * Show message in snack for identifier of string resource and
     * set snackbar to floating button group.
     *
     * @param activity             activity
     * @param resId                string resource identifier
     * @param floatingButtonGroup  floating button group
     */
    public static void showSnack(Activity activity, int resId,
                                 FloatingButtonGroup floatingButtonGroup) {

        Snackbar snack = UiUtils.showSnack(activity, resId);
        // The group is given the snack so it can react to it while the snack is visible.
        floatingButtonGroup.setSnackbar(snack);
    }

    /**
     * Show popup.
     *
     * @param context            context
     * @param v                  main view
     * @param menuRes            menu resource
     * @param onMenuItemListener listener for menu items
     */
    public static void showPopup(Context context, View v, @MenuRes int menuRes,
                                 PopupMenu.OnMenuItemClickListener onMenuItemListener) {

        PopupMenu popupMenu = new PopupMenu(context, v);

        // show icons
        try {
            // Popup menus hide item icons by default; the private popup helper is reached by
            // reflection to force them on. If the field or method is absent the exception is
            // printed and the menu is shown without icons.
            Field field = popupMenu.getClass().getDeclaredField("mPopup");
            field.setAccessible(true);
            Object menuPopupHelper = field.get(popupMenu);
            Class<?> classMenuPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
            Method setForceIcons = classMenuPopupHelper.getMethod("setForceShowIcon", boolean.class);
            setForceIcons.invoke(menuPopupHelper, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The menu is inflated after the icon flag is set and shown only after the listener is
        // attached, so the first click is handled.
        popupMenu.inflate(menuRes);
        popupMenu.setOnMenuItemClickListener(onMenuItemListener);
        popupMenu.show();
    }

    /**
     * Get view by identifier of resource.
     *
     * @param activity  activity
     * @param resource  resource identifier
     * @return          view
     */
    public static View getViewById(Activity activity, int resource) {

        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated with no parent, so layout parameters of the root element are not applied.
        return inflater.inflate(resource, null);
    }

    /**
     * Initialize dialog editor.
     *
     * @param layout        dialog layout
     * @param value         field value
     * @param maxLength     maximum field size
     * @param inputType     field input type
     * @param showText      'true' if need to show additional text editor
     * @return              dialog editor
     */
    public static EditText getDialogEditor(LinearLayout layout, String value,
                                           int maxLength, int inputType, boolean showText) {

        EditText editor = (EditText) layout.findViewById(R.id.editor_field);

        editor.setText(value);
        // The filter array replaces any filters already set on the editor.
        InputFilter[] inputFilter = {new InputFilter.LengthFilter(maxLength)};
        editor.setFilters(inputFilter);
        editor.setInputType(inputType);

        if (showText) {
            TextView textEditor = (TextView) layout.findViewById(R.id.editor_text);
            textEditor.setVisibility(View.VISIBLE);
        }

        return editor;
    }

    /**
     * Classic show dialog keyboard.
     *
     * @param editor    field of editor
     * @param dialog    dialog
     */
    public static void showDialogKeyboard(EditText editor, final AlertDialog dialog) {

        // Asks for the soft keyboard to appear as soon as the dialog window gains focus.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // Must be called after the dialog is shown; before that the positive button may be null
        // and the Done action would fail.
        final Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        editor.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handled = false;

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The keyboard's Done action acts as pressing the positive button; other
                    // actions are left to the default handling.
                    positiveButton.performClick();
                    handled = true;
                }

                return handled;
            }
        });
    }

    /**
     * Show dialog keyboard and lock screen orientation while the dialog is shown.
     *
     * @param context   context
     * @param editor    field for editor
     * @param dialog    dialog
     */
    public static void showDialogKeyboardAndLockScreen(final Context context,
                                                       EditText editor, final AlertDialog dialog) {

        showDialogKeyboard(editor, dialog);

        // The orientation stays locked until the dialog is dismissed; the dismiss listener set
        // below replaces any listener set earlier on this dialog.
        SystemUtils.disableActivityOrientation(context);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                SystemUtils.restoreActivityOrientation(context);
            }
        });

    }

    /**
     * Get view for an empty list.
     *
     * @param activity  activity
     * @param resIdIcon identifier of icon
     * @param resIdText identifier of text
     * @param showButton show button
     * @param listener listener of clicks
     * @return          view
     */
    public static View getEmptyView(Activity activity, int resIdIcon, int resIdText, boolean showButton,
                                    View.OnClickListener listener) {

        View layout = UiUtils.getViewById(activity, R.layout.empty_view);

        // A zero icon identifier leaves the icon hidden.
        if (resIdIcon != 0) {
            ImageView emptyIcon = (ImageView) layout.findViewById(R.id.empty_icon);
            emptyIcon.setBackgroundResource(resIdIcon);
            emptyIcon.setVisibility(View.VISIBLE);
        }

        TextView emptyText = (TextView) layout.findViewById(R.id.empty_text);
        emptyText.setText(resIdText);

        if (showButton) {
            Button emptyButton = (Button) layout.findViewById(R.id.empty_button);
            emptyButton.setOnClickListener(listener);
            emptyButton.setVisibility(View.VISIBLE);
        }

        return layout;
    }

    /**
     * Get view for an empty list.
     *
     * @param activity  activity
     * @param resIdIcon identifier of icon
     * @param resIdText identifier of text
     * @return          view
     */
    public static View getEmptyView(Activity activity, int resIdIcon, int resIdText) {

        return getEmptyView(activity, resIdIcon, resIdText, false, null);
    }

    /**
     * Get title editor.
     *
     * @param title     field for main title
     * @param name      name
     * @param hint      hint in field
     * @return          editor field
     */
    public static AutoCompleteTextView getTitleEditor(LinearLayout title, String name, int hint) {

        AutoCompleteTextView editorTitle = (AutoCompleteTextView) title.findViewById(R.id.title_name);
        editorTitle.setText(name);
        // Places the cursor after the existing text.
        editorTitle.setSelection(editorTitle.getText().length());
        editorTitle.setHint(hint);
        editorTitle.setHorizontallyScrolling(false);
        editorTitle.setMaxLines(3);

        return editorTitle;
    }

    /**
     * Get listener for information buttons and show information dialog.
     *
     * @param context   context
     * @param resId     identifier of message string
     * @return          listener
     */
    public static View.OnClickListener getInfoListener(final Context context, final int resId) {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialogs.showMessageDialogWithoutCancel(context, null,
                        context.getString(resId), context.getString(R.string.dialog_button_understand),
                        null);
            }
        };
    }

    /**
     * Initialize parameter layout.
     *
     * @param parameter     field layout
     * @param resIdIcon     identifier of icon
     * @param resIdTitle    identifier of title
     * @param listener      listener for 'info'
     */
    public static void initParameterContent(FrameLayout parameter, int resIdIcon, int resIdTitle,
                                            View.OnClickListener listener) {

        ImageView itemIcon = (ImageView) parameter.findViewById(R.id.parameter_icon);
        itemIcon.setBackgroundResource(resIdIcon);

        TextView itemTitle = (TextView) parameter.findViewById(R.id.parameter_title);
        itemTitle.setText(resIdTitle);

        // Without a listener the info button stays hidden and the content gets a right margin of
        // margin_16 instead, so it does not run to the edge.
        if (listener != null) {
            ImageButton itemInfo = (ImageButton) parameter.findViewById(R.id.parameter_info);
            itemInfo.setOnClickListener(listener);
            itemInfo.setVisibility(View.VISIBLE);
        } else {
            View itemContent = parameter.findViewById(R.id.parameter_content);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) itemContent.getLayoutParams();
            params.rightMargin = ApplicationGB.getContext().getResources()
                    .getDimensionPixelOffset(R.dimen.margin_16);
        }
    }

    /**
     * Initialize parameter layout.
     *
     * @param parameter     field layout
     * @param resIdIcon     identifier of icon
     * @param resIdTitle    identifier of title
     * @param listener      listener for 'info'
     * @return              text view with parameter value
     */
    public static TextView initParameter(FrameLayout parameter, int resIdIcon, int resIdTitle,
                                         View.OnClickListener listener) {

        initParameterContent(parameter, resIdIcon, resIdTitle, listener);
        // The view with id parameter_value is cast to TextView here but to LinearLayout in
        // initParameterList, so the layout passed in decides which overload fits.
        return (TextView) parameter.findViewById(R.id.parameter_value);
    }

    /**
     * Initialize parameter layout.
     *
     * @param parameter     field layout
     * @param resIdIcon     identifier of icon
     * @param resIdTitle    identifier of title
     * @return              text view with parameter value
     */
    public static TextView initParameter(FrameLayout parameter, int resIdIcon, int resIdTitle) {

        initParameterContent(parameter, resIdIcon, resIdTitle, null);
        return (TextView) parameter.findViewById(R.id.parameter_value);
    }

    /**
     * Initialize parameter for list.
     *
     * @param parameterList     field layout
     * @param resIdIcon         identifier of icon
     * @param resIdTitle        identifier of title
     * @param listener          listener for 'info'
     * @return                  layout for list
     */
    public static LinearLayout initParameterList(FrameLayout parameterList, int resIdIcon, int resIdTitle,
                                                 View.OnClickListener listener) {

        initParameterContent(parameterList, resIdIcon, resIdTitle, listener);
        return (LinearLayout) parameterList.findViewById(R.id.parameter_value);
    }

    /**
     * Initialize button with icon and text.
     *
     * @param addView   global layout
     * @param resIdIcon identifier of icon
     * @param resIdText identifier of text
     */
    public static void initFooterButton(LinearLayout addView, int resIdIcon, int resIdText) {

        ImageView addIcon = (ImageView) addView.findViewById(R.id.footer_icon);
        addIcon.setBackgroundResource(resIdIcon);

        TextView addText = (TextView) addView.findViewById(R.id.footer_text);
        addText.setText(resIdText);
    }

    /**
     * Get combi set color.
     *
     * @param combiSet                  combi set
     * @param combiSetColorDefault      combi set default color
     * @return combi set color
     */
    public static int getCombiSetColor(int combiSet, int combiSetColorDefault) {

        @ColorRes
        int combiSetColor;

        // Combi sets 1 to 8 have their own colors; any other value, including 0 and negatives,
        // uses the given default, which must be a color resource identifier.
        switch (combiSet) {
            case 1:
                combiSetColor = R.color.combi_set_1;
                break;

            case 2:
                combiSetColor = R.color.combi_set_2;
                break;

            case 3:
                combiSetColor = R.color.combi_set_3;
                break;

            case 4:
                combiSetColor = R.color.combi_set_4;
                break;

            case 5:
                combiSetColor = R.color.combi_set_5;
                break;

            case 6:
                combiSetColor = R.color.combi_set_6;
                break;

            case 7:
                combiSetColor = R.color.combi_set_7;
                break;

            case 8:
                combiSetColor = R.color.combi_set_8;
                break;

            default:
                combiSetColor = combiSetColorDefault;
        }

        return ContextCompat.getColor(ApplicationGB.getContext(), combiSetColor);
    }

    /**
     * Get workload for list of sets
     * according to appropriate formula depending on the measurement system.
     *
     * @param listSets      list of sets
     * @param databaseHelper database helper
     * @param considerNotFixedSets 'true' if need to consider not fixed sets
     * @return WLD value
     */
    public static BigDecimal calculateWorkload(List<Set> listSets, ORMDBHelper databaseHelper,
                                               boolean considerNotFixedSets) {

        BigDecimal total = new BigDecimal("0");

        for (Set set : listSets) {

            // When only fixed sets count, any set whose fix state is not FIXED contributes
            // nothing, so an empty or all-unfixed list yields 0.
            if (!considerNotFixedSets && set.getFixState() != SetDb.FixState.FIXED) {
                continue;
            }

            List<Measure> listMeasures = set.getListMeasures();
            BigDecimal workloadOneSet = calculateWorkloadListMeasures(listMeasures, databaseHelper);
            // A set whose workload is negative is left out of the total; zero and positive values
            // are added. Checking the text sign rather than signum also skips "-0"-style strings,
            // which BigDecimal never produces, so this behaves as signum() < 0.
            if (!workloadOneSet.toString().startsWith("-")) {
                total = total.add(workloadOneSet);
            }
        }

        return total;
    }

    /**
     * Get workload for list of measures
     * according to appropriate formula depending on the measurement system.
     *
     * @param listMeasures  list of measures
     * @param databaseHelper database helper
     * @return WLD value
     */
    public static BigDecimal calculateWorkloadListMeasures(List<Measure> listMeasures, ORMDBHelper databaseHelper) {

        BigDecimal workload;
        MeasureService measureService = new MeasureService(databaseHelper);

        // Without mapped measures every measure value of the set is multiplied together regardless
        // of its kind; with mapped measures the formula is picked by which system measure
        // identifiers are present.
        if (!measureService.hasMappedMeasures()) {
            workload = multiplyMeasures(listMeasures);
        } else {
            Resources res = ApplicationGB.getContext().getResources();

            int measureWeightSysId = res.getInteger(R.integer.db_system_measure_weight_sys_id);
            int measureRepSysId = res.getInteger(R.integer.db_system_measure_rep_sys_id);
            int measureRepLeftSysId = res.getInteger(R.integer.db_system_measure_rep_left_sys_id);
            int measureRepRightSysId = res.getInteger(R.integer.db_system_measure_rep_right_sys_id);
            int measureTimeSysId = res.getInteger(R.integer.db_system_measure_time_sys_id);
            int measureDistSysId = res.getInteger(R.integer.db_system_measure_distance_sys_id);

            // Order matters: a set holding weight, rep, rep-left and rep-right matches the first
            // branch and uses only weight*rep. A set matching no pattern scores 0.
            if (UiUtils.contains(listMeasures, measureWeightSysId, measureRepSysId)) {
                workload = calculateWorkloadWeightRep(listMeasures);

            } else if (UiUtils.contains(listMeasures, measureWeightSysId,
                    measureRepLeftSysId, measureRepRightSysId)) {
                workload = calculateWorkloadWeightRepLeftRight(listMeasures);

            } else if (UiUtils.contains(listMeasures, measureTimeSysId, measureDistSysId)) {
                workload = calculateWorkloadDistTime(listMeasures);

            } else {
                workload = new BigDecimal("0");
            }
        }

        return workload;
    }

    /**
     * Multiply listed values.
     *
     * @param listMeasures  list of measures
     * @return              multiplying
     */
    private static BigDecimal multiplyMeasures(List<Measure> listMeasures) {

        // Starts at 1 so an empty list of measures yields 1, not 0.
        BigDecimal result = new BigDecimal("1");

        for (Measure m : listMeasures) {
            try {
                // The first value that BigDecimal cannot parse (or a null value) makes the whole
                // product 0 and stops the loop.
                result = result.multiply(new BigDecimal(m.getValue()));
            } catch (Exception e) {
                e.printStackTrace();
                result = new BigDecimal("0");
                break;
            }
        }

        return result;
    }

    /**
     * Get workload = 'distance^2/time' if measure system is aerobic.
     *
     * @param listMeasures  list of measures
     * @return              WLD value
     */
    private static BigDecimal calculateWorkloadDistTime(List<Measure> listMeasures) {

        Resources res = ApplicationGB.getContext().getResources();

        int measureDistSysId = res.getInteger(R.integer.db_system_measure_distance_sys_id);
        int measureTimeSysId = res.getInteger(R.integer.db_system_measure_time_sys_id);

        BigDecimal dist = new BigDecimal("0");
        BigDecimal time = new BigDecimal("0");

        try {
            // If a measure identifier appears more than once, the last value read wins. Any
            // unparsable value makes the result 0.
            for (Measure m : listMeasures) {
                if (m.getSysId() == measureDistSysId) {
                    dist = new BigDecimal(m.getValue());
                } else if (m.getSysId() == measureTimeSysId) {
                    time = new BigDecimal(m.getValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new BigDecimal("0");
        }

        // Rounded to a whole number, half up; zero time gives 0 instead of dividing by zero. For
        // example dist 5 and time 3 give 25/3 = 8.33, returned as 8.
        return time.signum() != 0
                ? dist.multiply(dist).divide(time, 0, RoundingMode.HALF_UP)
                : new BigDecimal("0");
    }

    /**
     * Get workload = 'weight*repeat' if measure system is two parameter.
     *
     * @param listMeasures  list of measures
     * @return              WLD value
     */
    private static BigDecimal calculateWorkloadWeightRep(List<Measure> listMeasures) {

        Resources res = ApplicationGB.getContext().getResources();

        int measureWeightSysId = res.getInteger(R.integer.db_system_measure_weight_sys_id);
        int measureRepSysId = res.getInteger(R.integer.db_system_measure_rep_sys_id);

        BigDecimal weight = new BigDecimal("0");
        BigDecimal rep = new BigDecimal("0");

        try {
            for (Measure m : listMeasures) {
                if (m.getSysId() == measureWeightSysId) {
                    weight = new BigDecimal(m.getValue());
                } else if (m.getSysId() == measureRepSysId) {
                    rep = new BigDecimal(m.getValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new BigDecimal("0");
        }

        // For example weight 20.5 and rep 10 give 205.0; a missing measure stays 0, so the product
        // is 0.
        return weight.multiply(rep);
    }

    /**
     * Get workload = 'weight*(repLeft+repRight)' if measure system has left and right repeats.
     *
     * @param listMeasures  list of measures
     * @return              WLD value
     */
    private static BigDecimal calculateWorkloadWeightRepLeftRight(List<Measure> listMeasures) {

        BigDecimal weight = new BigDecimal("0");
        BigDecimal repLeft = new BigDecimal("0");
        BigDecimal repRight = new BigDecimal("0");

        try {
            for (Measure m : listMeasures) {
                // The system identifiers are read from resources on every comparison; they are
                // constants, so the result equals reading them once before the loop.
                if (m.getSysId() == ApplicationGB.getContext().getResources()
                        .getInteger(R.integer.db_system_measure_weight_sys_id)) {

                    weight = new BigDecimal(m.getValue());

                } else if (m.getSysId() == ApplicationGB.getContext().getResources()
                        .getInteger(R.integer.db_system_measure_rep_left_sys_id)) {

                    repLeft = new BigDecimal(m.getValue());

                } else if (m.getSysId() == ApplicationGB.getContext().getResources()
                        .getInteger(R.integer.db_system_measure_rep_right_sys_id)) {

                    repRight = new BigDecimal(m.getValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new BigDecimal("0");
        }

        // For example weight 10, repLeft 8 and repRight 6 give 10*(6+8) = 140.
        return weight.multiply(repRight.add(repLeft));
    }

    /**
     * Check if list of measures contains list of measure system identifiers.
     *
     * @param listMeasures  list of measures
     * @param measureSysIds measure system identifiers
     * @return 'true' if list contains measures with all specified identifiers
     */
    public static boolean contains(final List<Measure> listMeasures, final Integer... measureSysIds) {

        // Only presence is checked: duplicates in either list are ignored, and an empty identifier
        // list always returns true.
        List<Integer> listMeasureSysId = new ArrayList<>();
        for (Measure measure : listMeasures) {
            listMeasureSysId.add(measure.getSysId());
        }

        return listMeasureSysId.containsAll(Arrays.asList(measureSysIds));
    }

    /**
     * Get total workload for list of exercises.
     *
     * @param databaseHelper    database helper
     * @param listExercises     list of exercises
     * @param isExport          'true' if workload is formatted for export
     * @param considerNotFixedSets 'true' if need to consider not fixed sets
     * @return  total workload
     */
    public static String getTotalWorkload(ORMDBHelper databaseHelper, List<Exercise> listExercises,
                                          boolean isExport, boolean considerNotFixedSets) {

        BigDecimal totalWorkload = new BigDecimal("0");
        BigDecimal totalWorkloadWeight = new BigDecimal("0");
        BigDecimal totalWorkloadAerobic = new BigDecimal("0");
        MeasureService measureSystemSP = new MeasureService(databaseHelper);
        // Read once so every exercise is split by the same rule; without mapped measures all
        // workloads go into one total and the weight/aerobic split is not used.
        boolean hasMappedMeasures = measureSystemSP.hasMappedMeasures();

        for (Exercise exercise : listExercises) {

            List<Set> listSets = exercise.getListSets();
            BigDecimal total = calculateWorkload(listSets, databaseHelper, considerNotFixedSets);

            if (!hasMappedMeasures) {
                totalWorkload = totalWorkload.add(total);
            } else if (!isAerobicExercise(exercise)) {
                totalWorkloadWeight = totalWorkloadWeight.add(total);
            } else {
                totalWorkloadAerobic = totalWorkloadAerobic.add(total);
            }
        }

        String value = Formatter.formatValue(totalWorkload.toString());
        String valueWeight = Formatter.formatValue(totalWorkloadWeight.toString());
        String valueAerobic = Formatter.formatValue(totalWorkloadAerobic.toString());

        String result;
        if (!hasMappedMeasures) {
            // Export output prefixes "V = "; on screen only the formatted number is shown.
            result = (isExport ? "V = " : "") + value;

        } else {
            Context context = ApplicationGB.getContext();

            // Both format strings take the formatted value as their single argument; weight and
            // aerobic lines are always both present, separated by a newline.
            result = String.format(isExport ? context.getString(R.string.workload_export_weight):
                    context.getString(R.string.workload_weight), valueWeight)
                    + "\n" + String.format(isExport ? context.getString(R.string.workload_export_aerobic):
                    context.getString(R.string.workload_aerobic), valueAerobic);
        }

        return result;
    }

    /**
     * Get workload for one exercise containing own list of sets.
     *
     * @param databaseHelper    database helper
     * @param exercise          exercise
     * @param considerNotFixedSets 'true' if need to consider not fixed sets
     * @return  workload for exercise
     */
    public static String getWorkload(ORMDBHelper databaseHelper, Exercise exercise, boolean considerNotFixedSets) {

        BigDecimal totalWorkload = new BigDecimal("0");
        BigDecimal totalWorkloadWeight = new BigDecimal("0");
        BigDecimal totalWorkloadAerobic = new BigDecimal("0");
        MeasureService measureSystemSP = new MeasureService(databaseHelper);
        boolean hasMappedMeasures = measureSystemSP.hasMappedMeasures();

        List<Set> listSets = exercise.getListSets();
        BigDecimal total = calculateWorkload(listSets, databaseHelper, considerNotFixedSets);

        String result;
        if (!hasMappedMeasures) {
            // The totals start at 0, so adding to them returns just the exercise workload; they
            // only keep the shape of getTotalWorkload.
            result = Formatter.formatValue(totalWorkload.add(total).toString());

        } else {
            Context context = ApplicationGB.getContext();

            if (!isAerobicExercise(exercise)) {
                String valueWeight = Formatter.formatValue(totalWorkloadWeight.add(total).toString());
                result = String.format(context.getString(R.string.result_weight), valueWeight);
            } else {
                String valueAerobic = Formatter.formatValue(totalWorkloadAerobic.add(total).toString());
                result = String.format(context.getString(R.string.result_aerobic), valueAerobic);
            }
        }

        return result;
    }

    /**
     * Check if exercise is aerobic.
     *
     * @param exercise exercise
     * @return 'true' if exercise is aerobic
     */
    public static boolean isAerobicExercise(Exercise exercise) {

        Resources res = ApplicationGB.getContext().getResources();

        int measureTimeSysId = res.getInteger(R.integer.db_system_measure_time_sys_id);
        int measureDistSysId = res.getInteger(R.integer.db_system_measure_distance_sys_id);

        List<Measure> listMeasures = exercise.getListMeasures();

        // Aerobic means the exercise's measures include both the time and the distance system
        // identifiers.
        return UiUtils.contains(listMeasures, measureTimeSysId, measureDistSysId);
    }

    /**
     * Get status bar height of device.
     */
    public static int getStatusBarHeight() {

        int result = 0;
        Resources res = ApplicationGB.getContext().getResources();

        // Looks up the platform dimension by name; returns 0 when the platform does not define it.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }

        return result;
    }

    /**
     * Get height of toolbar.
     *
     * @param context context
     * @return toolbar height
     */
    public static int getToolbarHeight(Context context) {

        int toolbarHeight = 0;

        // Before Lollipop the app's own toolbar_height dimension is used; afterwards the theme's
        // actionBarSize, or 0 if the theme does not resolve it.
        if (!SystemUtils.isPreLollipop()) {
            TypedValue tv = new TypedValue();
            if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                toolbarHeight = TypedValue.complexToDimensionPixelOffset(tv.data, ApplicationGB.getContext()
                        .getResources().getDisplayMetrics());
            }
        } else {
            toolbarHeight = ApplicationGB.getContext().getResources()
                    .getDimensionPixelOffset(R.dimen.toolbar_height);
        }

        return toolbarHeight;
    }

    /**
     * Convert items to adapter items.
     *
     * @param <T>       item generic type
     * @param items    list of items
     * @return          list of adapter items
     */
    public static <T> List<AdapterItem> convertToAdapterItems(List<T> items) {

        List<AdapterItem> adapterItems = new ArrayList<>();

        for (T item : items) {
            // Every item gets the same type value 1.
            adapterItems.add(new AdapterItem(item, 1));
        }

        return adapterItems;
    }

    /**
     * Init main toolbar subtitle.
     *
     * @param activity  activity
     * @param subTitle  toolbar subtitle
     */
    public static void initToolbarSubtitle(Activity activity, String subTitle) {

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        toolbar.setSubtitle(subTitle);

        try {
            // The subtitle text view is a private field of the toolbar; it exists only after
            // setSubtitle above, so the order must stay. On failure the subtitle keeps its default
            // style.
            Field field = toolbar.getClass().getDeclaredField("mSubtitleTextView");
            field.setAccessible(true);
            TextView st = (TextView) field.get(toolbar);
            st.setTextColor(ContextCompat.getColor(activity, android.R.color.white));
            st.setSingleLine(false);
            st.setMaxLines(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Set status bar color with value.
     *
     * @param activity  activity
     * @param color  color value
     */
    public static void setStatusBarColor(Activity activity, @ColorRes int color) {

        // Status bar color can only be set from Lollipop on; older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, color));
        }
    }

    /**
     * Fade in animation for view.
     *
     * @param animationDurationSec corresponding animation duration
     * @param view the view which should be animated
     */
    public static void fadeInAnimation(final View view, long animationDurationSec) {
        // The duration is given in whole seconds; the view is made visible only when the animation
        // ends, so a view that is not yet visible stays hidden while it fades in.
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(TimeUnit.SECONDS.toMillis(animationDurationSec));

        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        view.startAnimation(fadeIn);
    }

}
