/*
 * Pairs caller-supplied result labels with a RESULT_TYPE by position, producing an ordered list of
 * result kinds.
 */
package net.bravabex.view_model;

import java.util.ArrayList;
import java.util.List;

public class ResultStatistics {

    /**
     * buildResultsByOrder maps labels by ordinal, so reordering or inserting constants changes
     * which type each label gets.
     */
    public enum RESULT_TYPE {
        MIN, AVERAGE, MAX, SUM, WORKLOAD
    }

    private String _resultName = "";
    private RESULT_TYPE _resultType = RESULT_TYPE.MAX;

    private ResultStatistics(String resultName, RESULT_TYPE resultType) {
        _resultType = resultType;
        _resultName = resultName;
    }

    public RESULT_TYPE getType() {
        return _resultType;
    }

    public String getName() {
        return _resultName;
    }

    public static List<ResultStatistics> buildResultsByOrder(String[] results) {
        ArrayList<ResultStatistics> resultsList = new ArrayList<ResultStatistics>(
                results.length);
        for(int i = 0; i < results.length; i++) {
            // Example: the third label gets MAX. A sixth label throws
            // ArrayIndexOutOfBoundsException because there are only five constants.
            ResultStatistics result = new ResultStatistics(results[i], RESULT_TYPE.values()[i]);
            resultsList.add(result);
        }
        return resultsList;
    }

    @Override
    public String toString() {
        return _resultName;
    }

}
