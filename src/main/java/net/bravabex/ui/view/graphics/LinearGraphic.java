/*
 * A line-chart view built on MPAndroidChart's LineChart. Each constructor styles the legend, axes
 * and text once through createChart. Callers then pass data to setData, which draws one series and
 * an optional smoothed trend, or to setTwoAxisData, which draws two series scaled against the left
 * and right axes. Both methods fall back to setEmptyData, a placeholder of five month labels with
 * a fixed 0–2 left axis, when the data is null or has no data sets. setDefaultGraphicStyle undoes
 * any state that setEmptyData or an earlier two-axis call left behind.
 */
package net.bravabex.ui.view.graphics;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.bravabex.R;
import net.bravabex.utils.DateFormatter;
import net.bravabex.utils.DateUtils;

public class LinearGraphic extends LineChart {


    // GENERAL
    private static final float GRAPHIC_HEIGHT_COEFFICIENT = 0.69f;
    /**
     * Zero circle size hides the point markers on the trend line.
     */
    private static final float TREND_POINT_SIZE = 0f;
    /**
     * Forced in setEmptyData so the fixed 0–2 range shows exactly the labels 0, 1 and 2.
     */
    private static final int EMPTY_GRAPHIC_Y_AXIS_LABEL_COUNT = 3;
    /**
     * Right padding in single-series mode; setTwoAxisData sets it to 0 while the right-axis labels
     * are drawn.
     */
    private static final float AXIS_OFFSET_RIGHT = 24f;
    private static final float AXIS_VALUES_OFFSET = 16f;
    private static final float AXIS_OFFSET_LEFT = 0f;
    private static final int LABELS_SPACE = 1;

    // VALUES
    private static final int Y_AXIS_LABEL_COUNT = 5;
    private static final float LINE_WIDTH = 2f;
    private static final float POINT_SIZE = 3f;

    // FORMATTING
    private DecimalFormat decimalFormat;


    // LEGEND
    private static final float LEGEND_OFFSET = 10f;

    // AXIS
    private static final float LINE_AXIS_WIDTH = 1f;


    public LinearGraphic(Context context) {
        super(context);
        createChart();
    }

    public LinearGraphic(Context context, AttributeSet attrs) {
        super(context, attrs);
        createChart();
    }

