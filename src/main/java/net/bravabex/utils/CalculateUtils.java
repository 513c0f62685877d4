/*
 * Rounds a float to the given number of decimal places.
 */
package net.bravabex.utils;

public class CalculateUtils {

    public static float round(float value, int precision) {
        return (float) (Math.round(value * Math.pow(10, precision)) / Math.pow(10, precision));
    }
}
