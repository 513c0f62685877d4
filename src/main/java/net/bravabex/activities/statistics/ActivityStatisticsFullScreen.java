/*
 * Shows the chart handed over by ActivityStatistics in landscape, with touch enabled. onCreate
 * reads the x labels, the y-value lists, the trend flag and the set names from intent extras, plus
 * the labels preference. initLinearChart then rebuilds the data sets from these values. Two lists
 * without a trend are drawn on two axes; otherwise the sets are drawn with the trend flag. Missing
 * data gives an empty chart with scaling off.
 */
package net.bravabex.activities.statistics;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

import net.bravabex.R;
import net.bravabex.activities.ActivityBase;
import net.bravabex.constants.Prefs;
import net.bravabex.ui.view.graphics.LineDataGB;
import net.bravabex.ui.view.graphics.LinearGraphic;

/**
 * Activity fullscreen statistics.
 */
public class ActivityStatisticsFullScreen extends ActivityBase {
    private List<String> xValues;
    private List<List<Entry>> yValuesList;
    private boolean hasTrend;
    /**
     * Starts empty, but getStringExtra replaces it with null when the extra was not sent. The
     * sender includes set names only for two sets without a trend.
     */
    private String set1Label = "";
    private String set2Label = "";
    private boolean hasLabels;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_statistics_fullscreen);
        Intent intent = getIntent();

        hasLabels = preferencesDefault.getBoolean(Prefs.STATISTICS_GRAPHIC_LABEL, false);
        if (intent != null) {
            xValues = (List<String>) intent.getSerializableExtra("xVals");
            yValuesList = (List<List<Entry>>) intent.getSerializableExtra("yVals");
            hasTrend = intent.getBooleanExtra("hasTrend", false);
            set1Label = intent.getStringExtra("set1Name");
            set2Label = intent.getStringExtra("set2Name");
        }
        initLinearChart();
    }

    private void initLinearChart() {
        LinearGraphic linearGraphic = (LinearGraphic) findViewById(R.id.graphic);
        linearGraphic.setTouchEnabled(true);
        // Both extras are needed. When they are present, yValuesList holds at least one list,
        // because the sender adds them only for charts with at least one data set.
        if (xValues != null && yValuesList != null) {

            ArrayList<LineDataSet> dataSets = new ArrayList<>();

            LineDataSet set1 = new LineDataSet(yValuesList.get(0), set1Label);
            dataSets.add(set1);

            // Only a second list is added. With three lists, for example, just the first is drawn.
            if (yValuesList.size() == 2) {
                LineDataSet set2 = new LineDataSet(yValuesList.get(1), set2Label);
                dataSets.add(set2);
            }

            LineDataGB data = new LineDataGB(xValues, dataSets);
            // For example, two lists and no trend go to setTwoAxisData with both labels. One list,
            // or two lists with a trend, go through setData carrying the trend flag.
            if (!hasTrend && yValuesList.size() == 2) {
                linearGraphic.setTwoAxisData(data, hasLabels);
            } else {
                data.setHasTrend(hasTrend);
                linearGraphic.setData(data, hasLabels);
            }
        } else {
            linearGraphic.setData(null, false);
            linearGraphic.setScaleEnabled(false);
        }
    }
}
