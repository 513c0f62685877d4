/*
 * Single-letter Y and N codes for a somatotype flag.
 */
package net.bravabex.shop.constants;

public class SomatotypeConstants {

    public final static String NO ="N";
    public final static String YES ="Y";

}
