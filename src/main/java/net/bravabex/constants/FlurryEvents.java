/*
 * Holds the event names that screens pass to the Flurry analytics SDK, as ActivityReleasePreview
 * does with FlurryAgent.logEvent and SCR_RELEASE_PREVIEW_START. The class has no methods or state,
 * only public static final String fields grouped by screen under comments. Each field is a
 * compile-time constant, so javac copies its text into every class that uses it, and changing a
 * value needs those classes rebuilt. Flurry keys its reports by the exact string, so changing a
 * value starts a new event with no link to earlier data.
 */
package net.bravabex.constants;

/**
 * Класс содержит события, по которым собирается отчет в аналитике Flurry
 */
public class FlurryEvents {

	//Новое обновление
	public static final String SCR_RELEASE_PREVIEW_START = "SCR_RELEASE_PREVIEW_START";
	/**
	 * Counterpart of the start event logged in ActivityReleasePreview.onCreate. Comparing the two
	 * counts in reports needs both strings kept unchanged.
	 */
	public static final String SCR_RELEASE_PREVIEW_END = "SCR_RELEASE_PREVIEW_END";

	// Кнопки бокового меню
	public static final String SCR_DRAWER_HOME = "SCR_DRAWER_HOME";
	/**
	 * Drawer entries share the SCR_DRAWER_ prefix, so filtering reports by that prefix collects
	 * every drawer entry listed here.
	 */
	public static final String SCR_DRAWER_TRAINING_PROCESS = "SCR_DRAWER_TRAINING_PROCESS";
	public static final String SCR_DRAWER_MEASUREMENTS = "SCR_DRAWER_MEASUREMENTS";
	public static final String SCR_DRAWER_STATISTICS = "SCR_DRAWER_STATISTICS";
	public static final String SCR_DRAWER_REFERENCE_BOOK = "SCR_DRAWER_REFERENCE_BOOK";
	public static final String SCR_DRAWER_SHOP_PROGRAM = "SCR_DRAWER_SHOP_PROGRAM";
	public static final String SCR_DRAWER_MY_PROGRAMS = "SCR_DRAWER_MY_PROGRAMS";
	public static final String SCR_DRAWER_TOOLS = "SCR_DRAWER_TOOLS";
	public static final String SCR_DRAWER_NOTEPAD = "SCR_DRAWER_NOTEPAD";
	public static final String SCR_DRAWER_ABOUT = "SCR_DRAWER_ABOUT";
	/**
	 * Each value is spelled exactly as its field name, which lets a report row be traced back to
	 * the constant by text search.
	 */
	public static final String SCR_DRAWER_SETTINGS = "SCR_DRAWER_SETTINGS";
	public static final String SCR_DRAWER_SUPPORT = "SCR_DRAWER_SUPPORT";
	public static final String SCR_DRAWER_DONATION = "SCR_DRAWER_DONATION";

	// Главный экран
	public static final String SCR_HOME_REFRESH_PROGRAMS = "SCR_HOME_REFRESH_PROGRAMS";
	/**
	 * The home and shop screens have separate refresh and program-detail names, so the same action
	 * on the two screens is counted as two different events.
	 */
	public static final String SCR_HOME_PROGRAM_PAYABLE_DETAILS = "SCR_HOME_PROGRAM_PAYABLE_DETAILS";
	/**
	 * This _ID name is separate text from the _DETAILS name above it, so Flurry tallies the two
	 * independently.
	 */
	public static final String SCR_HOME_PROGRAM_PAYABLE_ID = "SCR_HOME_PROGRAM_PAYABLE_ID";
	public static final String SCR_HOME_ADAPTER_WORKOUT_EVENT = "SCR_HOME_ADAPTER_WORKOUT_EVENT";
	public static final String SCR_HOME_ADAPTER_MEASUREMENT_EVENT = "SCR_HOME_ADAPTER_MEASUREMENT_EVENT";
	public static final String SCR_HOME_ADAPTER_NOTE_EVENT = "SCR_HOME_ADAPTER_NOTE_EVENT";
	/**
	 * A tap and a long click on the same calendar cell log different names, here and on the next
	 * line.
	 */
	public static final String SCR_HOME_CALENDAR_CELL = "SCR_HOME_CALENDAR_CELL";
	public static final String SCR_HOME_CALENDAR_CELL_LONG_CLICK = "SCR_HOME_CALENDAR_CELL_LONG_CLICK";
	/**
	 * ADD_EVENTS differs from the three ADD_EVENT_ names below it only by the plural and a suffix.
	 * Flurry matches names as exact text, so callers must use the constants rather than retyping
	 * the strings.
	 */
	public static final String SCR_HOME_CALENDAR_ADD_EVENTS = "SCR_HOME_CALENDAR_ADD_EVENTS";
	public static final String SCR_HOME_CALENDAR_ADD_EVENT_MEASUREMENT = "SCR_HOME_CALENDAR_ADD_EVENT_MEASUREMENT";
	public static final String SCR_HOME_CALENDAR_ADD_EVENT_NOTE = "SCR_HOME_CALENDAR_ADD_EVENT_NOTE";
	public static final String SCR_HOME_CALENDAR_ADD_EVENT_TRAINING = "SCR_HOME_CALENDAR_ADD_EVENT_TRAINING";
	/**
	 * There is one delete name per kind of home item, matching the three adapter names above.
	 */
	public static final String SCR_HOME_DELETE_TRAINING = "SCR_HOME_DELETE_TRAINING";
	public static final String SCR_HOME_DELETE_MEASUREMENT = "SCR_HOME_DELETE_MEASUREMENT";
	public static final String SCR_HOME_DELETE_NOTE = "SCR_HOME_DELETE_NOTE";

