/*
 * Picks at most one start-up prompt to show on an activity and records the user's answer as start
 * dates in SystemPreferences. showStartDialog tries an update notice first, then an Instagram
 * follow prompt, then a share prompt, then a review prompt, and stops at the first one shown. Each
 * prompt check compares a stored start date with the current time, and a start date of zero turns
 * that prompt off. The dialog button and dismiss handlers write back either zero, which stops the
 * prompt, or the current time, which restarts its wait.
 */
package net.bravabex.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import net.bravabex.R;
import net.bravabex.preferences.SystemPreferences;
import net.bravabex.preferences.singletons.SingleSystemPreferences;
import net.bravabex.ui.Dialogs;

public class StartDialogsUtils {

    /**
     * Fetched once when the class loads and shared by every method and callback here, so all reads
     * and writes go to the same preferences object.
     */
    private static SystemPreferences preferencesSystem = SingleSystemPreferences.getInstance();

    /**
     * Returns true if a dialog was shown and false if none was due. onCancelListener reaches only
     * the update dialog.
     */
    public static boolean showStartDialog(final Activity activity, DialogInterface.OnCancelListener onCancelListener){

        boolean isNewDialogShowed = UpdaterUtils.showNewDialog(activity, preferencesSystem, onCancelListener);
        if (isNewDialogShowed){
            return true;
        }

        boolean showInstagramDialog = checkDateForInstagram();
        if (showInstagramDialog){
            showInstagramDialog(activity);
            return true;
        }

        boolean showShareDialog = checkDateForShare();
        if (showShareDialog){
            showShareDialog(activity);
            return true;
        }

        boolean showReviewDialog = checkDateForReview();
        if (showReviewDialog){
            showReviewDialog(activity);
            return true;
        }

        return false;
    }

    /**
     * A prompt is due only when a start date has been set (greater than zero) and strictly more
     * than the period has passed since then. Example: for a start date eight days ago, delta is
     * 691,200,000 ms, which is above the 604,800,000 ms period, so the prompt is due. At exactly
     * seven days it is not.
     */
    private static boolean checkDateForInstagram() {
        long startDate = preferencesSystem.getStartDateForInstagram();
        long currentDate = System.currentTimeMillis();
        long delta = currentDate - startDate;

        long period = 1000L * 60L * 60L * 24L * 7L; //7 days

        if (startDate > 0 && (delta > period)) {
            return true;
        }
        return false;
    }

    private static boolean checkDateForShare() {
        long startDate = preferencesSystem.getStartDateForShare();
        long currentDate = System.currentTimeMillis();
        long delta = currentDate - startDate;

        // 15 days, or 1,296,000,000 ms.
        long period = 1000L * 60L * 60L * 24L * 15L;

        if (startDate > 0 && (delta > period)) {
            return true;
        }

        return false;
    }

    private static boolean checkDateForReview() {
        long startDate = preferencesSystem.getStartDateForReview();
        long currentDate = System.currentTimeMillis();
        long delta = currentDate - startDate;

        // 30 days is 2,592,000,000 ms, which is above the int maximum of 2,147,483,647, so the
        // long literals are needed to keep this product from overflowing.
        long period = 1000L * 60L * 60L * 24L * 30L;

        if (startDate > 0 && (delta > period)) {
            return true;
        }

        return false;
    }

    private static void showInstagramDialog(final Activity activity){
        AlertDialog alertDialog = Dialogs.showMessageDialogWithoutCancel(activity, activity.getString(R.string.dialog_title_follow_instagram), "http://www.instagram.com/example_account", activity.getString(R.string.dialog_button_follow), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                SystemUtils.openInstagram(activity);
            }
        });

        // Any dismissal sets the start date to zero, whether or not the follow button was pressed.
        // After that, checkDateForInstagram returns false until a new start date is stored.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                preferencesSystem.setStartDateForInstagram(0);
            }
        });
    }

    private static void showShareDialog(final Activity activity){
        AlertDialog alertDialog = Dialogs.showMessageDialogWithoutCancel(activity, activity.getString(R.string.dialog_title_share), activity.getString(R.string.dialog_message_share), activity.getString(R.string.dialog_button_share), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                ShareUtils.shareApp(activity);
            }
        });

        // As with the Instagram prompt, any dismissal stops further share prompts.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                preferencesSystem.setStartDateForShare(0);
            }
        });
    }

    /**
     * First step of a branching review flow: the positive button opens the rating dialog, and the
     * other button opens the support dialog. This step writes no start date itself.
     */
    private static void showReviewDialog(final Activity activity){

        Dialogs.showReviewDialog(activity, activity.getString(R.string.dialog_message_like_app), activity.getString(R.string.dialog_button_like),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showRatingDialog(activity);
                    }
                }, activity.getString(R.string.dialog_button_ideas),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showSupportDialog(activity);
                    }
                }, false, preferencesSystem);
    }

    /**
     * Rating the app sets the review start date to zero, which ends review prompts. Choosing later
     * stores the current time, so checkDateForReview fires again once another 30 days have passed.
     */
    private static void showRatingDialog(final Activity activity){

        Dialogs.showReviewDialog(activity, activity.getString(R.string.dialog_message_rate_app), activity.getString(R.string.dialog_button_rate),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        SystemUtils.reviewApp(activity);
                        preferencesSystem.setStartDateForReview(0);
                    }
                },activity.getString(R.string.dialog_button_later),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        preferencesSystem.setStartDateForReview(System.currentTimeMillis());
                    }
                }, true, preferencesSystem);
    }

    /**
     * Both buttons restart the 30-day wait with the current time, so a user who sent an email is
     * still offered the review prompt again later.
     */
    private static void showSupportDialog(final Activity activity){

        Dialogs.showReviewDialog(activity, activity.getString(R.string.dialog_message_email_us), activity.getString(R.string.dialog_button_email),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        SystemUtils.sendEmail(activity);
                        preferencesSystem.setStartDateForReview(System.currentTimeMillis());
                    }
                },activity.getString(R.string.dialog_button_later),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        preferencesSystem.setStartDateForReview(System.currentTimeMillis());
                    }
                }, true, preferencesSystem);
    }
}
