package net.bravabex.utils;

import java.util.Calendar;

import net.bravabex.constants.Prefs;
import net.bravabex.preferences.singletons.SingleDefaultPreferences;

public class DateUtils {
    /**
     * Steps back a day at a time to the configured first weekday, then clears the time to
     * midnight; milliseconds are left unchanged.
     */
    public static void setWeekStart(Calendar calendar) {
        while(calendar.get(Calendar.DAY_OF_WEEK) != getDayOfWeek())
            calendar.add(Calendar.DATE, -1);

        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
    }

    public static void setMonthStart(Calendar calendar) {
        // Milliseconds are not cleared here either.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1, 0, 0, 0);
    }

    /* Returns whether January 1 of the given year falls on the
    * configured first day of the week (Monday or Sunday). */
    public static boolean yearStartsFromBeginningDay(int year) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, Calendar.JANUARY, 1, 0, 0, 0);

        return cal.get(Calendar.DAY_OF_WEEK) == getDayOfWeek();
    }

    /* Returns the week number of the given date, taking into account
    * the configured first day of the week. */
    public static int getWeekOfYear(Calendar c) {
        // Derives the week number from the day of year and the weekdays of January 1 and of the
        // given date c.
        int ordinalDay = c.get(Calendar.DAY_OF_YEAR);
        int weeks = ordinalDay / 7;
        int modulo = ordinalDay % 7;
        Calendar calLastWeek = (Calendar) c.clone();
        int last = calLastWeek.get(Calendar.DAY_OF_WEEK);
        // Turns Calendar's weekday into a 1–7 index where 1 is the configured first day when that
        // day is Monday.
        last = getCorrectDayOfWeek(last);
        if (modulo == 0) {
            if (last != 7) {
                weeks += 1;
            }
        } else if (modulo == 1) {
            weeks += 1;
        } else {
            Calendar calFirstWeek = Calendar.getInstance();
            calFirstWeek.set(c.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0);
            int first = calFirstWeek.get(Calendar.DAY_OF_WEEK);
            first = getCorrectDayOfWeek(first);
            if (first == 7 - modulo + 1 || last == modulo) {
                weeks += 1;
            } else {
                weeks += 1;
                weeks += 1;
            }
        }

        return weeks;
    }

    public static int getDayOfWeek () {
        String str = SingleDefaultPreferences.getInstance().getString(Prefs.WEEKDAY, Prefs.WEEKDAY_VALUE_1);
        // Any stored value other than WEEKDAY_VALUE_1 means Sunday.
        return str.equals(Prefs.WEEKDAY_VALUE_1) ? 2 : 1;// Calendar.MONDAY = 2 or Calendar.SUNDAY = 1
    }

    /**
     * With Monday first, Monday becomes 1 and Sunday 7; with Sunday first, Calendar's numbering
     * (Sunday = 1) is returned unchanged.
     */
    private static int getCorrectDayOfWeek(int day) {
        if (getDayOfWeek() == 2) {
            day--;
            if (day == 0)
                day = 7;
        }
        return day;
    }
}
