/*
 * Holds the training-aim codes and turns a code into its localized label from string resources,
 * falling back to the not-selected label.
 */
package net.bravabex.shop;

import android.content.Context;

import net.bravabex.R;

public class AimConstants {

    public final static String WEIGHT_LOSE = "WEIGHT_LOSE";
    public final static String GAIN_MUSCLE_MASS = "GAIN_MUSCLE_MASS";
    public final static String PREPARE = "PREPARE";
    public final static String STRENGTH = "STRENGTH";
    public final static String CORRECTION = "CORRECTION";

    /**
     * Each of the five codes is compared exactly and case-sensitively in turn; for example
     * "weight_lose" matches none and returns the not-selected label, while a null constant throws
     * NullPointerException from compareTo.
     */
    public static String getDescriptionFromResource(final Context context, final String constant) {
        if (WEIGHT_LOSE.compareTo(constant) == 0) {
            return context.getResources().getString(R.string.aim_weight_lose);
        }
        if (GAIN_MUSCLE_MASS.compareTo(constant) == 0) {
            return context.getResources().getString(R.string.aim_gain_muscle_mass);
        }
        if (PREPARE.compareTo(constant) == 0) {
            return context.getResources().getString(R.string.aim_prepare);
        }
        if (STRENGTH.compareTo(constant) == 0) {
            return context.getResources().getString(R.string.aim_strength);
        }
        if (CORRECTION.compareTo(constant) == 0) {
            return context.getResources().getString(R.string.aim_correction);
        }
        return context.getResources().getString(R.string.not_selected);
    }
}
