/*
 * Builds and shows the app's dialogs: styled alerts for messages, custom views and lists, a
 * full-screen blocking preloader, a bottom-anchored footer for choosing how to start a workout, a
 * review prompt, a chained date-then-time picker and a consent dialog. Most alert helpers take
 * their theme and title from getBuilder and then pass through show, which restyles the buttons
 * once the window exists. The preloader and the date-time picker lock activity orientation when
 * they open and restore it on dismiss or cancel, so each lock depends on a later close path to
 * undo it. showNewWorkoutDialog reads the stored workout-choice preference and either shows the
 * footer or launches the matching activity directly, building the intent the same way in both
 * cases.
 */
package net.bravabex.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AlertDialog.Builder;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

import net.bravabex.ApplicationGB;
import net.bravabex.R;
import net.bravabex.activities.training_process.complex.ActivityComplexChoose;
import net.bravabex.activities.training_process.exercise.ActivityExercisesSortWorkout;
import net.bravabex.constants.Prefs;
import net.bravabex.preferences.DefaultPreferences;
import net.bravabex.preferences.SystemPreferences;
import net.bravabex.utils.DateUtils;
import net.bravabex.utils.SystemUtils;
import net.bravabex.utils.UiUtils;

/**
 * Class for initializes and shows dialogs.
 */
public final class Dialogs {
	
	/**
	 * There are some event listeners, 
	 * which should be triggered when any dialog window is displayed.
	 */
	public interface OnShowEventsDialogListener {
		/**
		 * Called with true by the footer item click handler, after the chosen activity has been
		 * started and the footer dismissed.
		 */
		void onShow(boolean isDialogShowed);
	}
	
	/**
	 * Receives the picked moment as epoch milliseconds; showDateTimeDialog calls it once after the
	 * date is chosen and again after the time is chosen.
	 */
	public interface OnSetDateTimeListener {
		void onSet(long dateTime);
	}
	
	/**
	 * Return AlertDialog constructor with default settings.
	 */
	public static Builder getBuilder(Context context, String title) {
		// Every dialog built here is cancelable, so the back key closes it and its cancel
		// listener, if any, fires.
		Builder builder = new AlertDialog.Builder(context, R.style.AlertDialog)
				.setCancelable(true)
				.setTitle(title);
		return builder;
	}
	
	/**
	 *  Set two buttons: positive and negative.
	 */
	private static void setButtons(Builder builder, String textPositive,
			OnClickListener onClickListenerPositive, Context context) {
		builder.setPositiveButton(textPositive, onClickListenerPositive);	
		// A null listener still closes the dialog on click, so this button acts as a plain cancel.
		builder.setNegativeButton(context.getString(R.string.dialog_button_cancel),
				null);	
	}
	
