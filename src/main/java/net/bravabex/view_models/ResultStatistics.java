/*
 * Pairs a display name with a statistic kind, so a list of results can be shown by name and
 * handled by type.
 */
package net.bravabex.view_models;

import java.util.ArrayList;
import java.util.List;

public class ResultStatistics
{

    public enum RESULT_TYPE {MAX,MIN,AVERAGE,SUM,WORKLOAD}

    private RESULT_TYPE _resultType = RESULT_TYPE.MAX;
    private String _resultName = "";

    private ResultStatistics (String resultName, RESULT_TYPE resultType)
    {
        this._resultType = resultType;
        this._resultName = resultName;

    }

    public RESULT_TYPE getType()
    {
        return _resultType;
    }

    public String getName()
    {
        return _resultName;
    }

    /**
     * Assigns kinds by position: results[0] gets MAX, results[1] MIN, then AVERAGE, SUM and
     * WORKLOAD. More than five names throws ArrayIndexOutOfBoundsException, and fewer leave the
     * later kinds unused.
     */
    public static List<ResultStatistics> buildResultsByOrder(String[] results)
    {
        List<ResultStatistics> resultsList = new ArrayList<ResultStatistics>(results.length);
        for (int i=0; i<results.length; i++) {
            ResultStatistics result = new ResultStatistics(results[i], RESULT_TYPE.values()[i]);
            resultsList.add(result);
        }
        return resultsList;

    }

    /**
     * Returns only the name, so anything that renders items through toString shows the name.
     */
    @Override
    public String toString()
    {
        return _resultName;
    }

}