	// Мои программы
	public static final String SCR_MY_PROGRAMS_PROGRAM_RESTORE = "SCR_MY_PROGRAMS_PROGRAM_RESTORE";
	/**
	 * The restore name above and this plain program name are distinct strings. A report on the
	 * SCR_MY_PROGRAMS_PROGRAM prefix therefore also picks up the restore and description events.
	 */
	public static final String SCR_MY_PROGRAMS_PROGRAM = "SCR_MY_PROGRAMS_PROGRAM";
	public static final String SCR_MY_PROGRAMS_PROGRAM_DESCRIPTION = "SCR_MY_PROGRAMS_PROGRAM_DESCRIPTION";
	/**
	 * This name and SCR_MEASURES_MAPPING_MEASURES further down are different strings, so the same
	 * kind of action from the two screens is reported apart.
	 */
	public static final String SCR_MY_PROGRAMS_MAPPING_MEASURES = "SCR_MY_PROGRAMS_MAPPING_MEASURES";
	public static final String SCR_MY_PROGRAMS_MAPPING_EXERCISE = "SCR_MY_PROGRAMS_MAPPING_EXERCISE";

	// Дни тренировок
	public static final String SCR_TRAINING_DAYS_PROGRAM_DESCRIPTION = "SCR_TRAINING_DAYS_PROGRAM_DESCRIPTION";
	/**
	 * The three training-day adapter names share one prefix and differ only by their last word, so
	 * a prefix filter groups them together.
	 */
	public static final String SCR_TRAINING_DAYS_ADAPTER_TRAINING_DAY = "SCR_TRAINING_DAYS_ADAPTER_TRAINING_DAY";
	public static final String SCR_TRAINING_DAYS_ADAPTER_TRAINING_DAY_PLAN = "SCR_TRAINING_DAYS_ADAPTER_TRAINING_DAY_PLAN";
	public static final String SCR_TRAINING_DAYS_ADAPTER_TRAINING_DAY_BEGIN = "SCR_TRAINING_DAYS_ADAPTER_TRAINING_DAY_BEGIN";

	// Список упражнений
	public static final String SCR_COMPLEX_ADD_TOOLBAR_OK = "SCR_COMPLEX_ADD_TOOLBAR_OK";
	/**
	 * These two parameter names sit beside the toolbar OK name of the same screen and are counted
	 * separately from it.
	 */
	public static final String SCR_COMPLEX_ADD_PARAMETER_PROGRAM = "SCR_COMPLEX_ADD_PARAMETER_PROGRAM";
	public static final String SCR_COMPLEX_ADD_PARAMETER_LIST_EXERCISES = "SCR_COMPLEX_ADD_PARAMETER_LIST_EXERCISES";