    public LinearGraphic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        createChart();
    }

    private void createChart() {
        decimalFormat = new DecimalFormat("#.##");

        int primaryTextColor = ContextCompat.getColor(getContext(), R.color.text_primary);
        // Divides the pixel dimension by display density and truncates, e.g. 36 px at density 3
        // gives 12, because the chart's text-size setters take that unit rather than raw pixels.
        int textSize = (int) (getResources().getDimensionPixelOffset(R.dimen.graphic_text_size)
                / getResources().getDisplayMetrics().density);

        setDescription("");
        setNoDataText(getResources().getString(R.string.graphic_message_statistics_no_data));
        setNoDataTextColor(primaryTextColor);
        // The chart is display-only: touch, highlighting and double-tap zoom are all disabled.
        setTouchEnabled(false);
        setGridBackgroundColor(ContextCompat.getColor(getContext(), R.color.app_base_white));
        // The minimum height comes from the screen size, so the chart keeps its proportion
        // whatever the layout gives it.
        setMinimumHeight(getGraphicHeight());

        setHighlightPerTapEnabled(false);
        setHighlightPerDragEnabled(false);
        setDoubleTapToZoomEnabled(false);

        setDrawGridBackground(false);
        setScaleYEnabled(false);

        setExtraLeftOffset(AXIS_OFFSET_LEFT);
        setExtraRightOffset(AXIS_OFFSET_RIGHT);
        setExtraBottomOffset(AXIS_VALUES_OFFSET);

        Legend legend = getLegend();
        legend.setPosition(Legend.LegendPosition.ABOVE_CHART_LEFT);
        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setTypeface(Typeface.DEFAULT_BOLD);
        legend.setTextSize(textSize);
        legend.setTextColor(primaryTextColor);
        legend.setYOffset(LEGEND_OFFSET);
        // The legend is styled here but left hidden; only setTwoAxisData turns it on.
        legend.setEnabled(false);

        XAxis xAxis = getXAxis();
        xAxis.setAxisLineColor(Color.BLACK);
        xAxis.setAxisLineWidth(LINE_AXIS_WIDTH);
        xAxis.setTextColor(primaryTextColor);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGridColor(Color.LTGRAY);
        xAxis.setTextSize(textSize);
        xAxis.setYOffset(AXIS_VALUES_OFFSET);
        xAxis.setSpaceBetweenLabels(LABELS_SPACE);

        YAxis yAxisLeft = getAxisLeft();
        setYAxisDefaultStyle(yAxisLeft);

        // The right axis is styled now but hidden, so two-axis mode only has to switch its line
        // and labels back on.
        YAxis yAxisRight = getAxisRight();
        yAxisRight.setDrawLabels(false);
        yAxisRight.setDrawAxisLine(false);
        yAxisRight.setDrawGridLines(false);
        setYAxisDefaultStyle(yAxisRight);
    }

    /**
     * Text size and color are recomputed here instead of being passed in. Start-at-zero is off so
     * the range can follow the data, and label count 5 is not forced.
     */
    private void setYAxisDefaultStyle(YAxis yAxis) {
        int textSize = (int) (getResources().getDimensionPixelOffset(R.dimen.graphic_text_size)
                / getResources().getDisplayMetrics().density);
        int primaryTextColor = ContextCompat.getColor(getContext(), R.color.text_primary);

        yAxis.setAxisLineColor(Color.BLACK);
        yAxis.setAxisLineWidth(LINE_AXIS_WIDTH);
        yAxis.setTextColor(primaryTextColor);
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxis.setGridColor(Color.LTGRAY);
        yAxis.setTextSize(textSize);
        yAxis.setXOffset(16f);
        yAxis.setDrawTopYLabelEntry(true);
        yAxis.setStartAtZero(false);
        yAxis.setLabelCount(Y_AXIS_LABEL_COUNT, false);
        // yAxisValueFormatter is a field initializer, which runs before the constructor body calls
        // createChart, so it is already set here.
        yAxis.setValueFormatter(yAxisValueFormatter);
    }

    /**
     * The no-data message is drawn with the PAINT_INFO paint, so that paint is fetched, recolored
     * and stored back.
     */
    private void setNoDataTextColor(int color) {
        Paint p = getPaint(Chart.PAINT_INFO);
        p.setColor(color);
        setPaint(p, Chart.PAINT_INFO);
    }

    /**
     * Data set 0 is the main series, and only its range sets the left-axis limits. invalidate runs
     * on both branches so the view redraws either the new data or the placeholder.
     */
    public void setData(LineDataGB data, boolean isDrawValues) {
        if (data == null || data.getDataSets().isEmpty()) {
            setEmptyData();
        } else {
            int predominantColor = ContextCompat.getColor(getContext(), R.color.app_base_orange);

            data.setDrawValues(isDrawValues);
            // Every data set must be a LineDataSet, or this cast throws ClassCastException.
            LineDataSet lineDataSet = (LineDataSet) data.getDataSets().get(0);
            setDefaultLineStyle(lineDataSet, R.color.graphic_line_single_measure_values);
            lineDataSet.setColor(predominantColor);
            lineDataSet.setCircleColor(predominantColor);
            YAxis yAxisLeft = getAxisLeft();
            setMinMaxAxisValues(yAxisLeft, lineDataSet);

            // Reads the second data set, so hasTrend must be true only when one exists; the trend
            // is drawn as a cubic curve with no values and no visible points.
            if (data.hasTrend()) {
                LineDataSet lineDataSetTrend = (LineDataSet) data.getDataSets().get(1);
                lineDataSetTrend.setDrawValues(false);
                lineDataSetTrend.setColor(ContextCompat
                        .getColor(getContext(), R.color.graphic_trend));
                lineDataSetTrend.setLineWidth(LINE_WIDTH);
                lineDataSetTrend.setCircleSize(TREND_POINT_SIZE);
                lineDataSetTrend.setDrawCubic(true);
            }
            // Resets grids, label counts, right axis, right offset and legend before the data is
            // attached.
            setDefaultGraphicStyle(data);
            super.setData(data);
        }
        invalidate();
    }

    /**
     * Exactly two data sets are required; any other non-zero count shows the empty placeholder.
     * Set 0 is scaled on the left axis and set 1 on the right, each fitted to its own range.
     */
    public void setTwoAxisData(LineDataGB data, boolean isDrawValues) {
        if (data == null || data.getDataSets().isEmpty()) {
            setEmptyData();
        } else if (data.getDataSetCount() == 2) {
            int colorLineOne = ContextCompat.getColor(getContext(), R.color.graphic_line_both_measures_1);
            int colorLineTwo = ContextCompat.getColor(getContext(), R.color.graphic_line_both_measures_2);

            data.setDrawValues(isDrawValues);
            LineDataSet lineDataSetLeft = (LineDataSet) data.getDataSets().get(0);
            setDefaultLineStyle(lineDataSetLeft, R.color.graphic_line_both_measures_1_values);
            lineDataSetLeft.setAxisDependency(YAxis.AxisDependency.LEFT);
            lineDataSetLeft.setColor(colorLineOne);
            lineDataSetLeft.setCircleColor(colorLineOne);
            YAxis yAxisLeft = getAxisLeft();
            setMinMaxAxisValues(yAxisLeft, lineDataSetLeft);

            LineDataSet lineDataSetRight = (LineDataSet) data.getDataSets().get(1);
            setDefaultLineStyle(lineDataSetRight, R.color.graphic_line_both_measures_2_values);
            lineDataSetRight.setAxisDependency(YAxis.AxisDependency.RIGHT);
            lineDataSetRight.setColor(colorLineTwo);
            lineDataSetRight.setCircleColor(colorLineTwo);

            // Must come before the right-axis, offset and legend changes below, because it hides
            // the right axis, restores AXIS_OFFSET_RIGHT and disables the legend; calling it later
            // would undo two-axis mode.
            setDefaultGraphicStyle(data);
            YAxis yAxisRight = getAxisRight();
            yAxisRight.setDrawAxisLine(true);
            yAxisRight.setDrawLabels(true);
            setMinMaxAxisValues(yAxisRight, lineDataSetRight);

            setExtraRightOffset(0f);
            Legend legend = getLegend();
            legend.setEnabled(true);
            super.setData(data);
        } else {
            setEmptyData();
        }
        invalidate();
    }

    /**
     * Builds a placeholder with no series. The labels cover the current month and the four before
     * it, oldest first (i runs from 4 down to 0), e.g. in June: February through June, each
     * normalized to its month start before formatting.
     */
    private void setEmptyData() {
        List<String> labels = new ArrayList<>();
        for (int i = 4; i >= 0; i--) {
            // A fresh Calendar on each pass keeps the month offsets from adding up.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MONTH, -i);
            DateUtils.setMonthStart(calendar);
            String month = DateFormatter.formatDateStatisticsMonth(calendar.getTimeInMillis());
            labels.add(month);
        }

        getXAxis().setDrawGridLines(false);
        getLegend().setEnabled(false);

        YAxis yAxisLeft = getAxisLeft();
        yAxisLeft.setLabelCount(EMPTY_GRAPHIC_Y_AXIS_LABEL_COUNT, true);
        yAxisLeft.setDrawGridLines(false);
        // These fixed limits stay until setMinMaxAxisValues overrides them on the next real data.
        yAxisLeft.setAxisMinValue(0f);
        yAxisLeft.setAxisMaxValue(2f);

        YAxis yAxisRight = getAxisRight();
        yAxisRight.setDrawAxisLine(false);
        yAxisRight.setDrawLabels(false);
        super.setData(new LineDataGB(labels, new ArrayList<LineDataSet>(0)));
    }

    /**
     * Pads the axis by a tenth of the series range on each side, e.g. min 50 and max 70 give delta
     * 2 and an axis of 48–72. A flat series gets ±1 instead, e.g. all values 5 give 4–6, so the
     * range never collapses to zero.
     */
    private void setMinMaxAxisValues(YAxis yAxis, LineDataSet set) {
        float maxValue = set.getYMax();
        float minValue = set.getYMin();

        float delta;
        if (maxValue == minValue) {
            delta = 1f;
        } else {
            delta = (maxValue - minValue) / 10;
        }

        yAxis.setAxisMaxValue(maxValue + delta);
        yAxis.setAxisMinValue(minValue - delta);
    }

    /**
     * Value text uses the same density-adjusted size as the axes.
     */
    private void setDefaultGraphicStyle(LineDataGB data) {
        int valueTextSize = (int) (getResources().getDimensionPixelOffset(R.dimen.graphic_text_size)
                / getResources().getDisplayMetrics().density);
        data.setValueTextSize(valueTextSize);

        getXAxis().setDrawGridLines(true);

        YAxis yAxisLeft = getAxisLeft();
        yAxisLeft.setDrawGridLines(true);
        yAxisLeft.setLabelCount(Y_AXIS_LABEL_COUNT, false);

        YAxis yAxisRight = getAxisRight();
        yAxisRight.setDrawAxisLine(false);
        yAxisRight.setDrawLabels(false);
        yAxisRight.setLabelCount(Y_AXIS_LABEL_COUNT, false);
        setExtraRightOffset(AXIS_OFFSET_RIGHT);

        setDrawGridBackground(false);
        getLegend().setEnabled(false);
    }

    /**
     * Value labels are bold, take the given color resource and are formatted with decimalFormat,
     * and points get white holes.
     */
    private void setDefaultLineStyle(LineDataSet set, @ColorRes int textColor) {
        set.setValueTypeface(Typeface.DEFAULT_BOLD);

        set.setLineWidth(LINE_WIDTH);
        set.setCircleSize(POINT_SIZE);
        set.setCircleColorHole(Color.WHITE);

        set.setValueTextColor(ContextCompat.getColor(getContext(), textColor));
        set.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                            ViewPortHandler viewPortHandler) {
                return decimalFormat.format(value);
            }
        });
    }

    private YAxisValueFormatter yAxisValueFormatter = new YAxisValueFormatter() {
        @Override
        public String getFormattedValue(float v, YAxis yAxis) {
            return decimalFormat.format(v);
        }
    };

    /**
     * In portrait this is 69% of the screen width, in landscape 69% of its height; e.g. 1080 px
     * wide in portrait gives (int) 745.2 = 745.
     */
    private int getGraphicHeight() {
        Point screenSize = new Point();
        WindowManager windowManager =
                (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getSize(screenSize);

        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return (int) (screenSize.y * GRAPHIC_HEIGHT_COEFFICIENT);
        } else {
            return (int) (screenSize.x * GRAPHIC_HEIGHT_COEFFICIENT);
        }
    }
}