	/**
	 * Immediate displays the dialog window
	 * and modifies the properties of dialog buttons.
	 */
	private static AlertDialog show(Builder builder) {
		// The dialog is created rather than shown by the builder so the show listener can be
		// attached before it appears.
		final AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(true);
		// Buttons and the title view exist only once the window is shown, so all restyling waits
		// for onShow.
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				Window window = alertDialog.getWindow();
				if (window != null) {
					TextView alertTitle = (TextView)window.findViewById(R.id.alertTitle);
					// On pre-Lollipop systems the title, and below each present button, is made
					// bold.
					if (alertTitle != null && SystemUtils.isPreLollipop()) {
						alertTitle.setTypeface(Typeface.DEFAULT_BOLD);
					}
				}
				//positive button
				Button btPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
				if (btPositive != null) {
					//if button's text is "Delete", set special text color
					if (btPositive.getText().equals(ApplicationGB.getContext().getString(R.string.dialog_button_delete))) {
						btPositive.setTextColor(ContextCompat.getColor(ApplicationGB.getContext(), R.color.dialog_button_delete));
					}
					if (SystemUtils.isPreLollipop())
						btPositive.setTypeface(Typeface.DEFAULT_BOLD);
				}
				//negative button
				Button btNegative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
				if (btNegative != null && SystemUtils.isPreLollipop()) {
					btNegative.setTypeface(Typeface.DEFAULT_BOLD);
				}
				//neutral button
				Button btNeutral = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
				if (btNeutral != null && SystemUtils.isPreLollipop()) {
					btNeutral.setTypeface(Typeface.DEFAULT_BOLD);
				}
			}
		});
		alertDialog.show();
		
		return alertDialog;
	}
	
	/**
	 * Show dialog window with custom View like content.
	 */
	public static AlertDialog showViewDialog(Context context, String title, View view,
			String positiveText, OnClickListener onClickListenerPositive) {
		Builder builder = getBuilder(context, title);
		builder.setView(view);
		setButtons(builder, positiveText, onClickListenerPositive, context);
		return show(builder);
	}
	
	/**
	 * Show dialog window with custom View like content and without negative button.
	 */
	public static AlertDialog showViewDialogWithoutCancel(Context context, String title, View view,
			String positiveText, OnClickListener onClickListenerPositive) {
		Builder builder = getBuilder(context, title);
		builder.setView(view);
		builder.setPositiveButton(positiveText, onClickListenerPositive);
		return show(builder);
	}
	
	/**
	 * With no buttons, the dialog can only be closed by the back key, a touch outside, or by the
	 * caller keeping the returned dialog and dismissing it.
	 */
	public static AlertDialog showViewDialogWithoutButtons(Context context, String title, View view) {
		Builder builder = getBuilder(context, title);
		builder.setView(view);
		return show(builder);
	}
	
	/**
	 * Show dialog window with text message.
	 */
	public static AlertDialog showMessageDialog(Context context, String title, String message,
			String positiveText, OnClickListener onClickListenerPositive) {
		Builder builder = getBuilder(context, title);
		builder.setMessage(message);
		setButtons(builder, positiveText, onClickListenerPositive, context);
		return show(builder);
	}
	
	/**
	 * Show dialog window with text message and without negative button.
	 */
	public static AlertDialog showMessageDialogWithoutCancel(Context context, String title, String message,
			String positiveText, OnClickListener onClickListenerPositive) {
		Builder builder = getBuilder(context, title);
		builder.setMessage(message);
		builder.setPositiveButton(positiveText, onClickListenerPositive);
		return show(builder);
	}
	
	/**
	 * Show dialog window with text message and one neutral button
	 */
	public static AlertDialog showMessageDialogWithNeutralButton(Context context, String title, String message,
			String positiveTextButton, OnClickListener onClickListenerPositiveButton,
			String neutralTextButton, OnClickListener onClickListenerNeutralButton) {
		Builder builder = getBuilder(context, title);
		builder.setMessage(message);
		builder.setPositiveButton(positiveTextButton, onClickListenerPositiveButton);
		builder.setNeutralButton(neutralTextButton, onClickListenerNeutralButton);
		return show(builder);
	}
	
	/**
	 * No buttons are set, so closing relies on the back key, an outside touch or the returned
	 * dialog.
	 */
	public static AlertDialog showMessageDialogWithoutButtons(Context context, String title, String message) {
		Builder builder = getBuilder(context, title);
		builder.setMessage(message);
		return show(builder);
	}
	
	/**
	 * Show dialog window with three buttons.
	 */
	public static AlertDialog showMessageDialogWithThreeButtons(Context context, String title, String message,
			String positiveTextButton, OnClickListener onClickListenerPositiveButton,
			String negativeTextButton, OnClickListener onClickListenerNegativeButton) {
		Builder builder = getBuilder(context, title);
		builder.setMessage(message);
		builder.setPositiveButton(positiveTextButton, onClickListenerPositiveButton);
		builder.setNegativeButton(negativeTextButton, onClickListenerNegativeButton);		
		// The neutral slot carries the cancel label so that two real actions can occupy positive
		// and negative; its null listener only closes the dialog.
		builder.setNeutralButton(context.getString(R.string.dialog_button_cancel), null);		
		return show(builder);
	}
	
	/**
	 * Show dialog window with text title and list of items.
	 */
	public static AlertDialog showListDialog(Context context, String title,
			CharSequence[] list, OnClickListener onClickListener) {
		Builder builder = getBuilder(context, title);		
		// The click listener receives the index of the tapped entry in list, and the dialog closes
		// after the tap.
		builder.setItems(list, onClickListener);
		return show(builder);
	}
	
	/**
	 * Shows the preloader on top of all.
	 */
	public static Dialog showPreloader(final Context context) {
		//Disable screen orientation, while preloader is shown.
		SystemUtils.disableActivityOrientation(context);
		// The app theme with a transparent window background leaves only the progress layout
		// visible over the screen.
		final Dialog preloader = new Dialog(context, R.style.AppTheme);
		preloader.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		preloader.requestWindowFeature(Window.FEATURE_NO_TITLE);
		preloader.setContentView(R.layout.progress_bar);
		// Not cancelable by back or outside touch, so the preloader stays up until cancelPreloader
		// or a direct dismiss closes it.
		preloader.setCancelable(false);
		preloader.setCanceledOnTouchOutside(false);
		// Cancelling a dialog also dismisses it, so this listener restores orientation whether the
		// preloader is cancelled or dismissed.
		preloader.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				//Restore screen orientation.
				SystemUtils.restoreActivityOrientation(context);
			}
		});
		// Any error from show is printed and the dialog object is still returned, so callers
		// always receive a handle to pass to cancelPreloader.
		try {
			preloader.show();
		} catch (Throwable ignored) {
			ignored.printStackTrace();
		}
		return preloader;
	}
	
	/**
	 * Cancel the preloader.
	 */
	public static void cancelPreloader(Dialog preloader) {
		try {
			// Errors while cancelling are printed and swallowed, so calling this on a preloader
			// that already closed does not propagate an exception.
			preloader.cancel();
		} catch (Throwable ignored) {
			ignored.printStackTrace();
		}
    }
	
	/**
	 * Cancel the preloader on ui thread.
	 */
	public static void cancelPreloaderOnUiThread(Activity activity, final Dialog preloader) {
		// Posts the cancel to the activity's UI thread so background work can close the preloader
		// when it finishes.
		activity.runOnUiThread(new Runnable() {
            @Override public void run() {
            	Dialogs.cancelPreloader(preloader);
            }
        });
	}
	
	/**
	 * Shows new workout dialog.<br><br>
	 * 
	 * As well as shows dialogs for new workout's choise.
	 */
	public static boolean showNewWorkoutDialog(DefaultPreferences preferencesDefault,
			Activity activity, boolean isWorkoutDateFromCalendarExists, long workoutDateFromCalendar,
			DialogInterface.OnCancelListener dialogOnCancelListener, final OnShowEventsDialogListener showEventsDialogListener) {
		// For any stored choice other than VALUE_1 the method returns true; VALUE_2 and VALUE_3
		// each launch their activity. With VALUE_1 it returns false because only the footer is
		// shown and the user chooses later.
		boolean workoutStarted = false;
		// An unset preference falls back to VALUE_1, so the footer is shown by default.
		String workoutsChoice = preferencesDefault.getString(Prefs.WORKOUTS_CHOICE, Prefs.WORKOUTS_CHOICE_VALUE_1);
		//workouts choise selected by user
		if (workoutsChoice.equals(Prefs.WORKOUTS_CHOICE_VALUE_1)) {
			showWorkoutDialogFooter(activity, isWorkoutDateFromCalendarExists, workoutDateFromCalendar,
					dialogOnCancelListener, showEventsDialogListener);
		} else {
			if (workoutsChoice.equals(Prefs.WORKOUTS_CHOICE_VALUE_2)) {
				startActivityChoice(activity, ActivityExercisesSortWorkout.class,
						isWorkoutDateFromCalendarExists, workoutDateFromCalendar);
			} else if (workoutsChoice.equals(Prefs.WORKOUTS_CHOICE_VALUE_3)) {
				startActivityChoice(activity, ActivityComplexChoose.class,
						isWorkoutDateFromCalendarExists, workoutDateFromCalendar);
			}
			workoutStarted = true;
		}
		return workoutStarted;
	}
	
    /**
     * Set view of dialog footer.
     */
    private static void showWorkoutDialogFooter(Activity activity, boolean isWorkoutDateFromCalendarExists,
    		long workoutDateFromCalendar, DialogInterface.OnCancelListener dialogOnCancelListener, final OnShowEventsDialogListener showEventsDialogListener) {
        View contentView = UiUtils.getViewById(activity, R.layout.dialog_footer_workouts);
        // The cancel listener fires on back or outside touch; tapping an item dismisses instead,
        // so that path does not reach it.
        Dialog dialogFooter = showDialogFooter(activity, contentView, R.string.dialog_title_new_workout);
        dialogFooter.setOnCancelListener(dialogOnCancelListener);
        
        // Both items share the same footer, date data and listener and differ only in their view
        // id, target activity and label.
        initDialogFooterItem(contentView, R.id.item_exercises, ActivityExercisesSortWorkout.class,
        		R.string.dialog_footer_workouts_item_exercises,
        		activity, dialogFooter, isWorkoutDateFromCalendarExists, workoutDateFromCalendar, showEventsDialogListener);
        initDialogFooterItem(contentView, R.id.item_complex, ActivityComplexChoose.class, 
        		R.string.dialog_footer_workouts_item_complex,
        		activity, dialogFooter, isWorkoutDateFromCalendarExists, workoutDateFromCalendar, showEventsDialogListener);
    }
    
    /**
     * Init item in footer dialog.
     */
    private static void initDialogFooterItem(View contentView, int resIdItem,
    		final Class cls, int resIdName, final Activity activity, final Dialog dialogFooter,
    		final boolean isWorkoutDateFromCalendarExists, final long workoutDateFromCalendar, final OnShowEventsDialogListener showEventsDialogListener) {
    	View item = contentView.findViewById(resIdItem);
    	View.OnClickListener itemListener = new View.OnClickListener() {
    		@Override
    	    public void onClick(View v) {
    			// The activity is started before the footer is dismissed, and the listener is
    			// notified last, with true, only when one was supplied.
    			startActivityChoice(activity, cls, isWorkoutDateFromCalendarExists, workoutDateFromCalendar);
				dialogFooter.dismiss();
				if (showEventsDialogListener != null) {
					showEventsDialogListener.onShow(true);
				}
    	    }
		};
    	item.setOnClickListener(itemListener);
    	// Each item layout must contain a TextView with id item_name, which receives the label
    	// resource.
    	TextView itemName = (TextView)item.findViewById(R.id.item_name);
    	itemName.setText(resIdName);
    }
    
    /**
     * Start the selected activity.
     */
    private static void startActivityChoice(Activity activity, Class cls, 
    		boolean isWorkoutDateFromCalendarExists, long workoutDateFromCalendar) {
    	Intent intentWorkout = new Intent(activity, cls);
		// An empty exercise list is always sent, so the target activity finds the key even when
		// starting fresh.
		intentWorkout.putParcelableArrayListExtra("list_exercises", new ArrayList<>());
		// The flag says whether the workout was started from the calendar, and the next extra
		// carries that date in milliseconds, passed through even when the flag is false.
		intentWorkout.putExtra("start_workout_from_calendar", isWorkoutDateFromCalendarExists);
		intentWorkout.putExtra("workout_date_from_calendar", workoutDateFromCalendar);
		activity.startActivity(intentWorkout);
    }
    
    /**
     * Show popup dialog like a footer.
     */
    public static Dialog showDialogFooter(Context context, View contentView, int resIdTitle) {
        // This builder bypasses getBuilder and show, so the footer gets its own slide theme and no
        // button restyling.
        Builder builder = new AlertDialog.Builder(context, R.style.DialogFooterSlide_MinWidth);
        AlertDialog dialog = builder.create();
        dialog.setTitle(resIdTitle);
        dialog.setView(contentView);
        dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
        // The window exists once the dialog is created, so its gravity can be set to the bottom
        // before show.
        Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes(); 
		wlp.gravity = Gravity.BOTTOM; 
		window.setAttributes(wlp);
        dialog.show();
        return dialog;
    }
    
    /**
     * Show review dialog.
     */
    public static AlertDialog showReviewDialog(Context context, String title, String buttonPositiveText,
    		OnClickListener onPositiveClickListener, String buttonNeutralText, OnClickListener onNeutralClickListener,
    		final boolean colorizeButton, final SystemPreferences preferencesSystem) {
    	// No negative button is set; dismissing by back key or outside touch counts as a cancel.
    	Builder builder = getBuilder(context, title);
    	builder.setPositiveButton(buttonPositiveText, onPositiveClickListener);
    	builder.setNeutralButton(buttonNeutralText, onNeutralClickListener);
    	final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface d) {	
				//positive button
				Button btPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
				// Only the neutral button can take the special color, and only when colorizeButton
				// is true.
				if (btPositive != null && SystemUtils.isPreLollipop()) {
					btPositive.setTypeface(Typeface.DEFAULT_BOLD);
				}
				//neutral button
				Button btNeutral = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
				if (btNeutral != null) {
					if (SystemUtils.isPreLollipop()) {
						btNeutral.setTypeface(Typeface.DEFAULT_BOLD);
					}
					if (colorizeButton)
						btNeutral.setTextColor(ContextCompat.getColor(ApplicationGB.getContext(), R.color.review_dialog_button_neutral));
				}
			}
		});
		// Cancelling records the current time as the new review start date; tapping either button
		// closes without cancel, so no time is recorded then.
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				preferencesSystem.setStartDateForReview(System.currentTimeMillis());
			}
		});
		dialog.show();
		
    	return dialog;
    }
    
    public static void showDateTimeDialog(final Context context, long startDateTime, final OnSetDateTimeListener listener,
    		FragmentManager fragmentManager) {
    	// Orientation is locked until the date picker is cancelled or the time picker is
    	// dismissed.
    	SystemUtils.disableActivityOrientation(context);
    	// One Calendar is shared by both callbacks, so the time picker edits the date just chosen
    	// and keeps the original seconds.
    	final Calendar calendar = Calendar.getInstance();
    	calendar.setTimeInMillis(startDateTime);
    	DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {	
				calendar.set(Calendar.YEAR, year);
				// Calendar months are zero-based, matching the month value the picker reports and
				// the one passed back in from calendar.get(Calendar.MONTH).
				calendar.set(Calendar.MONTH, monthOfYear);
				calendar.set(Calendar.DATE, dayOfMonth);
				// The listener fires here with the new date and the old time of day. Example:
				// starting at 09:30 and picking the 5th first reports the 5th at 09:30, then
				// reports the 5th at 18:15 once 18:15 is picked.
				listener.onSet(calendar.getTimeInMillis());
				TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
						// The picker's seconds argument is ignored; seconds and milliseconds stay
						// as they were in startDateTime.
						calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
						calendar.set(Calendar.MINUTE, minute);
						listener.onSet(calendar.getTimeInMillis());
					}
				}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
				timePickerDialog.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						SystemUtils.restoreActivityOrientation(context);
					}
				});
				timePickerDialog.show(fragmentManager, "TimePickerDialog");
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
    	datePickerDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				SystemUtils.restoreActivityOrientation(context);
			}
		});
    	// The week's first day comes from DateUtils rather than from the picker's default.
    	datePickerDialog.setFirstDayOfWeek(DateUtils.getDayOfWeek());
    	datePickerDialog.show(fragmentManager, "DatePickerDialog");
    }

	/**
	 * Show GDPR dialog.
	 */
	public static AlertDialog showGDPRDialog(Context context, DialogInterface.OnClickListener onPositiveClickListener, DialogInterface.OnClickListener onNegativeClickListener) {
		// Uses the shared alert theme directly, without show's restyling.
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialog);
		builder.setTitle(R.string.gdpr_dialog_title);
		builder.setMessage(R.string.gdpr_dialog_body);
		// Not cancelable, and not closable by an outside touch, so the user must press one of the
		// two buttons.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.gdpr_dialog_positive_button, onPositiveClickListener);
		builder.setNegativeButton(R.string.gdpr_dialog_negative_button, onNegativeClickListener);
		AlertDialog dialog = builder.create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

}
