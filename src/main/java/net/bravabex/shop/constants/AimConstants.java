/*
 * Aim codes stored on programs, and their mapping to localized display text.
 * getDescriptionFromResource compares the code with each constant in turn and returns the matching
 * string resource. It falls back to not_selected.
 */
package net.bravabex.shop.constants;

import android.content.Context;

import net.bravabex.R;

public class AimConstants {
    public final static String PREPARE="PREPARE";
    public final static String GAIN_MUSCLE_MASS="GAIN_MUSCLE_MASS";
    public final static String WEIGHT_LOSE="WEIGHT_LOSE";
    public final static String STRENGTH="STRENGTH";
    public final static String CORRECTION="CORRECTION";
    public final static String TONE="TONE";

    /**
     * Matching is exact and case-sensitive: "TONE" gives aim_tone, but "tone" or any unknown code
     * gives not_selected. A null code throws, because compareTo is called on the constant with a
     * null argument.
     */
    public static String getDescriptionFromResource(Context context, String aimConstant){
        if(PREPARE.compareTo(aimConstant)==0) return context.getResources().getString(R.string.aim_prepare);
        if(GAIN_MUSCLE_MASS.compareTo(aimConstant)==0) return context.getResources().getString(R.string.aim_gain_muscle_mass);
        if(WEIGHT_LOSE.compareTo(aimConstant)==0) return context.getResources().getString(R.string.aim_weight_lose);
        if(STRENGTH.compareTo(aimConstant)==0) return context.getResources().getString(R.string.aim_strength);
        if(CORRECTION.compareTo(aimConstant)==0) return context.getResources().getString(R.string.aim_correction);
        if(TONE.compareTo(aimConstant)==0) return context.getResources().getString(R.string.aim_tone);
        return context.getResources().getString(R.string.not_selected);
    }
}
