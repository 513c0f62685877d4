/* Stand-in for the MPAndroidChart library (not served by Maven Central): only the members this
   app calls, written from its callers. */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * The chart's size and the area inside its offsets where the data is drawn, in pixels.
 */
public class ViewPortHandler {

    private final RectF contentRect = new RectF();
    private float chartWidth;
    private float chartHeight;

    public void setChartDimens(float width, float height) {
        chartWidth = width;
        chartHeight = height;
    }

    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight,
                                 float offsetBottom) {
        contentRect.set(offsetLeft, offsetTop, chartWidth - offsetRight,
                chartHeight - offsetBottom);
    }

    public RectF getContentRect() {
        return contentRect;
    }
}
