/* Stand-in for the MPAndroidChart library (not served by Maven Central): only the members this
   app calls, written from its callers. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Base of the chart views: holds the data and the general settings, and draws the "no data" text
 * while no data is set. Offsets and text sizes are in dp.
 */
public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>>
        extends ViewGroup {

    /**
     * Selects the paint of the "no data" text in getPaint and setPaint.
     */
    public static final int PAINT_INFO = 7;

    private static final float INFO_TEXT_SIZE = 12f;

    final ViewPortHandler viewPortHandler = new ViewPortHandler();
    final Legend legend = new Legend();

    float extraLeftOffset;
    float extraRightOffset;
    float extraBottomOffset;

    private T data;
    private String description = "Description";
    private String noDataText = "No chart data available.";
    private Paint infoPaint;
    private boolean touchEnabled = true;
    private boolean highlightPerTapEnabled = true;

    public Chart(Context context) {
        super(context);
        init();
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // A ViewGroup skips onDraw unless told otherwise.
        setWillNotDraw(false);
        infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        infoPaint.setColor(Color.rgb(247, 189, 51));
        infoPaint.setTextAlign(Paint.Align.CENTER);
        infoPaint.setTextSize(convertDpToPixel(INFO_TEXT_SIZE));
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * Stored but never drawn in this stub, unlike the library, which draws the description on the
     * chart.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
    }

    /**
     * @return the paint selected by which, or null for a paint this chart does not have
     */
    public Paint getPaint(int which) {
        return which == PAINT_INFO ? infoPaint : null;
    }

    public void setPaint(Paint paint, int which) {
        if (which == PAINT_INFO) {
            infoPaint = paint;
        }
    }

    /**
     * Stored only: this stub handles no touches or highlights, unlike the library.
     */
    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        this.highlightPerTapEnabled = enabled;
    }

    public void setExtraLeftOffset(float offset) {
        this.extraLeftOffset = offset;
    }

    public void setExtraRightOffset(float offset) {
        this.extraRightOffset = offset;
    }

    public void setExtraBottomOffset(float offset) {
        this.extraBottomOffset = offset;
    }

    float convertDpToPixel(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // No child views to place.
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, infoPaint);
        }
    }
}
