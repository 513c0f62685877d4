package net.bravabex.shop.constants;

import android.content.Context;

import net.bravabex.R;

/**
 * Класс-справочник для методов преобразования фильтров из констант в человеческие.
 */
public class AgeConstants {
    public final static String  AGE_18_40="18-40";
    public final static String AGE_18_25="18-25";
    public final static String AGE_26_40="26-40";
    public final static String AGE_41_MORE="41-*";

    /**
     * Maps a stored age range to display text; any unmatched value, including "18-40", shows the
     * not-selected text. A null ageConstant throws from compareTo.
     */
    public static String getDescriptionFromResource(Context context, String ageConstant){
        if(AGE_18_25.compareTo(ageConstant)==0) return context.getResources().getString(R.string.age_18_25);
        if(AGE_26_40.compareTo(ageConstant)==0) return context.getResources().getString(R.string.age_26_40);
        if(AGE_41_MORE.compareTo(ageConstant)==0) return context.getResources().getString(R.string.age_41_more);
        return context.getResources().getString(R.string.not_selected);
    }

    /**
     * Buckets a numeric age into a stored range: 20 gives "18-25", 30 gives "26-40", 50 gives
     * "41-*". Values under 18 still fall into "18-25".
     */
    public static String ageToInterval(int value){
        if(value<=25) return AGE_18_25;
        if(value<=40) return AGE_26_40;
        return AGE_41_MORE;

    }

}
