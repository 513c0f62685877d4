/* Stand-in for the MPAndroidChart library (not served by Maven Central): only the members this
   app calls, written from its callers. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * Bar chart: the width is split into one slot per x value, and each entry is a bar from zero (or
 * the nearest edge of the Y range) to its value in the slot of its x index. Several data sets
 * share a slot side by side.
 */
public class BarChart extends BarLineChartBase<BarData> {

    private final Paint barPaint = new Paint();

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        BarData data = getData();
        if (data == null || data.getXVals().isEmpty()) {
            return;
        }
        RectF content = viewPortHandler.getContentRect();
        float slotWidth = content.width() / data.getXVals().size();
        int setCount = data.getDataSetCount();
        barPaint.setStyle(Paint.Style.FILL);

        for (int i = 0; i < setCount; i++) {
            BarDataSet set = data.getDataSets().get(i);
            float[] yRange = getYRange(set.getAxisDependency());
            float base = Math.max(yRange[0], Math.min(0f, yRange[1]));
            float groupWidth = slotWidth * (1f - set.getBarSpace());
            float barWidth = groupWidth / setCount;
            barPaint.setColor(set.getColor());
            for (BarEntry entry : set.getYVals()) {
                float left = content.left + entry.getXIndex() * slotWidth
                        + (slotWidth - groupWidth) / 2 + i * barWidth;
                float top = getPixelY(Math.max(entry.getVal(), base), yRange);
                float bottom = getPixelY(Math.min(entry.getVal(), base), yRange);
                // Only the bars are drawn, with no value labels over them as the library draws by
                // default.
                canvas.drawRect(left, top, left + barWidth, bottom, barPaint);
            }
        }
    }
}
