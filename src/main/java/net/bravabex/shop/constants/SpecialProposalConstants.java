/*
 * Single-letter Y and N codes for a special proposal flag.
 */
package net.bravabex.shop.constants;

public class SpecialProposalConstants {
    public final static String NO ="N";
    public final static String YES ="Y";
}
