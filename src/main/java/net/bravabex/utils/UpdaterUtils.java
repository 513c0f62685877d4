/*
 * Shows a what's-new dialog once the installed version code rises above the one stored in system
 * preferences, and runs one-time preference migrations on the way. showNewDialog loads the stored
 * code into a static field, builds the dialog view, then writes the current code back so the same
 * version does not show it again. setVisibleVersion walks a fixed chain of version steps, and
 * setVisible both reveals a step's change list and bumps the static field, which makes the next
 * step's condition true. Migration helpers hang off particular steps, so each runs only when the
 * upgrade starts at or below that step.
 */
package net.bravabex.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import net.bravabex.R;
import net.bravabex.activities.mapping.ActivityMappingMeasure;
import net.bravabex.preferences.DefaultPreferences;
import net.bravabex.preferences.SystemPreferences;
import net.bravabex.preferences.singletons.SingleDefaultPreferences;
import net.bravabex.ui.Dialogs;

public class UpdaterUtils {

    /**
     * Starts as the stored version code and is advanced step by step by setVisibleVersion and
     * setVisible, so after a dialog is built it no longer holds the stored value.
     */
    private static int versionCodeSystem;

    /**
     * Returns true only when a dialog was shown. When the installed code is equal or lower, for
     * example on the same version or after a downgrade, nothing is shown or saved and false is
     * returned.
     */
    public static boolean showNewDialog(Activity activity,
                                        SystemPreferences preferencesSystem,
                                        DialogInterface.OnCancelListener cancelListener) {
        boolean dialogCreated = false;

        // Must be assigned before setVisibleVersion runs, because that method reads this static
        // value as its starting step.
        versionCodeSystem = preferencesSystem.getVersionCode();
        int versionCode = SystemUtils.getAppVersionCode(activity);
        if (versionCode > versionCodeSystem) {
            View view = UiUtils.getViewById(activity, R.layout.dialog_new);
            // Besides revealing change lists this runs the migrations, so they finish before the
            // dialog appears and before the new code is saved.
            setVisibleVersion(view, activity, preferencesSystem);
            AlertDialog dialog = Dialogs.showViewDialogWithoutButtons(
                    activity, activity.getString(R.string.list_changes), view);
            dialog.setOnCancelListener(cancelListener);

            // Saved only after the view and migrations are done; if any of them throws, the old
            // code stays stored.
            preferencesSystem.setVersionCode(versionCode);
            dialogCreated = true;
        }
        return dialogCreated;
    }

