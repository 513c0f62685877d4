/*
 * Five level codes, three of which map to localized labels by exact string match.
 */
package net.bravabex.shop.constants;

import android.content.Context;

import net.bravabex.R;

public class LevelConstants {
    public final static String LEVEL_NOVICE="NOVICE";
    public final static String LEVEL_NOVICE_MIDDLE="NOVICE-MIDDLE";
    public final static String LEVEL_MIDDLE="MIDDLE";
    public final static String LEVEL_MIDDLE_PROFESSIONAL="MIDDLE-PROFESSIONAL";
    public final static String LEVEL_PROFESSIONAL="PROFESSIONAL";

    /**
     * Only NOVICE, MIDDLE and PROFESSIONAL get their own labels. NOVICE-MIDDLE,
     * MIDDLE-PROFESSIONAL and any unknown code fall through to not_selected. A null code throws
     * from compareTo.
     */
    public static String getDescriptionFromResource(Context context, String levelConstant){
        if(LEVEL_NOVICE.compareTo(levelConstant)==0) return context.getResources().getString(R.string.level_novice);
        if(LEVEL_MIDDLE.compareTo(levelConstant)==0) return context.getResources().getString(R.string.level_middle);
        if(LEVEL_PROFESSIONAL.compareTo(levelConstant)==0) return context.getResources().getString(R.string.level_professional);
        //TODO: дописать ветвление for middle
        return context.getResources().getString(R.string.not_selected);
    }
}
