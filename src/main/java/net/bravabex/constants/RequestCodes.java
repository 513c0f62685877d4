/*
 * Integer codes that tell which request a returned result belongs to.
 */
package net.bravabex.constants;

//Коды операций для startActivityForResult
public class RequestCodes {
	/**
	 * Values run from 1 to 21 with no repeats, so a result handler can tell them apart and use
	 * them directly as switch case labels. A new code must not reuse one of these numbers, or its
	 * results could not be told apart.
	 */
	public static final int
			GROUP = 1,
			LIST_MEASURES = 2,
			EXERCISE = 3,
			PROGRAM = 4,
			LIST_EXERCISES = 5,
			LIST_BODYMEASURES = 6,
			COMPLEX = 7,
			RINGTONE = 8,
			GDRIVE_RESOLUTION = 9,
			GDRIVE_OPENER = 10,
			GDRIVE_CREATOR = 11,
			SET = 12,
			MAPPING_MEASURE = 13,
			MAPPING_EXERCISE = 14,
			IMAGE_CAPTURE = 15,
			PICK_PHOTOS = 16,
			PICK_IMAGE = 17,
			FETCH_STARTED = 18,
			FETCH_COMPLETED = 19,
			IMAGE_FULLSCREEN = 20,
			HISTORY_WORKOUT = 21;
}