    private static void setVisibleVersion(View view, Activity activity,
                                          SystemPreferences preferencesSystem) {
        DefaultPreferences preferencesDefault = SingleDefaultPreferences.getInstance();
        // Each if tests the value left by the ones above it, so from the starting step the chain
        // falls through to the end. For example, a stored 77 reveals new_v78, new_v79 and new_v80
        // and ends at 80. A stored 0, or 80 and above, matches no step and reveals nothing.
        if (versionCodeSystem == 1) {
            setVisible(view, R.id.new_v2);
        }
        if (versionCodeSystem == 2) {
            setVisible(view, R.id.new_v3);
        }
        if (versionCodeSystem == 3) {
            setVisible(view, R.id.new_v4);
        }
        if (versionCodeSystem == 4) {
            setVisible(view, R.id.new_v5);
        }
        if (versionCodeSystem == 5) {
            setVisible(view, R.id.new_v6);
        }
        if (versionCodeSystem == 6) {
            setVisible(view, R.id.new_v7);
        }
        if (versionCodeSystem == 7) {
            setVisible(view, R.id.new_v8);
        }
        if (versionCodeSystem == 8) {
            setVisible(view, R.id.new_v9);
        }
        if (versionCodeSystem == 9) {
            setVisible(view, R.id.new_v10);
        }
        if (versionCodeSystem == 10) {
            setVisible(view, R.id.new_v11);
        }
        if (versionCodeSystem == 11) {
            setVisible(view, R.id.new_v12);
        }
        if (versionCodeSystem == 12) {
            setVisible(view, R.id.new_v13);
        }
        if (versionCodeSystem == 13) {
            setVisible(view, R.id.new_v14);
        }
        if (versionCodeSystem == 14) {
            setVisible(view, R.id.new_v15);
        }
        if (versionCodeSystem == 15) {
            setVisible(view, R.id.new_v16);
        }
        if (versionCodeSystem == 16) {
            setVisible(view, R.id.new_v17);
        }
        if (versionCodeSystem == 17) {
            setVisible(view, R.id.new_v18);
        }
        if (versionCodeSystem == 18) {
            setVisible(view, R.id.new_v19);
        }
        if (versionCodeSystem == 19) {
            setVisible(view, R.id.new_v20);
        }
        if (versionCodeSystem == 20) {
            setVisible(view, R.id.new_v21);
        }
        if (versionCodeSystem == 21) {
            setVisible(view, R.id.new_v22);
        }
        if (versionCodeSystem == 22) {
            setVisible(view, R.id.new_v23);
        }
        if (versionCodeSystem == 23) {
            setVisible(view, R.id.new_v24);
        }
        if (versionCodeSystem == 24) {
            setVisible(view, R.id.new_v25);
        }
        if (versionCodeSystem == 25) {
            setVisible(view, R.id.new_v26);
        }

        // Steps 26 and 27 have no change list; the bare increments keep the chain going, so a
        // start at 26 or 27 still reaches step 28.
        if (versionCodeSystem == 26) {
            versionCodeSystem++;
        }
        if (versionCodeSystem == 27) {
            versionCodeSystem++;
        }
        if (versionCodeSystem == 28) {
            setVisible(view, R.id.new_v29);

            // These migrations run for any start from 1 to 28, after the step 29 list has been
            // revealed, and they run in this order.
            checkAutosubstitution(activity, preferencesDefault);
            checkMelodyVolume(activity, preferencesDefault);
            checkBacklightTime(activity, preferencesDefault);
            checkWakelock(activity, preferencesDefault);
            checkAcra(preferencesDefault);
        }
        if (versionCodeSystem == 29) {
            setVisible(view, R.id.new_v30);
        }
        if (versionCodeSystem == 30) {
            setVisible(view, R.id.new_v31);
        }
        if (versionCodeSystem == 31) {
            setVisible(view, R.id.new_v32);
        }
        if (versionCodeSystem == 32) {
            setVisible(view, R.id.new_v33);
        }
        if (versionCodeSystem == 33) {
            setVisible(view, R.id.new_v34);
        }
        if (versionCodeSystem == 34) {
            setVisible(view, R.id.new_v35);

            // Runs for starts up to 34, before checkResult2 at step 74. A position of 3 is first
            // moved to 4 here, and checkResult2 then leaves 4 alone, so an old 3 ends as 4.
            checkResult1(preferencesSystem);
        }
        if (versionCodeSystem == 35) {
            setVisible(view, R.id.new_v36);
        }
        if (versionCodeSystem == 36) {
            setVisible(view, R.id.new_v37);
        }
        if (versionCodeSystem == 37) {
            setVisible(view, R.id.new_v38);

            // Runs for starts up to 37, after checkAutosubstitution at step 28 has had its chance
            // to fill the v2 autosubstitution key.
            checkStringValues(activity, preferencesDefault);
        }
        if (versionCodeSystem == 38) {
            setVisible(view, R.id.new_v39);
        }
        if (versionCodeSystem == 39) {
            setVisible(view, R.id.new_v40);
        }
        if (versionCodeSystem == 40) {
            setVisible(view, R.id.new_v41);
        }
        if (versionCodeSystem == 41) {
            setVisible(view, R.id.new_v42);
        }

        // Steps 42, 44 and 47 have no change list and are skipped the same way as 26 and 27.
        if (versionCodeSystem == 42) {
            versionCodeSystem++;
        }
        if (versionCodeSystem == 43) {
            setVisible(view, R.id.new_v44);
        }
        if (versionCodeSystem == 44) {
            versionCodeSystem++;
        }
        if (versionCodeSystem == 45) {
            setVisible(view, R.id.new_v46);
        }
        if (versionCodeSystem == 46) {
            setVisible(view, R.id.new_v47);
        }

        if (versionCodeSystem == 47) {
            versionCodeSystem++;
        }
        if (versionCodeSystem == 48) {
            setVisible(view, R.id.new_v49);

            // For starts up to 48 this opens the measure mapping screen over the activity that
            // shows the dialog.
            loadMappingMeasures(activity);
        }
        if (versionCodeSystem == 49) {
            setVisible(view, R.id.new_v50);
        }
        if (versionCodeSystem == 50) {
            setVisible(view, R.id.new_v51);
        }
        if (versionCodeSystem == 51) {
            setVisible(view, R.id.new_v52);
        }
        if (versionCodeSystem == 52) {
            setVisible(view, R.id.new_v53);
        }

        if (versionCodeSystem == 53) {
            setVisible(view, R.id.new_v54);
        }
        if (versionCodeSystem == 54) {
            setVisible(view, R.id.new_v55);
        }
        if (versionCodeSystem == 55) {
            setVisible(view, R.id.new_v56);
        }
        if (versionCodeSystem == 56) {
            setVisible(view, R.id.new_v57);
        }
        if (versionCodeSystem == 57) {
            setVisible(view, R.id.new_v58);
        }
        if (versionCodeSystem == 58) {
            setVisible(view, R.id.new_v59);
        }
        if (versionCodeSystem == 59) {
            setVisible(view, R.id.new_v60);

            // For starts up to 59 the review start time is reset to the current time in
            // milliseconds.
            preferencesSystem.setStartDateForReview(System.currentTimeMillis());
        }
        if (versionCodeSystem == 60) {
            setVisible(view, R.id.new_v61);
        }
        if (versionCodeSystem == 61) {
            setVisible(view, R.id.new_v62);
        }
        if (versionCodeSystem == 62) {
            setVisible(view, R.id.new_v63);
        }
        if (versionCodeSystem == 63) {
            setVisible(view, R.id.new_v64);
        }
        if (versionCodeSystem == 64) {
            setVisible(view, R.id.new_v65);
        }
        if (versionCodeSystem == 65) {
            setVisible(view, R.id.new_v66);
        }
        if (versionCodeSystem == 66) {
            setVisible(view, R.id.new_v67);

            // For starts up to 66 the stored set-fix flag is inverted once.
            checkSetFixing(activity, preferencesDefault);
        }
        if (versionCodeSystem == 67) {
            setVisible(view, R.id.new_v68);
        }
        if (versionCodeSystem == 68) {
            setVisible(view, R.id.new_v69);
        }

        if (versionCodeSystem == 69) {
            setVisible(view, R.id.new_v70);
        }
        if (versionCodeSystem == 70) {
            setVisible(view, R.id.new_v71);
        }
        if (versionCodeSystem == 71) {
            setVisible(view, R.id.new_v72);
        }
        if (versionCodeSystem == 72) {
            setVisible(view, R.id.new_v73);
        }
        if (versionCodeSystem == 73) {
            setVisible(view, R.id.new_v74);
        }
        if (versionCodeSystem == 74) {
            setVisible(view, R.id.new_v75);

            // For starts up to 74 both the Instagram and share start times are reset to the same
            // moment.
            preferencesSystem.setStartDateForInstagram(System.currentTimeMillis());
            preferencesSystem.setStartDateForShare(System.currentTimeMillis());

            checkResult2(preferencesSystem);
        }
        if (versionCodeSystem == 75) {
            setVisible(view, R.id.new_v76);
        }
        if (versionCodeSystem == 76) {
            setVisible(view, R.id.new_v77);
        }
        if (versionCodeSystem == 77) {
            setVisible(view, R.id.new_v78);
        }
        if (versionCodeSystem == 78) {
            setVisible(view, R.id.new_v79);
        }
        // Step 79 is the last; after it the field holds 80.
        if (versionCodeSystem == 79) {
            setVisible(view, R.id.new_v80);
        }
    }

