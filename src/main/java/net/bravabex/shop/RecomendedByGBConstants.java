/*
 * Yes/no flag codes, stored as the single letters Y and N.
 */
package net.bravabex.shop;

public class RecomendedByGBConstants {
    public final static String YES = "Y";
    public final static String NO = "N";
}
