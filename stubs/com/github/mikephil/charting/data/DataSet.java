/* Stand-in for the MPAndroidChart library (not served by Maven Central): only the members this
   app calls, written from its callers. */
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/**
 * A labelled series of entries with its drawing style. The entry list is kept as given, not
 * copied; min and max are computed from it on each call. Sizes are in dp.
 */
public abstract class DataSet<T extends Entry> {

    private final List<T> yVals;
    private final String label;

    private int color = Color.rgb(140, 234, 255);
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    private boolean drawValues = true;
    /**
     * Stored only; this stub draws no highlight, unlike the library.
     */
    private boolean highlightEnabled = true;
    private ValueFormatter valueFormatter;
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 17f;
    private Typeface valueTypeface;

    public DataSet(List<T> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    public List<T> getYVals() {
        return yVals;
    }

    public int getEntryCount() {
        return yVals.size();
    }

    /**
     * Smallest entry value, or 0 for an empty set.
     */
    public float getYMin() {
        if (yVals.isEmpty()) {
            return 0f;
        }
        float min = Float.MAX_VALUE;
        for (T entry : yVals) {
            min = Math.min(min, entry.getVal());
        }
        return min;
    }

    /**
     * Largest entry value, or 0 for an empty set.
     */
    public float getYMax() {
        if (yVals.isEmpty()) {
            return 0f;
        }
        float max = -Float.MAX_VALUE;
        for (T entry : yVals) {
            max = Math.max(max, entry.getVal());
        }
        return max;
    }

    public String getLabel() {
        return label;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }

    public void setAxisDependency(YAxis.AxisDependency axisDependency) {
        this.axisDependency = axisDependency;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        this.highlightEnabled = enabled;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public Typeface getValueTypeface() {
        return valueTypeface;
    }

    public void setValueTypeface(Typeface typeface) {
        this.valueTypeface = typeface;
    }
}
