/*
 * Shows a rate-the-app dialog and decides when it should appear, using counters kept in system
 * preferences and thresholds from remote config. showRatingDialog counts each display and marks
 * the app rated when the rate button is pressed. isNeedToShowRateDialog reads those same values,
 * so the dialog stops appearing after the app is rated or after too many displays. Each way of
 * closing the dialog (either button, or cancelling) calls the optional callback.
 */
package net.bravabex.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

import net.bravabex.R;
import net.bravabex.preferences.SystemPreferences;
import net.bravabex.preferences.singletons.SingleSystemPreferences;
import net.bravabex.remote_config.FirebaseRemoteConfigManager;
import net.bravabex.ui.Dialogs;

public class RateDialogManager {

    /**
     * Because the check uses <=, counts 0 through 7 all pass, so the dialog can appear up to eight
     * times.
     */
    private static final int MAX_RATE_US_SHOW_COUNTER = 7;

    /**
     * A shared preferences instance, fetched once when the class is initialised.
     */
    private static SystemPreferences preferences = SingleSystemPreferences.getInstance();

    public static void showRatingDialog(final Context context, final OnDialogClosed onDialogClosed) {
        AlertDialog.Builder builder = Dialogs.getBuilder(context, context.getString(R.string.dialog_message_rate_app));
        builder.setPositiveButton(context.getString(R.string.dialog_button_rate), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RateDialogManager.preferences.setAppRated();
                SystemUtils.reviewApp(context);
                if (onDialogClosed != null ) {
                    onDialogClosed.onClose();
                }
            }
        });
        builder.setNeutralButton(context.getString(R.string.dialog_button_later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onDialogClosed != null ) {
                    onDialogClosed.onClose();
                }
            }
        });

        final AlertDialog dialog = builder.create();
        // A touch outside cancels the dialog, which goes to the cancel listener below rather than
        // to a button handler.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (onDialogClosed != null ) {
                    onDialogClosed.onClose();
                }
            }
        });
        // getButton returns the buttons only once the dialog is shown, so the bold styling for
        // pre-Lollipop devices is applied here.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (positive != null && SystemUtils.isPreLollipop()) {
                    positive.setTypeface(Typeface.DEFAULT_BOLD);
                }

                Button neutral = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                if (neutral != null && SystemUtils.isPreLollipop()) {
                    neutral.setTypeface(Typeface.DEFAULT_BOLD);
                }
            }
        });

        // Incremented before show, so every call counts toward the limit, even if the user closes
        // the dialog at once.
        preferences.incrementRateUsShowCounter();
        dialog.show();
    }

    /**
     * All four conditions must hold. For example, with an event interval of 3, finished counts of
     * 0, 3 or 6 pass the last test and 7 fails. An interval of 0 from remote config would throw an
     * ArithmeticException on the modulo.
     */
    public static boolean isNeedToShowRateDialog() {
        int sessionNumber = preferences.getSessionNumber();

        return sessionNumber >= FirebaseRemoteConfigManager.getShowRateUsAfterLSession() &&
                !preferences.isAppRated() &&
                preferences.getRateUsShowCount() <= MAX_RATE_US_SHOW_COUNTER &&
                (preferences.getFinishedMeasurementsAndTrainingCount() %
                        FirebaseRemoteConfigManager.getShowRateUsAfterTEvent() == 0);
    }

    /**
     * Called once the dialog is closed by either button or by cancelling.
     */
    public interface OnDialogClosed {
        public void onClose();
    }

}
