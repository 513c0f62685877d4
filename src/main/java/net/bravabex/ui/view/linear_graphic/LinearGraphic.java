/*
 * Draws values against time as a single line chart with an optional three-point moving-average
 * trend line, and lets the user pan and pinch-zoom along the time axis. createGraphic styles the
 * plot once, then drawData stores the two lists and calls drawSeries, which fixes the axis bounds
 * and step counts, adds the series through the overridden addSeries, and redraws. addSeries
 * records the x and y extremes of every series added, and the touch handler uses the x extremes to
 * clamp the visible window. Touch handling is attached only when canSwiping(true) was called
 * before drawing and there are at least two points.
 */
package net.bravabex.ui.view.linear_graphic;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.androidplot.Plot;
import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.PointLabelFormatter;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.androidplot.xy.XYSeriesFormatter;
import com.androidplot.xy.XYStepMode;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.bravabex.R;
import net.bravabex.utils.DateFormatter;
import net.bravabex.utils.SystemUtils;

/**
 * Графическое представление для отображения зависимости значений от даты
 */
public class LinearGraphic extends XYPlot implements View.OnTouchListener {

    private static final float PLOT_MARGIN = 0;
    private static final float PLOT_PADDING = 0;
    private static final String DECIMAL_RANGE_FORMAT = "#.##";

    /**
     * Gesture state across touch events: ACTION_DOWN sets ONE_FINGER, a second finger far enough
     * apart switches to TWO_FINGER, and lifting that finger returns to ONE_FINGER.
     */
    private enum DragMode {IDLE, ONE_FINGER, TWO_FINGER}

    private DragMode currentDragMode = DragMode.IDLE;

    /**
     * Running extremes over every series passed to addSeries, the trend series included; the x
     * pair bounds how far panning and zooming may go.
     */
    private Number minXSeriesValue, maxXSeriesValue;
    private Number minYSeriesValue, maxYSeriesValue;
    /**
     * Candidate visible domain written by scroll or zoom, then clamped before it is applied with
     * setDomainBoundaries.
     */
    private Number newMinX, newMaxX;

    /**
     * Last seen position of the first finger; each pan step is measured from it and then it is
     * replaced.
     */
    private PointF firstFinger;
    /**
     * Signed horizontal gap, x of pointer 0 minus x of pointer 1, so its sign flips if the fingers
     * cross.
     */
    private float distBetweenFingers;

    private Context context;

    private ArrayList<Long> seriesX;
    private ArrayList<Float> seriesY;

    public ArrayList<Float> getSeriesY() {
        return seriesY;
    }

    public ArrayList<Long> getSeriesX() {
        return seriesX;
    }

    /**
     * Read only by initTouchHandling, so it must be set before drawData to have any effect.
     */
    private boolean swipe = false;

    public LinearGraphic(Context context, AttributeSet attributes) {
        super(context, attributes);
        seriesX = new ArrayList<>();
        seriesY = new ArrayList<>();
        this.context = context;
    }

