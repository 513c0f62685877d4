/*
 * LineData with an added hasTrend flag, false until setHasTrend is called; the constructor passes
 * the x labels and data sets straight to LineData.
 */
package net.bravabex.ui.view.graphics;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineDataGB extends LineData {

    private boolean hasTrend;

    public LineDataGB(List<String> xVals, List<LineDataSet> dataSets) {
        super(xVals, dataSets);
    }

    public boolean hasTrend() {
        return hasTrend;
    }

    public void setHasTrend(boolean hasTrend) {
        this.hasTrend = hasTrend;
    }

}
