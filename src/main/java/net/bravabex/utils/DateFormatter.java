/*
 * Formats timestamps and durations as display strings. Each date method reads its pattern from
 * string resources through the application context and builds a new SimpleDateFormat in the
 * default locale. Because a new formatter is created per call, no formatter is shared between
 * threads. The statistics variants swap in custom short month names and append an apostrophe plus
 * a separately formatted year. The duration helpers do plain integer arithmetic instead.
 */
package net.bravabex.utils;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.bravabex.ApplicationGB;
import net.bravabex.R;

public class DateFormatter {

    public static String formatDateFull(long date) {
        String template = ApplicationGB.getContext().getString(R.string.template_date_full);
        // DateFormat.format(Object) accepts a Number and treats it as epoch milliseconds, so the
        // long needs no Date wrapper.
        return new SimpleDateFormat(template, Locale.getDefault()).format(date);
    }

    public static String formatDateCalendarTitle(long date) {
        String template = ApplicationGB.getContext().getString(R.string.template_date_calendar_title);
        return new SimpleDateFormat(template, Locale.getDefault()).format(date);
    }

    public static String formatDateShare(long date) {
        String template = ApplicationGB.getContext().getString(R.string.template_date_share);
        return new SimpleDateFormat(template, Locale.getDefault()).format(date);
    }

    public static String formatDateForParameter(long date) {
        Date d = new Date(date);
        String template = ApplicationGB.getContext().getString(R.string.template_date_parameter);
        return new SimpleDateFormat(template, Locale.getDefault()).format(d);
    }

    public static String formatDateStatistics(long date) {
        String template = ApplicationGB.getContext().getString(R.string.template_date_graphic);
        SimpleDateFormat sdf = new SimpleDateFormat(template, Locale.getDefault());
        setMonthsForGraphics(sdf);
        return createFullDate(sdf, date);
    }

    /**
     * Uses the same pattern and code as the week variant; the two differ only in name.
     */
    public static String formatDateStatisticsMonth(long date) {
        String template = ApplicationGB.getContext().getString(R.string.template_date_graphic_bars);
        SimpleDateFormat sdf = new SimpleDateFormat(template, Locale.getDefault());
        setMonthsForGraphics(sdf);
        return createFullDate(sdf, date);
    }

    public static String formatDateStatisticsWeek(long date) {
        String template = ApplicationGB.getContext().getString(R.string.template_date_graphic_bars);
        SimpleDateFormat sdf = new SimpleDateFormat(template, Locale.getDefault());
        setMonthsForGraphics(sdf);
        return createFullDate(sdf, date);
    }

    /**
     * Replaces only the short month names, so the override shows up only where the resource
     * pattern uses the short month form.
     */
    private static void setMonthsForGraphics(SimpleDateFormat sdf) {
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] m = ApplicationGB.getContext().getResources().getStringArray(R.array.array_months_graphics);
        dfs.setShortMonths(m);
        sdf.setDateFormatSymbols(dfs);
    }

    private static String getYear(long date) {
        String template = ApplicationGB.getContext().getString(R.string.template_date_graphic_year);
        return new SimpleDateFormat(template, Locale.getDefault()).format(date);
    }

    private static String createFullDate(SimpleDateFormat sdf, long date) {
        // Produces the chart date, a space, an apostrophe, then the year from its own pattern.
        return sdf.format(date) + " '" + getYear(date);
    }

    /**
     * Substitutes the full month names from a string array, so the separator pattern shows those
     * names instead of the locale's.
     */
    public static String formatDateForSeparator(Calendar calendar) {
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] m = ApplicationGB.getContext().getResources().getStringArray(R.array.array_months);
        dfs.setMonths(m);
        String template = ApplicationGB.getContext().getString(R.string.template_date_separator);
        SimpleDateFormat sdf = new SimpleDateFormat(template, Locale.getDefault());
        sdf.setDateFormatSymbols(dfs);
        Date d = calendar.getTime();
        return sdf.format(d);
    }

    public static String formatTime(long date) {
        String template = ApplicationGB.getContext().getString(R.string.template_time);
        return new SimpleDateFormat(template, Locale.getDefault()).format(date);
    }

    /**
     * Example: 3725000 ms gives 3725 s, so h=1, m=2, s=5. The %2d pads this to " 1:02:05", and the
     * leading space is then stripped. Hours of 10 or more produce no space, and milliseconds below
     * one second are dropped.
     */
    public static String formatDuration(long millis) {
        int seconds = (int) (millis / 1000);
        int h = seconds / 3600;
        int m = (seconds - h * 3600) / 60;
        int s = seconds % 60;
        String time = String.format(Locale.getDefault(), "%2d:%02d:%02d", h, m, s);
        if (time.startsWith(" "))
            time = time.substring(1);
        return time;
    }

    public static String formatStopwatchTime(long millis) {
        return formatDuration(millis);
    }

    /**
     * Takes whole seconds; for example, 125 gives m=2, s=5 and the result "02:05".
     */
    public static String formatTimerRestTime(int time) {
        int m = time / 60;
        int s = time % 60;
        return String.format(Locale.getDefault(), "%02d:%02d", m, s);
    }

    /**
     * Shows minutes with at most one decimal. For 100000 ms: 100 s, then 1.6667 min rounded to
     * 1.67. Since "1.67" has a dot third from the end, the last digit is dropped, giving "(1.6)".
     * For 90000 ms the value is "1.5", which stays as is.
     */
    public static String formatStopwatchTimeDecimal(long millis) {
        int seconds = (int) (millis / 1000);
        String value = String.valueOf(CalculateUtils.round(seconds / 60.0f, 2));
        if (value.charAt(value.length() - 3) == '.')
            value = value.substring(0, value.length() - 1);

        return "(" + value + ")";
    }
}
