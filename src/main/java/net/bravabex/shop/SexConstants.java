/*
 * Holds the one-letter sex codes and turns a code into its localized label from string resources.
 */
package net.bravabex.shop;

import android.content.Context;

import net.bravabex.R;

public class SexConstants {
    public final static String SEX_MALE = "M";
    public final static String SEX_FEMALE = "F";

    /**
     * Lowercase "m" matches neither code and yields the not-selected label; a null constant throws
     * NullPointerException.
     */
    public static String getDescriptionFromResource(final Context context, final String constant) {
        if (SEX_MALE.compareTo(constant) == 0) {
            return context.getResources().getString(R.string.sex_male);
        }
        if (SEX_FEMALE.compareTo(constant) == 0) {
            return context.getResources().getString(R.string.sex_female);
        }
        return context.getResources().getString(R.string.not_selected);
    }
}
