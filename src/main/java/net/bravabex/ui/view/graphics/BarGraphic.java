/*
 * A bar chart view that every constructor sets up with the same look: bottom X labels, a left axis
 * only, no description, legend, vertical scaling or double-tap zoom. setData first resets the
 * zoom. When the data has data sets, it styles them, fits the Y label count and bar spacing to
 * them and shows them. When the data is null or has no data sets, it shows an empty chart labelled
 * with the last five weeks or months. Either path ends with invalidate.
 */
package net.bravabex.ui.view.graphics;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.DefaultYAxisValueFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.bravabex.R;
import net.bravabex.utils.DateFormatter;
import net.bravabex.utils.DateUtils;

@SuppressWarnings("unused")
public class BarGraphic extends BarChart {
    private static final float AXIS_VALUES_OFFSET = 8.0F;
    private static final float LINE_AXIS_WIDTH = 1.0F;
    private static final int Y_AXIS_LABEL_COUNT = 4;
    private static final int EMPTY_GRAPHIC_Y_AXIS_LABEL_COUNT = 2;
    /**
     * Passed to setVisibleXRangeMinimum, so zooming in never shows fewer than eight x values.
     */
    private static final int VISIBLE_X_RANGE_MAX = 8;
    /**
     * Used both as the extra bottom offset and as the spacing between x labels.
     */
    private static final int LABELS_SPACE = 1;


    public BarGraphic(Context context) {
        super(context);
        createGraphic();
    }

    public BarGraphic(Context context, AttributeSet attrs) {
        super(context, attrs);
        createGraphic();
    }

    public BarGraphic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        createGraphic();
    }

    private void createGraphic() {
        int textColor = getResources().getColor(R.color.text_primary);

        setDescription("");
        setNoDataText(getResources().getString(R.string.graphic_message_home_no_data));
        setNoDataTextColor(textColor);
        setGridBackgroundColor(getResources().getColor(R.color.app_base_white));
        setDrawGridBackground(false);
        getAxisRight().setEnabled(false);
        getLegend().setEnabled(false);
        setScaleYEnabled(false);
        setDoubleTapToZoomEnabled(false);
        setExtraBottomOffset(LABELS_SPACE);

        // Turns the pixel dimension back into density-independent units, which the chart's
        // setTextSize takes. For example, 36 px at density 3 gives 12, and 37 px truncates to 12.
        int fontSize = (int) (getResources().getDimensionPixelOffset(R.dimen.graphic_text_size) /
            getResources().getDisplayMetrics().density);
        
        XAxis xAxis = getXAxis();
        xAxis.setTextColor(textColor);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setSpaceBetweenLabels(LABELS_SPACE);
        xAxis.setTextSize(fontSize);
        xAxis.setYOffset(AXIS_VALUES_OFFSET);
        xAxis.setAxisLineWidth(LINE_AXIS_WIDTH);

        YAxis yAxis = getAxisLeft();
        yAxis.setTextColor(textColor);
        yAxis.setDrawGridLines(false);
        yAxis.setAxisLineColor(Color.BLACK);
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxis.setValueFormatter(new DefaultYAxisValueFormatter(0));
        yAxis.setTextSize(fontSize);
        yAxis.setXOffset(AXIS_VALUES_OFFSET);
        yAxis.setAxisLineWidth(LINE_AXIS_WIDTH);
    }

    /**
     * Recolours the chart's info paint, which draws the no-data message.
     */
    private void setNoDataTextColor(int color) {
        Paint paint = getPaint(Chart.PAINT_INFO);
        paint.setColor(color);
        setPaint(paint, Chart.PAINT_INFO);
    }

    public void setData(BarData barData, boolean timeInMonths) {
        // Resets any earlier zoom so new data is not shown at the old scale.
        fitScreen();

        if (barData != null && !barData.getDataSets().isEmpty()) {
            Resources res = getResources();
            barData.setDrawValues(false);
            int textSize = (int) (getResources().getDimensionPixelOffset(R.dimen.graphic_text_size) / res.getDisplayMetrics().density);
            barData.setValueTextSize(textSize);
            barData.setHighlightEnabled(false);

            YAxis yAxis = getAxisLeft();
            // Uses at most four Y labels, but the truncated maximum when it is smaller: a max of
            // 2.7 gives 2 labels and 10 gives 4. The formatter shows no decimals.
            int labelCount = Y_AXIS_LABEL_COUNT;
            int dataYMax = (int) barData.getYMax();
            if (dataYMax <= Y_AXIS_LABEL_COUNT) {
                labelCount = dataYMax;
            }
            yAxis.setLabelCount(labelCount, false);

            recalculateBarSize(barData);

            // Only the first data set is coloured, and bar spacing is also based on it alone.
            BarDataSet dataSet = (BarDataSet) barData.getDataSets().get(0);
            dataSet.setColor(res.getColor(R.color.app_base_orange));

            super.setData(barData);
            setVisibleXRangeMinimum(VISIBLE_X_RANGE_MAX);
        } else {
            setEmptyData(timeInMonths);
        }

        invalidate();
    }

    /**
     * Builds five x labels, oldest first, from four periods ago up to the current one, each set to
     * the start of its week or month. They go with one data set that has no entries, so only the
     * axes and labels are drawn. The Y axis is forced to two labels.
     */
    private void setEmptyData(boolean timeInMonths) {
        List<String> xValues = new ArrayList<>();
        for (int i = 4; i >= 0; i--) {
            // A fresh Calendar on each pass keeps every offset relative to now instead of adding
            // up across iterations.
            Calendar calendar = Calendar.getInstance();
            if (timeInMonths) {
                calendar.add(Calendar.MONTH, -i);
                DateUtils.setMonthStart(calendar);
                String monthLabel = DateFormatter.formatDateStatisticsMonth(calendar.getTimeInMillis());
                xValues.add(monthLabel);
            } else {
                calendar.add(Calendar.WEEK_OF_YEAR, -i);
                DateUtils.setWeekStart(calendar);
                String weekLabel = DateFormatter.formatDateStatisticsWeek(calendar.getTimeInMillis());
                xValues.add(weekLabel);
            }
        }
        List<BarEntry> yValues = new ArrayList<>();
        BarDataSet dataSet = new BarDataSet(yValues, "");
        List<BarDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);
        YAxis yAxis = getAxisLeft();
        yAxis.setLabelCount(EMPTY_GRAPHIC_Y_AXIS_LABEL_COUNT, true);
        super.setData(new BarData(xValues, dataSets));
    }

    /**
     * Fewer bars get more space so they stay narrow: 1 entry gives 75%, 2 or 3 entries give 50%,
     * and 4 or more give 35%; zero entries falls into the 50% case.
     */
    private void recalculateBarSize(BarData barData) {
        float spacePercent;
        BarDataSet dataSet = (BarDataSet) barData.getDataSets().get(0);
        int dataCount = dataSet.getYVals().size();
        if (dataCount == 1) {
            spacePercent = 75.0F;
        } else if (dataCount < 4) {
            spacePercent = 50.0F;
        } else {
            spacePercent = 35.0F;
        }
        dataSet.setBarSpacePercent(spacePercent);
    }
}
