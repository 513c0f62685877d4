/*
 * String keys, each distinct within this class, so values stored under them in one saved-state
 * bundle never overwrite each other.
 */
package net.bravabex.constants;

//Коды для onSaveInstanceState - сохранение состояния при пересоздании вью
public class States {
	/**
	 * Many values match keys in Extras, such as "exercise" and "list_bodymeasure". Putting an
	 * Extras key and the States key with the same value into one bundle would store both under a
	 * single entry.
	 */
	public static final String
			EXERCISE = "exercise",
			GROUP = "group",
			COMPLEX = "complex",
			PROGRAM = "program",
			CALENDAR = "calendar",
			CALENDAR_SELECTED = "calendar_selected",
			LIST_MEASURES = "list_measures",
			LIST_EXERCISES = "list_exercises",
			LIST_BODYMEASURES = "list_bodymeasure",
			MEASUREMENT = "measurement",
			WORKOUT = "workout",
			SORT = "sort",
			MODE_EDIT = "mode_edit",
			TAPED_EDIT = "taped_edit",
			TOOLBAR_SUBTITLE = "toolbar_subtitle",
			FRAGMENTS_TAGS = "fragments_tags",
			SPINNERS_MAPPING_POSITIONS = "spinners_mapping_positions",
			SHOW_DIALOG_STOPWATCH = "show_dialog_stopwatch",
			SHOW_DIALOG_EVENTS = "show_dialog_events",
			CURRENT_PHOTO = "current_photo",
			PHOTO_URI = "photo_uri",
			SET_COMMENT = "set_comment";
}
