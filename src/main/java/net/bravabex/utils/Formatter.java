/*
 * Formats text for measurements: trims number strings for display, builds "name (unit)" titles for
 * three measure types, swaps a resource string in for empty parameter values, and flags number
 * input that is still incomplete.
 */
package net.bravabex.utils;

import android.content.Context;
import android.text.TextUtils;

import net.bravabex.db.models.MeasureDb;
import net.bravabex.view_models.BodyMeasure;
import net.bravabex.view_models.Measure;

public class Formatter {

    /**
     * Trailing zeros are cut only when a '.' is present, so "100" stays "100". The leading-zero
     * loop stops before "0." remains. Trace: "-0050.500" becomes "0050.500", then "0050.5", then
     * "50.5", then "-50.5". Trace: "-0.0" becomes "0." and then "0", and the sign is not restored
     * on zero.
     */
    public static String formatValue(String value) {
        boolean negative = false;
        // remove "-" from number
        if (value.startsWith("-")) {
            value = value.substring(1, value.length());
            negative = true;
        }
        // clear number
        if (value.contains(".")) {
            while (value.endsWith("0")) {
                value = value.substring(0, value.length() - 1);
            }
            if (value.endsWith(".")) {
                value = value.substring(0, value.length() - 1);
            }
        }
        while (value.length() > 1 && value.charAt(1) != '.' && value.startsWith("0")) {
            value = value.substring(1, value.length());
        }
        // return "-" to number
        if (negative && !value.equals("0")) {
            value = "-" + value;
        }

        return value;
    }

    public static String formatMeasureDbTitle(MeasureDb measure) {
        return formatTitle(measure.getName(), measure.getUnit());
    }

    public static String formatMeasureTitle(Measure measure) {
        return formatTitle(measure.getName(), measure.getUnit());
    }

    public static String formatBodyMeasureTitle(BodyMeasure measure) {
        return formatTitle(measure.getName(), measure.getUnit());
    }

    /**
     * TextUtils.isEmpty also treats null as empty. ("Waist", "cm") gives "Waist (cm)", while
     * ("Waist", "") gives "Waist".
     */
    public static String formatTitle(String name, String unit) {
        return name + (TextUtils.isEmpty(unit) ? "" : " (" + unit + ")");
    }

    /**
     * Empty input shows the resource text strId instead. Any other value, including spaces, is
     * returned unchanged.
     */
    public static String formatParameterValue(Context context, String val, int strId) {
        if (val.isEmpty()) {
            return context.getString(strId);
        } else {
            return val;
        }
    }

    /**
     * && binds tighter than ||, so the last test matches only a lone "-". ".5", "-.5" and "-" give
     * true, while "0.5" gives false.
     */
    public static boolean isWrongFormat(String value) {
        return value.startsWith(".")
                || value.startsWith("-.")
                || value.startsWith("-") && value.length() == 1;
    }
}
