/*
 * Holds skill-level codes, including two combined ranges, and turns a code into its localized
 * label from string resources, with a not-selected fallback.
 */
package net.bravabex.shop;

import android.content.Context;

import net.bravabex.R;

public class LevelConstants {
    public final static String LEVEL_NOVICE = "NOVICE";
    public final static String LEVEL_MIDDLE = "MIDDLE";
    public final static String LEVEL_PROFESSIONAL = "PROFESSIONAL";
    public final static String LEVEL_NOVICE_MIDDLE = "NOVICE-MIDDLE";
    public final static String LEVEL_MIDDLE_PROFESSIONAL = "MIDDLE-PROFESSIONAL";

    /**
     * Only the three single levels have labels; "NOVICE-MIDDLE" or "MIDDLE-PROFESSIONAL" falls
     * through to the not-selected label, and a null constant throws NullPointerException.
     */
    public static String getDescriptionFromResource(final Context context, final String constant) {
        if (LEVEL_NOVICE.compareTo(constant) == 0) {
            return context.getResources().getString(R.string.level_novice);
        }
        if (LEVEL_MIDDLE.compareTo(constant) == 0) {
            return context.getResources().getString(R.string.level_middle);
        }
        if (LEVEL_PROFESSIONAL.compareTo(constant) == 0) {
            return context.getResources().getString(R.string.level_professional);
        }
        return context.getResources().getString(R.string.not_selected);
    }
}
