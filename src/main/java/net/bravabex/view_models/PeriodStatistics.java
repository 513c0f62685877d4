/*
 * Pairs each display name of a statistics period with a month count. buildPeriodsByOrder assigns
 * the counts by position from a fixed table, and toString returns the name.
 */
package net.bravabex.view_models;

import java.util.ArrayList;
import java.util.List;

public class PeriodStatistics {

    private String _periodName = "";
    private int _monthCount = 0;

    /**
     * Counts by position. With five entries, buildPeriodsByOrder accepts at most five names, and a
     * sixth throws ArrayIndexOutOfBoundsException.
     */
    private static int[] _monthPeriods = {1, 3, 6, 12, 1000};

    private PeriodStatistics(String periodName, int monthCount) {
        _periodName = periodName;
        _monthCount = monthCount;
    }

    public String getName() {
        return _periodName;
    }

    public int getMonthCount() {
        return _monthCount;
    }

    /**
     * Name i gets _monthPeriods[i]. For names {a, b, c} the counts are 1, 3 and 6, and an empty
     * array gives an empty list.
     */
    public static List<PeriodStatistics> buildPeriodsByOrder(String[] periods){

        ArrayList<PeriodStatistics> periodsList = new ArrayList<>(periods.length);

        for (int i = 0; i < periods.length; i++) {
            PeriodStatistics period = new PeriodStatistics(periods[i], _monthPeriods[i]);
            periodsList.add(period);
        }

        return periodsList;
    }

    @Override
    public String toString() {
        return _periodName;
    }
}
