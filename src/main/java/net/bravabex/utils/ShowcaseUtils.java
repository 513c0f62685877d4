/*
 * Builds single-use MaterialShowcaseView tutorial overlays with the app's shared styling, and lets
 * callers check or reset their stored progress. Every public builder starts from
 * getDefaultBuilder, which sets the mask colour, the message, the dismiss text and the single-use
 * id. The builder then adds a target, a shape or a listener before building. Stored state is keyed
 * by sequenceId, so isShowcaseNeverStarted and resetSequence must get the same id the overlay was
 * built with.
 */
package net.bravabex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.view.View;

import net.bravabex.R;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.PrefsManager;

public class ShowcaseUtils {

    /**
     * Each constant is passed as a sequenceId, and stored showcase state is looked up by this
     * exact string. The values must stay distinct, and renaming one leaves the state stored under
     * the old string behind.
     */
    public static final String ACTIVITY_HOME_SHOWCASE_ID = "activity_home_showcase_id";
    public static final String ACTIVITY_HOME_SHOWCASE_ID_CONTINUE = "activity_home_showcase_id_continue";
    public static final String ACTIVITY_HOME_SHOWCASE_ID_DRAWER = "activity_home_showcase_id_drawer";
    public static final String ACTIVITY_HOME_SHOWCASE_ID_SUITABLE_FOR_ME_PROGRAM = "activity_home_showcase_id_suitable_for_me_program";

    public static final String ACTIVITY_MUSCLE_EXERCISE_SHOWCASE_ID_INFO = "activity_muscle_exercise_showcase_id_info";

    public static final String ACTIVITY_EXERCISE_LIST_SHOWCASE_ID_EDIT = "activity_exercise_list_showcase_id_edit";

    public static final String ACTIVITY_WORKOUT_SHOWCASE_ID = "activity_workout_showcase_id";
    public static final String ACTIVITY_WORKOUT_SHOWCASE_ID_FINISH = "activity_workout_showcase_id_finish";
    public static final String ACTIVITY_WORKOUT_SHOWCASE_ID_TIMER = "activity_workout_showcase_id_timer";

    public static final String ACTIVITY_SHOP_SHOWCASE_ID_INFO = "activity_shop_showcase_id_info";

    public static final String ACTIVITY_TRAINING_PROCESS_SHOWCASE_ID = "activity_training_process_showcase_id";
    public static final String ACTIVITY_TRAINING_PROCESS_SHOWCASE_ID_FULL = "activity_training_process_showcase_id_full";
    public static final String ACTIVITY_TRAINING_PROCESS_SHOWCASE_ID_CONTINUE = "activity_training_process_showcase_id_continue";

    public static final String ACTIVITY_SORT_EXERCISES_SHOWCASE_ID_ICON = "activity_sort_exercises_showcase_id_icon";

    public static final String ACTIVITY_SORT_EXERCISES_CHOOSE_COMPLEX_SHOWCASE_ID = "activity_sort_exercises_choose_complex_showcase_id";
    public static final String ACTIVITY_SORT_EXERCISES_CHOOSE_COMPLEX_SHOWCASE_ID_BEGIN = "activity_sort_exercises_choose_complex_showcase_id_begin";
    public static final String ACTIVITY_SORT_EXERCISES_CHOOSE_COMPLEX_SHOWCASE_ID_PLAN = "activity_sort_exercises_choose_complex_showcase_id_plan";

    public static final String ACTIVITY_TRAINING_DAYS_SHOWCASE_ID = "activity_training_days_showcase_id";
    public static final String ACTIVITY_TRAINING_DAYS_SHOWCASE_ID_DESCRIPTION = "activity_training_days_showcase_id_description";
    public static final String ACTIVITY_TRAINING_DAYS_SHOWCASE_ID_FULL = "activity_training_days_showcase_id_full";