    // Shows the change list of the next version and advances to it
    private static void setVisible(View view, int id) {
        TextView text = (TextView) view.findViewById(id);
        text.setVisibility(View.VISIBLE);
        // Removing this increment would stop the chain after the first matching step, so only one
        // change list would show and later migrations would not run.
        versionCodeSystem++;
    }

    /**
     * Moves the old boolean autosubstitution setting to the string-valued v2 key. True is written
     * as value2, false writes nothing, and the old key is removed either way; a missing old key
     * leaves everything untouched.
     */
    private static void checkAutosubstitution(Activity activity,
                                              DefaultPreferences preferencesDefault) {
        String autosubstitution_key = activity.getString(R.string.prefs_workout_autosubstitution_key);
        if (preferencesDefault.contains(autosubstitution_key)) {
            boolean autosubstitution = preferencesDefault.getBoolean(autosubstitution_key, false);
            if (autosubstitution) {
                preferencesDefault.setString(activity.getString(R.string.prefs_workout_autosubstitution_key_v2),
                        activity.getString(R.string.prefs_workout_autosubstitution_value2));
            }
            preferencesDefault.remove(autosubstitution_key);
        }
    }

    /**
     * Moves the old boolean melody volume to the int v2 key: true becomes 10, false writes
     * nothing, and the old key is removed in both cases.
     */
    private static void checkMelodyVolume(Activity activity,
                                          DefaultPreferences preferencesDefault) {
        String melody_volume_key = activity.getString(R.string.prefs_melody_melody_volume_key);
        if (preferencesDefault.contains(melody_volume_key)) {
            boolean melodyVolume = preferencesDefault.getBoolean(melody_volume_key, false);
            if (melodyVolume) {
                preferencesDefault.setInt(activity.getString(R.string.prefs_melody_melody_volume_key_v2), 10);
            }
            preferencesDefault.remove(melody_volume_key);
        }
    }

