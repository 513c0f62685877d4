/*
 * Holds string keys as public static constants in several grouped declarations. Each value is a
 * compile-time constant, so Java copies it into every class that reads it, and changing a value
 * means rebuilding all of those classes. Every value in the class is distinct, so no two keys
 * overwrite each other when they are put into the same key-value store.
 */
package net.bravabex.constants;

public class Extras {
	/**
	 * Several values are the same as keys in States, for example "exercise" and "workout".
	 * LIST_BODYMEASURES reads "list_bodymeasure" without the trailing s, so lookups must go
	 * through the constant and not a retyped literal.
	 */
	public static final String
			COMPLEX = "complex",
			EXERCISE = "exercise",
			GROUP = "group",
			WORKOUT = "workout",
			MEASUREMENT = "measurement",
			TAPED_EDIT = "taped_edit",
			LIST_BODYMEASURES = "list_bodymeasure",
			LIST_EXERCISES = "list_exercises",
			LIST_MEASURES = "list_measures",
			ARTICLE_URL = "articles_url",
			ARTICLE_NAME = "articles_name",
			WORKOUT_ID = "workout_id",
			ADD_BUTTON = "footer_button",
			IS_FROM_GENERATE_RESULT = "is_from_generate_result",
			DELETED = "deleted",
			COMPLEX_ID = "complex_id",
			EXERCISE_ID = "exercise_id",
			MUSCLE_NAME = "name_id",
			MUSCLE_ID = "muscle_id",
			SET = "set",
			FIX_SET = "fix_set",
			IMAGE = "image",
			BODYMEASURE = "bodymeasure",
			X_VALS = "xVals",
			Y_VALS = "yVals", HAS_TREND = "hasTrend";
	public static final String LOCK_DRAWER = "lock_drawer",
			PICK_LIMIT = "pick_limit",
			PROGRAM = "program",
			PROGRAM_PAYABLE = "program_payable",
			PROGRAM_PAYABLE_IMAGE = "program_payable_image",
			WORKOUT_NOTIFICATION = "workout_notification",
			IS_GDPR_NEED_TO_AGREE_WITH_POLICY = "is_gdpr_need_to_agree_with_policy",
			IS_NEED_TO_SCROLL_TO_SUITABLE_FOR_ME_PROGRAMS = "is_need_to_scroll_to_suitable_for_me_programs",
			SAVE_IDS_IN_TEMP_LIST = "save_ids_in_temp_list",
			SAVE_TEMP_WORKOUT_ID = "save_temp_workout_id",
			SELECTED_MEASUREMENT_PICTURE_PATH = "selected_picture_path",
			WORKOUT_DATE_FROM_CALENDAR = "workout_date_from_calendar",
			START_WORKOUT_FROM_CALENDAR = "start_workout_from_calendar",
			IS_FULL_VERSION_OF_QUESTIONNAIRE = "is_full_version_of_questionnaire",
			QUESTIONNAIRE_MODEL = "questionnaire_model",
			IS_SUBSCRIBED_ON_SUBSCRIPTION_SCREEN = "is_subscribed_on_subscription_screen",
			GALLERY_ALBUM = "album",
			GALLERY_IMAGES = "images";
	public static final String TEMP_WORKOUT = "temp_workout";

	/**
	 * SET_1_LABEL and SET_2_LABEL hold camelCase values, like X_VALS and Y_VALS above, while most
	 * keys here are snake_case, so any code matching them must use the exact spelling.
	 */
	public static final String
			WORKOUT_MODE = "workout_mode", SHOW_BUTTON_EDIT = "show_button_edit",
			HAS_TOOLBAR = "has_toolbar",
			MEASURE = "measure",
			SUBSTITUTE_MEASURES = "substitute_measures",
			SET_1_LABEL = "set1Name",
			SET_2_LABEL = "set2Name",
			DISABLE_MUSCLE_TAB = "disable_muscle_tab";

}
