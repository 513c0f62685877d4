package net.bravabex.utils;

/**
 * Helpers for the questionnaire's number pickers.
 */
public class NumberPickerViewUtils {

    /**
     * Labels for a picker running from min to max, one per value: 12..14 gives "12", "13", "14".
     */
    public static String[] obtainStringArrayFromRange(int min, int max) {
        // max equal to min - 1 gives an empty array. A smaller max throws
        // NegativeArraySizeException.
        String[] result = new String[max - min + 1];
        for (int i = 0; i < result.length; i++) {
            result[i] = String.valueOf(min + i);
        }
        return result;
    }
}
