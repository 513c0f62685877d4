/* Stand-in for the MPAndroidChart library (not served by Maven Central): only the members this
   app calls, written from its callers. */
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Series of a bar chart.
 */
public class BarDataSet extends DataSet<BarEntry> {

    /**
     * Part of each x slot left empty around the bar, from 0 to 1.
     */
    private float barSpace = 0.15f;

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    public float getBarSpace() {
        return barSpace;
    }

    /**
     * @param percent part of each x slot left empty, e.g. 35 leaves 35% of the slot free
     */
    public void setBarSpacePercent(float percent) {
        this.barSpace = percent / 100f;
    }
}
