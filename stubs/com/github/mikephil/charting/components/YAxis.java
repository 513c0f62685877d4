/* Stand-in for the MPAndroidChart library (not served by Maven Central): only the members this
   app calls, written from its callers. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

/**
 * A Y axis of a bar or line chart. Without a set minimum or maximum the axis spans the values of
 * the data sets that depend on it, widened to include zero while start-at-zero is on.
 */
public class YAxis extends AxisBase {

    /**
     * The axis a data set is scaled against.
     */
    public enum AxisDependency {
        LEFT, RIGHT
    }

    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    private float axisMinValue = Float.NaN;
    private float axisMaxValue = Float.NaN;
    /**
     * Stored only: with no getters, these label settings never take effect in this stub.
     */
    private boolean drawTopYLabelEntry = true;
    private int labelCount = 6;
    private boolean forceLabels;
    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    private boolean startAtZero = true;
    private YAxisValueFormatter valueFormatter;

    /**
     * @return the set minimum, or NaN when the data decides it
     */
    public float getAxisMinValue() {
        return axisMinValue;
    }

    public void setAxisMinValue(float min) {
        this.axisMinValue = min;
    }

    /**
     * @return the set maximum, or NaN when the data decides it
     */
    public float getAxisMaxValue() {
        return axisMaxValue;
    }

    public void setAxisMaxValue(float max) {
        this.axisMaxValue = max;
    }

    public void setDrawTopYLabelEntry(boolean enabled) {
        this.drawTopYLabelEntry = enabled;
    }

    /**
     * @param force true to place exactly count labels evenly from the minimum to the maximum
     */
    public void setLabelCount(int count, boolean force) {
        this.labelCount = count;
        this.forceLabels = force;
    }

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    public boolean isStartAtZeroEnabled() {
        return startAtZero;
    }

    public void setStartAtZero(boolean enabled) {
        this.startAtZero = enabled;
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
        this.valueFormatter = formatter;
    }
}