    /**
     * Raises a stored backlight time below 5 to "5"; for example "3" becomes "5", while "10" or a
     * missing key is left as is. The value is stored as a string, and one that is not an integer
     * makes Integer.parseInt throw NumberFormatException.
     */
    private static void checkBacklightTime(Activity activity,
                                           DefaultPreferences preferencesDefault) {
        String backlightTime = preferencesDefault.getString(activity.getString(R.string.prefs_backlight_backlight_time_key), null);
        if (backlightTime != null) {
            if (Integer.parseInt(backlightTime) < 5) {
                preferencesDefault.setString(activity.getString(R.string.prefs_backlight_backlight_time_key), String.valueOf(5));
            }
        }
    }

    /**
     * Copies a true workout screen flag to the wakelock key and removes the old key; a false flag
     * is only removed, so the wakelock key keeps whatever it had.
     */
    private static void checkWakelock(Activity activity,
                                      DefaultPreferences preferencesDefault) {
        String workout_screen_key = activity.getString(R.string.prefs_workout_screen_key);
        if (preferencesDefault.contains(workout_screen_key)) {
            boolean workoutScreen = preferencesDefault.getBoolean(workout_screen_key, false);
            if (workoutScreen) {
                preferencesDefault.setBoolean(activity.getString(R.string.prefs_screen_wakelock_key), workoutScreen);
            }
            preferencesDefault.remove(workout_screen_key);
        }
    }

