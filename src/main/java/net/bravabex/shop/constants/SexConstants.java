/*
 * Sex codes M and F with a lookup of their localized labels.
 */
package net.bravabex.shop.constants;

import android.content.Context;

import net.bravabex.R;

public class SexConstants {
    public final static String SEX_MALE="M";
    public final static String SEX_FEMALE="F";

    /**
     * Exact, case-sensitive match, so "m" or any other code gives not_selected. A null code throws
     * from compareTo.
     */
    public static String getDescriptionFromResource(Context context, String sexConstant){
        if(SEX_MALE.compareTo(sexConstant)==0) return context.getResources().getString(R.string.sex_male);
        if(SEX_FEMALE.compareTo(sexConstant)==0) return context.getResources().getString(R.string.sex_female);
        return context.getResources().getString(R.string.not_selected);

    }
}