    /**
     * Differs from the listener variant of getShowcaseView in two ways: the target is highlighted
     * with a rectangle, and the caller picks the dismiss text. If configuring the target throws,
     * the exception is only printed and the overlay is still built with whatever settings were
     * applied before the failure. An exception from build itself is not caught.
     */
    public static MaterialShowcaseView getShowcaseViewForSuitablePrograms(Activity activity, String sequenceId, View view, @StringRes int message, IShowcaseListener listener, @StringRes int dismiss){
        MaterialShowcaseView.Builder builder = getDefaultBuilder(activity, sequenceId, message, dismiss);

        try {
            builder.setTarget(view).withRectangleShape().setListener(listener);
        } catch (Exception e){
            e.printStackTrace();
        }

        return builder.build();
    }

    /**
     * Uses the default dismiss text. A failure in setTarget or setListener is printed and the
     * overlay is built anyway, while errors from build reach the caller.
     */
    public static MaterialShowcaseView getShowcaseView(Activity activity, String sequenceId, View view, @StringRes int message, IShowcaseListener listener){
        MaterialShowcaseView.Builder builder = getDefaultBuilder(activity, sequenceId, message);

        try {
            builder.setTarget(view).setListener(listener);
        } catch (Exception e){
            e.printStackTrace();
        }

        return builder.build();
    }

    /**
     * Unlike the listener variants, build runs inside the try, so any failure returns null and
     * callers must check for it.
     */
    public static MaterialShowcaseView getShowcaseView(Activity activity, String sequenceId, View view, @StringRes int message){
        MaterialShowcaseView.Builder builder = getDefaultBuilder(activity, sequenceId, message);
        MaterialShowcaseView sc = null;
        try {
            sc = builder.setTarget(view).build();
        } catch (Exception e){
            e.printStackTrace();
        }

        return sc;
    }

    /**
     * Builds an overlay with no target and no highlight shape, so the message shows over the mask
     * alone. Returns null if building throws.
     */
    public static MaterialShowcaseView getShowcaseView(Activity activity, String sequenceId, @StringRes int message){
        MaterialShowcaseView.Builder builder = getDefaultBuilder(activity, sequenceId, message);
        MaterialShowcaseView sc = null;
        try {
            sc = builder.withoutShape().build();
        } catch (Exception e){
            e.printStackTrace();
        }

        return sc;
    }

    /**
     * Supplies the shared showcase_dismiss_button text for overlays that don't choose their own.
     */
    private static MaterialShowcaseView.Builder getDefaultBuilder(Activity activity, String sequenceId, @StringRes int message){
        return getDefaultBuilder(activity, sequenceId, message, R.string.showcase_dismiss_button);
    }

    /**
     * The message is resolved to text at once with getString, so a bad resource id fails here with
     * Resources.NotFoundException. The dismiss id is handed on unresolved.
     */
    private static MaterialShowcaseView.Builder getDefaultBuilder(Activity activity, String sequenceId, @StringRes int message, @StringRes int dismiss){
        MaterialShowcaseView.Builder builder = new MaterialShowcaseView.Builder(activity)
                .setMaskColour(ContextCompat.getColor(activity, R.color.showcase_background))
                .singleUse(sequenceId)
                .setContentText(activity.getResources().getString(message))
                .setDismissTextColor(ContextCompat.getColor(activity, R.color.app_base_yellow))
                .setDismissText(dismiss);

        return builder;
    }

    /**
     * Reads the int stored under "status_" plus sequenceId in the material_showcaseview_prefs
     * file. If no entry exists, the default SEQUENCE_NEVER_STARTED comes back, so an id that was
     * never recorded counts as never started. Any other stored status gives false.
     */
    public static boolean isShowcaseNeverStarted(Activity activity, String sequenceId){
        SharedPreferences showcasePrefs = activity.getSharedPreferences("material_showcaseview_prefs", Context.MODE_PRIVATE);

        int showcaseExerciseStatus = showcasePrefs.getInt("status_" + sequenceId, PrefsManager.SEQUENCE_NEVER_STARTED);
        if (showcaseExerciseStatus == PrefsManager.SEQUENCE_NEVER_STARTED) {
            return true;
        }
        return false;
    }

    /**
     * Works through the library's PrefsManager, keyed by the same sequenceId that singleUse and
     * isShowcaseNeverStarted use, so the id must match exactly for the reset to reach that
     * showcase.
     */
    public static void resetSequence(Activity activity, String sequenceId){
        PrefsManager prefsManager = new PrefsManager(activity, sequenceId);
        prefsManager.resetShowcase();
    }
}