    public LinearGraphic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        seriesX = new ArrayList<>();
        seriesY = new ArrayList<>();
        this.context = context;
    }

    /**
     * Builds and draws in one step; drawData then assigns the lists, because this constructor does
     * not create them.
     */
    public LinearGraphic(Context context, ArrayList<Long> seriesX, ArrayList<Float> seriesY, boolean labels, boolean trend) {
        super(context, "");
        this.context = context;

        createGraphic();
        drawData(seriesX, seriesY, labels, trend);
    }


    public void createGraphic() {
        // The title, axis labels and legend are hidden here and also removed from the layout
        // manager below, so they take no space around the grid.
        getTitleWidget().setVisible(false);
        getDomainLabelWidget().setVisible(false);
        getRangeLabelWidget().setVisible(false);
        getLegendWidget().setVisible(false);

        Format rangeFormat = new DecimalFormat(DECIMAL_RANGE_FORMAT);
        Format domainFormat = createDomainFormat();

        int graphicHeight = getGraphicHeight();
        // Fixed height from getGraphicHeight; the width follows the parent.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, graphicHeight));

        setBorderStyle(Plot.BorderStyle.SQUARE, null, null);
        setBorderPaint(null);
        Paint background = new Paint();
        background.setColor(context.getResources().getColor(R.color.app_base_white));
        setBackgroundPaint(background);

        setPlotMarginLeft(PLOT_MARGIN);
        setPlotMarginRight(PLOT_MARGIN);
        setPlotMarginTop(PLOT_MARGIN);
        setPlotMarginBottom(PLOT_MARGIN);

        setPlotPaddingLeft(PLOT_PADDING);
        setPlotPaddingRight(PLOT_PADDING);
        setPlotPaddingTop(PLOT_PADDING);
        setPlotPaddingBottom(PLOT_PADDING);

        float gridPadding = context.getResources().getDimension(R.dimen.graphic_grid_padding);

        getGraphWidget().setGridPaddingLeft(gridPadding);
        getGraphWidget().setGridPaddingRight(gridPadding);
        getGraphWidget().setGridPaddingTop(gridPadding);
        getGraphWidget().setGridPaddingBottom(gridPadding);

        // Both paddings grow exponentially with screen density, e.g. at 320 ppi left is
        // e^(743/192), about 47.9, and bottom is e^(428/155), about 15.8.
        float left = (float) Math.pow(Math.E, (SystemUtils.getDevicePPI(context) + 423) / 192.0d);
        float bottom = (float) Math.pow(Math.E, (SystemUtils.getDevicePPI(context) + 108) / 155.0d);

        getGraphWidget().setPaddingLeft(left);
        getGraphWidget().setPaddingBottom(bottom);
        getGraphWidget().setPaddingRight(context.getResources().getDimension(R.dimen.graphic_padding_right));
        getGraphWidget().setPaddingTop(context.getResources().getDimension(R.dimen.graphic_padding_top));

        getLayoutManager().remove(getTitleWidget());
        getLayoutManager().remove(getDomainLabelWidget());
        getLayoutManager().remove(getRangeLabelWidget());
        getLayoutManager().remove(getLegendWidget());

        setDomainValueFormat(domainFormat);
        setRangeValueFormat(rangeFormat);

        setTicksPerDomainLabel(1);
        setTicksPerRangeLabel(1);

        getGraphWidget().setBackgroundPaint(null);
        getGraphWidget().setGridBackgroundPaint(null);
        getGraphWidget().getDomainGridLinePaint().setColor(Color.LTGRAY);
        getGraphWidget().getRangeGridLinePaint().setColor(Color.LTGRAY);
        getGraphWidget().getDomainOriginLinePaint().setColor(Color.BLACK);
        getGraphWidget().getRangeOriginLinePaint().setColor(Color.BLACK);

        float textSizeLabelPaint = context.getResources().getDimension(R.dimen.graphic_text_size);
        getGraphWidget().getDomainLabelPaint().setTextSize(textSizeLabelPaint);
        getGraphWidget().getRangeLabelPaint().setTextSize(textSizeLabelPaint);
        getGraphWidget().getDomainOriginLabelPaint().setTextSize(textSizeLabelPaint);
        getGraphWidget().getRangeOriginLabelPaint().setTextSize(textSizeLabelPaint);

        int textColorLabelPaint = context.getResources().getColor(R.color.text_primary);
        getGraphWidget().getDomainLabelPaint().setColor(textColorLabelPaint);
        getGraphWidget().getRangeLabelPaint().setColor(textColorLabelPaint);
        getGraphWidget().getDomainOriginLabelPaint().setColor(textColorLabelPaint);
        getGraphWidget().getRangeOriginLabelPaint().setColor(textColorLabelPaint);
    }

    /**
     * Переопределяем формат отображения даты ввода значений в графике
     * @return формат дат для оси x
     */
    private Format createDomainFormat() {
        // Formats each domain tick by taking the axis value as a long and passing it to
        // DateFormatter; the caller's buffer is not used, the returned buffer is.
        return new Format() {
            @Override
            public StringBuffer format(Object object, StringBuffer buffer, FieldPosition position) {
                long time = ((Number) object).longValue();
                return DateFormatter.formatDateGraphic(time);
            }

            @Override
            public Object parseObject(String string, ParsePosition position) {
                // Parsing is not supported; only formatting is needed for axis labels.
                return null;
            }
        };
    }


    /**
     * Высота графика - 0.69 от ширины экрана в портрете и от высоты экрана в ландшафте
     * @return высота графика
     */
    private int getGraphicHeight(){
        Point screenSize = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getSize(screenSize);

        float coefficient = 0.69f;
        // Uses screen height in landscape and width in portrait, e.g. a 1080 px wide portrait
        // screen gives (int)(1080 * 0.69) = 745.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? (int) (screenSize.y * coefficient)
                : (int) (screenSize.x * coefficient);
    }


    /**
     * Only stores the flag; it takes effect on the next drawData with at least two points.
     */
    public void canSwiping(boolean swipe){
        this.swipe = swipe;
    }

    private void initTouchHandling() {
        if (swipe) {
            setOnTouchListener(this);
        }
    }

    private void finalTouchHandling(){
        // Removing the listener turns off pan and zoom when there are fewer than two points.
        setOnTouchListener(null);
    }

    @Override
    public boolean addSeries(XYSeries series, XYSeriesFormatter formatter) {
        // Widens the stored extremes with each point before delegating, so later calls can only
        // widen the range and never narrow it.
        for (int i = 0; i < series.size(); i++) {
            if (minXSeriesValue == null || minXSeriesValue.doubleValue() > series.getX(i).doubleValue()) {
                minXSeriesValue = series.getX(i);
            }

            if (maxXSeriesValue == null || maxXSeriesValue.doubleValue() < series.getX(i).doubleValue()) {
                maxXSeriesValue = series.getX(i);
            }


            if (minYSeriesValue == null || minYSeriesValue.doubleValue() > series.getY(i).doubleValue()) {
                minYSeriesValue = series.getY(i);
            }

            if (maxYSeriesValue == null || maxYSeriesValue.doubleValue() < series.getY(i).doubleValue()) {
                maxYSeriesValue = series.getY(i);
            }
        }

        return super.addSeries(series, formatter);
    }

    @Override
    public boolean isEmpty(){
        // Emptiness follows the stored data lists, not the series attached to the plot.
        return seriesX.isEmpty() || seriesY.isEmpty();
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            /**********************************
             * ONE finger gesture, doing pan
             **********************************/
            case MotionEvent.ACTION_DOWN:
                firstFinger = new PointF(event.getX(), event.getY());
                currentDragMode = DragMode.ONE_FINGER;
                break;

            /**********************************
             * TWO finger gesture, doing zoom
             **********************************/
            case MotionEvent.ACTION_POINTER_DOWN:
                // The second finger starts a zoom only if the gap exceeds 5 px either way;
                // otherwise the mode stays ONE_FINGER.
                distBetweenFingers = distance(event);

                if (distBetweenFingers > 5f || distBetweenFingers < -5f) {
                    currentDragMode = DragMode.TWO_FINGER;
                }

                break;


            case MotionEvent.ACTION_MOVE:
                if (currentDragMode == DragMode.ONE_FINGER) {
                    // Refreshes the plot's calculated bounds so scroll reads the domain currently
                    // on screen.
                    calculateMinMaxVals();
                    PointF oldFirstFinger = firstFinger;
                    firstFinger = new PointF(event.getX(), event.getY());
                    // Moving the finger left gives a positive delta, which shifts the window
                    // toward later x values.
                    float lastScrolling = oldFirstFinger.x - firstFinger.x;
                    scroll(lastScrolling);
                    fixBoundariesForScroll();
                    setDomainBoundaries(newMinX, newMaxX, BoundaryMode.FIXED);
                    redraw();
                } else if (currentDragMode == DragMode.TWO_FINGER) {
                    calculateMinMaxVals();
                    float oldDist = distBetweenFingers;
                    float newDist = distance(event);

                    // A sign change means the fingers crossed; the move is skipped and the old gap
                    // kept, so the scale never turns negative.
                    if ((oldDist > 0 && newDist < 0) || (oldDist < 0 && newDist > 0)) {
                        break;
                    }

                    distBetweenFingers = newDist;

                    // Spreading the fingers makes the new gap larger, so the ratio is below 1 and
                    // the span shrinks (zoom in); pinching gives a ratio above 1 (zoom out).
                    zoom(oldDist / distBetweenFingers);
                    fixBoundariesForZoom();
                    setDomainBoundaries(newMinX, newMaxX, BoundaryMode.FIXED);
                    redraw();
                }

                break;

            case MotionEvent.ACTION_POINTER_UP:
                currentDragMode = DragMode.ONE_FINGER;
                break;

            case MotionEvent.ACTION_UP:
                break;
        }

        // Every event is consumed, so the view keeps receiving the rest of the gesture.
        return true;
    }


    /**
     * Converts a pixel delta to domain units through the span per pixel, e.g. a span of 1000 over
     * 500 px gives 2 per px, so a 10 px pan moves both ends by 20.
     */
    private void scroll(float pan) {
        float calculatedMinX = getCalculatedMinX().floatValue();
        float calculatedMaxX = getCalculatedMaxX().floatValue();

        float domainSpan = calculatedMaxX - calculatedMinX;

        float step = domainSpan / getWidth();
        float offset = pan * step;

        newMinX = calculatedMinX + offset;
        newMaxX = calculatedMaxX + offset;
    }

    /**
     * Clamps while keeping the window width, e.g. data 0..100, width 30, min -10 gives 0..30. If
     * the window is wider than the data, the max clamp runs last and sets the final bounds.
     */
    private void fixBoundariesForScroll() {
        float diff = newMaxX.floatValue() - newMinX.floatValue();

        if (newMinX.floatValue() < minXSeriesValue.floatValue()) {
            newMinX = minXSeriesValue;
            newMaxX = newMinX.floatValue() + diff;
        }

        if (newMaxX.floatValue() > maxXSeriesValue.floatValue()) {
            newMaxX = maxXSeriesValue;
            newMinX = newMaxX.floatValue() - diff;
        }
    }


    private float distance(MotionEvent event) {
        // Only x coordinates count, so vertical finger movement does not change the zoom.
        return event.getX(0) - event.getX(1);
    }

    private void zoom(float scale) {
        // A zero new gap makes the ratio infinite or NaN; such a step is ignored.
        if (Float.isInfinite(scale) || Float.isNaN(scale)) {
            return;
        }

        // A near-zero scale would collapse the domain to its midpoint, so it is skipped.
        if (scale > -0.001 && scale < 0.001) {
            return;
        }

        float calculatedMinX = getCalculatedMinX().floatValue();
        float calculatedMaxX = getCalculatedMaxX().floatValue();

        float domainSpan = calculatedMaxX - calculatedMinX;
        float domainMidPoint = calculatedMaxX - domainSpan / 2.0f;
        // Keeps the midpoint and scales the span, e.g. span 1000 around 5000 with scale 0.5 gives
        // 4750..5250.
        float offset = (domainSpan * scale) / 2.0f;

        newMinX = domainMidPoint - offset;
        newMaxX = domainMidPoint + offset;
    }

    /**
     * Each end is clamped on its own, so zooming out stops at the data ends and the window can
     * become off-centre.
     */
    private void fixBoundariesForZoom() {
        if (newMinX.floatValue() < minXSeriesValue.floatValue()) {
            newMinX = minXSeriesValue;
        }

        if (newMaxX.floatValue() > maxXSeriesValue.floatValue()) {
            newMaxX = maxXSeriesValue;
        }
    }



    /**
     * Отрисовка графика
     * @param seriesX данные по оси x (даты)
     * @param seriesY данные по оси y (значения)
     * @param labels подпись к точкам
     * @param trend тренд
     */
    public void drawData(ArrayList<Long> seriesX, ArrayList<Float> seriesY, boolean labels, boolean trend){

        // The caller's list objects are kept by reference; the getters return these same lists.
        this.seriesX = seriesX;
        this.seriesY = seriesY;

        // Removes the previous series before the new one is added.
        clear();
        drawSeries(labels, trend);

    }


    /**
     * Отрисовывает данные на графике
     * @param labels подпись к точкам
     * @param trend тренд
     */
    private void drawSeries(boolean labels, boolean trend) {
        // Defaults that apply when there is no data: x stays 0..0, y is -1..1.
        long minX = 0;
        long maxX = 0;
        float minY = -1;
        float maxY = 1;
        double stepX = 5;
        double stepY = 5;

        // первая и единственная точка или нет точек
        if(seriesY.isEmpty() || seriesX.isEmpty()){
            finalTouchHandling();
        } else {

            // A single point gets an x window of ±1 around it and a y range from 0 to its value,
            // so the point sits on an edge of the grid.
            if(seriesY.size() == 1 || seriesX.size() == 1){
                finalTouchHandling();

                minX = seriesX.get(0) - 1;
                maxX = seriesX.get(0) + 1;
                float value = seriesY.get(0);
                if(value > 0){
                    minY = 0f;
                    maxY = value;
                } else {
                    maxY = 0f;
                    minY = value;
                }

            } else {
                initTouchHandling();

                minX = Collections.min(seriesX);
                maxX = Collections.max(seriesX);

                minY = Collections.min(seriesY);
                maxY = Collections.max(seriesY);


                // With all values equal, the range is widened to reach 0, e.g. all 5 gives 0..5
                // and all -2 gives -2..0; all 0 falls to the check below.
                if (minY == maxY){

                    if (minY > 0 && maxY > 0) {
                        minY = 0;
                    } else {
                        maxY = 0;
                    }

                }
            }

        }

        // A zero-height range (no data, one zero point, or all zeros) becomes -1..1 so the axis
        // can be drawn.
        if(minY == 0 && maxY == 0){
            minY = -1;
            maxY = 1;
        }

        int minRoundY = Math.round(minY);
        int maxRoundY = Math.round(maxY);

        int differenceRoundY = maxRoundY - minRoundY;

        // число делений по оси y зависит от разброса значений
        if (differenceRoundY >= 3 && differenceRoundY < stepY) {
            stepY = differenceRoundY;
        } else if (differenceRoundY < 3) {
            stepY = 3;
        }


        // Overrides the rule above for a single point, giving lines at the two range ends plus one
        // midway.
        if (seriesX.size() == 1 || seriesY.size() == 1) {
            stepY = 2;
        }

        setDomainStep(XYStepMode.SUBDIVIDE, stepX);
        setRangeStep(XYStepMode.SUBDIVIDE, stepY);

        // With no data, minX and maxX stay 0.
        setDomainBoundaries(minX, maxX, BoundaryMode.FIXED);
        setRangeBoundaries(minY, maxY, BoundaryMode.FIXED);

        // убираем точку из вида 120.0
        ArrayList<Number> seriesYFormatted = new ArrayList<>();
        DecimalFormat format = new DecimalFormat("#.#");

        // A value that shows no decimal separator at one decimal place is stored as a rounded int,
        // e.g. 120.0 or 120.04 becomes 120 while 120.3 stays a float; both comma and dot are
        // checked because the separator depends on the locale.
        for (int i = 0; i < seriesY.size(); i++) {
            float inputVal = seriesY.get(i);
            String v = format.format(inputVal);
            if (v.contains(",") || v.contains(".")) {
                seriesYFormatted.add(inputVal);
            } else {
                seriesYFormatted.add(Math.round(inputVal));
            }
        }

        // The x list and the formatted y list are paired by index; the series has no title.
        XYSeries series = new SimpleXYSeries(seriesX, seriesYFormatted, null);
        PointLabelFormatter pointFormatter = null;

        if(labels){
            pointFormatter = new PointLabelFormatter(context.getResources().getColor(R.color.graphic_text));
        }

        LineAndPointFormatter seriesFormatter = new LineAndPointFormatter(
                context.getResources().getColor(R.color.graphic_line),
                context.getResources().getColor(R.color.graphic_point),
                null,
                pointFormatter
                );

        // Goes through the override, so the extremes used by pan and zoom come from these points.
        addSeries(series, seriesFormatter);

        if(trend){
            drawTrend();
        }

        redraw();
    }

    public void drawEmptyGraphic(){
        // Empty lists give the -1..1 range, no points and no touch handling.
        drawData(new ArrayList<Long>(), new ArrayList<Float>(), false, false);
    }

    /**
     * Отрисовывает тренд на графике
     */
    private void drawTrend(){
        // Needs at least three points. It reads seriesY by the indices of seriesX, so the two
        // lists must be the same length.
        if (seriesX.size() > 2 ){

            List<Float> trendY = new ArrayList<>();

            trendY.add(seriesY.get(0));

            // Each inner point is the mean of itself and its two neighbours, e.g. y [3, 6, 0, 9]
            // gives [3, 3, 5, 9].
            for (int i = 1; i < seriesY.size() - 1; i++) {

                float f = seriesY.get(i-1) + seriesY.get(i);
                float pointY = ( f + seriesY.get(i+1) ) / 3;
                trendY.add(pointY);

            }

            // The first and last values are copied unchanged, so the trend has one point for each
            // x.
            trendY.add(seriesY.get(seriesY.size() - 1));

            XYSeries trend = new SimpleXYSeries(seriesX, trendY, null);
            LineAndPointFormatter trendFormatter = new LineAndPointFormatter(
                    context.getResources().getColor(R.color.graphic_trend),
                    null,
                    null,
                    null
            );

            // The trend also passes through addSeries and so feeds the stored extremes.
            addSeries(trend, trendFormatter);
        }
    }



}
