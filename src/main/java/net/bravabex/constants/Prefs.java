/*
 * Collects preference keys and related option strings, all read from string resources rather than
 * written in code, plus literal defaults for timer, vibrator, backlight and melody settings. Each
 * resource-backed field is filled once, when the class is first initialised, by calling
 * ApplicationGB.getContext().getString with a resource id. That means the class must not be
 * initialised before the context is available. The literal defaults need no context.
 */
package net.bravabex.constants;

import net.bravabex.ApplicationGB;
import net.bravabex.R;

/**
 * Loading Prefs runs every getString call in one static initialiser. If any of them throws, the
 * JVM reports ExceptionInInitializerError on that first use and NoClassDefFoundError on each later
 * use of a resource-backed field. Reads of the literal defaults below are inlined at compile time,
 * so they do not trigger this initialisation.
 */
public class Prefs {
	/**
	 * These fields are not compile-time constants, so they cannot be switch case labels and must
	 * be compared with equals at run time. Each holds the text for the configuration that is
	 * active when the class loads. Because the fields are static and final, a later locale or
	 * configuration change does not refresh them. Fields ending in _VALUE_n come from resources
	 * named ..._value1, ..._value2 and so on rather than ..._key. If those resources vary by
	 * locale, a value stored under one locale will not equal the field loaded under another.
	 */
	public static final String
			BANNER = ApplicationGB.getContext().getString(R.string.prefs_category_banner_key),
			TIMER_TIME = ApplicationGB.getContext().getString(R.string.prefs_timer_time_key),
			TIMER_AUTORUN = ApplicationGB.getContext().getString(R.string.prefs_timer_autorun_key),
			TIMER_VIBRATOR = ApplicationGB.getContext().getString(R.string.prefs_vibrator_vibrator_key),
			TIMER_VIBRATOR_TIME = ApplicationGB.getContext().getString(R.string.prefs_vibrator_vibrator_time_key),
			TIMER_MELODY = ApplicationGB.getContext().getString(R.string.prefs_melody_melody_key),
			TIMER_MELODY_VOLUME_V2 = ApplicationGB.getContext().getString(R.string.prefs_melody_melody_volume_key_v2),
			TIMER_BACKLIGHT = ApplicationGB.getContext().getString(R.string.prefs_backlight_backlight_key),
			TIMER_BACKLIGHT_TIME = ApplicationGB.getContext().getString(R.string.prefs_backlight_backlight_time_key),
			PERSONAL_DETAILS = ApplicationGB.getContext().getString(R.string.prefs_screen_personal_details_key),
			PRIVACY_POLICY = ApplicationGB.getContext().getString(R.string.prefs_screen_privacy_policy_key),
			BACKUP_BACKUP_AUTO = ApplicationGB.getContext().getString(R.string.prefs_backup_backup_auto_key),
			BACKUP_BACKUP = ApplicationGB.getContext().getString(R.string.prefs_backup_backup_key),
			BACKUP_RESTORE = ApplicationGB.getContext().getString(R.string.prefs_backup_restore_key),
			BACKUP_GOOGLE_DRIVE = ApplicationGB.getContext().getString(R.string.prefs_category_backup_google_drive_key),
			BACKUP_GOOGLE_DRIVE_BACKUP_AUTO = ApplicationGB.getContext().getString(R.string.prefs_backup_google_drive_backup_auto_key),
			BACKUP_GOOGLE_DRIVE_BACKUP = ApplicationGB.getContext().getString(R.string.prefs_backup_google_drive_backup_key),
			BACKUP_GOOGLE_DRIVE_RESTORE = ApplicationGB.getContext().getString(R.string.prefs_backup_google_drive_restore_key),
			EXPORT_WORKOUTS = ApplicationGB.getContext().getString(R.string.prefs_export_workouts_key),
			EXPORT_EXERCISES = ApplicationGB.getContext().getString(R.string.prefs_export_exercises_key),
			EXPORT_MEASUREMENTS = ApplicationGB.getContext().getString(R.string.prefs_export_measurements_key),
			SUPPORT_EMAIL = ApplicationGB.getContext().getString(R.string.prefs_support_email_key),
			SUPPORT_FACEBOOK = ApplicationGB.getContext().getString(R.string.prefs_support_facebook_key),
			SUPPORT_VK = ApplicationGB.getContext().getString(R.string.prefs_support_vkontakte_key),
			SUPPORT_4PDA = ApplicationGB.getContext().getString(R.string.prefs_support_4pda_key),
			ABOUT_ABOUT = ApplicationGB.getContext().getString(R.string.prefs_about_about_key),
			ABOUT_HELP = ApplicationGB.getContext().getString(R.string.prefs_about_help_key),
			ABOUT_REVIEW = ApplicationGB.getContext().getString(R.string.prefs_about_review_key),
			ABOUT_INSTAGRAM = ApplicationGB.getContext().getString(R.string.prefs_about_instagram_key),
			HISTORY_SUM = ApplicationGB.getContext().getString(R.string.prefs_history_sum_key),
			HISTORY_WORKLOAD = ApplicationGB.getContext().getString(R.string.prefs_history_workload_key),
			EXPORT_SEPARATOR = ApplicationGB.getContext().getString(R.string.prefs_setting_separator_key),
			EXPORT_DECIMAL_SEPARATOR = ApplicationGB.getContext().getString(R.string.prefs_setting_decimal_separator_key),
			STATISTICS_GRAPHIC_LABEL = ApplicationGB.getContext().getString(R.string.prefs_statistics_lables_key),
			STATISTICS_GRAPHIC_TREND = ApplicationGB.getContext().getString(R.string.prefs_statistics_trend_key),
			QUOTES = ApplicationGB.getContext().getString(R.string.prefs_home_quotes_key),
			BARS = ApplicationGB.getContext().getString(R.string.prefs_home_bars_key),
			LIST_PROGRAMS = ApplicationGB.getContext().getString(R.string.prefs_home_programs_key),
			WORKOUTS_PLAN = ApplicationGB.getContext().getString(R.string.prefs_workouts_plan_key),
			WORKOUTS_CHOICE = ApplicationGB.getContext().getString(R.string.prefs_workouts_choice_key),
			WORKOUTS_CHOICE_VALUE_1 = ApplicationGB.getContext().getString(R.string.prefs_workouts_choice_value1),
			WORKOUTS_CHOICE_VALUE_2 = ApplicationGB.getContext().getString(R.string.prefs_workouts_choice_value2),
			WORKOUTS_CHOICE_VALUE_3 = ApplicationGB.getContext().getString(R.string.prefs_workouts_choice_value3),
			WORKOUT_AUTOSUBSTITUTION_V2 = ApplicationGB.getContext().getString(R.string.prefs_workout_autosubstitution_key_v2),
			WORKOUT_AUTOSUBSTITUTION_VALUE_1 = ApplicationGB.getContext().getString(R.string.prefs_workout_autosubstitution_value1),
			WORKOUT_AUTOSUBSTITUTION_VALUE_2 = ApplicationGB.getContext().getString(R.string.prefs_workout_autosubstitution_value2),
			WORKOUT_AUTOSUBSTITUTION_VALUE_3 = ApplicationGB.getContext().getString(R.string.prefs_workout_autosubstitution_value3),
			SCREEN_WAKELOCK = ApplicationGB.getContext().getString(R.string.prefs_screen_wakelock_key),
			SCREEN_KEYGUARD = ApplicationGB.getContext().getString(R.string.prefs_screen_keyguard_key),
			SET_COMMENT = ApplicationGB.getContext().getString(R.string.prefs_set_comment_key),
			SET_FIX = ApplicationGB.getContext().getString(R.string.prefs_set_fix_key),
			SET_DELTA = ApplicationGB.getContext().getString(R.string.prefs_set_delta_key),
			EXERCISE_COMMENT = ApplicationGB.getContext().getString(R.string.prefs_exercise_comment_key),
			LANGUAGE_V2 = ApplicationGB.getContext().getString(R.string.prefs_language_key_v2),
			LANGUAGE_VALUE_1 = ApplicationGB.getContext().getString(R.string.prefs_language_value1),
			LANGUAGE_VALUE_2 = ApplicationGB.getContext().getString(R.string.prefs_language_value2),
			ORIENTATION = ApplicationGB.getContext().getString(R.string.prefs_orientation_key),
			ORIENTATION_VALUE_1 = ApplicationGB.getContext().getString(R.string.prefs_orientation_value1),
			ORIENTATION_VALUE_2 = ApplicationGB.getContext().getString(R.string.prefs_orientation_value2),
			ORIENTATION_VALUE_3 = ApplicationGB.getContext().getString(R.string.prefs_orientation_value3),
			WEEKDAY = ApplicationGB.getContext().getString(R.string.prefs_calendar_weekday_key),
			WEEKDAY_VALUE_1 = ApplicationGB.getContext().getString(R.string.prefs_calendar_weekday_value1),
			WEEKDAY_VALUE_2 = ApplicationGB.getContext().getString(R.string.prefs_calendar_weekday_value2);

	/*
	Здесь должны быть хранятся константы с поумолчанием для настроек по обычным таймер, вибратор, и тому подобным настройкам
	 */
	public static final int MELODY_VOLUME_DEFAULT = 5;
	/**
	 * The defaults are kept as text, so a caller that needs a number has to parse them.
	 * VIBRATOR_TIME_DEFAULT "2.5" has a fraction, so Integer.parseInt would throw
	 * NumberFormatException; it needs a floating-point parse such as Float.parseFloat. "90" and
	 * "15" parse either way.
	 */
	public static final String
			TIMER_TIME_DEFAULT = "90",
			VIBRATOR_TIME_DEFAULT = "2.5",
			BACKLIGHT_TIME_DEFAULT = "15";
}
