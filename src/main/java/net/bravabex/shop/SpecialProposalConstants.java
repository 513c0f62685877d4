/*
 * Yes/no flag codes, written as the single letters Y and N.
 */
package net.bravabex.shop;

public class SpecialProposalConstants {
    public final static String YES = "Y";
    public final static String NO = "N";
}