    /**
     * Sets the ACRA enable flag to true whatever was stored before.
     */
    private static void checkAcra(DefaultPreferences preferencesDefault) {
        preferencesDefault.setBoolean("acra.enable", true);
    }

    /**
     * Moves statistics spinner position 3 to 4; every other position is kept.
     */
    private static void checkResult1(SystemPreferences preferencesSystem) {
        int currentResult = preferencesSystem.getStatisticsSpinnerResultPos();
        if (currentResult == 3) {
            int result_logic_count = 4;
            preferencesSystem.setStatisticsSpinnerResultPos(result_logic_count);
        }
    }

    /**
     * Rotates the statistics spinner positions: 1 becomes 2, 2 becomes 3 and 3 becomes 1, while 0
     * and anything above 3 stay as they are.
     */
    private static void checkResult2(SystemPreferences preferencesSystem) {
        int currentResult = preferencesSystem.getStatisticsSpinnerResultPos();
        if (currentResult == 1) {
            int result_timed = 2;
            preferencesSystem.setStatisticsSpinnerResultPos(result_timed);
        } else if (currentResult == 2) {
            int result_reps_time = 3;
            preferencesSystem.setStatisticsSpinnerResultPos(result_reps_time);
        } else if (currentResult == 3) {
            int result_logic_timed = 1;
            preferencesSystem.setStatisticsSpinnerResultPos(result_logic_timed);
        }
    }

    /**
     * Rewrites two string preferences from two legacy literal values each to values taken from
     * string resources.
     */
    private static void checkStringValues(Activity activity,
                                          DefaultPreferences preferencesDefault) {
        String workouts_choice_key = activity.getString(R.string.prefs_workouts_choice_key);
        String value_workouts_choice =
                preferencesDefault.getString(workouts_choice_key, "");
        switch (value_workouts_choice) {
            case "Упражнения":
                value_workouts_choice = activity.getString(R.string.prefs_workouts_choice_value2);
                break;
            case "Комплекс":
                value_workouts_choice = activity.getString(R.string.prefs_workouts_choice_value3);
                break;
            default:
                value_workouts_choice = activity.getString(R.string.prefs_workouts_choice_value1);
        }
        preferencesDefault.setString(workouts_choice_key, value_workouts_choice);

        String autosubstitution_key_v2 = activity.getString(R.string.prefs_workout_autosubstitution_key_v2);
        // Same mapping rule as above: the two literals become value2 and value3, and anything
        // else, including a missing key, becomes value1.
        String value_autosubstitution =
                preferencesDefault.getString(autosubstitution_key_v2, "");
        switch (value_autosubstitution) {
            case "Из предыдущего подхода":
                value_autosubstitution = activity.getString(R.string.prefs_workout_autosubstitution_value2);
                break;
            case "Из предыдущей тренировки":
                value_autosubstitution = activity.getString(R.string.prefs_workout_autosubstitution_value3);
                break;
            default:
                value_autosubstitution = activity.getString(R.string.prefs_workout_autosubstitution_value1);
        }
        preferencesDefault.setString(autosubstitution_key_v2, value_autosubstitution);
    }

    /**
     * Opens ActivityMappingMeasure with the substitute_measures extra set to true.
     */
    private static void loadMappingMeasures(Activity activity) {
        Intent intent = new Intent(activity, ActivityMappingMeasure.class);
        intent.putExtra("substitute_measures", true);
        activity.startActivity(intent);
    }

    /**
     * Inverts the stored set-fix boolean when the key exists, so true is saved as false and false
     * as true; a missing key is not created.
     */
    private static void checkSetFixing(Activity activity, DefaultPreferences preferencesDefault) {
        String set_fix_key = activity.getString(R.string.prefs_set_fix_key);
        if (preferencesDefault.contains(set_fix_key)) {
            boolean setFix = preferencesDefault.getBoolean(set_fix_key, false);
            preferencesDefault.setBoolean(activity.getString(R.string.prefs_set_fix_key), !setFix);
        }
    }
}