	// Список упражнений: Добавить упражнения в список
	public static final String SCR_COMPLEX_CHOOSE_ADAPTER_COMPLEX_CHECKED = "SCR_COMPLEX_CHOOSE_ADAPTER_COMPLEX_CHECKED";
	/**
	 * These names use the SCR_COMPLEX_CHOOSE_ prefix, which is distinct from SCR_COMPLEX_ADD_
	 * above, so the two screens stay apart in reports.
	 */
	public static final String SCR_COMPLEX_CHOOSE_ADD_COMPLEX = "SCR_COMPLEX_CHOOSE_ADD_COMPLEX";
	public static final String SCR_COMPLEX_CHOOSE_TOOLBAR_OK = "SCR_COMPLEX_CHOOSE_TOOLBAR_OK";

	// Тренировочный процесс
	public static final String SCR_TRAINING_PROCESS_ADD_EXERCISE = "SCR_TRAINING_PROCESS_ADD_EXERCISE";
	/**
	 * Both training-process names share one prefix, so a prefix filter shows them together.
	 */
	public static final String SCR_TRAINING_PROCESS_ADD_COMPLEX = "SCR_TRAINING_PROCESS_ADD_COMPLEX";

	// Тренировка
	public static final String SCR_WORKOUT_ADAPTER_SET = "SCR_WORKOUT_ADAPTER_SET";
	/**
	 * Every workout name starts with SCR_WORKOUT_, and the toolbar actions add a TOOLBAR_ segment
	 * after it.
	 */
	public static final String SCR_WORKOUT_EXERCISE_LIST = "SCR_WORKOUT_EXERCISE_LIST";
	public static final String SCR_WORKOUT_STOP_WATCH = "SCR_WORKOUT_STOP_WATCH";
	public static final String SCR_WORKOUT_STOP_WATCH_REPLAY = "SCR_WORKOUT_STOP_WATCH_REPLAY";
	public static final String SCR_WORKOUT_NOT_FIXED_SET = "SCR_WORKOUT_NOT_FIXED_SET";
	public static final String SCR_WORKOUT_ADD_SET = "SCR_WORKOUT_ADD_SET";
	public static final String SCR_WORKOUT_TOOLBAR_OK = "SCR_WORKOUT_TOOLBAR_OK";
	/**
	 * Finish and OK are separate strings, so the two toolbar actions are tallied apart.
	 */
	public static final String SCR_WORKOUT_TOOLBAR_FINISH = "SCR_WORKOUT_TOOLBAR_FINISH";
	public static final String SCR_WORKOUT_TOOLBAR_COMMENT = "SCR_WORKOUT_TOOLBAR_COMMENT";
	public static final String SCR_WORKOUT_TOOLBAR_DATE = "SCR_WORKOUT_TOOLBAR_DATE";
	public static final String SCR_WORKOUT_TOOLBAR_DURATION = "SCR_WORKOUT_TOOLBAR_DURATION";
	public static final String SCR_WORKOUT_TOOLBAR_NAME = "SCR_WORKOUT_TOOLBAR_NAME";

	// Рекорды
	public static final String SCR_EXERCISE_LIST_TOOLBAR_OK = "SCR_EXERCISE_LIST_TOOLBAR_OK";
	/**
	 * This name sits under the same group comment as the next block, but its prefix,
	 * SCR_EXERCISE_LIST_, differs from SCR_GROUPS_.
	 */
	public static final String SCR_EXERCISE_LIST_ADAPTER_EXERCISE_LIST = "SCR_EXERCISE_LIST_ADAPTER_EXERCISE_LIST";

	// Рекорды: Выбор группы упражнений
	public static final String SCR_GROUPS_ADD_GROUP = "SCR_GROUPS_ADD_GROUP";
	/**
	 * Adding a group and tapping a group in the adapter log different names.
	 */
	public static final String SCR_GROUPS_ADAPTER_GROUPS = "SCR_GROUPS_ADAPTER_GROUPS";
	public static final String SCR_GROUPS_TOOLBAR_OK = "SCR_GROUPS_TOOLBAR_OK";

	// Список программ
	public static final String SCR_PROGRAMS_ADD_PROGRAM = "SCR_PROGRAMS_ADD_PROGRAM";
	/**
	 * The program-list names use SCR_PROGRAMS_, which a filter on SCR_PROGRAM_DETAILS_ does not
	 * match, because the S makes the prefixes differ.
	 */
	public static final String SCR_PROGRAMS_ADAPTER_PROGRAMS = "SCR_PROGRAMS_ADAPTER_PROGRAMS";
	public static final String SCR_PROGRAMS_TOOLBAR_OK = "SCR_PROGRAMS_TOOLBAR_OK";
	/**
	 * Placed in the program-list group, although its text starts with SCR_EXERCISES_SORT_. A
	 * report filtered by that prefix also picks up the two sort names below.
	 */
	public static final String SCR_EXERCISES_SORT_BASE_CHOOSE_EXERCISE = "SCR_EXERCISES_SORT_BASE_CHOOSE_EXERCISE";

