/* Stand-in for the MPAndroidChart library (not served by Maven Central): only the members this
   app calls, written from its callers. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Line chart: each data set is a line through its entries, x indexes spread evenly over the
 * width, with optional point circles and value labels.
 */
public class LineChart extends BarLineChartBase<LineData> {

    /**
     * Gap between a point and its value label, in dp.
     */
    private static final float VALUE_OFFSET = 4f;

    private final DecimalFormat defaultValueFormat = new DecimalFormat("###,###,##0.0");
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LineData getLineData() {
        return getData();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the lines, point circles and value labels are drawn on top of the grid background.
        // Unlike MPAndroidChart, this stub draws no axis lines, grid lines, axis labels, legend or
        // description, so the axis and legend settings have no visible effect here.
        super.onDraw(canvas);
        LineData data = getData();
        if (data == null) {
            return;
        }
        RectF content = viewPortHandler.getContentRect();
        int xCount = data.getXVals().size();
        float xStep = xCount > 1 ? content.width() / (xCount - 1) : 0f;

        linePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStyle(Paint.Style.FILL);
        valuePaint.setTextAlign(Paint.Align.CENTER);

        for (int i = 0; i < data.getDataSetCount(); i++) {
            LineDataSet set = data.getDataSets().get(i);
            if (set.getEntryCount() == 0) {
                continue;
            }
            float[] yRange = getYRange(set.getAxisDependency());
            List<Entry> entries = set.getYVals();
            float[] xs = new float[entries.size()];
            float[] ys = new float[entries.size()];

            Path path = new Path();
            for (int j = 0; j < entries.size(); j++) {
                xs[j] = content.left + entries.get(j).getXIndex() * xStep;
                ys[j] = getPixelY(entries.get(j).getVal(), yRange);
                if (j == 0) {
                    path.moveTo(xs[j], ys[j]);
                } else if (set.isDrawCubicEnabled()) {
                    float midX = (xs[j - 1] + xs[j]) / 2;
                    path.cubicTo(midX, ys[j - 1], midX, ys[j], xs[j], ys[j]);
                } else {
                    path.lineTo(xs[j], ys[j]);
                }
            }
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(convertDpToPixel(set.getLineWidth()));
            canvas.drawPath(path, linePaint);

            float radius = convertDpToPixel(set.getCircleSize());
            if (radius > 0f) {
                for (int j = 0; j < entries.size(); j++) {
                    circlePaint.setColor(set.getCircleColor());
                    canvas.drawCircle(xs[j], ys[j], radius, circlePaint);
                    circlePaint.setColor(set.getCircleHoleColor());
                    canvas.drawCircle(xs[j], ys[j], radius / 2, circlePaint);
                }
            }

            if (set.isDrawValuesEnabled()) {
                valuePaint.setColor(set.getValueTextColor());
                valuePaint.setTextSize(convertDpToPixel(set.getValueTextSize()));
                valuePaint.setTypeface(set.getValueTypeface());
                ValueFormatter formatter = set.getValueFormatter();
                for (int j = 0; j < entries.size(); j++) {
                    Entry entry = entries.get(j);
                    String text = formatter != null
                            ? formatter.getFormattedValue(entry.getVal(), entry, i, viewPortHandler)
                            : defaultValueFormat.format(entry.getVal());
                    canvas.drawText(text, xs[j], ys[j] - radius - convertDpToPixel(VALUE_OFFSET),
                            valuePaint);
                }
            }
        }
    }
}
