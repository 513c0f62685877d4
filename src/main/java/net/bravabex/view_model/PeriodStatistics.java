/*
 * Pairs caller-supplied period labels with month counts by position, giving an ordered list of
 * statistic periods.
 */
package net.bravabex.view_model;

import java.util.ArrayList;
import java.util.List;

public class PeriodStatistics {

    private String _periodName = "";
    private int _monthCount = 0;
    /**
     * Label i gets entry i here, so at most five labels are accepted and a sixth throws
     * ArrayIndexOutOfBoundsException. Example: with labels {a, b, c}, c gets 6 months.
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

    public static List<PeriodStatistics> buildPeriodsByOrder(String[] periods) {
        ArrayList<PeriodStatistics> periodsList = new ArrayList<PeriodStatistics>(
                periods.length);
        for(int i = 0; i < periods.length; i++) {
            PeriodStatistics period = new PeriodStatistics(periods[i], _monthPeriods[i]);
            periodsList.add(period);
        }
        return  periodsList;
    }

    @Override
    public String toString() {
        return _periodName;
    }

}