	// Рекорды: Выбор базового упражнения
	public static final String SCR_EXERCISE_CHOOSE_ADD_EXERCISE = "SCR_EXERCISE_CHOOSE_ADD_EXERCISE";
	/**
	 * These names share SCR_EXERCISE_ with SCR_EXERCISE_ADD_TOOLBAR_OK below, so a filter on
	 * SCR_EXERCISE_ alone mixes the choose and add screens.
	 */
	public static final String SCR_EXERCISE_CHOOSE_ADAPTER_EXERCISE_CHECKED = "SCR_EXERCISE_CHOOSE_ADAPTER_EXERCISE_CHECKED";
	public static final String SCR_EXERCISE_CHOOSE_TOOLBAR_OK = "SCR_EXERCISE_CHOOSE_TOOLBAR_OK";

	// Рекорды: Добавить рекорд
	public static final String SCR_EXERCISE_ADD_TOOLBAR_OK = "SCR_EXERCISE_ADD_TOOLBAR_OK";

	// Сортировка упражнений
	public static final String SCR_EXERCISES_SORT_COMPLEX_TOOLBAR_OK = "SCR_EXERCISES_SORT_COMPLEX_TOOLBAR_OK";
	/**
	 * The complex and workout sort screens each confirm with their own name.
	 */
	public static final String SCR_EXERCISES_SORT_WORKOUT_TOOLBAR_OK = "SCR_EXERCISES_SORT_WORKOUT_TOOLBAR_OK";

	// Список мышц
	public static final String SCR_MUSCLES_EXERCISE_TOOLBAR_INFO = "SCR_MUSCLES_EXERCISE_TOOLBAR_INFO";

	// Замеры тела
	public static final String SCR_BODY_MEASURES_TOOLBAR_OK = "SCR_BODY_MEASURES_TOOLBAR_OK";
	/**
	 * The toolbar OK and add names for body measures share the SCR_BODY_MEASURES_ prefix.
	 */
	public static final String SCR_BODY_MEASURES_ADD_BODY_MEASURE = "SCR_BODY_MEASURES_ADD_BODY_MEASURE";

	// Список замеров
	public static final String SCR_MEASURES_ADAPTER_MEASURE = "SCR_MEASURES_ADAPTER_MEASURE";
	/**
	 * The measures-list names share the SCR_MEASURES_ prefix, which also begins every
	 * SCR_MEASUREMENT name, so a filter on SCR_MEASURE catches all of them.
	 */
	public static final String SCR_MEASURES_ADD_MEASURE = "SCR_MEASURES_ADD_MEASURE";
	public static final String SCR_MEASURES_TOOLBAR_OK = "SCR_MEASURES_TOOLBAR_OK";
	public static final String SCR_MEASURES_MAPPING_MEASURES = "SCR_MEASURES_MAPPING_MEASURES";

	// Добавить замеры
	public static final String SCR_MEASUREMENT_ADD_TOOLBAR_OK = "SCR_MEASUREMENT_ADD_TOOLBAR_OK";
	/**
	 * This name and SCR_BODY_MEASURES_ADD_BODY_MEASURE are different strings, so the two screens
	 * are reported apart.
	 */
	public static final String SCR_MEASUREMENT_ADD_BODY_MEASURES = "SCR_MEASUREMENT_ADD_BODY_MEASURES";

	// Замеры
	public static final String SCR_MEASUREMENTS_MEASUREMENT_ADD = "SCR_MEASUREMENTS_MEASUREMENT_ADD";
	/**
	 * The measurements-list names start with SCR_MEASUREMENTS_, which SCR_MEASUREMENT_ADD_ above
	 * also matches as a prefix.
	 */
	public static final String SCR_MEASUREMENTS_ADAPTER_MEASUREMENT = "SCR_MEASUREMENTS_ADAPTER_MEASUREMENT";

	// Распределение замеров
	public static final String SCR_MAPPING_MEASURES_TOOLBAR_OK = "SCR_MAPPING_MEASURES_TOOLBAR_OK";

