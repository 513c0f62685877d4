/*
 * Single-letter Y and N codes for a recommended-by flag.
 */
package net.bravabex.shop.constants;

public class RecomendedByGBConstants {

    public final static String NO ="N";
    public final static String YES ="Y";

}
