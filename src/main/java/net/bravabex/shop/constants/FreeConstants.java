/*
 * Single-letter Y and N codes for a yes/no free flag.
 */
package net.bravabex.shop.constants;

public class FreeConstants {

    public final static String NO ="N";
    public final static String YES ="Y";
}