	// Распределение упражнений
	public static final String SCR_MAPPING_EXERCISES_TOOLBAR_OK = "SCR_MAPPING_EXERCISE_TOOLBAR_OK";

	// Добавить подход
	public static final String SCR_SET_ADD_TOOLBAR_OK = "SCR_SET_ADD_TOOLBAR_OK";

	// Справочник
	public static final String SCR_REFERENCE_BOOK_MUSCLE_TYPE = "SCR_REFERENCE_BOOK_MUSCLE_TYPE";
	/**
	 * The two reference-book names share their prefix and differ only in their last word.
	 */
	public static final String SCR_REFERENCE_BOOK_MUSCLES = "SCR_REFERENCE_BOOK_MUSCLES";

	// Детали программы
	public static final String SCR_PROGRAM_DETAILS_BUY = "SCR_PROGRAM_DETAILS_BUY";
	/**
	 * Similar-program taps, like home and shop taps, have a matching _ID name on the next line,
	 * counted as its own event.
	 */
	public static final String SCR_PROGRAM_DETAILS_SIMILAR_PROGRAM_PAYABLE = "SCR_PROGRAM_DETAILS_SIMILAR_PROGRAM_PAYABLE";
	public static final String SCR_PROGRAM_DETAILS_SIMILAR_PROGRAM_PAYABLE_ID = "SCR_PROGRAM_DETAILS_SIMILAR_PROGRAM_PAYABLE_ID";
	/**
	 * Payment success has both a plain name and an _ID name, logged and counted as separate
	 * strings.
	 */
	public static final String SCR_PROGRAM_DETAILS_PAYMENT_SUCCESS = "SCR_PROGRAM_DETAILS_PAYMENT_SUCCESS";
	public static final String SCR_PROGRAM_DETAILS_PAYMENT_SUCCESS_ID = "SCR_PROGRAM_DETAILS_PAYMENT_SUCCESS_ID";

	// Магазин программ
	public static final String SCR_SHOP_REFRESH_PROGRAMS = "SCR_SHOP_REFRESH_PROGRAMS";
	/**
	 * These shop detail and _ID names mirror the home-screen pair but are separate strings, so
	 * shop counts stay apart from home counts.
	 */
	public static final String SCR_SHOP_PROGRAM_PAYABLE_DETAILS = "SCR_SHOP_PROGRAM_PAYABLE_DETAILS";
	public static final String SCR_SHOP_PROGRAM_PAYABLE_ID = "SCR_SHOP_PROGRAM_PAYABLE_ID";
	public static final String SCR_SHOP_TOOLBAR_INFO = "SCR_SHOP_TOOLBAR_INFO";
	public static final String SCR_SHOP_SORT = "SCR_SHOP_SORT";
	/**
	 * SCR_SHOP_SORT_TYPE begins with the full text of SCR_SHOP_SORT, so a prefix search for the
	 * latter also returns the former.
	 */
	public static final String SCR_SHOP_SORT_TYPE = "SCR_SHOP_SORT_TYPE";

	// Статистика
	public static final String SCR_STATISTICS_FULL_SCREEN = "SCR_STATISTICS_FULL_SCREEN";

	// Блокнот
	public static final String SCR_NOTEPAD_SAVE = "SCR_NOTEPAD_SAVE";

	// Настройки
	public static final String SCR_SETTINGS = "SCR_SETTINGS";
	/**
	 * Backup, export and restore each log their own name under the SCR_SETTINGS_ prefix. That
	 * prefix is also the whole text of SCR_SETTINGS above.
	 */
	public static final String SCR_SETTINGS_BACKUP = "SCR_SETTINGS_BACKUP";
	public static final String SCR_SETTINGS_EXPORT = "SCR_SETTINGS_EXPORT";
	public static final String SCR_SETTINGS_RESTORE = "SCR_SETTINGS_RESTORE";
	/**
	 * The category name is separate from the plain settings name, so opening settings and picking
	 * a category are counted apart.
	 */
	public static final String SCR_SETTINGS_CATEGORY = "SCR_SETTINGS_CATEGORY";

	// Калькулятор
	public static final String SCR_CALCULATOR_RM_CALCULATE = "SCR_CALCULATOR_RM_CALCULATE";

	// Общее
	public static final String SCR_OPEN_DRAWER = "SCR_OPEN_DRAWER";
}
