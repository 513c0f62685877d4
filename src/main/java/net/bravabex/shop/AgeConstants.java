/*
 * Holds age-range codes and turns a code into its localized label from string resources, with a
 * not-selected fallback.
 */
package net.bravabex.shop;

import android.content.Context;

import net.bravabex.R;

public class AgeConstants {
    public final static String AGE_18_25 = "18-25";
    public final static String AGE_26_40 = "26-40";
    public final static String AGE_41_MORE = "41-*";
    public final static String AGE_18_40 = "18-40";

    /**
     * Matching is exact and case-sensitive; AGE_18_40 has no branch, so "18-40" yields the
     * not-selected label, and a null constant throws NullPointerException.
     */
    public static String getDescriptionFromResource(final Context context, final String constant) {
        if (AGE_18_25.compareTo(constant) == 0) {
            return context.getResources().getString(R.string.age_18_25);
        }
        if (AGE_26_40.compareTo(constant) == 0) {
            return context.getResources().getString(R.string.age_26_40);
        }
        if (AGE_41_MORE.compareTo(constant) == 0) {
            return context.getResources().getString(R.string.age_41_more);
        }
        return context.getResources().getString(R.string.not_selected);
    }
}
