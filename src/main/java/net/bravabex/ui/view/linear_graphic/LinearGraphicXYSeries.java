/*
 * Pairs an x list of longs with a y list of floats for building a graph. Both lists are kept by
 * reference and returned as they are; hasValues checks only the x list.
 */
package net.bravabex.ui.view.linear_graphic;

import java.util.ArrayList;

/**
 * Хранение данных для построения графика
 */
public class LinearGraphicXYSeries {
    private ArrayList<Float> _seriesY = null;
    private ArrayList<Long> _seriesX = null;

    public LinearGraphicXYSeries(ArrayList<Long> seriesX, ArrayList<Float> seriesY) {
        _seriesX = seriesX;
        _seriesY = seriesY;
    }

    public ArrayList<Long> getXSeries() {
        return _seriesX;
    }

    public ArrayList<Float> getYSeries() {
        return _seriesY;
    }

    public boolean hasValues() {
        // Throws if the x list was passed as null.
        return !_seriesX.isEmpty();
    }
}
