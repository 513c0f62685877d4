/* Stand-in for the MPAndroidChart library (not served by Maven Central): only the members this
   app calls, written from its callers. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

/**
 * Base of the charts with X and Y axes. Works out the drawing area from the offsets, fills the
 * grid background and scales values to pixels; subclasses draw the data on top. The chart is
 * always shown whole: the zoom settings are kept, but there is no zooming.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>>
        extends Chart<T> {

    /**
     * Space kept free on every side of the drawing area, in dp.
     */
    private static final float MIN_OFFSET = 15f;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint gridBackgroundPaint = new Paint();

    private boolean drawGridBackground = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean doubleTapToZoomEnabled = true;
    private boolean highlightPerDragEnabled = true;
    private float visibleXRangeMinimum;

    public BarLineChartBase(Context context) {
        super(context);
        init();
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        gridBackgroundPaint.setStyle(Paint.Style.FILL);
        gridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundPaint.setColor(color);
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleXEnabled = enabled;
        this.scaleYEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        this.scaleYEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        this.doubleTapToZoomEnabled = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        this.highlightPerDragEnabled = enabled;
    }

    /**
     * @param xRange the fewest x values zooming in may leave on screen
     */
    public void setVisibleXRangeMinimum(float xRange) {
        this.visibleXRangeMinimum = xRange;
    }

    /**
     * Resets zoom and pan. The chart is never zoomed here, so there is nothing to reset.
     */
    public void fitScreen() {
    }

    /**
     * Y range an axis shows: its set minimum and maximum, else the values of the data sets that
     * depend on it (including zero while start-at-zero is on). An empty range is widened by 1.
     *
     * @return minimum and maximum
     */
    float[] getYRange(YAxis.AxisDependency dependency) {
        YAxis axis = dependency == YAxis.AxisDependency.LEFT ? axisLeft : axisRight;
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (DataSet<? extends Entry> set : getData().getDataSets()) {
            if (set.getAxisDependency() == dependency && set.getEntryCount() > 0) {
                min = Math.min(min, set.getYMin());
                max = Math.max(max, set.getYMax());
            }
        }
        if (min > max) {
            min = 0f;
            max = 0f;
        }
        if (axis.isStartAtZeroEnabled()) {
            min = Math.min(0f, min);
            max = Math.max(0f, max);
        }
        if (!Float.isNaN(axis.getAxisMinValue())) {
            min = axis.getAxisMinValue();
        }
        if (!Float.isNaN(axis.getAxisMaxValue())) {
            max = axis.getAxisMaxValue();
        }
        // No top or bottom space is added around the values, unlike the library's default of 10 %
        // on each side.
        if (max <= min) {
            max = min + 1f;
        }
        return new float[]{min, max};
    }

    /**
     * Pixel row of a value in the drawing area, for a range from getYRange.
     */
    float getPixelY(float value, float[] yRange) {
        float bottom = viewPortHandler.getContentRect().bottom;
        float height = viewPortHandler.getContentRect().height();
        return bottom - (value - yRange[0]) / (yRange[1] - yRange[0]) * height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getData() == null) {
            return;
        }
        viewPortHandler.setChartDimens(getWidth(), getHeight());
        viewPortHandler.restrainViewPort(convertDpToPixel(MIN_OFFSET + extraLeftOffset),
                convertDpToPixel(MIN_OFFSET),
                convertDpToPixel(MIN_OFFSET + extraRightOffset),
                convertDpToPixel(MIN_OFFSET + extraBottomOffset));
        if (drawGridBackground) {
            // Only the background is filled; the library also draws grid lines and axis labels
            // here.
            canvas.drawRect(viewPortHandler.getContentRect(), gridBackgroundPaint);
        }
    }
}
